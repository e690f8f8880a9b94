/*
 * An ad row in the reading list, with view type 4.
 */
package androidapps.angel.narrate.narratelengyanjing.data.entities;

public final class AdEntity extends Entity {
    public AdEntity() {
        super(4);
    }
}
