/*
 * Robolectric tests of VmNavigation's chapter and sub-chapter spinners. Each test inflates
 * fragment_main, fills the adapters from a ChapterRepository and binds the view with a callback
 * that records each pick as "chapter/subChapter". It then moves the selection through
 * updatePosition or the spinner itself. idle() runs the main looper's posted work before each
 * check.
 */
package androidapps.angel.narrate.narratelengyanjing.presentation.viewmanagers;

import static androidapps.angel.narrate.narratelengyanjing.AppHarness.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;

import androidapps.angel.narrate.narratelengyanjing.preferences.ChapterRepository;
import androidapps.angel.sutra.lengyanjing.R;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VmNavigationTest {

    @Test
    public void chaptersOutsideTheListAreIgnored() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = activity.getLayoutInflater().inflate(R.layout.fragment_main, null);
        activity.setContentView(view);
        VmNavigation navigation = new VmNavigation();
        navigation.initAdapters(activity, new ChapterRepository(activity));
        List<String> picks = new ArrayList<>();
        // The lambdas return Unit.INSTANCE because bindView takes Kotlin function types that must
        // return Unit.
        navigation.bindView(view, (chapter, subChapter) -> {
            picks.add(chapter + "/" + subChapter);
            return Unit.INSTANCE;
        }, () -> Unit.INSTANCE);
        idle();

        navigation.updatePosition(2, 0);
        idle();
        // Indexes 10 and -1 lie outside the list, so the spinner must stay at 2. The empty pick
        // list also shows that updatePosition never reports a pick, even for the valid index 2.
        navigation.updatePosition(10, 0);
        navigation.updatePosition(-1, 0);
        idle();
        assertEquals(2, ((Spinner) view.findViewById(R.id.spinner_chapter)).getSelectedItemPosition());
        assertTrue(picks.isEmpty());
    }

    @Test
    public void aRebindRestoresTheChapterAndSubChapterAndAPickIsReportedOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VmNavigation navigation = new VmNavigation();
        navigation.initAdapters(activity, new ChapterRepository(activity));
        List<String> picks = new ArrayList<>();
        // The same VmNavigation binds two fresh views. Only the first sets (2, 1), so the second
        // bind must restore that selection itself.
        for (int bind = 0; bind < 2; bind++) {
            View view = activity.getLayoutInflater().inflate(R.layout.fragment_main, null);
            activity.setContentView(view);
            navigation.bindView(view, (chapter, subChapter) -> {
                picks.add(chapter + "/" + subChapter);
                return Unit.INSTANCE;
            }, () -> Unit.INSTANCE);
            idle();
            if (bind == 0) {
                navigation.updatePosition(2, 1);
                idle();
            }
        }
        Spinner chapter = activity.findViewById(R.id.spinner_chapter);
        assertEquals(2, chapter.getSelectedItemPosition());
        assertEquals(1, ((Spinner) activity.findViewById(R.id.spinner_sub_chapter)).getSelectedItemPosition());
        assertEquals("楞嚴經卷第三", navigation.getCurrentText());

        // Calling setSelection directly acts as a user pick. The one entry "4/0" shows the
        // sub-chapter resets to 0 and that the rebind's restore reported nothing.
        chapter.setSelection(4, false);
        idle();
        assertEquals(List.of("4/0"), picks);
    }
}
