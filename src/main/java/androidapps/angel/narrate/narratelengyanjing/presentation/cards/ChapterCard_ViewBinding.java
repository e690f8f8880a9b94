package androidapps.angel.narrate.narratelengyanjing.presentation.cards;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidapps.angel.sutra.lengyanjing.R;

import butterknife.Unbinder;
import butterknife.b.b_2;
import butterknife.b.c_2;

public final class ChapterCard_ViewBinding implements Unbinder {
    public ChapterCard_ViewBinding(final ChapterCard target, View view) {
        target.playingIcon = c_2.c(view, R.id.playing_icon, "field 'playingIcon'", ImageView.class);
        // tv_text is both the tvChapter field and the click target for onClicked.
        View view1 = c_2.b(view, R.id.tv_text, "field 'tvChapter' and method 'onClicked'");
        target.tvChapter = c_2.a(view1, R.id.tv_text, "field 'tvChapter'", TextView.class);
        this.textTarget = view1;
        view1.setOnClickListener(new b_2() {
            @Override
            public void a(View clicked) {
                target.onClicked();
            }
        });
        // layout_text backs no field; it is kept only as the click target for onClicked2.
        this.layoutTarget = c_2.b(view, R.id.layout_text, "method 'onClicked2'");
        this.layoutTarget.setOnClickListener(new b_2() {
            @Override
            public void a(View clicked) {
                target.onClicked2();
            }
        });
    }

    private View textTarget;
    private View layoutTarget;
}
