/*
 * A chapter heading row of the reading list: view type 1, holding the heading's name.
 */
package androidapps.angel.narrate.narratelengyanjing.data.entities;

public final class ChapterEntity extends Entity {
    private final String name;

    public ChapterEntity(String name) {
        super(1);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
