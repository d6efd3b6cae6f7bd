/*
 * One entry of the application's round list: its position, the level, its saved state object and
 * the pack folder it came from.
 */
package com.brirelin.template.levelpack.storage;

import java.io.File;

import handlers.BaseRound;

public class Round<L, S> extends BaseRound {

    public final L level;
    public final S levelSD;
    // Null for a bundled level.
    public final File levelPackDir;
    /**
     * Saved-state key, such as b3 or dirname/3, which stays fixed when indices shift.
     */
    public final String key;

    public Round(int index, L level, S levelSD, File levelPackDir, String key) {
        super(index);
        this.level = level;
        this.levelSD = levelSD;
        this.levelPackDir = levelPackDir;
        this.key = key;
    }

    public boolean isExternal() {
        return levelPackDir != null;
    }

    public L getLevel() {
        return level;
    }

    public S getLevelSD() {
        return levelSD;
    }

    public File getLevelPackDir() {
        return levelPackDir;
    }
}
