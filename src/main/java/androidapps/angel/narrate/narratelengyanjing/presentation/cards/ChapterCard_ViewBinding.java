/*
 * Wires ChapterCard to its layout: it fills the icon and title fields, then sets click listeners
 * on the title and on layout_text that forward to the card's two click methods. Both listeners
 * debounce, so rapid repeat clicks are ignored rather than calling the callback again.
 */
package androidapps.angel.narrate.narratelengyanjing.presentation.cards;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidapps.angel.sutra.lengyanjing.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class ChapterCard_ViewBinding implements Unbinder {
    public ChapterCard_ViewBinding(final ChapterCard target, View view) {
        target.playingIcon = Utils.findRequiredViewAsType(view, R.id.playing_icon, "field 'playingIcon'", ImageView.class);
        // tv_text is both the title field and a click target, so it is looked up once and then
        // cast to TextView.
        View view1 = Utils.findRequiredView(view, R.id.tv_text, "field 'tvChapter' and method 'onClicked'");
        target.tvChapter = Utils.castView(view1, R.id.tv_text, "field 'tvChapter'", TextView.class);
        this.textTarget = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClicked();
            }
        });
        // layout_text backs no field; it is kept only as the click target for onLayoutClicked.
        this.layoutTarget = Utils.findRequiredView(view, R.id.layout_text, "method 'onLayoutClicked'");
        this.layoutTarget.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onLayoutClicked();
            }
        });
    }

    private View textTarget;
    private View layoutTarget;

    public void unbind() {
    }
}
