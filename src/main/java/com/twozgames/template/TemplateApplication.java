/*
 * Base application that sets up a private preferences file named after the package and a static
 * coin store on top of it. It also answers simple preference checks for ad timing and manual
 * continue. Subclasses supply the full-version flag and the NGS code.
 */
package com.twozgames.template;

import android.app.Application;
import android.content.SharedPreferences;

public abstract class TemplateApplication extends Application {

    /**
     * Static and assigned only in onCreate, so it is null until the application has been created.
     */
    public static CoinStore coinStore;

    public SharedPreferences preferences;

    public abstract boolean isFullVersion();

    public abstract String getNgsCode();

    @Override
    public void onCreate() {
        // The same file UuidGenerator reads, so values written there are visible here.
        preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        coinStore = new CoinStore(preferences);
        super.onCreate();
    }

    // True when the last ad was shown at least the given number of seconds ago.
    public boolean isAdRateAllowed(int seconds) {
        // seconds × 1000L is computed as a long to avoid int overflow. With no stored time the
        // reference is 0, which always passes. For example, seconds 60 with the last ad 90 s ago
        // gives 90,000 ≥ 60,000, which is allowed.
        return System.currentTimeMillis() - preferences.getLong("last_ad_time", 0) >= seconds * 1000L;
    }

    public boolean isManualContinue() {
        return preferences.getBoolean("manual_continue", false);
    }

    public static class CoinStore {
        public final SharedPreferences preferences;

        public CoinStore(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public int getCoins() {
            return preferences.getInt("coins", 0);
        }

        // Only tells whether the balance would stay at 0 or above; changes nothing.
        public boolean tryAdd(int delta) {
            return getCoins() + delta >= 0;
        }

        public void add(int delta) {
            // Reads the balance, adds delta and writes it back synchronously with commit. It does
            // not consult tryAdd, so a negative delta can take the balance below 0.
            preferences.edit().putInt("coins", getCoins() + delta).commit();
        }
    }
}
