/*
 * Holds the game-wide data of a level pack as read from stored game data: the initial flag, key
 * size, update and version details, and per-id links and per-game advised screens. The map getters
 * give null when the whole map is missing, not only when the key is missing.
 */
package com.obvonex.ftdmac5.levelpack.storage;

import com.brirelin.template.levelpack.storage.LevelPack;

import java.util.List;
import java.util.Map;

public class GameData extends LevelPack<Level> {

    public boolean initial;
    public int keySize;
    public Map<String, String> expectedUpdateDate;
    public String newVerId;
    public Map<String, String> pLinks;
    public Map<String, List<String>> advicedScreens;

    /**
     * Null when there is no link map or no entry for the id.
     */
    public String getPLink(String id) {
        return pLinks != null ? pLinks.get(id) : null;
    }

    public boolean isInitial() {
        return initial;
    }

    public Map<String, String> getExpectedUpdateDate() {
        return expectedUpdateDate;
    }

    public String getNewVerId() {
        return newVerId;
    }

    public int getKeySize() {
        return keySize;
    }

    /**
     * Null when there is no advised-screens map or no entry for the game code.
     */
    public List<String> getAdvicedScreens(String gameCode) {
        return advicedScreens != null ? advicedScreens.get(gameCode) : null;
    }
}
