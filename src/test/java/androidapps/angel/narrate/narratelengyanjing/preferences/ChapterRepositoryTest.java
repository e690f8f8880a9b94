/*
 * Loads the app's chapters through ChapterRepository and checks how one scroll's text is split
 * into entities. Titles, sub-chapter names and per-title entity lists come from three getters on
 * the same repository.
 */
package androidapps.angel.narrate.narratelengyanjing.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidapps.angel.narrate.narratelengyanjing.data.entities.Entity;
import androidapps.angel.narrate.narratelengyanjing.data.entities.TranslationEntity;
import androidapps.angel.narrate.narratelengyanjing.data.entities.VerseEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChapterRepositoryTest {

    @Test
    public void scrollEntriesSplitIntoSentencesAndExplanations() {
        ChapterRepository repository = new ChapterRepository(RuntimeEnvironment.getApplication());
        assertEquals(10, repository.getChapterTitles().size());
        assertEquals(List.of("第一節", "第二節"), repository.getSubChapters().get(0));

        // The first scroll yields 8 entities: a verse that starts a sub-chapter, a verse that does
        // not, and then explanation entities, with the 【解】 marker kept as its own entry before the
        // explanation lines.
        List<Entity> scroll = repository.getChapters().get("楞嚴經卷第一");
        assertEquals(8, scroll.size());
        VerseEntity opening = (VerseEntity) scroll.get(0);
        assertEquals("1、第一卷第一節經文。", opening.getVerse());
        assertTrue(opening.isFirstSentence());
        assertFalse(((VerseEntity) scroll.get(1)).isFirstSentence());
        assertEquals("【解】", ((TranslationEntity) scroll.get(2)).getTranslation());
        assertEquals("第一節的解釋。", ((TranslationEntity) scroll.get(3)).getTranslation());
        assertEquals("講解經文的要義。", ((TranslationEntity) scroll.get(4)).getTranslation());
    }
}
