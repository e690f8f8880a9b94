/*
 * Fills an existing drawer row view from constructor arguments: an icon, a primary text, an
 * optional secondary text and a click handler. The constructor first binds the three child views
 * with ButterKnife and only then configures them. The icon and the secondary text are hidden with
 * GONE when not supplied, so they take no space. A click on the root view reports the given menu
 * option to the listener.
 */
package androidapps.angel.narrate.narratelengyanjing.presentation.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidapps.angel.narrate.narratelengyanjing.menu.MenuOption;
import androidapps.angel.sutra.lengyanjing.R;

import butterknife.BindView;
import butterknife.ButterKnife;

public class DrawerRowViewWithoutOptions {

    @BindView(R.id.row_text_primary)
    TextView primaryTextView;

    @BindView(R.id.row_text_secondary)
    TextView secondaryTextView;

    @BindView(R.id.row_icon)
    ImageView imageView;

    public DrawerRowViewWithoutOptions(final RowActionListener clickListener,
                                       final ViewGroup rootView,
                                       final int imageId,
                                       final String primaryText,
                                       final String secondaryText,
                                       final MenuOption menuOption) {

        // Must run before any field is used, because the three view fields stay null until
        // ButterKnife assigns them from rootView.
        ButterKnife.bind(this, rootView);
        // A resource id of 0 means "no icon" here, so the icon is collapsed rather than loaded.
        if (imageId != 0) {
            imageView.setImageResource(imageId);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

        primaryTextView.setText(primaryText);
        if (secondaryText != null && !secondaryText.isEmpty()) {
            secondaryTextView.setText(secondaryText);
            secondaryTextView.setVisibility(View.VISIBLE);
        } else {
            secondaryTextView.setVisibility(View.GONE);
        }

        // With a null listener no click handler is set, so the row ignores taps.
        if (clickListener != null) {
            // The lambda captures menuOption, so every click on this row reports the option passed
            // to this constructor.
            rootView.setOnClickListener(view -> clickListener.onRowClick(menuOption));

        }
    }

    public interface RowActionListener {
        void onRowClick(MenuOption menuOption);
    }
}
