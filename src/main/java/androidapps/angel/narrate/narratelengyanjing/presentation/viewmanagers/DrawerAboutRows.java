/*
 * Fills the four rows of the drawer's about group and forwards their events to the drawer listener
 * given to attach. Each row is found by id under the supplied view group and handed an icon, a
 * title, a summary and a MenuOption. Clicks come back through onRowClick, and the drawer closing
 * comes back through onDrawerClosed. attach must run before either callback, because both
 * dereference the stored listener.
 */
package androidapps.angel.narrate.narratelengyanjing.presentation.viewmanagers;

import android.content.Context;
import android.view.ViewGroup;

import androidapps.angel.narrate.narratelengyanjing.DrawerFragment;
import androidapps.angel.narrate.narratelengyanjing.menu.MenuOption;
import androidapps.angel.narrate.narratelengyanjing.presentation.views.DrawerRowViewWithoutOptions;
import androidapps.angel.sutra.lengyanjing.R;

public class DrawerAboutRows implements DrawerFragment.DrawerContentManager, DrawerRowViewWithoutOptions.RowActionListener {

    /**
     * Set only in attach; until then the two callbacks below would throw a NullPointerException.
     */
    private DrawerFragment.DrawerListener navigator;

    /**
     * The cast assumes each row id names a ViewGroup; findViewById returns null if the id is
     * absent.
     */
    private ViewGroup findRow(ViewGroup viewGroup, int rowId) {
        return (ViewGroup) viewGroup.findViewById(rowId);
    }

    @Override
    public void onRowClick(MenuOption optionMenu) {
        // The option arrives from the row that was clicked, so About, Share or GiveRatings reach
        // the listener unchanged.
        navigator.onMenuItemSelected(optionMenu);
    }

    @Override
    public void onDrawerClosed() {
        navigator.onDrawerDismissed();
    }

    @Override
    public void attach(Context context, DrawerFragment.DrawerListener navigator, ViewGroup viewGroup) {
        this.navigator = navigator;
        // The version row gets null as its listener, unlike the other three, so its clicks are not
        // routed through onRowClick. Its summary is a fixed string rather than a resource.
        new DrawerRowViewWithoutOptions(null, findRow(viewGroup, R.id.drawer_group_about_row_1),
                R.drawable.ic_card_giftcard_black_24dp, context.getString(R.string.action_version),
                "1.1", MenuOption.AppVersion);

        // The remaining rows pass this object as their listener, with titles and summaries read
        // from string resources.
        new DrawerRowViewWithoutOptions(this,
                findRow(viewGroup, R.id.drawer_group_about_row_2),
                R.drawable.ic_help_outline_black_24dp, context.getString(R.string.action_about_this_app),
                context.getString(R.string.detail_about_this_app), MenuOption.About);

        new DrawerRowViewWithoutOptions(this, findRow(viewGroup, R.id.drawer_group_about_row_3),
                R.drawable.ic_share_black_24dp, context.getString(R.string.action_share),
                context.getString(R.string.summary_share), MenuOption.Share);

        new DrawerRowViewWithoutOptions(this, findRow(viewGroup, R.id.drawer_group_about_row_4),
                R.drawable.ic_star_border_black_24dp, context.getString(R.string.action_ratings),
                context.getString(R.string.summary_ratings), MenuOption.GiveRatings);
    }
}
