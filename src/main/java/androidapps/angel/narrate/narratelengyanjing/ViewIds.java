package androidapps.angel.narrate.narratelengyanjing;

import androidapps.angel.sutra.lengyanjing.R;

/**
 * Ids of the speak switches on the main screen (fragment_main).
 */
public final class ViewIds {
    public static final int switch_verse = R.id.switch_verse;
    public static final int switch_translation = R.id.switch_translation;

    private ViewIds() {
    }
}
