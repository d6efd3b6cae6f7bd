/*
 * Grants coins for installing another app. waitForReward records the pending amount in preferences
 * and keeps an optional callback in memory. processPending later pays each recorded package that
 * is now installed and then runs its callback. Both methods lock on this manager, so a payout
 * cannot overlap a new registration.
 */
package rewards;

import com.brirelin.template.ASimpleApplication;
import com.twozgames.template.TemplateApplication;

import java.util.HashMap;
import java.util.Map;

public class RewardManagerImpl {

    // One preferences key per pending package, holding the coins to grant.
    private static final String PENDING_PREFIX = "rwd_pending_";

    private final ASimpleApplication app;
    /**
     * Kept only in memory, so after a restart the pending coins are still paid but the callback is
     * gone.
     */
    private final Map<String, Runnable> onRewardedByPackage = new HashMap<>();

    public RewardManagerImpl(ASimpleApplication app) {
        this.app = app;
    }

    public synchronized void waitForReward(String packageId, int coins, Runnable onRewarded, int where) {
        // A coins value of 0 falls back to the app's reward amount. Calling again for the same
        // package replaces the amount.
        app.preferences.edit().putInt(PENDING_PREFIX + packageId, coins != 0 ? coins : app.getRewardCoins()).commit();
        // A null callback keeps any earlier callback registered for the same package.
        if (onRewarded != null) {
            onRewardedByPackage.put(packageId, onRewarded);
        }
    }

    public synchronized void processPending() {
        // The installed-apps cache is cleared first, so packages installed since the last check
        // are seen.
        app.resetInstalledAppsCache();
        for (Map.Entry<String, ?> entry : app.preferences.getAll().entrySet()) {
            final String key = entry.getKey();
            final String packageId = key.startsWith(PENDING_PREFIX) ? key.substring(PENDING_PREFIX.length()) : null;
            if (packageId == null || !app.isAppInstalled(packageId)) {
                continue;
            }
            // Removed before granting, so the reward can never be granted twice.
            app.preferences.edit().remove(key).commit();
            // The stored value must be an Integer. A non-int value under the prefix would throw
            // ClassCastException.
            TemplateApplication.coinStore.add((Integer) entry.getValue());
            // Removed before running, so each callback runs at most once.
            final Runnable onRewarded = onRewardedByPackage.remove(packageId);
            if (onRewarded != null) {
                onRewarded.run();
            }
        }
    }
}
