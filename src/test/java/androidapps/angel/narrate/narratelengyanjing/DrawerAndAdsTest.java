/*
 * Robolectric tests for the navigation drawer and the banners. They open the drawer with the
 * toolbar's toggle, tap each of its four about rows and check the result: the version row does
 * nothing, about opens a full-screen dialog, share opens a chooser, and ratings opens the store
 * app or else the web listing. Each tap is followed by settle, so the drawer's slide finishes
 * before drawerOpen is asserted. The last test counts AdView log entries as banner requests.
 */
package androidapps.angel.narrate.narratelengyanjing;

import static androidapps.angel.narrate.narratelengyanjing.AppHarness.idle;
import static androidapps.angel.narrate.narratelengyanjing.AppHarness.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidapps.angel.narrate.narratelengyanjing.presentation.dialog.AboutDialog;
import androidapps.angel.sutra.lengyanjing.R;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DrawerAndAdsTest {

    /**
     * The store listing the share text and the web fallback must carry; the market URI in the
     * ratings test uses the same package id.
     */
    private static final String LISTING = "https://play.google.com/store/apps/details?id=androidapps.angel.sutra.lengyanjing";

    /** Lets the drawer's slide run: the device draws a frame every few milliseconds. */
    private static void settle(MainActivity activity) {
        // Sixty frames of 16 ms advance the main looper about 0.96 s. The decor view is drawn into
        // an offscreen bitmap on each frame, so animations tied to drawing also get to step.
        View window = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so the window must already be laid out,
        // which launch's setup and idle provide.
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            window.draw(canvas);
        }
    }

    /** Opens the drawer with the toolbar's toggle, as a person does. */
    private static MainActivity openDrawer() {
        MainActivity activity = launch().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Clicks every ImageButton child of the toolbar, which is where the navigation toggle
        // sits; any other ImageButton there would be clicked too.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        settle(activity);
        return activity;
    }

    /**
     * Only the start-side drawer is checked, the one the toggle opens and closeDrawer closes.
     */
    private static boolean drawerOpen(MainActivity activity) {
        return ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START);
    }

    private static void tapRow(MainActivity activity, int rowId) {
        activity.findViewById(rowId).performClick();
        settle(activity);
    }

    @Test
    public void theToggleOpensTheDrawerWithItsFourRows() {
        MainActivity activity = openDrawer();
        assertTrue(drawerOpen(activity));
        // Rows are checked in order against texts at the same index, each with a primary line, a
        // secondary line and an icon.
        int[] rows = {R.id.drawer_group_about_row_1, R.id.drawer_group_about_row_2, R.id.drawer_group_about_row_3, R.id.drawer_group_about_row_4};
        String[][] texts = {{"Version", "1.1"}, {"About", "About this app"}, {"Share", "Share this app with friends"},
                {"Ratings", "Rate this app in the store"}};
        for (int i = 0; i < rows.length; i++) {
            ViewGroup row = activity.findViewById(rows[i]);
            assertEquals(texts[i][0], ((TextView) row.findViewById(R.id.row_text_primary)).getText().toString());
            assertEquals(texts[i][1], ((TextView) row.findViewById(R.id.row_text_secondary)).getText().toString());
            assertNotNull(((ImageView) row.findViewById(R.id.row_icon)).getDrawable());
        }
        // The version row is display only: the drawer stays open and no activity starts.
        tapRow(activity, R.id.drawer_group_about_row_1);
        assertTrue(drawerOpen(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aboutOpensFullScreenAndClosesWithItsButton() {
        MainActivity activity = openDrawer();
        tapRow(activity, R.id.drawer_group_about_row_2);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about instanceof AboutDialog);
        assertTrue(about.isShowing());
        // Both window dimensions at MATCH_PARENT make the dialog full screen.
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, about.getWindow().getAttributes().width);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, about.getWindow().getAttributes().height);
        // Showing the dialog also closes the drawer.
        assertFalse(drawerOpen(activity));

        about.findViewById(R.id.close_btn).performClick();
        assertFalse(about.isShowing());
    }

    @Test
    public void shareSendsTheStoreLinkThroughAChooser() {
        MainActivity activity = openDrawer();
        tapRow(activity, R.id.drawer_group_about_row_3);
        // The share intent arrives wrapped in a chooser, with the ACTION_SEND intent inside it
        // under EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(LISTING, send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).contains("Scripture Narrator"));
        assertFalse(drawerOpen(activity));
    }

    @Test
    public void ratingsOpensTheStoreAppOrElseTheWebPage() {
        MainActivity activity = openDrawer();
        // With checkActivities on, starting an intent that no registered activity resolves fails.
        // So the app can only start what the resolve infos below allow.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // At first only the web listing resolves, so the app must fall back to it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(LISTING)), browser);
        tapRow(activity, R.id.drawer_group_about_row_4);
        assertEquals(Uri.parse(LISTING), shadowOf(activity).getNextStartedActivity().getData());
        assertFalse(drawerOpen(activity));

        String market = "market://details?id=androidapps.angel.sutra.lengyanjing";
        // Once the market URI also resolves, the next tap must choose it over the web page.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(market)), browser);
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        tapRow(activity, R.id.drawer_group_about_row_4);
        assertEquals(Uri.parse(market), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void theMainBannerAndEachAdRowRequestABanner() {
        MainActivity activity = launch().get();
        // One AdView log after launch, from the main screen's banner.
        assertEquals(1, ShadowLog.getLogsForTag("AdView").size());
        RecyclerView rv = activity.findViewById(R.id.rv);
        // Position 50 is the ad row; binding it requests a second banner, which raises the count
        // to 2.
        rv.scrollToPosition(50);
        idle();
        assertEquals(View.VISIBLE, rv.findViewHolderForAdapterPosition(50).itemView.getVisibility());
        assertEquals(2, ShadowLog.getLogsForTag("AdView").size());
    }
}
