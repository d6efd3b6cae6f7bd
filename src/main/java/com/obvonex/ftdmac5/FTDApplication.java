/*
 * Configures the free build of the game on top of a generic level-pack application. Most hooks
 * return fixed numbers, flags, ad keys or null. The server address, consent form type and
 * apps-for-coins list type are read from preferences, so they can be changed without a rebuild.
 * Key size, advised screens and the initial-consent flag are read from the currently stored game
 * data, so they follow each successful update. It also owns the fixed category list, and creates
 * the interstitial manager and the update system on request.
 */
package com.obvonex.ftdmac5;

import android.app.Activity;

import com.brirelin.common.Constants;
import com.brirelin.common.advar.mobile.IInterstitialManager;
import com.brirelin.common.storage.ServerInfo;
import com.brirelin.common.update.AUpdateSystem;
import com.brirelin.template.ftclike.ftdsmi2like.FTDSmi2LikeApplication;
import com.obvonex.ftdmac5.levelpack.storage.GameData;
import com.obvonex.ftdmac5.levelpack.storage.Level;
import com.obvonex.ftdmac5.levelpack.storage.LevelSD;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ads.InterstitialManager;
import model.LevelPackCategory;
import model.LevelPackFilter;

// The free build: nothing here makes it the full version. Ad keys are fake test values.
public class FTDApplication extends FTDSmi2LikeApplication<Level, LevelSD, GameData> {

    /**
     * Fixed-size list whose order is the category index: index 0 is "all" and index 1 is "new".
     * getCategoryById and getCategoryByIndex both search only this list.
     */
    public final List<LevelPackCategory> categories = Arrays.asList(new LevelPackCategory("all"), new LevelPackCategory("new"));

    public FTDApplication() {
        // The three class arguments must match the type parameters Level, LevelSD and GameData.
        // Change them together.
        super("ftdmac5", Level.class, LevelSD.class, GameData.class);
    }

    @Override
    public List<ServerInfo> getServerList() {
        // Always a single server. A "server_url" preference overrides the bundled resource URL;
        // the tests point it at a local server this way. The URL needs a trailing slash, because
        // the update system appends the game code directly to it.
        return Collections.singletonList(new ServerInfo(preferences.getString("server_url", getString(R.string.update_server_url))));
    }

    @Override
    public int getKeySize() {
        // Read on every call from the stored game data, so the value changes after an update
        // stores new data.
        return gameStorage.getGameData().getKeySize();
    }

    @Override
    public List<String> getAdvicedScreens(String gameCode) {
        return gameStorage.getGameData().getAdvicedScreens(gameCode);
    }

    @Override
    public boolean isFullVersion() {
        return false;
    }

    @Override
    public String getNgsCode() {
        return "ngs-test-0000-0000-0000";
    }

    @Override
    public String getAdsAppId() {
        return "ca-app-pub-0000000000000000~0000000000";
    }

    @Override
    public int getRandomAdLimit() {
        return 3;
    }

    @Override
    public int getPrivacyLevel() {
        return 1;
    }

    @Override
    public int getAdsCountForType(int type) {
        return 1;
    }

    @Override
    public int getAdsLimitForType(int type) {
        return 3;
    }

    @Override
    public int getAdsFirstLevel() {
        return 2;
    }

    @Override
    public int getAdsLevelStep() {
        return 2;
    }

    @Override
    public int getAdsTimeStep() {
        return 60;
    }

    @Override
    public int getPromoLevelStep() {
        return 5;
    }

    @Override
    public int getRewardCoins() {
        return 30;
    }

    @Override
    public int getAdsDailyLimit() {
        return 10;
    }

    @Override
    public String getPromoPackageId() {
        return null;
    }

    @Override
    public String getPromoUrl() {
        return null;
    }

    @Override
    public boolean isConsentFeatureEnabled() {
        return true;
    }

    @Override
    public boolean isPrivacyEventEnabled() {
        return true;
    }

    @Override
    public boolean isBannerAdsEnabled() {
        return true;
    }

    @Override
    public boolean isMenuAdsEnabled() {
        return false;
    }

    @Override
    public boolean isInterstitialAdsEnabled() {
        return true;
    }

    @Override
    public boolean isAffectedByGdprFlag() {
        return true;
    }

    @Override
    public boolean isPromoDialogEnabled() {
        return false;
    }

    @Override
    public boolean isDebugInfoEnabled() {
        // Follows isTestMode, which is hard-coded true, so debug info is on in this build.
        return isTestMode();
    }

    @Override
    public boolean isRewardedVideoEnabled() {
        return false;
    }

    @Override
    public boolean isTestMode() {
        return true;
    }

    @Override
    public boolean isInitialConsent() {
        // Stays true while the stored game data has its initial flag set. The tests use this flag
        // to tell whether a fetch has replaced the data.
        return gameStorage.getGameData().isInitial();
    }

    @Override
    public int getConsentFormType() {
        // Defaults to 1 when the preference is unset. The tests write 0, 1 and 2 here to switch
        // the consent form.
        return preferences.getInt("consent_form_type", 1);
    }

    @Override
    public String getConsentFormUrl() {
        return null;
    }

    @Override
    public boolean isExitDialogEnabled() {
        return false;
    }

    @Override
    public boolean isInGameDialogEnabled() {
        return false;
    }

    @Override
    public String getCoinsHolderAdKey() {
        return "ca-app-pub-0000000000000000/0000000001";
    }

    @Override
    public String getDefaultScreenAdKey() {
        return "ca-app-pub-0000000000000000/0000000002";
    }

    @Override
    public String getDebugAdKey() {
        return "ca-app-pub-0000000000000000/0000000003";
    }

    @Override
    public String getInGameAdKey() {
        return "ca-app-pub-0000000000000000/0000000004";
    }

    @Override
    public String getInGameAltAdKey() {
        return "ca-app-pub-0000000000000000/0000000005";
    }

    @Override
    public Constants.IngamePromoDlgType getIngamePromoDlgType() {
        return Constants.IngamePromoDlgType.NONE;
    }

    @Override
    public LevelPackFilter getLevelPackFilter() {
        // Builds a new filter on each call around the current filter category. When no category is
        // set, the filter holds null.
        return new LevelPackFilter(getFilterCategory());
    }

    @Override
    public Constants.AppsForCoinsListType getAppsForCoinsListType() {
        // valueOf throws IllegalArgumentException if the stored string is not an exact constant
        // name. An unset preference gives ADVAR.
        return Constants.AppsForCoinsListType.valueOf(preferences.getString("apps_for_coins_list", "ADVAR"));
    }

    @Override
    public LevelPackCategory getCategoryById(String id) {
        // Linear scan that returns the first match. An unknown or null id falls through and
        // returns null.
        for (LevelPackCategory category : categories) {
            if (category.getId().equals(id)) {
                return category;
            }
        }
        return null;
    }

    @Override
    public LevelPackCategory getCategoryByIndex(int index) {
        // Out-of-range indexes, negative ones included, give null instead of throwing. For
        // example, 2 gives null and 1 gives the "new" category.
        return index >= 0 && index < categories.size() ? categories.get(index) : null;
    }

    @Override
    public IInterstitialManager createInterstitialManager(Activity activity) {
        // A new manager on each call, bound to the given activity and this application.
        return new InterstitialManager(activity, this);
    }

    @Override
    public List<String> getConsentVendorIds() {
        return Collections.emptyList();
    }

    @Override
    public AUpdateSystem createUpdateSystem() {
        return new FTDUpdateSystem(this);
    }
}
