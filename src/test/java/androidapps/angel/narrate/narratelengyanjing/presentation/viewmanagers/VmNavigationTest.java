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
        navigation.bindView(view, (chapter, subChapter) -> {
            picks.add(chapter + "/" + subChapter);
            return Unit.INSTANCE;
        }, () -> Unit.INSTANCE);
        idle();

        navigation.updatePosition(2, 0);
        idle();
        navigation.updatePosition(10, 0);
        navigation.updatePosition(-1, 0);
        idle();
        assertEquals(2, ((Spinner) view.findViewById(R.id.spinner_chapter)).getSelectedItemPosition());
        assertTrue(picks.isEmpty());
    }
}
