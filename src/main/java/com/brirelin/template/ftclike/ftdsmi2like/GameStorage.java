/*
 * Reads and writes the game's JSON with the application's Gson. Game data comes from the files
 * folder or the bundled asset, level packs from the pack folders, and each level's saved state is
 * kept as JSON in the app preferences under "sd_" plus the round key. gameData caches the game
 * data, and store replaces file and cache together and clears the application's round list.
 */
package com.brirelin.template.ftclike.ftdsmi2like;

import android.util.Log;

import com.brirelin.template.levelpack.storage.LevelPack;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

// The game data (the bundled one until the update system stores a newer one) and the levels' saved states.
public class GameStorage<L, S, G extends LevelPack<L>> {

    public final FTDSmi2LikeApplication<L, S, G> app;
    public G gameData;

    public GameStorage(FTDSmi2LikeApplication<L, S, G> app) {
        this.app = app;
    }

    public File getStoredFile() {
        return new File(app.getFilesDir(), "gamedata.json");
    }

    public synchronized G getGameData() {
        if (gameData == null) {
            File stored = getStoredFile();
            // The copy in the files folder wins over the asset under the game code folder. On
            // failure the error is logged, gameData stays null, and the next call tries again.
            try (InputStream in = stored.exists() ? new FileInputStream(stored) : app.getAssets().open(app.gameCode + "/gamedata.json")) {
                gameData = app.gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), app.gameDataClass);
            } catch (Exception e) {
                Log.e("varrav_tmplt_old", "cannot read game data e:" + e);
            }
        }
        return gameData;
    }

    // Keeps fetched game data; false when it does not parse.
    public synchronized boolean store(String json) {
        G data;
        try {
            // Parsed and checked before writing, so bad JSON or data without levels leaves the
            // stored file untouched.
            data = app.gson.fromJson(json, app.gameDataClass);
        } catch (Exception e) {
            return false;
        }
        if (data == null || data.getLevels() == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(getStoredFile())) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.e("varrav_tmplt_old", "cannot store game data e:" + e);
            return false;
        }
        // Memory changes only after the file is written; a write error keeps the old data.
        gameData = data;
        // Forces getRounds to rebuild from the new levels.
        app.rounds = null;
        return true;
    }

    public LevelPack<L> readLevelPack(File dir) {
        // The level class is passed as a type argument because of erasure; without it Gson would
        // build the levels as generic maps.
        Type type = TypeToken.getParameterized(LevelPack.class, app.levelClass).getType();
        try (Reader in = new InputStreamReader(new FileInputStream(new File(dir, "levelpack.json")), StandardCharsets.UTF_8)) {
            return app.gson.fromJson(in, type);
        } catch (Exception e) {
            Log.e("varrav_tmplt_old", "cannot read level pack " + dir + " e:" + e);
            return null;
        }
    }

    public S loadLevelSD(String key) {
        // With nothing saved, getString gives null and Gson returns null, so a new state comes
        // from the no-argument constructor; if that constructor is missing, an
        // IllegalStateException is thrown.
        S sd = app.gson.fromJson(app.preferences.getString("sd_" + key, null), app.levelSDClass);
        try {
            return sd != null ? sd : app.levelSDClass.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void saveLevelSD(String key, S sd) {
        // commit writes synchronously before returning.
        app.preferences.edit().putString("sd_" + key, app.gson.toJson(sd)).commit();
    }
}
