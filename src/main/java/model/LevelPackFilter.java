package model;

/**
 * Wraps the category to filter by, which may be null.
 */
public class LevelPackFilter {

    public final LevelPackCategory category;

    public LevelPackFilter(LevelPackCategory category) {
        this.category = category;
    }
}
