/*
 * Application base that owns one game's level data. getRounds builds, once, a single numbered list
 * from the bundled game data and the level packs on disk, attaching each level's saved state read
 * through GameStorage. getRound and getLevelsTotal read that list, and GameStorage.store drops it
 * so it is rebuilt. Costs and rewards have fixed defaults that subclasses can override.
 */
package com.brirelin.template.ftclike.ftdsmi2like;

import android.util.Base64;

import com.brirelin.template.ASimpleApplication;
import com.brirelin.template.levelpack.storage.LevelPack;
import com.brirelin.template.levelpack.storage.Round;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class FTDSmi2LikeApplication<L, S, G extends LevelPack<L>> extends ASimpleApplication {

    /**
     * Class tokens let GameStorage parse levels and game data with Gson and create empty saved
     * states.
     */
    public final Class<L> levelClass;
    public final Class<S> levelSDClass;
    public final Class<G> gameDataClass;
    public String gameCode;
    public GameStorage<L, S, G> gameStorage;
    // Built on first use; dropped when new game data is stored.
    public List<Round<L, S>> rounds;

    protected FTDSmi2LikeApplication(String gameCode, Class<L> levelClass, Class<S> levelSDClass, Class<G> gameDataClass) {
        this.gameCode = gameCode;
        this.levelClass = levelClass;
        this.levelSDClass = levelSDClass;
        this.gameDataClass = gameDataClass;
    }

    public abstract int getKeySize();

    public abstract List<String> getAdvicedScreens(String gameCode);

    @Override
    public void initDependencies() {
        // Must run before getRounds or saveLevelSD, which both use gameStorage.
        gameStorage = new GameStorage<>(this);
    }

    public int getHintCost() {
        return 10;
    }

    public int getSkipCost() {
        return 20;
    }

    public int getHintReward() {
        return 3;
    }

    public byte[] decodeBytes(byte[] bytes) {
        // DEFAULT expects standard Base64 and throws IllegalArgumentException on malformed input.
        return Base64.decode(bytes, Base64.DEFAULT);
    }

    // The bundled levels, then the levels of each pack found under files/levelpacks, packs in name order.
    public synchronized List<Round<L, S>> getRounds() {
        if (rounds == null) {
            List<Round<L, S>> list = new ArrayList<>();
            G data = gameStorage.getGameData();
            if (data != null) {
                // Bundled levels get the keys b0, b1 and so on.
                addRounds(list, data.getLevels(), null, "b");
            }
            // listFiles returns null when the folder is missing or unreadable, which leaves no
            // packs.
            File[] packs = new File(getFilesDir(), "levelpacks").listFiles(File::isDirectory);
            if (packs != null) {
                // All entries share one parent, so sorting the paths sorts by name.
                Arrays.sort(packs);
                for (File dir : packs) {
                    LevelPack<L> pack = gameStorage.readLevelPack(dir);
                    if (pack != null && pack.getLevels() != null) {
                        // Pack levels get keys like dirname/0; a pack whose file fails to read or
                        // has no levels is skipped.
                        addRounds(list, pack.getLevels(), dir, dir.getName() + "/");
                    }
                }
            }
            rounds = list;
        }
        return rounds;
    }

    private void addRounds(List<Round<L, S>> list, List<L> levels, File dir, String keyPrefix) {
        for (int i = 0; i < levels.size(); i++) {
            String key = keyPrefix + i;
            // list.size() keeps numbering across sources: 30 bundled levels and a 10-level pack
            // give 0 to 39, the pack taking 30 to 39. Saved state is looked up by key, so a new
            // pack that sorts earlier shifts indices but not which state a level gets.
            list.add(new Round<>(list.size(), levels.get(i), gameStorage.loadLevelSD(key), dir, key));
        }
    }

    public Round<L, S> getRound(int index) {
        List<Round<L, S>> list = getRounds();
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    public int getLevelsTotal() {
        return getRounds().size();
    }

    public void saveLevelSD(Round<L, S> round) {
        gameStorage.saveLevelSD(round.key, round.getLevelSD());
    }
}
