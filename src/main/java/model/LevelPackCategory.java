package model;

/**
 * A level pack category identified only by its id string.
 */
public class LevelPackCategory {

    private final String id;

    public LevelPackCategory(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
