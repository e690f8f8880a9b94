/*
 * Launches the main screen and checks how many rows the reading list's adapter holds.
 */
package androidapps.angel.narrate.narratelengyanjing;

import static org.junit.Assert.assertEquals;

import androidapps.angel.sutra.lengyanjing.R;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensWithTheScrollsListed() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv);
        // 91 is the ninety scroll rows that PlaybackTest hears spoken plus the one ad row, which
        // narration skips.
        assertEquals(91, rv.getAdapter().getItemCount());
    }
}
