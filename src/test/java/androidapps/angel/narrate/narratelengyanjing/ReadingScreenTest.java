/*
 * Drives the main reading screen under Robolectric through AppHarness. Each test launches
 * MainActivity, then acts on one part of it: the chapter spinners, the list, the toolbar menu or
 * the speak switches. It then checks the list position, the bookmark flags held in ReadAdapter's
 * data and the values saved in AppPreferences. Helpers read the first visible row, a row's
 * bookmark and a row's text view, and simulate a short drag or a pressed click. Assertions come
 * after idle(), and row numbers refer to the text the app ships.
 */
package androidapps.angel.narrate.narratelengyanjing;

import static androidapps.angel.narrate.narratelengyanjing.AppHarness.idle;
import static androidapps.angel.narrate.narratelengyanjing.AppHarness.launch;
import static androidapps.angel.narrate.narratelengyanjing.AppHarness.spoken;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidapps.angel.narrate.narratelengyanjing.adapter.ReadAdapter;
import androidapps.angel.narrate.narratelengyanjing.preferences.AppPreferences;
import androidapps.angel.sutra.lengyanjing.R;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ReadingScreenTest {

    /**
     * Application context used to read the preferences the activity writes.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Position of the topmost row at least partly on screen, as the linear layout manager reports
     * it.
     */
    private static int firstVisible(RecyclerView rv) {
        return ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition();
    }

    /**
     * Reads the flag from the adapter's entity list, not from a view, so it also works for rows
     * that are not laid out.
     */
    private static boolean bookmarked(RecyclerView rv, int row) {
        return ((ReadAdapter) rv.getAdapter()).getData().get(row).isBookmarked();
    }

    /**
     * Works only for a row with a bound view holder; for a row off screen
     * findViewHolderForAdapterPosition gives null and this throws.
     */
    private static TextView text(RecyclerView rv, int row) {
        return rv.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_text);
    }

    /** Shows row at the top, then drags the list slowly by a few pixels and lets go. */
    private static void scrollTo(RecyclerView rv, int row, Runnable whileDragging) {
        ((LinearLayoutManager) rv.getLayoutManager()).scrollToPositionWithOffset(row, 0);
        // Settles layout so the touch begins on the row just placed at the top.
        idle();
        // One shared down time makes the four events a single gesture: the finger moves 20 pixels
        // up over one second and lifts a second after its last move.
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 100, 90, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 100, 80, 0));
        // Runs while the finger is still down, between the last move and the lift, so it sees the
        // list in its dragging state.
        whileDragging.run();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 100, 80, 0));
        idle();
    }

    /**
     * Wraps the click in a pressed state, the way a finger tap would, rather than a bare
     * performClick.
     */
    private static void tap(View view) {
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
    }

    @Test
    public void pickingAChapterOrSubChapterScrollsToItAndBookmarksIt() {
        MainActivity activity = launch().get();
        Spinner chapter = activity.findViewById(R.id.spinner_chapter);
        Spinner subChapter = activity.findViewById(R.id.spinner_sub_chapter);
        RecyclerView rv = activity.findViewById(R.id.rv);

        // Chapter index 2 should land the list on row 19, with the first sub-chapter shown and
        // that row bookmarked.
        chapter.setSelection(2);
        idle();
        assertEquals("第一節", subChapter.getSelectedItem());
        assertEquals(19, firstVisible(rv));
        assertTrue(bookmarked(rv, 19));

        // Picking sub-chapter 1 moves the list to row 24 and the bookmark with it: row 19's flag
        // is cleared.
        subChapter.setSelection(1);
        idle();
        assertEquals(24, firstVisible(rv));
        assertTrue(bookmarked(rv, 24));
        assertFalse(bookmarked(rv, 19));
    }

    @Test
    public void whenAScrollStopsTheSpinnersFollowTheFirstRowSilently() {
        MainActivity activity = launch().get();
        Spinner chapter = activity.findViewById(R.id.spinner_chapter);
        Spinner subChapter = activity.findViewById(R.id.spinner_sub_chapter);
        RecyclerView rv = activity.findViewById(R.id.rv);
        FloatingActionButton play = activity.findViewById(R.id.fab_play);
        FloatingActionButton pause = activity.findViewById(R.id.fab_pause);

        // During the drag both buttons must be hidden or hiding; once the list stops, the play
        // button comes back.
        scrollTo(rv, 6, () -> assertTrue(play.isOrWillBeHidden() && pause.isOrWillBeHidden()));
        // Row 6 lies in chapter 0, sub-chapter 1; row 2 falls back to sub-chapter 0, and row 28 is
        // the start of chapter 3.
        assertEquals(0, chapter.getSelectedItemPosition());
        assertEquals(1, subChapter.getSelectedItemPosition());
        assertTrue(play.isOrWillBeShown());

        scrollTo(rv, 2, () -> { });
        assertEquals(0, subChapter.getSelectedItemPosition());

        scrollTo(rv, 28, () -> { });
        assertEquals(3, chapter.getSelectedItemPosition());
        assertEquals(0, subChapter.getSelectedItemPosition());
        // The spinners' own callbacks did not run: the bookmark stayed and nothing was spoken.
        assertTrue(bookmarked(rv, 0));
        assertTrue(spoken().isEmpty());
    }

    @Test
    public void explanationsCanBeHiddenAndShownAgain() {
        MainActivity activity = launch().get();
        RecyclerView rv = activity.findViewById(R.id.rv);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SwitchCompat speakExplanations = activity.findViewById(R.id.switch_translation);

        // Clicking the show item hides explanations: the saved flag turns off, row 3 collapses to
        // GONE, the menu swaps to the hide item and the switch for speaking explanations is
        // disabled.
        shadowOf(activity).clickMenuItem(R.id.action_translate_show);
        idle();
        assertFalse(AppPreferences.INSTANCE.isShowTranslation(activity));
        assertEquals(View.GONE, rv.findViewHolderForAdapterPosition(3).itemView.getVisibility());
        assertTrue(toolbar.getMenu().findItem(R.id.action_translate_hide).isVisible());
        assertFalse(toolbar.getMenu().findItem(R.id.action_translate_show).isVisible());
        assertFalse(speakExplanations.isEnabled());

        // The hide item reverses every one of those changes: the flag, the row's visibility and
        // the switch.
        shadowOf(activity).clickMenuItem(R.id.action_translate_hide);
        idle();
        assertTrue(AppPreferences.INSTANCE.isShowTranslation(activity));
        assertEquals(View.VISIBLE, rv.findViewHolderForAdapterPosition(3).itemView.getVisibility());
        assertTrue(speakExplanations.isEnabled());
    }

    @Test
    public void switchingTheScriptRecreatesTheListInTheOtherScript() {
        ActivityController<MainActivity> controller = launch();
        // Clicking this item turns traditional script off: the saved flag reads false, row 0 shows
        // the simplified title and the menu now offers the simplified item instead.
        shadowOf(controller.get()).clickMenuItem(R.id.action_traditional);
        idle();
        // The activity is read from the controller only after idle(), once the switch has taken
        // effect.
        MainActivity activity = controller.get();
        assertFalse(AppPreferences.shouldShowTraditional(activity));
        RecyclerView rv = activity.findViewById(R.id.rv);
        assertEquals("楞严经卷第一", text(rv, 0).getText().toString());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_simplified).isVisible());
        assertFalse(toolbar.getMenu().findItem(R.id.action_traditional).isVisible());
    }

    @Test
    public void theSpeakSwitchesSaveAndBothOffStopsPlayback() {
        // A Chinese engine is installed before launch so pressing play can really speak.
        AppHarness.installChineseEngine();
        MainActivity activity = launch().get();
        // Play is pressed first; turning verse off alone keeps playback on, and turning
        // explanations off as well stops it.
        activity.findViewById(R.id.fab_play).performClick();
        tap(activity.findViewById(R.id.switch_verse));
        assertFalse(AppPreferences.INSTANCE.isSpeakVerse(app));
        assertTrue(AppPreferences.INSTANCE.isPlaying(app));

        tap(activity.findViewById(R.id.switch_translation));
        assertFalse(AppPreferences.INSTANCE.isSpeakTranslation(app));
        assertFalse(AppPreferences.INSTANCE.isPlaying(app));
        // After both switches are off, no more than a single utterance has been recorded.
        idle();
        assertEquals(1, spoken().size());
    }

    @Test
    public void rowsUseTheSavedTextSize() {
        // The size is stored before launch so the first binding already uses it; the expected
        // pixels come from converting 24 sp with the screen's own metrics.
        AppPreferences.INSTANCE.setTextSize(app, 24);
        MainActivity activity = launch().get();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, activity.getResources().getDisplayMetrics());
        assertEquals(px, text(activity.findViewById(R.id.rv), 1).getTextSize(), 0.01f);
    }
}
