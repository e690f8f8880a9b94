/*
 * Wires TextCard to its layout: it fills the icon, text and divider fields and routes events into
 * the card. Touches on the text go to onTouch, whose result becomes the listener's result; clicks
 * and long presses on layout_text go to onLayoutClicked and onLayoutLongClicked.
 */
package androidapps.angel.narrate.narratelengyanjing.presentation.cards;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidapps.angel.sutra.lengyanjing.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class TextCard_ViewBinding implements Unbinder {
    /**
     * The lint warning is suppressed because the touch listener never calls performClick.
     */
    @SuppressLint({"ClickableViewAccessibility"})
    public TextCard_ViewBinding(final TextCard target, View view) {
        target.icon = Utils.findRequiredViewAsType(view, R.id.playing_icon, "field 'icon'", ImageView.class);
        View view1 = Utils.findRequiredView(view, R.id.tv_text, "field 'text' and method 'onTouch'");
        target.text = Utils.castView(view1, R.id.tv_text, "field 'text'", TextView.class);
        this.touchTarget = view1;
        view1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View touched, MotionEvent event) {
                return target.onTouch(event);
            }
        });
        target.topDivider = Utils.findRequiredView(view, R.id.top_divider, "field 'topDivider'");
        // layout_text backs no field; it serves only as the target for the click and long click
        // handlers.
        View view2 = Utils.findRequiredView(view, R.id.layout_text, "method 'onLayoutClicked' and method 'onLayoutLongClicked'");
        this.layoutTarget = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onLayoutClicked();
            }
        });
        // The card's return value is passed back, so its true consumes the long press.
        view2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View clicked) {
                return target.onLayoutLongClicked();
            }
        });
    }

    private View touchTarget;
    private View layoutTarget;

    public void unbind() {
    }
}
