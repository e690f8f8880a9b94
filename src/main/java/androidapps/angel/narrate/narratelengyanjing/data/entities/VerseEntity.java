package androidapps.angel.narrate.narratelengyanjing.data.entities;

public final class VerseEntity extends Entity {
    private final String verse;
    private final boolean firstSentence;

    public VerseEntity(String verse, boolean firstSentence) {
        super(2);
        this.verse = verse;
        this.firstSentence = firstSentence;
    }

    public String getVerse() {
        return verse;
    }

    /** True for the first sentence of a scroll entry, where the card draws its divider. */
    public boolean isFirstSentence() {
        return firstSentence;
    }
}
