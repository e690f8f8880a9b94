/*
 * Robolectric tests of narration with a fake Chinese speech engine. Play, pause, skip, row taps
 * and the notification's button drive the app. Each test checks the text given to the shadow
 * TextToSpeech, which floating button shows, the keep-screen-on flag, the wake lock, the saved
 * preferences, and notification 900. The app starts NotificationService, but nothing runs it on
 * its own; nextNotification hands each started intent to the service, in order. Speech completions
 * run only when the looper idles, so before idle() only the first utterance is recorded.
 */
package androidapps.angel.narrate.narratelengyanjing;

import static androidapps.angel.narrate.narratelengyanjing.AppHarness.idle;
import static androidapps.angel.narrate.narratelengyanjing.AppHarness.launch;
import static androidapps.angel.narrate.narratelengyanjing.AppHarness.spoken;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidapps.angel.narrate.narratelengyanjing.preferences.AppPreferences;
import androidapps.angel.narrate.narratelengyanjing.presentation.dialog.TtsSettingDialog;
import androidapps.angel.narrate.narratelengyanjing.presentation.services.NotificationService;
import androidapps.angel.sutra.lengyanjing.R;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import device.tts.TtsEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own created
     * service, which stopService destroys afterwards.
     */
    private final ServiceController<NotificationService> service =
            Robolectric.buildService(NotificationService.class).create();
    /**
     * Each onStartCommand gets a rising id, as the system gives.
     */
    private int startId;

    @After
    public void stopService() {
        service.destroy();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Scrolls and idles first, because findViewHolderForAdapterPosition finds only positions that
     * are laid out. It returns the layout_text child, the view that takes row taps.
     */
    private static View row(MainActivity activity, int position) {
        RecyclerView rv = activity.findViewById(R.id.rv);
        rv.scrollToPosition(position);
        idle();
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.layout_text);
    }

    /** Hands the next intent the app started to NotificationService, as the system does. */
    private Notification nextNotification() {
        // getNextStartedService consumes the oldest started intent, so successive calls replay the
        // app's service starts in order.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        service.get().onStartCommand(intent, 0, ++startId);
        // Reads whatever the service last posted under id 900.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(900);
    }

    @Test
    public void playReadsEveryRowFromTheBookmarkToTheEndThenStops() {
        AppHarness.installChineseEngine();
        MainActivity activity = launch().get();
        FloatingActionButton play = activity.findViewById(R.id.fab_play);
        FloatingActionButton pause = activity.findViewById(R.id.fab_pause);

        play.performClick();
        assertTrue(pause.isOrWillBeShown());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Before the looper idles, only the first row, the chapter title, has been spoken.
        assertEquals(List.of("楞嚴經卷第一"), spoken());

        // Idling runs the queued completion callbacks, so narration goes on row by row to the end.
        idle();
        List<String> spoken = spoken();
        // Ten scrolls of nine rows each; the ad row is skipped.
        assertEquals(90, spoken.size());
        // Index 1 is the first verse, right after the chapter title at index 0; index 89 is the
        // last row.
        assertEquals("1、第一卷第一節經文。", spoken.get(1));
        assertEquals("第二節的解釋。", spoken.get(89));
        assertEquals("第二節的解釋。", ((TextView) activity.findViewById(R.id.sub_text)).getText().toString());
        // At the end, play shows again, the saved playing flag is false and the wake lock is
        // released.
        assertTrue(play.isOrWillBeShown());
        assertFalse(AppPreferences.INSTANCE.isPlaying(activity));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void explanationsAreSkippedWhenNotSpokenAndVersesWhenOff() {
        AppHarness.installChineseEngine();
        // Set before launch so the activity reads the preference at start.
        AppPreferences.INSTANCE.setSpeakTranslation(app(), false);
        MainActivity activity = launch().get();
        activity.findViewById(R.id.fab_play).performClick();
        idle();
        // 90 rows split as 10 chapters, 30 verses and 50 explanations. Without explanations that
        // leaves 10 + 30 = 40; below, without verses, 10 + 50 = 60.
        assertEquals(40, spoken().size());
        assertFalse(spoken().contains("【解】"));

        AppPreferences.INSTANCE.setSpeakTranslation(app(), true);
        AppPreferences.INSTANCE.setSpeakVerse(app(), false);
        // The first run saved the last row, so the bookmark goes back to 0 for the second run to
        // start at the top.
        AppPreferences.INSTANCE.setRowLastRead(app(), 0);
        // spoken() reads the last engine built, which is this activity's, so the count starts
        // again from zero.
        MainActivity again = launch().get();
        again.findViewById(R.id.fab_play).performClick();
        idle();
        assertEquals(60, spoken().size());
        assertFalse(spoken().contains("1、第一卷第一節經文。"));
    }

    @Test
    public void playWithoutAChineseVoiceOpensTheSpeechSettings() {
        // Only a US English voice is installed, so play opens the speech settings dialog instead
        // of speaking.
        TtsEngine.install(AppHarness.GOOGLE, "Google", AppHarness.voice("en-us", java.util.Locale.US));
        MainActivity activity = launch().get();
        activity.findViewById(R.id.fab_play).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof TtsSettingDialog);
        assertTrue(spoken().isEmpty());
        assertTrue(((FloatingActionButton) activity.findViewById(R.id.fab_play)).isOrWillBeShown());
    }

    @Test
    public void eachSpokenRowPostsTheOngoingPlaybackNotification() {
        AppHarness.installChineseEngine();
        MainActivity activity = launch().get();
        activity.findViewById(R.id.fab_play).performClick();
        // The first notification shows the chapter title as both title and text, is ongoing, and
        // its first action is the pause label.
        Notification playing = nextNotification();
        assertEquals("楞嚴經卷第一", playing.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("楞嚴經卷第一", playing.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((playing.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("||", playing.actions[0].title);

        idle();
        // After idling, the next started intent is the one for the second row.
        assertEquals("1、第一卷第一節經文。", nextNotification().extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void pauseStopsSpeechAndTurnsTheNotificationToPlay() {
        AppHarness.installChineseEngine();
        MainActivity activity = launch().get();
        activity.findViewById(R.id.fab_play).performClick();
        // Pause comes before idle, so only the first utterance was ever spoken.
        activity.findViewById(R.id.fab_pause).performClick();
        idle();
        assertEquals(1, spoken().size());
        assertTrue(((FloatingActionButton) activity.findViewById(R.id.fab_play)).isOrWillBeShown());
        assertFalse(AppPreferences.INSTANCE.isPlaying(activity));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The first call consumes the intent from play; the second gets the one from pause, whose
        // action now reads play.
        nextNotification();
        assertEquals(">", nextNotification().actions[0].title);
    }

    @Test
    public void theNotificationButtonsPauseAndResume() throws Exception {
        AppHarness.installChineseEngine();
        MainActivity activity = launch().get();
        activity.findViewById(R.id.fab_play).performClick();
        // The notification's first action pauses playback.
        nextNotification().actions[0].actionIntent.send();
        idle();
        assertFalse(AppPreferences.INSTANCE.isPlaying(activity));
        assertEquals(1, spoken().size());

        nextNotification().actions[0].actionIntent.send();
        idle();
        assertTrue(spoken().size() > 1);
        // Resuming speaks the chapter title again at index 1, so playback restarts the row it was
        // on.
        assertEquals("楞嚴經卷第一", spoken().get(1));
    }

    @Test
    public void tappingARowBookmarksSavesAndSpeaksIt() {
        AppHarness.installChineseEngine();
        MainActivity activity = launch().get();
        int[] rows = {2, 4, 9};
        String[] texts = {"此節說明聽聞與修行。", "第一節的解釋。", "楞嚴經卷第二"};
        // Each tap saves that row as last read and speaks only that row; three taps leave exactly
        // three utterances. Row 9 is the first row of the second scroll.
        for (int i = 0; i < rows.length; i++) {
            row(activity, rows[i]).performClick();
            idle();
            assertEquals(rows[i], AppPreferences.INSTANCE.getRowLastRead(activity));
            assertEquals(texts[i], spoken().get(spoken().size() - 1));
        }
        assertEquals(3, spoken().size());
    }

    @Test
    public void skipBookmarksSpeaksAndScrollsToTheNextRowPastAnAd() {
        AppHarness.installChineseEngine();
        // Row 50 is the ad, so skip from 49 lands on 51; the playing icon moves from row 49 to row
        // 51.
        AppPreferences.INSTANCE.setRowLastRead(app(), 49);
        MainActivity activity = launch().get();
        activity.findViewById(R.id.iv_skip_next).performClick();
        idle();
        assertEquals(51, AppPreferences.INSTANCE.getRowLastRead(activity));
        assertEquals(List.of("講解經文的要義。"), spoken());
        RecyclerView rv = activity.findViewById(R.id.rv);
        assertEquals(View.VISIBLE, rv.findViewHolderForAdapterPosition(51).itemView.findViewById(R.id.playing_icon).getVisibility());
        assertEquals(View.INVISIBLE, rv.findViewHolderForAdapterPosition(49).itemView.findViewById(R.id.playing_icon).getVisibility());
    }

    @Test
    public void theLastRowReadSurvivesARestartAndPlayResumesThere() {
        AppHarness.installChineseEngine();
        ActivityController<MainActivity> first = launch();
        row(first.get(), 4).performClick();
        idle();
        // Destroying the first activity must not lose the saved bookmark of row 4.
        first.pause().stop().destroy();

        MainActivity again = launch().get();
        again.findViewById(R.id.fab_play).performClick();
        // Play on the new launch starts at the saved row, which is the only text spoken before
        // idle.
        assertEquals(List.of("第一節的解釋。"), spoken());
    }
}
