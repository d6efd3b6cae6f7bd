/*
 * Gson-filled pack data: a title map keyed by strings and the list of levels.
 */
package com.brirelin.template.levelpack.storage;

import java.util.List;
import java.util.Map;

public class LevelPack<L> {

    public Map<String, String> title;
    public List<L> levels;

    public Map<String, String> getTitle() {
        return title;
    }

    public List<L> getLevels() {
        return levels;
    }
}
