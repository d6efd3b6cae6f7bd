/*
 * Plays through the game screen: tapping differences and misses, marks that survive a recreate and
 * follow zoom and pan, moving on after a finished level with and without manual continue, author
 * links, level packs in the files directory, and the loop thread across stop and restart. Taps go
 * through GameTestBase's find and touch helpers. Results are read back from the activity's mark
 * lists and counter text, the preferences, the sound pool shadow and the latest dialog.
 */
package com.obvonex.ftdmac5;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brirelin.template.levelpack.storage.Round;
import com.obvonex.ftdmac5.levelpack.storage.LevelItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PlayTest extends GameTestBase {

    @Test
    public void levelPackRoundsComeAfterTheBundledOnes() throws Exception {
        // A level pack is a folder under levelpacks in the files directory holding the pictures
        // and a levelpack.json that names them and lists item positions.
        File d = new File(app.getFilesDir(), "levelpacks/p");
        d.mkdirs();
        for (String f : new String[] {"level2.png", "level2_diff.png"}) {
            try (InputStream in = app.getAssets().open("ftdmac5/" + f)) {
                Files.copy(in, new File(d, f).toPath());
            }
        }
        Files.writeString(new File(d, "levelpack.json").toPath(), "{\"title\":{\"en\":\"P\"},\"levels\":[{\"bg\":\"level2.png\","
                + "\"diff\":\"level2_diff.png\",\"author\":\"Pia\",\"items\":[{\"x\":90,\"y\":220},{\"x\":240,\"y\":100}]}]}");
        // Round 2 is the last bundled round, so starting at round 3 must load the pack's only
        // level, with its 2 items and its author credit.
        app.preferences.edit().putInt("cur_round", 3).commit();
        start();
        assertTrue(((Round) a.currentRound).isExternal());
        assertFalse(app.getRound(2).isExternal());
        assertEquals("0 / 2", a.counterText.getText().toString());
        assertEquals("(C) Pia", a.authorText.getText().toString());
    }

    @Test
    public void tapOnADifferenceMarksItOnceAndAMissCounts() {
        start();
        ShadowSoundPool sp = shadowOf(a.soundPool);
        // Both sounds are reported as loaded to the shadow pool before any tap.
        sp.notifyResourceLoaded(R.raw.success, true);
        sp.notifyResourceLoaded(R.raw.failer, true);
        LevelItem it = level().getItems().get(1);
        find(it);
        assertEquals(1, a.leftMarks.size());
        assertEquals(1, a.rightMarks.size());
        // The find is saved at once under key b0 with its item index.
        assertTrue(app.gameStorage.loadLevelSD("b0").isDifferenceFound(1));
        // A second tap on the found item adds no mark and no sound; the tap at (5, 5) on the left
        // picture is expected to miss and raise clickCount.
        touch(a.rightImage, it.getX() * a.x, it.getY() * a.y);
        touch(a.leftImage, 5, 5);
        waitFor(() -> a.clickCount == 1);
        assertEquals("1 / 3", a.counterText.getText().toString());
        assertEquals(1, a.rightMarks.size());
        // Success plays once although the item was tapped twice.
        assertEquals(1, sp.getResourcePlaybacks(R.raw.success).size());
        assertTrue(sp.wasResourcePlayed(R.raw.failer));
    }

    @Test
    public void foundMarksComeBackWhenTheActivityIsRecreated() {
        start();
        find(level().getItems().get(2));
        controller.recreate();
        ready();
        assertEquals(1, a.leftMarks.size());
        // A rebuilt right mark's view is placed in the same parent as the right picture.
        assertSame(a.rightImage.getParent(), a.rightMarks.get(0).second.getParent());
    }

    @Test
    public void zoomCyclesMarksFollowDragPansAndTapsStillHit() {
        start();
        List<LevelItem> items = level().getItems();
        // Item 1 is found first, so leftMarks.get(0) is its mark; item 0, found later while
        // zoomed, becomes index 1.
        find(items.get(1));
        a.zoomButton.performClick();
        // Zoom presses step the scale from 1 to 1.8 to 2.6 and back to 1.
        assertEquals(1.8f, a.leftAttacher.getScale(), 0);
        follows(0);
        float l = a.leftAttacher.getDisplayRect().left;
        drag(a.leftImage, 100, 100, 30, 20);
        // A 30 by 20 px drag on the zoomed picture pans it, moving the display rect's left edge by
        // 30.
        assertEquals(l + 30, a.leftAttacher.getDisplayRect().left, 0.01);
        follows(0);
        find(a.leftImage, a.leftAttacher, items.get(0));
        // A tap that hits an item through the zoomed left picture counts no miss.
        assertEquals(0, a.clickCount);
        a.zoomButton.performClick();
        assertEquals(2.6f, a.leftAttacher.getScale(), 0);
        a.zoomButton.performClick();
        assertEquals(1f, a.leftAttacher.getScale(), 0);
        follows(1);
    }

    /**
     * A mark follows the picture when its width is scale times its drawable's width (within 1 px)
     * and its centre sits at the display rect's corner plus scale times item coordinate times a.x
     * or a.y (within 2 px); with rect left -40, scale 1.8 and an item x times a.x of 100, the
     * centre is at 140.
     */
    private void follows(int i) {
        Pair<LevelItem, View> p = a.leftMarks.get(i);
        RectF r = a.leftAttacher.getDisplayRect();
        float s = a.leftAttacher.getScale();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) p.second.getLayoutParams();
        assertEquals(s * ((ImageView) p.second).getDrawable().getIntrinsicWidth(), lp.width, 1);
        assertEquals(r.left + s * p.first.getX() * a.x, lp.leftMargin + lp.width / 2f, 2);
        assertEquals(r.top + s * p.first.getY() * a.y, lp.topMargin + lp.height / 2f, 2);
    }

    @Test
    public void finishingLoadsTheNextLevelAtOnceAndShowsTheWinScreenLater() {
        start();
        finishRound();
        // No dialog appears right after the last find, yet the next level is already loaded and
        // saved as cur_round 1.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowLog.getLogsForTag("varrav_tmplt_old").stream().anyMatch(l -> l.msg.contains("LEVEL_FINISHED")));
        assertEquals(1, a.currentRound.index);
        assertEquals(1, app.preferences.getInt("cur_round", 0));
        ready();
        // The main looper clock moves by the activity's win screen delay so the level complete
        // dialog shows.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(a.getWinScreenDelay()));
        assertEquals(a.getString(R.string.level_complete), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void manualContinueWaitsForTheWinScreenAndTheLastLevelEndsInAllDone() {
        // Starting at round 1 leaves two levels; with manual_continue the round stays 1 after
        // finishing until the dialog is confirmed, and confirming after the last level shows the
        // all done message.
        app.preferences.edit().putInt("cur_round", 1).putBoolean("manual_continue", true).commit();
        start();
        finishRound();
        assertEquals(1, a.currentRound.index);
        cont();
        ready();
        assertEquals(2, a.currentRound.index);
        finishRound();
        cont();
        assertEquals(a.getString(R.string.all_levels_done), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    private void cont() {
        // The clock moves 1 s so the win dialog is up before its positive button is pressed.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void authorCreditAndLinksOpenTheirPages() {
        start();
        assertEquals("(C) Mira Holtz", a.authorText.getText().toString());
        assertEquals(View.INVISIBLE, a.pLinkButton.getVisibility());
        assertEquals("https://example.com/authors/mira-holtz", open(a.linkButton));
        // continueToNextLevel is called directly, without finding items; the second level shows
        // pLink with link hidden.
        a.continueToNextLevel();
        assertEquals(View.INVISIBLE, a.linkButton.getVisibility());
        assertEquals("https://example.com/gallery/tomas-breuer", open(a.pLinkButton));
        a.continueToNextLevel();
        assertEquals("https://example.com/author/three", open(a.pLinkButton));
    }

    private String open(View v) {
        assertEquals(View.VISIBLE, v.getVisibility());
        v.performClick();
        // The intent is taken from the application's shadow, and its data URI is returned.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        return i.getDataString();
    }

    @Test
    public void loopStopsOnStopRunsAgainAfterRestartAndBackExits() {
        start();
        Thread t = loop().thread;
        controller.pause().stop().restart().resume();
        // Stopping must end the first loop thread and restarting must start a new one that still
        // handles taps.
        waitFor(() -> !t.isAlive());
        Thread t2 = loop().thread;
        assertTrue(t2.isAlive());
        find(level().getItems().get(0));
        // Back finishes the activity, and that also ends the second thread.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        waitFor(() -> !t2.isAlive());
    }
}
