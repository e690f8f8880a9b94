/*
 * Builds a ReadAdapter over a small made-up text and checks how it numbers rows, inserts ads,
 * steps playback and maps rows to chapters. The adapter gets two chapter titles, a map from title
 * to entities and three callbacks. Only the first callback is recorded, into played. The row
 * reached is kept in AppPreferences, which some tests seed before building the adapter.
 */
package androidapps.angel.narrate.narratelengyanjing.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidapps.angel.narrate.narratelengyanjing.data.entities.AdEntity;
import androidapps.angel.narrate.narratelengyanjing.data.entities.Entity;
import androidapps.angel.narrate.narratelengyanjing.data.entities.TranslationEntity;
import androidapps.angel.narrate.narratelengyanjing.data.entities.VerseEntity;
import androidapps.angel.narrate.narratelengyanjing.preferences.AppPreferences;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReadAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Entities handed to the first callback, in call order.
     */
    private final List<Entity> played = new ArrayList<>();

    /** Chapter A: 30 sub-chapters of a verse and an explanation; chapter B: one verse after its title. */
    private ReadAdapter adapter() {
        // Each of A's 30 sub-chapters is one first-sentence verse and one explanation, giving 60
        // entities after A's title row.
        List<Entity> a = new ArrayList<>();
        for (int i = 1; i <= 30; i++) {
            a.add(new VerseEntity(i + "、經文。", true));
            a.add(new TranslationEntity("解釋。"));
        }
        List<Entity> b = List.of(new VerseEntity("經文。", true));
        return new ReadAdapter(context, List.of("A", "B"), Map.of("A", a, "B", b),
                e -> { played.add(e); return Unit.INSTANCE; },
                e -> Unit.INSTANCE, e -> Unit.INSTANCE);
    }

    @Test
    public void anAdFollowsEveryFiftyRows() {
        ReadAdapter adapter = adapter();
        // 63 rows of text: one ad, at row 50.
        assertEquals(64, adapter.getItemCount());
        assertTrue(adapter.getData().get(50) instanceof AdEntity);
        assertEquals(1, adapter.getData().stream().filter(e -> e instanceof AdEntity).count());
    }

    @Test
    public void playNextSkipsAdsAndStopsAtTheEnd() {
        // Starting from row 49, the next row, 50, is the ad, so playNext skips to 51, plays it
        // once and stores 51.
        AppPreferences.INSTANCE.setRowLastRead(context, 49);
        ReadAdapter adapter = adapter();
        assertEquals(51, adapter.playNext());
        assertEquals(List.of(adapter.getData().get(51)), played);
        assertEquals(51, AppPreferences.INSTANCE.getRowLastRead(context));

        // Row 63 is B's only verse and the last row, so nothing follows it.
        adapter.playRow(63);
        assertEquals(-1, adapter.playNext());

        // With no row bookmarked, playNext also returns -1; played still holds only the first row,
        // so neither playRow nor the failed calls went through that callback.
        adapter.getData().forEach(e -> e.setBookmarked(false));
        assertEquals(-1, adapter.playNext());
        assertEquals(1, played.size());
    }

    @Test
    public void aStoredRowOutsideTheListBookmarksTheFirst() {
        // 500 is past the last row, 63.
        AppPreferences.INSTANCE.setRowLastRead(context, 500);
        ReadAdapter adapter = adapter();
        assertTrue(adapter.getData().get(0).isBookmarked());
        assertEquals(0, AppPreferences.INSTANCE.getRowLastRead(context));
    }

    @Test
    public void rowsMapToChaptersAndSubChapters() {
        ReadAdapter adapter = adapter();
        // Chapter B's title is row 62, after the ad at 50; A's sub-chapters open at rows 1, 3, 5, ...
        assertEquals(0, adapter.findChapterIndex(0));
        assertEquals(0, adapter.findChapterIndex(61));
        assertEquals(1, adapter.findChapterIndex(62));
        assertEquals(0, adapter.findSubChapterIndex(0, 2));
        // Before the ad, sub-chapter k opens at row 1 + 2k, so row 49 is sub-chapter 24; from 25
        // on, each opening shifts one past the ad, so 25 opens at 52.
        assertEquals(24, adapter.findSubChapterIndex(0, 49));
        assertEquals(25, adapter.findSubChapterIndex(0, 52));
        // B's title row comes before any of its sub-chapters, hence -1.
        assertEquals(-1, adapter.findSubChapterIndex(1, 62));
        assertEquals(1, adapter.getSubChapterRow(0, 0));
        assertEquals(52, adapter.getSubChapterRow(0, 25));
        // An index past A's 30 sub-chapters gives row 0.
        assertEquals(0, adapter.getSubChapterRow(0, 30));
    }
}
