/*
 * Shows one line of text, either a verse or its translation, rendered from HTML with the shared
 * font size and a bookmark icon. Translations collapse to zero height while translations are
 * switched off; verses show a top divider only when flagged as a first sentence. Taps reach the
 * click callback two ways: clicks on the row layout, and single taps on the text found by a
 * gesture detector fed from the text's touches. A long press on the row marks the text selected.
 */
package androidapps.angel.narrate.narratelengyanjing.presentation.cards;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidapps.angel.narrate.narratelengyanjing.data.entities.Entity;
import androidapps.angel.narrate.narratelengyanjing.data.entities.TranslationEntity;
import androidapps.angel.narrate.narratelengyanjing.data.entities.VerseEntity;
import androidapps.angel.sutra.lengyanjing.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.OnTouch;

import androidx.core.view.GestureDetectorCompat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TextCard {

    @BindView(R.id.tv_text)
    public TextView text;

    @BindView(R.id.playing_icon)
    public ImageView icon;

    @BindView(R.id.top_divider)
    public View topDivider;
    /** Full width, wrapped height: used while the card is shown. */
    private final LinearLayout.LayoutParams visibleParams;
    /** Zero height: collapses the card while it is hidden. */
    private final LinearLayout.LayoutParams hiddenParams;
    /**
     * The card's whole view; only bindEntity changes its visibility and layout params.
     */
    private final View rootView;
    /**
     * Receives every touch on the text through onTouch and reports confirmed single taps to
     * TapListener.
     */
    private final GestureDetectorCompat gestureDetector;
    /**
     * May be null; every place that invokes it checks first.
     */
    private final Function0<Unit> clickCallback;

    public final void bindEntity(final TranslationEntity data) {
        if (Entity.Companion.isShowTranslation()) {
            // Visibility and params are both restored, since an earlier bind may have hidden the
            // card with zero height.
            rootView.setVisibility(View.VISIBLE);
            rootView.setLayoutParams(visibleParams);
            // The flags overload of fromHtml, here in legacy mode, needs API 24; older devices use
            // the one-argument form.
            final Spanned translation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(data.getTranslation(), Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(data.getTranslation());
            text.setText(translation);
            text.setVisibility(View.VISIBLE);
            text.setTextSize(Entity.Companion.getFontSize());
            int iconVisibility = data.isBookmarked() ? View.VISIBLE : View.INVISIBLE;
            icon.setVisibility(iconVisibility);
            // Translations never show the top divider.
            topDivider.setVisibility(View.GONE);
        } else {
            // GONE and the zero-height params are set together, and the visible branch above
            // undoes both.
            rootView.setVisibility(View.GONE);
            rootView.setLayoutParams(hiddenParams);
        }

    }

    public final void bindItem(final VerseEntity data) {
        // rootView visibility and params are left as they are here.
        int iconVisibility = data.isBookmarked() ? View.VISIBLE : View.INVISIBLE;
        icon.setVisibility(iconVisibility);
        final Spanned verse = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(data.getVerse(), Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(data.getVerse());
        text.setText(verse);
        text.setVisibility(View.VISIBLE);
        text.setTextSize(Entity.Companion.getFontSize());
        // Set in both branches so a card bound again does not keep the divider from its last
        // verse.
        if (data.isFirstSentence()) {
            topDivider.setVisibility(View.VISIBLE);
        } else {
            topDivider.setVisibility(View.GONE);
        }

    }

    @OnClick
    public final void onLayoutClicked() {
        if (clickCallback != null) {
            clickCallback.invoke();
        }

    }

    @OnLongClick
    public final boolean onLayoutLongClicked() {
        // Returning true consumes the long press, so no click follows it.
        text.setSelected(true);
        return true;
    }

    @OnTouch
    public final boolean onTouch(MotionEvent event) {
        // The detector only observes: returning false leaves the event for the TextView itself,
        // which still handles selection and scrolling.
        gestureDetector.onTouchEvent(event);
        return false;
    }

    public TextCard(View view, Typeface typeface, Function0<Unit> clickCallback) {
        this.rootView = view;
        this.clickCallback = clickCallback;
        this.visibleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.hiddenParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        ButterKnife.bind(this, this.rootView);
        // A selectable TextView becomes clickable itself, so taps on it do not reach the layout's
        // click listener; the gesture detector below catches them instead.
        text.setTextIsSelectable(true);
        text.setTypeface(typeface);
        text.setIncludeFontPadding(false);
        Context context = icon.getContext();
        // This listener ignores every gesture; only the double-tap listener set next acts.
        GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener();
        this.gestureDetector = new GestureDetectorCompat(context, gestureListener);
        this.gestureDetector.setOnDoubleTapListener(new TapListener());
    }

    /** Forwards confirmed single taps to the click callback. */
    private final class TapListener implements GestureDetector.OnDoubleTapListener {
        public TapListener() {
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            // Double taps are left unhandled.
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            // Called only once the detector knows no second tap followed, so it fires a little
            // after the finger lifts.
            if (clickCallback != null) {
                clickCallback.invoke();
            }

            return false;
        }
    }
}
