/*
 * Robolectric tests that exercise the application through its public methods, its preferences and
 * the broadcasts and alarms it registers. They cover startup wiring, background data updates
 * against a local stub server, network status reporting, the consent flow, the installed-apps
 * cache, download tracking, the level-pack filter, ad limits and statistic logging. Statistic
 * events are read back from the log under the tag "stats". Whether game data was fetched is judged
 * by the initial flag of the stored game data.
 */
package com.brirelin.template;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirelin.common.Constants;
import com.brirelin.common.Constants.AD_WHERE;
import com.brirelin.common.advar.mobile.SomeStringReason;
import com.brirelin.common.consent.IConsentUpdateStatusListener;
import com.brirelin.common.network.NetworkChangeReceiver;
import com.brirelin.common.network.NetworkUtil.NetworkType;
import com.brirelin.common.update.*;
import com.obvonex.ftdmac5.FTDApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.*;

import ads.AdManager;
import helpers.ConsentHelper;
import helpers.UuidGenerator;
import model.DownloadInfo;
import server.GameServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

// The real application from the manifest.
@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    /**
     * Robolectric creates a new application for each test, so preferences and storage changes do
     * not carry over between tests.
     */
    final FTDApplication app = (FTDApplication) RuntimeEnvironment.getApplication();
    final ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
    final ShadowConnectivityManager net = shadowOf(cm);

    boolean initial() {
        return app.gameStorage.getGameData().isInitial();
    }

    void waitFetched() throws InterruptedException {
        // Polls up to 500 × 20 ms = 10 s, idling the main looper each time so callbacks posted to
        // the main thread, such as network responses, can run.
        for (int i = 0; i < 500 && initial(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(initial());
        // The stub server's game data is expected to carry key size 5 and this new-version id.
        assertEquals(5, app.gameStorage.getGameData().getKeySize());
        assertEquals("com.obvonex.ftdmac6", app.gameStorage.getGameData().getNewVerId());
    }

    // Through the receivers the manifest registers.
    void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    List<String> stats() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("stats")) out.add(item.msg);
        return out;
    }

    @Test
    public void start() throws Exception {
        // The application's uuid must equal the generator's output, because both read the same
        // preference.
        assertEquals(app.uuid, new UuidGenerator(app).generate());
        assertNotNull(app.uuid);
        assertEquals("0000:0000", app.adSlotCode);
        assertEquals("1.0", app.appVersion);
        assertNotNull(app.serverChooser);
        assertNotNull(app.updateSystem);
        Set<String> targets = new HashSet<>();
        // Collects the target class of each scheduled alarm. Exactly the update and inactivity
        // handlers must be scheduled.
        for (ScheduledAlarm a : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms())
            targets.add(shadowOf(a.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(Set.of(AUpdateHandler.class.getName(), AInactivityHandler.class.getName()), targets);
        // Each handler class must hold the application in its static "listener" field, which is
        // read through reflection.
        for (Class<?> c : List.of(AUpdateHandler.class, AUpdateBootHandler.class, AUpdateNetworkChangeHandler.class, AInactivityHandler.class)) {
            Field f = c.getDeclaredField("listener");
            f.setAccessible(true);
            assertSame(app, f.get(null));
        }
    }

    @Test
    public void backgroundUpdates() throws Exception {
        GameServer server = new GameServer(new File("stubs/server"));
        try {
            // start returns the port. The trailing slash is needed because the update URL appends
            // the game code directly.
            app.preferences.edit().putString("server_url", "http://127.0.0.1:" + server.start() + "/").commit();
            send(new Intent(app, AUpdateHandler.class));
            waitFetched();

            // Back to the bundled data; the alarm comes while offline.
            app.gameStorage.getStoredFile().delete();
            // Deleting the stored file and clearing the cached data brings back data with the
            // initial flag set, which the next check confirms.
            app.gameStorage.gameData = null;
            NetworkInfo on = cm.getActiveNetworkInfo();
            // While offline, the update alarm must not replace the data.
            net.setActiveNetworkInfo(null);
            send(new Intent(app, AUpdateHandler.class));
            assertTrue(initial());
            net.setActiveNetworkInfo(on);
            // A connectivity broadcast after reconnecting must start the fetch that the offline
            // alarm skipped.
            send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            waitFetched();
        } finally {
            server.stop();
        }
        // The inactivity alarm must post exactly one reminder notification.
        send(new Intent(app, AInactivityHandler.class));
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }

    @Test
    public void network() {
        List<NetworkType> seen = new ArrayList<>();
        app.networkStatusObservers.add(seen::add);
        NetworkChangeReceiver receiver = new NetworkChangeReceiver();
        // Two calls with the same network report only one TYPE_MOBILE, so observers hear only
        // about changes.
        receiver.onReceive(app, null);
        receiver.onReceive(app, null);
        assertTrue(app.isNetworkAvailable());
        net.setActiveNetworkInfo(null);
        receiver.onReceive(app, null);
        assertFalse(app.isNetworkAvailable());
        assertEquals(List.of(NetworkType.TYPE_MOBILE, NetworkType.TYPE_NOT_CONNECTED), seen);
    }

    /**
     * Sets the form type, asks for a consent update, and checks the terms URL. A null tos means no
     * URL is expected.
     */
    void tryConsent(int formType, String tos) {
        app.preferences.edit().putInt("consent_form_type", formType).commit();
        app.tryToUpdateConsentStatus();
        assertEquals(tos == null ? null : "file:///android_asset/" + tos, ConsentHelper.getInstance().tosUrl);
    }

    @Test
    public void consent() throws Exception {
        ((AdManager) app.adManager).affectedByGDPR = false;
        app.showConsentForm(Robolectric.buildActivity(Activity.class).get());
        assertEquals(List.of("consent/formLoaded/ok", "consent/formOpened/ok", "consent/formClosed/NON_PERSONALIZED"), stats());
        assertTrue(((AdManager) app.adManager).affectedByGDPR);

        int[] calls = {0};
        IConsentUpdateStatusListener listener = () -> calls[0]++;
        app.setConsentUpdateListener(listener);
        // With form type 0 and the current data, there is no terms URL and the listener is not
        // called.
        tryConsent(0, null);
        assertEquals(0, calls[0]);

        // After the stub game data is stored, the same form type 0 gives consentform.html and one
        // listener call.
        assertTrue(app.gameStorage.store(Files.readString(new File("stubs/server/ftdmac5/gamedata.json").toPath())));
        tryConsent(0, "consentform.html");
        assertEquals(1, calls[0]);

        // Removing a listener that is not registered leaves the current one in place.
        app.removeConsentUpdateListener(() -> { });
        assertSame(listener, app.consentUpdateListener);
        app.removeConsentUpdateListener(listener);
        // With no listener, the update stays pending.
        tryConsent(2, "consentform_p2.html");
        assertTrue(app.consentStatusPending);

        app.setConsentUpdateListener(listener);
        // Setting a listener again delivers the pending update. This first type-1 call still
        // reports the p2 form, and only the next call switches to the type-1 form.
        tryConsent(1, "consentform_p2.html");
        assertEquals(2, calls[0]);
        assertFalse(app.consentStatusPending);
        tryConsent(1, "consentform_p.html");
        assertEquals(3, calls[0]);
    }

    @Test
    public void installedApps() {
        String pkg = "com.example.other";
        assertTrue(app.isAppInstalled(app.getPackageName()));
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = "Other";
        shadowOf(app.getPackageManager()).installPackage(info);
        // The cache keeps the earlier package list, so a newly installed package is not seen until
        // resetInstalledAppsCache.
        assertFalse(app.isAppInstalled(pkg));
        assertEquals("Other", app.getAppName(pkg));
        assertNull(app.getAppName("com.example.missing"));
        app.resetInstalledAppsCache();
        assertTrue(app.getInstalledApps().contains(pkg));
        assertTrue(app.isAppInstalled(pkg));
        assertFalse(app.isAppInstalled(null));
    }

    @Test
    public void downloads() {
        String url = "https://example.com/pack7.zip";
        assertFalse(app.isDownloadTracked(url));
        // Tracking is keyed by "dwn_id_" plus the URL and "dwn_lp_id_" plus the id. The info stays
        // null until the file URI key is written as well.
        app.preferences.edit().putLong("dwn_id_" + url, 42).putString("dwn_lp_id_42", "pack7").commit();
        assertTrue(app.isDownloadTracked(url));
        assertNull(app.getDownloadInfo(url));
        app.preferences.edit().putString("dwn_file_uri_42", "file:///sdcard/pack7.zip").commit();
        DownloadInfo info = app.getDownloadInfo(url);
        assertEquals("pack7", info.levelPackId);
        assertEquals(42, info.downloadId);
        assertEquals("file:///sdcard/pack7.zip", info.fileUri.toString());
        // Once getDownloadInfo has returned a result, the URL is no longer tracked, and clearing
        // the id afterwards returns null.
        assertFalse(app.isDownloadTracked(url));
        assertNull(app.clearDownloadInfo(42));
    }

    @Test
    public void levelPackFilter() {
        // No category is set on a fresh application.
        assertNull(app.getFilterCategory());
        app.setFilterCategory(app.getCategoryById("new"));
        assertEquals("new", app.getLevelPackFilter().category.getId());
        app.setFilterCategory(null);
        assertNull(app.getLevelPackFilter().category);
    }

    /**
     * Sets the last ad time to secondsAgo before now, and returns the limit reason code when limit
     * blocks the ad, or "" otherwise.
     */
    String limit(AD_WHERE w, long secondsAgo) {
        app.preferences.edit().putLong("last_ad_time", System.currentTimeMillis() - secondsAgo * 1000).commit();
        SomeStringReason reason = new SomeStringReason();
        return app.limit(w, reason) ? reason.reason : "";
    }

    @Test
    public void adRules() {
        // Rewarded video and a null placement are never limited. The exit dialog is limited 150 s
        // after the last ad while the in-game dialog is not, and the interstitial is limited at 50
        // s.
        assertEquals("", limit(AD_WHERE.GAME_DEFAULT_REWARDED_VIDEO, 0));
        assertEquals("", limit(null, 0));
        assertEquals("", limit(AD_WHERE.IN_GAME_TEXT_DIALOG, 150));
        assertEquals("laf", limit(AD_WHERE.EXIT_GAME_TEXT_DIALOG, 150));
        assertEquals("", limit(AD_WHERE.END_PACK_TEXT_DIALOG, 250));
        assertEquals("laf", limit(AD_WHERE.MAIN_MENU_BANNER, 250));
        assertEquals("laf", limit(AD_WHERE.GAME_WIN_SCREEN_INTERSTITIAL, 50));
        // At 150 s, the interstitial's result depends on "en_rnd_cnt": 2 gives another reason code
        // and 3 lets it through.
        app.preferences.edit().putInt("en_rnd_cnt", 2).commit();
        assertEquals("lln", limit(AD_WHERE.GAME_WIN_SCREEN_INTERSTITIAL, 150));
        app.preferences.edit().putInt("en_rnd_cnt", 3).commit();
        assertEquals("", limit(AD_WHERE.GAME_WIN_SCREEN_INTERSTITIAL, 150));

        String debug = app.getRequestDebugInfo(5);
        // Fields are the app version, uuid, a number, the argument 5, and the ad slot code, in
        // that order.
        assertTrue(debug, debug.matches("p0=1\\.0&p1=" + app.uuid + "&p2=\\d+&p3=5&p4=0000:0000"));

        FrameLayout parent = new FrameLayout(app);
        TextView view = new TextView(app);
        parent.addView(view);
        // For this view the call leaves the parent unchanged.
        app.detachView(view);
        assertSame(parent, view.getParent());

        app.setSEnabled(false);
        assertFalse(app.preferences.getBoolean("is_s_e", true));

        assertEquals("com.obvonex.ftdmac5", app.getPackageId());
        // A debug package id overrides the real one. It is reset in finally so later code sees the
        // real id again.
        Constants.___DBG_PACKAGE_ID = "com.example.debug";
        try {
            assertEquals("com.example.debug", app.getPackageId());
        } finally {
            Constants.___DBG_PACKAGE_ID = null;
        }

        app.statisticEvent("c", "a", "l");
        app.statisticEvent("d", new String[]{"x", "y"}, new String[]{"1", "2"});
        // Array arguments are logged as one event for each name and value pair, in order.
        assertEquals(List.of("c/a/l", "d/x/1", "d/y/2"), stats());
    }
}
