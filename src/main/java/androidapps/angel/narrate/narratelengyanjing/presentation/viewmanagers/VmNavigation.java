/*
 * Drives the chapter and sub-chapter spinners and the skip-next button on the main screen.
 * initAdapters must run first: it builds one adapter for the chapter titles and one adapter per
 * chapter for its sub-chapter titles. bindView then binds the views, restores the stored
 * chapterIndex and subChapterIndex into the spinners, and attaches listeners. Those listeners
 * update the indexes and report only user picks through the callback as a (chapter, sub-chapter)
 * pair. updatePosition moves the spinners from code without reporting. The two indexes are the
 * shared state among all of these, and they survive a later bindView because they live in this
 * object rather than in the views.
 */
package androidapps.angel.narrate.narratelengyanjing.presentation.viewmanagers;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidapps.angel.narrate.narratelengyanjing.MainFragment;
import androidapps.angel.narrate.narratelengyanjing.preferences.ChapterRepository;
import androidapps.angel.narrate.narratelengyanjing.presentation.views.Spinner2;
import androidapps.angel.sutra.lengyanjing.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class VmNavigation implements MainFragment.NavigationManager {

    /**
     * Holds the logger created in the static initializer; every log line goes through it.
     */
    public static final NavigationLog companion;

    /**
     * Filled by ButterKnife.bind in bindView; each access checks for null and throws the
     * uninitialized-property error if bindView has not run.
     */
    @BindView(R.id.spinner_chapter)
    public Spinner2 spinnerChapter;
    @BindView(R.id.spinner_sub_chapter)
    public Spinner2 spinnerSubChapter;
    @BindView(R.id.iv_skip_next)
    public ImageView ivSkipNext;

    /**
     * Null until initAdapters runs; bindView and updatePosition throw if it is still null.
     */
    private ArrayAdapter<String> chapterAdapter;
    /**
     * Entry i is built from the i-th list returned by getSubChapters, so a chapter position
     * indexes its sub-chapter adapter directly.
     */
    private final ArrayList<ArrayAdapter<String>> subChapterAdapters = new ArrayList<>(10);

    /**
     * Index of the chapter shown, starting at 0 for a new object; it is kept across bindView calls
     * and restored into the spinner.
     */
    private int chapterIndex;
    /**
     * Index within the current chapter's sub-chapter list; a user's chapter pick resets it to 0.
     */
    private int subChapterIndex;

    /**
     * These static accessors let the anonymous listeners below read and write the private indexes.
     */
    public static final int getChapterIndex(VmNavigation nm) {
        return nm.chapterIndex;
    }

    public static final ArrayList<ArrayAdapter<String>> getSubChapterAdapters(VmNavigation nm) {
        return nm.subChapterAdapters;
    }

    public static final void setChapterIndex(VmNavigation nm, int index) {
        nm.chapterIndex = index;
    }

    public static final void setSubChapterIndex(VmNavigation nm, int index) {
        nm.subChapterIndex = index;
    }

    /**
     * Restores the chapter selection and then attaches the listener that swaps sub-chapter
     * adapters. It is called from bindView after the sub-chapter spinner is already set up.
     */
    private void setupChapterSpinner(Function2<? super Integer, ? super Integer, Unit> spinnerSelectedCallback) {
        Spinner2 chapterSpinner = spinnerChapter;
        if (chapterSpinner == null) {
            Intrinsics.throwUninitializedPropertyAccessException("spinnerChapter");
            throw null;
        }

        // Keeps the chapter that bindView restored. The platform reports it after layout, once the
        // listener below is attached, as a selection made from code.
        chapterSpinner.setSelectionSilently(chapterIndex, false);
        // The field is read and checked again before the listener is attached, the same way every
        // access in this class does it.
        chapterSpinner = spinnerChapter;
        if (chapterSpinner == null) {
            Intrinsics.throwUninitializedPropertyAccessException("spinnerChapter");
            throw null;
        } else {
            chapterSpinner.setItemSelectedListener(
                    new Function2<Integer, Boolean, Unit>() {
                        @Override
                        public Unit invoke(Integer position, Boolean userAction) {
                            // Unboxes the arguments; a null position or flag would throw here.
                            this.onChapterSelected(position, userAction);
                            return Unit.INSTANCE;
                        }

                        // A new chapter swaps in that chapter's sub-chapter adapter. A user pick
                        // resets to its first sub-chapter; a selection made from code (a restore
                        // or a scroll) keeps the sub-chapter set with it. position must index
                        // subChapterAdapters, or get throws.
                        public final void onChapterSelected(int position, boolean userSelection) {
                            NavigationLog.log(companion, "CHAPTER selected " + position + ", userAction=" + userSelection);
                            // Example: on chapter 1, sub-chapter 5. A user pick of chapter 3 gives
                            // chapterIndex 3, subChapterIndex 0 and a callback of (3, 0). A code
                            // selection of chapter 3 keeps sub-chapter 5 and sends no callback.
                            int subChapter = userSelection ? 0 : subChapterIndex;
                            setChapterIndex(VmNavigation.this, position);
                            setSubChapterIndex(VmNavigation.this, subChapter);
                            // The adapter is swapped before the selection, so the sub-chapter
                            // index is applied to the new chapter's list.
                            getSpinnerSubChapter().setAdapter(getSubChapterAdapters(VmNavigation.this).get(position));
                            getSpinnerSubChapter().setSelectionSilently(subChapter, false);
                            if (userSelection) {
                                // The callback always gets sub-chapter 0 here, which matches the
                                // reset made above.
                                spinnerSelectedCallback.invoke(position, 0);
                            }
                        }
                    }
            );
        }
    }

    /**
     * Restores the sub-chapter selection, then attaches a listener that records each selection and
     * reports user picks together with the current chapter.
     */
    private void setupSubChapterSpinner(final Function2<? super Integer, ? super Integer, Unit> spinnerSelectedCallback) {
        Spinner2 subChapterSpinner = spinnerSubChapter;
        if (subChapterSpinner == null) {
            Intrinsics.throwUninitializedPropertyAccessException("spinnerSubChapter");
            throw null;
        }

        // Applies the stored index to whichever adapter bindView already placed on this spinner.
        subChapterSpinner.setSelectionSilently(subChapterIndex, false);
        subChapterSpinner = spinnerSubChapter;
        if (subChapterSpinner == null) {
            Intrinsics.throwUninitializedPropertyAccessException("spinnerSubChapter");
            throw null;
        } else {
            subChapterSpinner.setItemSelectedListener(
                    new Function2<Integer, Boolean, Unit>() {
                        @Override
                        public Unit invoke(Integer position, Boolean userAction) {
                            this.onSubChapterSelected(position, userAction);
                            return Unit.INSTANCE;
                        }

                        public final void onSubChapterSelected(int position, boolean userSelection) {
                            NavigationLog.log(companion, "SUB-CHAPTER selected " + position + ", userAction=" + userSelection);
                            // The index is recorded for code selections too, so a later chapter
                            // selection made from code keeps it.
                            setSubChapterIndex(VmNavigation.this, position);
                            if (userSelection) {
                                // Pairs the pick with chapterIndex as it stands now, for example
                                // (3, 2) after the user picks sub-chapter 2 while on chapter 3.
                                spinnerSelectedCallback.invoke(getChapterIndex(VmNavigation.this), position);
                            }
                        }
                    }
            );
        }
    }

    /**
     * Requires initAdapters to have run: it throws if chapterAdapter is null or if
     * subChapterAdapters has no entry at chapterIndex. The order matters: adapters and selections
     * are in place before any listener is attached, and the sub-chapter spinner is set up before
     * the chapter one.
     */
    @Override
    public void bindView(View view, Function2<? super Integer, ? super Integer, Unit> spinnerSelectedCallback,
            Function0<Unit> skipNextClickedCallback) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(spinnerSelectedCallback, "spinnerSelectedCallback");
        Intrinsics.checkParameterIsNotNull(skipNextClickedCallback, "skipNextClickedCallback");
        NavigationLog.log(companion, "setup navigationView VM");
        // Fills the three @BindView fields from the given view; it fails if any id is missing.
        ButterKnife.bind(this, view);

        Spinner2 chapterSpinner = spinnerChapter;
        ArrayAdapter<String> adapter;
        if (chapterSpinner == null) {
            Intrinsics.throwUninitializedPropertyAccessException("spinnerChapter");
            throw null;
        } else {
            adapter = chapterAdapter;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("chapterAdapter");
                throw null;
            } else {
                chapterSpinner.setAdapter(adapter);
                Spinner2 spinnerChapterLocal = spinnerChapter;
                if (spinnerChapterLocal == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("spinnerChapter");
                    throw null;
                } else {
                    // The chapter selection is set before the sub-chapter adapter is chosen, and
                    // both use the stored chapterIndex.
                    spinnerChapterLocal.setSelectionSilently(chapterIndex, false);
                    Spinner2 spinnerSubChapterLocal = spinnerSubChapter;
                    if (spinnerSubChapterLocal == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("spinnerSubChapter");
                        throw null;
                    } else {
                        // Picks the sub-chapter list for the stored chapter; an index at or beyond
                        // the list size throws.
                        spinnerSubChapterLocal.setAdapter(subChapterAdapters.get(chapterIndex));
                        Spinner2 spinnerSubChapterLocal2 = spinnerSubChapter;
                        if (spinnerSubChapterLocal2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("spinnerSubChapter");
                            throw null;
                        } else {
                            spinnerSubChapterLocal2.setSelectionSilently(subChapterIndex, false);
                            setupSubChapterSpinner(spinnerSelectedCallback);
                            setupChapterSpinner(spinnerSelectedCallback);
                            ImageView ivSkipNextLocal = ivSkipNext;
                            if (ivSkipNextLocal == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("ivSkipNext");
                                throw null;
                            } else {
                                // Skip-next clicks go straight to the callback; this object's
                                // indexes are not changed here.
                                ivSkipNextLocal.setOnClickListener(new SkipNextClickListener(skipNextClickedCallback));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the chapter spinner's selected title as text; it needs bindView to have run.
     */
    @Override
    public String getCurrentText() {
        Spinner2 chapterSpinner = spinnerChapter;
        if (chapterSpinner != null) {
            return chapterSpinner.getSelectedItem().toString();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("spinnerChapter");
            throw null;
        }
    }

    @Override
    public void initAdapters(Context context, ChapterRepository verseHandler) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(verseHandler, "verseHandler");
        NavigationLog.log(companion, "setup navigation VM");

        ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, verseHandler.getChapterTitles());
        chapterAdapter = adapter;
        // The adapter was just created and so cannot be null; this check never throws.
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("chapterAdapter");
            throw null;
        } else {
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // Each chapter's sub-chapter titles get their own adapter with the same item and
            // drop-down layouts as the chapter list.
            for (List subChapters : verseHandler.getSubChapters()) {
                adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, subChapters);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                subChapterAdapters.add(adapter);
            }
        }
    }

    /**
     * Moves the spinners to a position chosen in code, without calling the selection callback. A
     * change that equals the current index, is negative, or is past the range is skipped. For
     * example, with chapterIndex 2, calling updatePosition(2, 3) leaves the chapter alone and sets
     * sub-chapter 3.
     */
    @Override
    public void updatePosition(int chapter, int subChapter) {
        // The chapter changes only if it differs from chapterIndex, is at least 0 and is below the
        // chapter adapter's count; chapterAdapter must already exist.
        if (chapterIndex != chapter && chapter >= 0) {
            ArrayAdapter<String> adapter;
            adapter = chapterAdapter;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("chapterAdapter");
                throw null;
            }

            if (chapter < adapter.getCount()) {
                chapterIndex = chapter;
                Spinner2 chapterSpinner = spinnerChapter;
                if (chapterSpinner == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("spinnerChapter");
                    throw null;
                }

                // Only the index and the selection change here. Swapping the sub-chapter adapter
                // is left to the chapter spinner's listener, which keeps subChapterIndex for a
                // selection made from code.
                chapterSpinner.setSelectionSilently(chapter, false);
            }
        }

        // The sub-chapter is accepted only if it differs from the current value, is at least 0 and
        // is below subChapterAdapters.size().
        if (subChapterIndex != subChapter && subChapter >= 0 && subChapter < subChapterAdapters.size()) {
            subChapterIndex = subChapter;
            Spinner2 subChapterSpinner = spinnerSubChapter;
            if (subChapterSpinner != null) {
                subChapterSpinner.setSelectionSilently(subChapter, false);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("spinnerSubChapter");
                throw null;
            }
        }
    }

    static {
        // Created once when the class loads, before any instance can log.
        companion = new NavigationLog(null);
    }

    /**
     * Logger used through the static log method; every message goes to Log.d under a single fixed
     * tag.
     */
    public static final class NavigationLog {

        private NavigationLog() {
        }

        /**
         * Accepts a marker argument that is ignored; this is the constructor the static
         * initializer calls, passing null.
         */
        public NavigationLog(DefaultConstructorMarker marker) {
            this();
        }

        public static final void log(NavigationLog n, String message) {
            n.debug(message);
        }

        private final void debug(String message) {
            Log.d("Narrate: navigation VM", message);
        }
    }

    /**
     * Gives the chapter listener non-null access to the sub-chapter spinner; it throws if bindView
     * has not run.
     */
    public final Spinner2 getSpinnerSubChapter() {
        Spinner2 spinnerSubChapterLocal = spinnerSubChapter;
        if (spinnerSubChapterLocal == null) {
            Intrinsics.throwUninitializedPropertyAccessException("spinnerSubChapter");
            throw null;
        }
        return spinnerSubChapterLocal;
    }
}
