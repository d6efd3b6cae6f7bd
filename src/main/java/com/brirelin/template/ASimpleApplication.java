/*
 * Serves as the shared Android application base for the template games. On startup it wires
 * consent, REST, ad management, stat logging, network observation and the update system, then acts
 * as the helper object those components call back into. Subclasses supply configuration through
 * the abstract getters, and onCreate calls initDependencies before building the ad manager from
 * several of them. Persistent state lives in the inherited preferences store: the s flag, the
 * level pack filter category, the ad counter read by limit, and per-download entries linking a
 * file URL, a download id, a level pack id and a file URI. Update, boot, network and inactivity
 * callbacks reach the update system when one was created, and a lock-guarded cache of installed
 * package names backs the install checks.
 */
package com.brirelin.template;

import stats.StatisticsHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.google.gson.Gson;
import com.twozgames.template.TemplateApplication;
import com.twozgames.template.getcoins.GetCoinsActivity;
import com.brirelin.coins.ICoinsHelper;
import com.brirelin.common.Constants;
import com.brirelin.common.advar.mobile.IAdManager;
import com.brirelin.common.advar.mobile.IAdManagerHelper;
import com.brirelin.common.advar.mobile.IAdVarStatLogger;
import com.brirelin.common.advar.mobile.IAdVarStatLoggerHelper;
import com.brirelin.common.advar.mobile.IInterstitialManager;
import com.brirelin.common.advar.mobile.SomeStringReason;
import com.brirelin.common.consent.IConsentFormListener;
import com.brirelin.common.consent.IConsentManager;
import com.brirelin.common.consent.IConsentUpdateStatusListener;
import com.brirelin.common.locale.LocaleUtils;
import com.brirelin.common.network.INetworkStatusMainObserver;
import com.brirelin.common.network.INetworkStatusObserver;
import com.brirelin.common.network.NetworkChangeReceiver;
import com.brirelin.common.network.NetworkUtil;
import com.brirelin.common.rest.IServerListProvider;
import com.brirelin.common.rest.RestProvider;
import com.brirelin.common.rest.RestProviderVolley;
import com.brirelin.common.rest.ServerChooser;
import com.brirelin.common.storage.ServerInfo;
import com.brirelin.common.update.AInactivityHandler;
import com.brirelin.common.update.AUpdateBootHandler;
import com.brirelin.common.update.AUpdateHandler;
import com.brirelin.common.update.AUpdateNetworkChangeHandler;
import com.brirelin.common.update.AUpdateSystem;
import com.brirelin.common.update.IInactivityAlarmListener;
import com.brirelin.common.update.IUpdateAlarmListener;
import com.brirelin.common.update.IUpdateBootListener;
import com.brirelin.common.update.IUpdateNetworkListener;
import com.brirelin.template.levelpack.storage.LevelPack;

import ads.AdManager;
import ads.AdVarStatLogger;

import helpers.ConsentHelper;
import helpers.UuidGenerator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import model.DownloadInfo;
import model.LevelPackCategory;
import model.LevelPackFilter;

/**
 * Implements several helper and listener interfaces itself, so onCreate passes this one instance
 * to the ad manager, stat logger, server chooser, network receiver and update handlers.
 */
public abstract class ASimpleApplication extends TemplateApplication implements
        INetworkStatusMainObserver,
        IServerListProvider<ServerInfo>,
        IAdManagerHelper,
        ICoinsHelper,
        IUpdateAlarmListener,
        IUpdateBootListener,
        IUpdateNetworkListener,
        IAdVarStatLoggerHelper,
        IInactivityAlarmListener
{

    /**
     * Both are created in onCreate; this stat logger is built with false as its last argument,
     * unlike the one the game activity builds with true for rewarded video.
     */
    public IAdVarStatLogger adVarStatLogger;
    public IAdManager adManager;

    /**
     * Persisted under the preference key is_s_e and loaded in onCreate with a default of true;
     * change it through setSEnabled so the stored value stays in step.
     */
    public boolean sEnabled;
    /**
     * Holds at most one listener; when a consent update arrives with no listener,
     * consentStatusPending is set instead so the next tryToUpdateConsentStatus call delivers it.
     */
    public IConsentUpdateStatusListener consentUpdateListener;
    public boolean consentStatusPending;
    public AUpdateSystem updateSystem;
    public boolean rewardedFlag;

    public abstract String getAdsAppId();
    public abstract int getRandomAdLimit();
    public abstract int getPrivacyLevel();

    public abstract int getAdsCountForType(int type);

    public abstract int getAdsLimitForType(int type);
    public abstract int getAdsFirstLevel();
    public abstract int getAdsLevelStep();
    public abstract int getAdsTimeStep();
    public abstract int getPromoLevelStep();
    public abstract int getRewardCoins();
    public abstract int getAdsDailyLimit();
    public abstract String getPromoPackageId();
    public abstract String getPromoUrl();

    public abstract boolean isConsentFeatureEnabled();
    public abstract boolean isPrivacyEventEnabled();

    public abstract boolean isBannerAdsEnabled();
    public abstract boolean isMenuAdsEnabled();
    public abstract boolean isInterstitialAdsEnabled();
    public abstract boolean isAffectedByGdprFlag();

    public abstract boolean isPromoDialogEnabled();

    public abstract boolean isDebugInfoEnabled();
    public abstract boolean isRewardedVideoEnabled();
    public abstract boolean isTestMode();
    public abstract boolean isInitialConsent();
    public abstract int getConsentFormType();
    public abstract String getConsentFormUrl();

    public abstract boolean isExitDialogEnabled();
    public abstract boolean isInGameDialogEnabled();

    public abstract String getCoinsHolderAdKey();
    public abstract String getDefaultScreenAdKey();
    public abstract String getDebugAdKey();
    public abstract String getInGameAdKey();
    public abstract String getInGameAltAdKey();

    public abstract Constants.IngamePromoDlgType getIngamePromoDlgType();

    public abstract LevelPackFilter getLevelPackFilter();

    public abstract Constants.AppsForCoinsListType getAppsForCoinsListType();

    public abstract LevelPackCategory getCategoryById(String id);

    public abstract LevelPackCategory getCategoryByIndex(int index);

    /**
     * Called in onCreate right before the ad manager is constructed from isTestMode, getAdsAppId
     * and isAffectedByGdprFlag.
     */
    public abstract void initDependencies();

    public abstract IInterstitialManager createInterstitialManager(Activity activity);

    public abstract List<String> getConsentVendorIds();
    /**
     * May return null; onCreate and every forwarding callback check for null before using the
     * result.
     */
    public abstract AUpdateSystem createUpdateSystem();

    @Override
    public abstract boolean isFullVersion();

    /**
     * Cache of installed package names, filled lazily by refreshInstalledApps and rebuilt or read
     * only while holding installedAppsLock.
     */
    public Set<String> installedApps = null;

    public Random random;
    public String uuid;
    /**
     * Built in onCreate from the interstitial ad id and the ngs code, and sent as the p4 debug
     * parameter.
     */
    public String adSlotCode = null;
    public String appVersion = null;
    /**
     * Starts true so the first query loads the cache; resetInstalledAppsCache sets it again to
     * force a reload on the next query.
     */
    public boolean installedAppsStale = true;
    public Object installedAppsLock = new Object();

    public ServerChooser serverChooser;
    /**
     * Starts as TYPE_NOT_CONNECTED in onCreate, so the first reported connected type counts as a
     * change and reaches observers.
     */
    public NetworkUtil.NetworkType networkType;
    /**
     * Notified only by mainNetworkStatusChanged, which iterates this list, so it must exist before
     * this instance is registered as the main observer.
     */
    public List<INetworkStatusObserver> networkStatusObservers;
    public Gson gson;


    /**
     * Writes to preferences only when the value actually changes; commit writes synchronously, so
     * setting the same value again costs nothing.
     */
    public void setSEnabled(boolean var) {
        if(sEnabled != var) {
            sEnabled = var;
            preferences.edit().putBoolean("is_s_e", sEnabled).commit();
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();

        // ConsentHelper is initialized here because the ad manager below asks it for the GDPR
        // state when constructed.
        ConsentHelper.init(this);
        RestProviderVolley.initInstance(this);

        consentStatusPending = false;
        rewardedFlag = false;

        // Registers this instance with the four static handlers; their callbacks are dropped by
        // null checks until the update system is created at the end of onCreate.
        AUpdateHandler.setListener(this);
        AUpdateBootHandler.setListener(this);
        AUpdateNetworkChangeHandler.setListener(this);
        AInactivityHandler.setListener(this);

        // On Android N and later an extra main observer forwards each network status change to
        // networkChangeFired; a failed registration is ignored so startup continues.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            try{
        NetworkUtil.addNetworkStatusMainObserver(this, new INetworkStatusMainObserver() {
            @Override
            public void mainNetworkStatusChanged(NetworkUtil.NetworkType type) {

                networkChangeFired(ASimpleApplication.this);
            }
        });} catch (Exception e) {
            }
        }

        sEnabled = preferences.getBoolean("is_s_e", true);

        gson = new Gson();
        // Seeded from the current time, so sequences differ from run to run.
        random = new Random(System.currentTimeMillis());

        initDependencies();
        adManager = new AdManager(this, this, this, true, isTestMode(), getAdsAppId(), false, ConsentHelper.getInstance().isAffectedByGDPR(), isAffectedByGdprFlag());
        adVarStatLogger = new AdVarStatLogger(getPackageId(), RestProvider.getInstance(),  this, this,
                false);

        try {
            // A failure is logged and leaves uuid null, which then appears as the text null in the
            // debug info string.
            uuid = new UuidGenerator(ASimpleApplication.this.getApplicationContext()).generate();
        } catch (Throwable t) {
            Log.e("varrav_tmplt_old","cannot generate uuid e:"+t,t);
        }
        try {
            // Reset to empty before either part is added, so if the ad id part succeeds and the
            // ngs part throws, the ad id part is kept.
            adSlotCode="";
            final String interstitialAdUnitId = adManager.getAdId(Constants.AD_WHERE.GAME_WIN_SCREEN_INTERSTITIAL, Constants.AD_TYPE.ADMOB);
            if(interstitialAdUnitId != null) {
                final int firstSlash = interstitialAdUnitId.indexOf('/');
                if(firstSlash != -1) {
                    // Takes the characters from index 23 up to the first slash; if the slash sits
                    // before index 23 substring throws, the catch below logs it, and adSlotCode
                    // stays empty.
                    adSlotCode += interstitialAdUnitId.substring(23,firstSlash);
                }
            }
            final String ngsCode = getNgsCode();
            // Appends a colon and the four characters ending ten before the end: a 20-character
            // code gives substring(6, 10); codes of 14 characters or fewer add nothing.
            if(ngsCode != null && ngsCode.length() > 14) {
                adSlotCode += ":" + ngsCode.substring(ngsCode.length()-14, ngsCode.length()-10);
            }
        } catch (Exception e) {
            Log.e("varrav_tmplt_old","bad ngs e:"+e);
        }

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // On failure appVersion stays null and shows as null in the debug info.
            appVersion = pInfo.versionName;
            Log.e("varrav_tmplt_old","ver:"+appVersion);
        } catch (Exception e) {
            Log.e("varrav_tmplt_old","bad ver e:"+e);
        }

        // This instance serves as the server list provider for the chooser.
        serverChooser = new ServerChooser<ServerInfo>(this);
        networkStatusObservers = new ArrayList<INetworkStatusObserver>();
        networkType = NetworkUtil.NetworkType.TYPE_NOT_CONNECTED;
        NetworkChangeReceiver.setMainObserver(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try{
            NetworkUtil.addNetworkStatusMainObserver(this, this);} catch (Exception e) {}
        }

        // Created last, after ads and network setup; a null result turns every update callback
        // into a no-op.
        updateSystem = createUpdateSystem();
        if(updateSystem != null) {
            updateSystem.onCreate();
        }
    }


    @Override
    public void statisticEvent(final String category, final String action, final String label) {
        StatisticsHelper.sendEvent(category, action, label);
    }

    @Override
    public void statisticEvent(final String category, String[] action, String[] label) {
        StatisticsHelper.sendEvents(category, action, label);
    }

    /**
     * Key mapping a file URL to its download id; with an empty URL it gives the bare prefix that
     * clearDownloadInfo scans for.
     */
    public final String downloadIdKey(final String fileUrl) {
        return "dwn_id_" +  fileUrl;
    }

    /**
     * Returns -1 when the URL has no stored download id, the sentinel isDownloadTracked tests.
     */
    public long getDownloadId(final String fileUrl) {
        return preferences.getLong(downloadIdKey(fileUrl),-1);

    }

    public final String downloadPackIdKey(final long downloadId) {
        return "dwn_lp_id_" +  downloadId;
    }
    public final String downloadFileUriKey(final long downloadId) {
        return "dwn_file_uri_" +  downloadId;
    }


    /**
     * Goes through clearDownloadInfo, so a successful lookup also deletes the stored entries and a
     * second call for the same URL finds id -1 and returns null.
     */
    public DownloadInfo getDownloadInfo(final String fileUrl) {
        final long downloadId = getDownloadId(fileUrl);
        return clearDownloadInfo(downloadId);
    }

    /**
     * Returns null without removing anything if the level pack id or the URI is missing or the URI
     * cannot be parsed; otherwise it removes both entries plus every URL entry pointing at this id
     * in one commit and returns what it read.
     */
    public DownloadInfo clearDownloadInfo(final long downloadId) {
        final String levelPackId = preferences.getString(downloadPackIdKey(downloadId), null);
        Uri fileUri = null;
        try {
            fileUri = Uri.parse(preferences.getString(downloadFileUriKey(downloadId), null));
        }catch (Exception e) {
            Log.e("varrav_tmplt_old","while getDownloadedFileUri downloadId:"+downloadId);
        }
        if(levelPackId == null || fileUri == null) {
            Log.e("varrav_tmplt_old","while clearDownloadInfo levelPackId:"+levelPackId +" fileUri:"+fileUri+" downloadId:"+downloadId);
            return null;
        }
        final DownloadInfo downloadInfo = new DownloadInfo(levelPackId, downloadId, fileUri);
        Log.d("varrav_tmplt_old","clearDownloadInfo downloadInfo: "+ downloadInfo);
        final SharedPreferences.Editor editor = preferences.edit().remove(downloadPackIdKey(downloadInfo.downloadId))
                .remove(downloadFileUriKey(downloadInfo.downloadId));
        // The url-to-id entry is keyed by the file url, which only its stored id ties to this download.
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            // Matches only keys with the dwn_id_ prefix whose stored Long equals the id; when
            // clearing id 42, every URL key holding 42 is removed, whichever URL it names.
            if (entry.getKey().startsWith(downloadIdKey("")) && Long.valueOf(downloadId).equals(entry.getValue())) {
                editor.remove(entry.getKey());
            }
        }
        editor.commit();
        return downloadInfo;
    }

    public boolean isDownloadTracked(final String fileUrl) {
        final long downloadId = getDownloadId(fileUrl);
        final boolean result = downloadId != -1;
        return result;
    }

    public LevelPackCategory getFilterCategory() {
        // When no id is stored, getCategoryById receives null and its result is returned as is.
        return getCategoryById(preferences.getString("lpl_filter_category", null));
    }

    public void setFilterCategory(LevelPackCategory category) {
        // A null category removes the stored id rather than storing an empty one.
        if (category == null) {
            preferences.edit().remove("lpl_filter_category").commit();
        } else {
            preferences.edit().putString("lpl_filter_category", category.getId()).commit();
        }
    }

    public String getLevelPackTitle(LevelPack pack, String defaultTitle) {
        String title = null;
        // Localizes the title for the system locale and falls back to defaultTitle when the pack
        // or its title is null or localization yields null.
        if (pack != null && pack.getTitle() != null) {
            title = LocaleUtils.localize(LocaleUtils.getSystemLocale(this, true), pack.getTitle(), defaultTitle);
        }
        return title != null ? title : defaultTitle;
    }

    @Override
    public Map<String, Set<String>> getResourceMapping() {
        return LocaleUtils.RES_MAPPING;
    }

    @Override
    public void openGetCoins(Activity activity, boolean removeBuyCoinsButton) {
        // Only the ANCLIX and ADVAR list types open a screen; any other type leaves the call
        // without effect.
        if (getAppsForCoinsListType() == Constants.AppsForCoinsListType.ANCLIX) {
            activity.startActivity(new Intent(activity, GetCoinsActivity.class));
        } else if (getAppsForCoinsListType() == Constants.AppsForCoinsListType.ADVAR) {
            activity.startActivity(new Intent(activity, AppsForCoinsActivity.class).putExtra("removeBuyCoinsBttn", removeBuyCoinsButton));
        }
    }



    public IAdManager getAdManager() {
        return adManager;
    }

    /**
     * The unlocked check skips the lock when the cache is fresh, and the check inside the lock
     * keeps a second thread from reloading what the first just loaded. The same set is cleared and
     * refilled rather than replaced.
     */
    public final void refreshInstalledApps() {
        if(installedAppsStale || installedApps == null) {
            synchronized (installedAppsLock) {
                try {
                    if (installedAppsStale || installedApps == null) {
                        Log.d("varrav_tmplt_old", "ASimpleApplication checkForUpdateInstalledApp needUpdateInstalledApps:" + installedAppsStale + " installedApps:" + installedApps);

                        if (installedApps == null) {
                            installedApps = new HashSet<>();
                        } else {
                            installedApps.clear();
                        }

                        final List<ApplicationInfo> applications = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);

                        for (ApplicationInfo app : applications) {
                            installedApps.add(app.packageName);
                        }
                        // Cleared only after a full load; if the package query throws, the flag
                        // stays true and the next call retries, with the set left empty or partly
                        // filled until then.
                        installedAppsStale = false;
                    }
                } catch (Throwable t) {
                    Log.e("varrav_tmplt_old","cannot checkForUpdateInstalledApp t:"+t);
                }
            }
        }
    }

    @Override
    public void resetInstalledAppsCache() {
        Log.e("varrav_tmplt_old","resetCacheInstalledApps");
        this.installedAppsStale = true;
    }

    @Override
    public String getAppName(String packageName) {
        final PackageManager packageManager = getPackageManager();
        final ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            return null;
        }
        return (String)(applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : null);
    }

    @Override
    public Set<String> getInstalledApps() {
        refreshInstalledApps();
        HashSet<String> result;
        synchronized (installedAppsLock) {
            result = null;
            try {
                if (installedApps != null) {
                    result = new HashSet<>(installedApps);
                }
            } catch (Throwable t) {
                Log.e("varrav_tmplt_old", "cannot getInstalledApps t:" + t);
            }
        }
        return result == null ? new HashSet<String>() : result;
    }


    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean isAppInstalled(String packageName) {
        if(packageName == null) {
            return false;
        }
        refreshInstalledApps();
        synchronized (installedAppsLock) {
            try {
                if (this.installedApps == null) {
                    return false;
                }
                return this.installedApps.contains(packageName);
            } catch (Throwable t) {
                Log.e("varrav_tmplt_old", "cannot check isAppInstalled packageId:"+packageName +" t:" + t);
                return false;
            }
        }
    }

    /**
     * Removes the view from its parent only in the full version; a null view, the free version or
     * a parent that is not a ViewGroup leaves it attached.
     */
    public void detachView(View view) {
        if(view == null) {
            return;
        }
        if(!isFullVersion()) {
            return;
        }
        final ViewParent parent = view.getParent();
        if( parent instanceof  ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    @Override
    public String getRequestDebugInfo(final long millis) {
        if(!isDebugInfoEnabled()) {
            return null;
        }
        return "p0="+appVersion +"&p1="+ uuid +"&p2="+System.currentTimeMillis()+ "&p3="+millis +"&p4="+adSlotCode;
    }

    @Override
    public boolean limit(Constants.AD_WHERE w, SomeStringReason value) {
        boolean lastAdFrequencyLimit = false;
        if (w != null) {
            switch (w) {
                // Rewarded video has no rate check here; unknown placements are only logged and
                // pass this step.
                case GAME_DEFAULT_REWARDED_VIDEO: {
                    break;
                }
                case IN_GAME_TEXT_DIALOG: {
                    lastAdFrequencyLimit = !isAdRateAllowed(100);
                    break;
                }
                // All four banner placements share one rate argument, 300.
                case GAME_WIN_SCREEN_BANNER:
                case MAIN_MENU_BANNER: //main bottom banner!
                case LEVEL_PACKS_LIST_BANNER: //main list banner!
                case GAME_DEFAULT_BANNER: { //gameplay banner!
                    lastAdFrequencyLimit = !isAdRateAllowed(300);
                    break;
                }
                case END_PACK_TEXT_DIALOG:
                case EXIT_GAME_TEXT_DIALOG: {
                    lastAdFrequencyLimit = !isAdRateAllowed(200);
                    break;
                }
                case GAME_WIN_SCREEN_INTERSTITIAL: {
                    lastAdFrequencyLimit = !isAdRateAllowed(100);
                    break;
                }
                default: {
                    Log.e("varrav_tmplt_old", "bad ads where in choseAd where:" + w);
                }
            }
        }
        if (lastAdFrequencyLimit) {
            if(value != null) {
                value.setReason("laf");
            }
            return true;
        }

        // interstitials stay held back until the stored counter reaches the configured limit
        boolean randomAdLimit = false;
        if (w != null) {
            switch (w) {
                // Example: with getRandomAdLimit 3 and a stored en_rnd_cnt of 1 the interstitial
                // is held back with lln; a limit of 0 or less turns the check off, and this method
                // only reads the counter.
                case GAME_WIN_SCREEN_INTERSTITIAL: {
                    int rnd = getRandomAdLimit();
                    if(rnd > 0) {
                        int curRandomInt = preferences.getInt("en_rnd_cnt", 0);
                        if(curRandomInt < rnd) {
                            randomAdLimit = true;
                        }
                    }
                    break;
                    }
            }
        }
        if (randomAdLimit) {
            if(value != null) {
                value.setReason("lln");
            }
            return true;
        }
        return false;
    }

    @Override
    public void mainNetworkStatusChanged(NetworkUtil.NetworkType networkType) {
        // Reports of an unchanged type are dropped, so observers hear only real changes.
        if(networkType != this.networkType) {
            this.networkType = networkType;
            for (INetworkStatusObserver observer : networkStatusObservers) {
                observer.networkStatusChanged(this.networkType);
            }
        }
    }

    @Override
    public boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkOn(this);
    }

    public void processRewards() {
        // The game activity calls this on every resume to settle pending rewards.
        adManager.getRewardManager().processPending();
    }

    /**
     * This and the three callbacks below forward to the update system and do nothing while it is
     * null.
     */
    @Override
    public void networkChangeFired(Context context) {
        if(updateSystem != null) {
            updateSystem.onReceiveNetwork();
        }
    }

    @Override
    public void bootFired(Context context) {
        if(updateSystem != null) {
            updateSystem.onReceiveBoot();
        }
    }


    @Override
    public void alarmFired(Context context, Intent intent) {
        if(updateSystem != null) {
            updateSystem.onReceiveAlarm(intent);
        }
    }

    @Override
    public void inactivityAlarmFired(Context context, Intent intent) {
        if(updateSystem != null) {
            updateSystem.onReceiveInactivityAlarm(intent);
        }
    }


    /**
     * Clears the listener only if it is the same instance, so removing an old listener cannot drop
     * one registered later.
     */
    public void removeConsentUpdateListener(IConsentUpdateStatusListener listener) {
        Log.e("varrav_tmplt_2z","removeConsentUpdateListener listener:"+listener + " "+ (consentUpdateListener == listener));
        if(consentUpdateListener == listener) {
            consentUpdateListener = null;
        }
    }

    /**
     * Replaces any earlier listener; only one is held.
     */
    public void setConsentUpdateListener(IConsentUpdateStatusListener listener) {
        Log.e("varrav_tmplt_2z","setConsentUpdateListener listener:"+listener);
        this.consentUpdateListener = listener;
    }

    /**
     * Form events are reported as consent statistics, and on close the ad manager's GDPR flag is
     * refreshed from ConsentHelper so later ad requests follow the new choice; an exception from
     * ConsentHelper is logged and no form is shown.
     */
    public void showConsentForm(Activity activity) {
        try {

            ConsentHelper.getInstance().callConsentForm(new IConsentFormListener() {
                @Override
                public void onConsentFormLoaded() {
                    statisticEvent("consent", "formLoaded", "ok");
                }
                @Override
                public void onConsentFormOpened() {
                    statisticEvent("consent", "formOpened", "ok");
                }

                @Override
                public void onConsentFormClosed(IConsentManager.ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                    statisticEvent("consent", "formClosed", consentStatus.name());
                    try {
                        getAdManager().setIsAffectedByGDPR(ConsentHelper.getInstance().isAffectedByGDPR());
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onConsentFormError(String errorDescription) {
                    statisticEvent("consent", "formError", errorDescription);

                }
            }, activity);
        } catch (Exception e) {
            Log.e("varrav_tmplt_2z","err in callConsent e:"+e);
            e.printStackTrace();
        }

    }

    /**
     * Shows the form only while ConsentHelper reports that initial consent is still needed.
     */
    public void tryToCallConsent(Activity activity) {
        Log.e("varrav_tmplt_2z","tryToCallConsent activity:"+activity);
        try {
            if(ConsentHelper.getInstance().needInitialConsent()) {
                showConsentForm(activity);

            }
        } catch (Exception e) {
            Log.e("varrav_tmplt_2z","err in tryToCallConsent e:"+e);
            e.printStackTrace();
        }
    }


    /**
     * A status update that arrived while no listener was set is delivered here and consumed,
     * without asking ConsentHelper again. Otherwise, with the feature on and not in initial
     * consent mode, it configures ConsentHelper and requests a fresh status, whose result goes to
     * the current listener or is parked in consentStatusPending.
     */
    public void tryToUpdateConsentStatus() {
        Log.e("varrav_tmplt_2z", "tryToUpdateConsentStatus isConsentStatusWasUpdatedButNotConsumed:"+ consentStatusPending);
        if(consentStatusPending && consentUpdateListener != null) {
            consentStatusPending = false;
            consentUpdateListener.consentStatusUpdated();
            return;
        }
        try {
            if (isConsentFeatureEnabled() && ! isInitialConsent() && ConsentHelper.getInstance().isConsentStatusUpdateCurrentlyAvailable()) {
                // A null vendor list is passed on as null rather than an empty array.
                final String[] vendorIds = getConsentVendorIds() != null ? getConsentVendorIds().toArray(new String[0]) : null;
                String tos = "file:///android_asset/consentform_p.html";
                // Type 0 picks consentform.html, 2 picks consentform_p2.html, and 1 or any other
                // value keeps consentform_p.html.
                switch (getConsentFormType()) {
                    case 0: {
                        tos = "file:///android_asset/consentform.html";
                        break;
                    }
                    case 1: {
                        break;
                    }
                    case 2: {
                        tos = "file:///android_asset/consentform_p2.html";
                        break;
                    }
                }
                ConsentHelper.getInstance().configure(vendorIds,tos,getConsentFormUrl());
                ConsentHelper.getInstance().updateStatus(new IConsentUpdateStatusListener() {
                    @Override
                    public void consentStatusUpdated() {
                        if(consentUpdateListener != null) {
                            consentUpdateListener.consentStatusUpdated();
                        } else {
                            consentStatusPending = true;
                        }
                    }
                });
            } else {
                Log.e("varrav_tmplt_2z","cannot tryToUpdateConsentStatus getGameData().isInitial():"+isInitialConsent() +" isConsentStatusUpdateCurrentlyAvailable:"+ConsentHelper.getInstance().isConsentStatusUpdateCurrentlyAvailable() +" isConsentFeatureEnable: "+isConsentFeatureEnabled());
            }

        } catch (Exception e) {
            Log.e("varrav_tmplt_2z","err in tryToUpdateConsentStatus e:"+e);
            e.printStackTrace();
        }
    }


    @Override
    public String getPackageId() {
        // A non-null debug package id overrides the real package name everywhere this is used,
        // including the stat logger built in onCreate.
        if (Constants.___DBG_PACKAGE_ID != null) {
            return Constants.___DBG_PACKAGE_ID;
        }
        return getPackageName();
    }

}
