/*
 * An explanation row of the reading list: view type 3, holding the explanation text that it shows.
 */
package androidapps.angel.narrate.narratelengyanjing.data.entities;

public final class TranslationEntity extends Entity {
    private final String translation;

    public TranslationEntity(String translation) {
        super(3);
        this.translation = translation;
    }

    public String getTranslation() {
        return translation;
    }
}
