/*
 * Shows one chapter row: bindChapter sets the title text, the shared font size and an icon shown
 * only for bookmarked chapters. Taps on the title and on the row layout both call the single
 * callback given to the constructor.
 */
package androidapps.angel.narrate.narratelengyanjing.presentation.cards;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidapps.angel.narrate.narratelengyanjing.data.entities.ChapterEntity;
import androidapps.angel.narrate.narratelengyanjing.data.entities.Entity;
import androidapps.angel.sutra.lengyanjing.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ChapterCard {
    @BindView(R.id.playing_icon)
    public ImageView playingIcon;

    @BindView(R.id.tv_text)
    public TextView tvChapter;

    private final Function0<Unit> onClickedCallback;

    @OnClick
    public final void onClicked() {
        this.onClickedCallback.invoke();
    }

    @OnClick
    public final void onLayoutClicked() {
        this.onClickedCallback.invoke();
    }

    public final void bindChapter(ChapterEntity chapter) {
        // INVISIBLE rather than GONE keeps the icon's space, so the title does not shift between
        // bookmarked and plain chapters.
        playingIcon.setVisibility(chapter.isBookmarked() ? View.VISIBLE : View.INVISIBLE);
        tvChapter.setText(chapter.getName());
        tvChapter.setTextSize(Entity.Companion.getFontSize());
    }

    public ChapterCard(View view, Function0<Unit> onClickedCallback) {
        this.onClickedCallback = onClickedCallback;
        ButterKnife.bind(this, view);
    }
}
