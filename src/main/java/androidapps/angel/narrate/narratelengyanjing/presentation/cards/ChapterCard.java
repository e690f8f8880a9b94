package androidapps.angel.narrate.narratelengyanjing.presentation.cards;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidapps.angel.narrate.narratelengyanjing.data.entities.ChapterEntity;
import androidapps.angel.narrate.narratelengyanjing.data.entities.Entity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import e.f;
import e.j.b.a;

public final class ChapterCard {
    @BindView
    public ImageView playingIcon;

    @BindView
    public TextView tvChapter;

    private final a<f> onClickedCallback;

    @OnClick
    public final void onClicked() {
        // A tap on the text or on its surrounding layout runs the same callback.
        this.onClickedCallback.a();
    }

    @OnClick
    public final void onClicked2() {
        this.onClickedCallback.a();
    }

    public final void bindChapter(ChapterEntity chapter) {
        // INVISIBLE rather than GONE keeps the icon's space, so chapter names stay aligned whether
        // or not they are bookmarked.
        playingIcon.setVisibility(chapter.isBookmarked() ? View.VISIBLE : View.INVISIBLE);
        tvChapter.setText(chapter.getName());
        tvChapter.setTextSize(Entity.Companion.getTextSize());
    }

    public ChapterCard(View view, a<f> onClickedCallback) {
        this.onClickedCallback = onClickedCallback;
        ButterKnife.c(this, view);
    }
}
