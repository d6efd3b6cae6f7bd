/*
 * Checks how the skip and hint buttons spend coins, how the version button pays out once another
 * package is installed, and how the level-pack info box is filled from stored game data. Each test
 * seeds coins or stored JSON first and only then starts the activity, so the new screen sees them.
 * Coins are added through the static coin store but mostly read back from the coins preference.
 * Dialogs are found as the latest shadow dialog after the main looper is idled.
 */
package com.obvonex.ftdmac5;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirelin.template.levelpack.storage.LevelPack;
import com.obvonex.ftdmac5.levelpack.storage.LevelItem;
import com.twozgames.template.TemplateApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CoinsAndInfoTest extends GameTestBase {

    /**
     * The path is relative, so it resolves against the JVM working directory and the tests must
     * run from the project root.
     */
    private static String json() throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/server/ftdmac5/gamedata.json")), "UTF-8");
    }

    /**
     * Storing comes before start() so the new activity can see the data; assertTrue makes rejected
     * JSON fail here instead of at a later view check.
     */
    private void startWith(String json) {
        assertTrue(app.gameStorage.store(json));
        start();
    }

    private void coins(int n) {
        TemplateApplication.coinStore.add(n);
    }

    /**
     * The default of -1 tells a preference that was never written apart from a balance of zero.
     */
    private int prefCoins() {
        return app.preferences.getInt("coins", -1);
    }

    private static boolean shown(View v) {
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    private View view(int id) {
        return a.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Passing 0 leaves the dialog open, since the Android button constants are negative
     * (BUTTON_POSITIVE is -1, BUTTON_NEGATIVE -2); the first idle lets the click show its dialog
     * and the second lets the button's handler run.
     */
    private AlertDialog click(int id, int button) {
        a.findViewById(id).performClick();
        idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (button != 0) {
            d.getButton(button).performClick();
            idle();
        }
        return d;
    }

    @Test
    public void skipYesTakesCoinsHidesHintAndLoadsNextLevelNoChangesNothing() {
        // Coins trace: 30 at start, the hint takes 10, No keeps the 20, and Yes takes the
        // remaining 20.
        coins(30);
        start();
        a.hintButton.performClick();
        assertTrue(shown(a.hintImage));
        // No must close the dialog and leave the coins, the round and the running hint as they
        // were.
        AlertDialog d = click(R.id.skipButton, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(a.getString(R.string.do_you_really_want_to_postpone_level), shadowOf(d).getMessage().toString());
        assertFalse(d.isShowing());
        assertEquals(20, prefCoins());
        assertEquals(0, a.currentRound.index);
        assertTrue(shown(a.hintImage) && loop().hintTimer > 0);
        // Yes spends the coins, cancels the hint by zeroing its timer and moves to round 1.
        click(R.id.skipButton, AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, prefCoins());
        assertFalse(shown(a.hintImage));
        assertEquals(0, loop().hintTimer);
        assertEquals(1, a.currentRound.index);
        // The activity must hold the very level object the application returns for round 1.
        assertSame(level(), app.getRound(1).getLevel());
        waitFor(() -> loop().state == FTDScene.State.SCENE_STATE_PLAYING);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("LEVEL_SKIPED")));
    }

    @Test
    public void skipWithoutCoinsOffersCoinsByListType() {
        // With no coins, Yes on the skip dialog opens a coins offer chosen by the
        // apps_for_coins_list preference.
        start();
        assertEquals(0, TemplateApplication.coinStore.getCoins());
        AlertDialog d = click(R.id.skipButton, AlertDialog.BUTTON_POSITIVE);
        assertEquals(a.getString(R.string.not_enough_coins), shadowOf(d).getTitle().toString());
        // getNextStartedActivity takes the intent off the queue, so each later check sees only
        // what its own click started.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals("com.brirelin.template.AppsForCoinsActivity", i.getComponent().getClassName());
        assertTrue(i.hasExtra("removeBuyCoinsBttn"));
        app.preferences.edit().putString("apps_for_coins_list", "ANCLIX").commit();
        click(R.id.skipButton, AlertDialog.BUTTON_POSITIVE);
        assertEquals("com.twozgames.template.getcoins.GetCoinsActivity",
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // With NONE nothing is started, and the round stays at 0 through all three attempts.
        app.preferences.edit().putString("apps_for_coins_list", "NONE").commit();
        click(R.id.skipButton, AlertDialog.BUTTON_POSITIVE);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(0, a.currentRound.index);
    }

    @Test
    public void hintCentresOnAnUnfoundItemAndHidesWhenTimerEnds() {
        // 20 coins pay for exactly two hints of 10; finding items 0 and 2 leaves item 1 as the
        // only one the hint can point at.
        coins(20);
        start();
        find(level().getItems().get(0));
        find(level().getItems().get(2));
        LevelItem target = level().getItems().get(1);
        for (int n = 0; n < 2; n++) {
            a.hintButton.performClick();
            assertEquals(10 - 10 * n, prefCoins());
            assertTrue(shown(a.hintImage));
            assertSame(a.leftImage.getParent(), a.hintImage.getParent());
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) a.hintImage.getLayoutParams();
            // The margins centre the hint on the item: item coordinate times a.x or a.y, minus
            // half the hint's width or height.
            assertEquals((int) (target.getX() * a.x) - a.hintWidth / 2, lp.leftMargin);
            assertEquals((int) (target.getY() * a.y) - a.hintHeight / 2, lp.topMargin);
            // The first pass waits for the timer to fall below 40 and the image to hide, so the
            // second pass checks a hint shown again after one has expired.
            assertTrue(loop().hintTimer > 50);
            if (n == 0) {
                waitFor(() -> loop().hintTimer < 40);
                waitFor(() -> !shown(a.hintImage));
            }
        }
    }

    @Test
    public void noHintWithoutCoinsOrWhenAllFound() {
        start();
        a.hintButton.performClick();
        idle();
        assertEquals(a.getString(R.string.you_do_not_have_enough_coins_for_hint),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(shown(a.hintImage));
        // reset clears the latest dialog so the null check below sees only dialogs opened
        // afterwards.
        ShadowAlertDialog.reset();
        // manual_continue keeps the finished level on screen until its dialog is confirmed, so the
        // next hint press meets a level with every item found.
        app.preferences.edit().putBoolean("manual_continue", true).commit();
        level().getItems().forEach(this::find);
        coins(10);
        a.hintButton.performClick();
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(10, prefCoins());
        assertFalse(shown(a.hintImage));
    }

    @Test
    public void versionButtonRewardsOnceAfterInstall() throws Exception {
        startWith(json());
        View b = view(R.id.versionButton);
        assertTrue(shown(b));
        b.performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals("market://details?id=com.obvonex.ftdmac6", i.getDataString());
        // Before the package is installed, a pause and resume pay nothing.
        controller.pause().resume();
        assertEquals(0, TemplateApplication.coinStore.getCoins());
        shadowOf(app.getPackageManager()).installPackage(pkg("com.obvonex.ftdmac6"));
        // After install the first resume pays 30 coins and a later resume adds nothing.
        controller.pause().resume();
        assertEquals(30, prefCoins());
        controller.pause().resume();
        assertEquals(30, prefCoins());
        // recreate swaps in a new activity instance, so a is fetched again; that screen no longer
        // shows the button.
        controller.recreate();
        a = controller.get();
        assertFalse(shown(view(R.id.versionButton)));
    }

    private static android.content.pm.PackageInfo pkg(String name) {
        android.content.pm.PackageInfo p = new android.content.pm.PackageInfo();
        p.packageName = name;
        p.applicationInfo = new android.content.pm.ApplicationInfo();
        p.applicationInfo.packageName = name;
        return p;
    }

    @Test
    @Config(qualifiers = "de")
    public void levelInfoFromFetchedDataIsLocalized() throws Exception {
        // Under the "de" qualifier the counts come from the stored data and the update date uses a
        // German month name.
        startWith(json());
        assertTrue(shown(view(R.id.levelPackScrollBox)));
        assertEquals("3", text(R.id.levelsTotal));
        assertEquals("5", text(R.id.keySize));
        assertEquals("März 2027", text(R.id.updateDate));
        ViewGroup adv = (ViewGroup) view(R.id.advicedScreens);
        assertTrue(shown(adv));
        assertEquals("Find the Differences 6", ((TextView) adv.getChildAt(0)).getText().toString());
        LevelPack<?> pack = new LevelPack<>();
        pack.title = Map.of("en", "Pack", "de", "Paket");
        // The title is picked by the current language; under "fr" the map has no entry and the
        // passed default is returned.
        assertEquals("Paket", app.getLevelPackTitle(pack, "Default"));
        RuntimeEnvironment.setQualifiers("fr");
        a.refreshInfo();
        // After switching to fr, refreshInfo puts the time_to_current_date_no_trail_slash string
        // in place of the formatted date.
        assertEquals(a.getString(R.string.time_to_current_date_no_trail_slash), text(R.id.updateDate));
        assertEquals("Default", app.getLevelPackTitle(pack, "Default"));
    }

    @Test
    public void plainStartHidesInfoButInitialDataWithDateShowsIt() throws Exception {
        start();
        for (int id : new int[] {R.id.levelPackScrollBox, R.id.commingSoon, R.id.versionButton, R.id.advicedScreens}) {
            assertFalse(shown(view(id)));
        }
        // The first activity's loop is stopped here because stopLoop in @After only stops the loop
        // of the activity a last points to, which will be the second one.
        loop().running = false;
        // With initial set to true the box still shows with an English date, while an empty advice
        // list keeps that list hidden.
        startWith(json().replace("\"initial\": false", "\"initial\": true").replace("[\"Find the Differences 6\"]", "[]"));
        assertTrue(shown(view(R.id.levelPackScrollBox)));
        assertEquals("March 2027", text(R.id.updateDate));
        assertFalse(shown(view(R.id.advicedScreens)));
    }
}
