/*
 * Walks the startup path once and dumps what it produced. TtsEngine supplies the speech engine,
 * Robolectric's setup() brings the activity to resumed, and the main looper is drained. The
 * toolbar, spinners and list rows are then read before the decor view is drawn into a bitmap.
 * Nothing is asserted; a failure shows only as an exception.
 */
package androidapps.angel.narrate.narratelengyanjing;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.speech.tts.Voice;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidapps.angel.sutra.lengyanjing.R;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import device.tts.TtsEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.Locale;

/**
 * The app's start: MainActivity under Robolectric, driven to resumed, with a speech engine that
 * has Chinese voices. Prints what the screen shows and saves it as target/main-activity.png.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Installed before the activity exists, so startup finds an engine with one Taiwan and one
        // China voice, neither needing the network.
        TtsEngine.install("com.google.android.tts", "Speech engine",
                new Voice("cmn-tw-x-ctc", Locale.TAIWAN, Voice.QUALITY_HIGH, Voice.LATENCY_NORMAL, false, null),
                new Voice("cmn-cn-x-ccc", Locale.CHINA, Voice.QUALITY_HIGH, Voice.LATENCY_NORMAL, false, null));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work posted during startup so the list and spinners are filled before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("Title: " + toolbar.getTitle());
        Spinner chapter = activity.findViewById(R.id.spinner_chapter);
        Spinner subChapter = activity.findViewById(R.id.spinner_sub_chapter);
        System.out.println("Chapter: " + chapter.getSelectedItem() + " / " + subChapter.getSelectedItem());
        RecyclerView rv = activity.findViewById(R.id.rv);
        // Only rows attached as children, the laid-out ones, are visited; rows without a tv_text
        // view or with it hidden are skipped.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView text = rv.getChildAt(i).findViewById(R.id.tv_text);
            if (text != null && text.getVisibility() == View.VISIBLE) {
                System.out.println("  " + text.getText());
            }
        }

        View window = activity.getWindow().getDecorView();
        // The native graphics mode set on the class makes draw() paint real pixels; the bitmap
        // takes the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or the stream fails to open; PNG is lossless, so the quality argument has no effect.
        try (FileOutputStream out = new FileOutputStream("target/main-activity.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/main-activity.png");
    }
}
