package androidapps.angel.narrate.narratelengyanjing.data.entities;

/**
 * Holds the reading settings that every row shares: speak verses, speak explanations,
 * explanations shown and the text size. Entity's companion reads and writes the same fields.
 */
public abstract class BaseEntity {
    private static boolean speakVerse;
    private static boolean speakTranslation;
    private static boolean showTranslation;
    private static int fontSize;

    public static boolean isSpeakVerse() {
        return speakVerse;
    }

    public static void setSpeakVerse(boolean on) {
        speakVerse = on;
    }

    public static boolean isSpeakTranslation() {
        return speakTranslation;
    }

    public static void setSpeakTranslation(boolean on) {
        speakTranslation = on;
    }

    public static boolean isShowTranslation() {
        return showTranslation;
    }

    public static void setShowTranslation(boolean on) {
        showTranslation = on;
    }

    public static int getFontSize() {
        return fontSize;
    }

    public static void setFontSize(int size) {
        fontSize = size;
    }
}
