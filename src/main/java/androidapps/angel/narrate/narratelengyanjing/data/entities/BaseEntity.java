package androidapps.angel.narrate.narratelengyanjing.data.entities;

/**
 * Holds the reading settings that every row shares: speak verses (sound on), speak explanations
 * (night mode), explanations shown (auto play) and the text size. Entity's companion reads and
 * writes the same fields.
 */
public abstract class BaseEntity {
    private static boolean soundOn;
    private static boolean nightMode;
    private static boolean autoPlay;
    private static int fontSize;

    public static boolean isSoundOn() {
        return soundOn;
    }

    public static void setSoundOn(boolean on) {
        soundOn = on;
    }

    public static boolean isNightMode() {
        return nightMode;
    }

    public static void setNightMode(boolean on) {
        nightMode = on;
    }

    public static boolean isAutoPlay() {
        return autoPlay;
    }

    public static void setAutoPlay(boolean on) {
        autoPlay = on;
    }

    public static int getFontSize() {
        return fontSize;
    }

    public static void setFontSize(int size) {
        fontSize = size;
    }
}
