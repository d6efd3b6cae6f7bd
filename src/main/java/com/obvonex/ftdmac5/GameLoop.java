/*
 * Runs a background thread that advances the scene while the UI thread feeds it taps through a
 * concurrent queue. The loop thread only reads activity state and decides hits. It hands each
 * result back with runOnUiThread, and onTap then updates saved progress, views, sounds and the
 * finished state. State, the hint timer and the running flag are volatile because both threads
 * touch them.
 */
package com.obvonex.ftdmac5;

import android.view.ViewGroup;

import androidx.appcompat.app.GameHolder;

import com.brirelin.template.levelpack.storage.Round;
import com.obvonex.ftdmac5.levelpack.storage.Level;
import com.obvonex.ftdmac5.levelpack.storage.LevelItem;
import com.obvonex.ftdmac5.levelpack.storage.LevelSD;

import java.util.concurrent.ConcurrentLinkedQueue;

// Ticks every TICK_MS while running: hint timer, loading state, and the taps the activity receives.
public class GameLoop implements Runnable {

    public static final long TICK_MS = 50;
    // How far from a difference's centre a tap still finds it, in design units.
    public static final float HIT_RADIUS = 30;

    public final FTDActivity activity;
    /**
     * Filled by tap on the UI thread and drained by tick on the loop thread. Each entry is an {x,
     * y} pair.
     */
    public final ConcurrentLinkedQueue<float[]> taps = new ConcurrentLinkedQueue<>();
    public volatile FTDScene.State state = FTDScene.State.SCENE_STATE_LOADING;
    /**
     * Counts down once per tick. For example, 40 gives 40 × 50 ms = 2 s before the hint is hidden.
     * At 0 the timer is idle.
     */
    public volatile int hintTimer;
    public volatile boolean running = true;
    public volatile Thread thread;

    public GameLoop(FTDActivity activity, GameHolder holder) {
        this.activity = activity;
        // The thread starts inside the constructor, so ticks can begin before the caller has
        // finished setting up.
        thread = new Thread(this);
        thread.start();
    }

    public static String buildKey(String prefix, int first, int second) {
        // A null prefix counts as empty. For example, ("lvl", 3, 7) gives "lvl3_7", and (null, 3,
        // 7) gives "3_7".
        return (prefix != null ? prefix : "") + first + "_" + second;
    }

    public void setSceneState(FTDScene.State state) {
        this.state = state;
        // Dropping queued taps keeps taps made under the previous state from being judged under
        // the new one.
        taps.clear();
    }

    // x, y: unzoomed pixels of either picture.
    public void tap(float x, float y) {
        taps.add(new float[] { x, y });
    }

    @Override
    public void run() {
        // A thread replaced by onRestart ends even when running was set again before it saw the stop.
        while (running && thread == Thread.currentThread()) {
            tick();
            try {
                Thread.sleep(TICK_MS);
            } catch (InterruptedException e) {
                // An interrupt ends the loop at once, without another tick.
                return;
            }
        }
    }

    public void tick() {
        // Leaves loading once the activity counts two loaded images. The click count and start
        // time are reset at that moment, so a round is timed from the start of play, and
        // markHandler is sent message 1.
        if (state == FTDScene.State.SCENE_STATE_LOADING && activity.loadedImageCount >= 2) {
            state = FTDScene.State.SCENE_STATE_PLAYING;
            activity.clickCount = 0;
            activity.startTime = System.currentTimeMillis();
            activity.markHandler.sendEmptyMessage(1);
        }
        // Decrements only while positive, so hideHint runs exactly once, on the tick that reaches
        // 0.
        if (hintTimer > 0 && --hintTimer == 0) {
            activity.runOnUiThread(activity::hideHint);
        }
        float[] t;
        while ((t = taps.poll()) != null) {
            // Taps that arrive before play starts are still taken off the queue, so they are
            // discarded, not kept for later.
            if (state != FTDScene.State.SCENE_STATE_PLAYING) {
                continue;
            }
            final Round round = (Round) activity.currentRound;
            LevelItem hit = null;
            for (LevelItem item : ((Level) round.getLevel()).getItems()) {
                // Tap pixels are divided by the activity's x and y scale to get design units, and
                // each axis is checked on its own, so the hit area is a square of side 2 ×
                // HIT_RADIUS. For example, with a scale of 2, a tap at 500 becomes 250, and an
                // item at 270 is within 30. If areas overlap, the last matching item in the list
                // wins.
                if (Math.abs(t[0] / activity.x - item.getX()) <= HIT_RADIUS && Math.abs(t[1] / activity.y - item.getY()) <= HIT_RADIUS) {
                    hit = item;
                }
            }
            // Captured with the round, so onTap can tell whether the level changed before the UI
            // thread ran it.
            final LevelItem found = hit;
            activity.runOnUiThread(() -> onTap(round, found));
        }
    }

    // On the UI thread: marks a found difference, or counts a miss.
    public void onTap(Round round, LevelItem item) {
        // Drops results for a round that has since been replaced, a scene that is no longer
        // playing, or a game already finished or skipped.
        if (round != activity.currentRound || state != FTDScene.State.SCENE_STATE_PLAYING || activity.game.isFinishedOrSkipped()) {
            return;
        }
        // A miss raises the click count and plays the fail sound only if it has loaded.
        if (item == null) {
            activity.clickCount++;
            if (activity.failSoundLoaded) {
                activity.soundPool.play(activity.failSoundId, 1, 1, 1, 0, 1);
            }
            return;
        }
        // Tapping an already found difference counts as neither a miss nor a find.
        if (item.isFound()) {
            return;
        }
        Level level = (Level) round.getLevel();
        // LevelItem does not override equals, so indexOf matches this exact instance and gives its
        // stored position.
        int idx = level.getItems().indexOf(item);
        item.init(idx, true);
        ((LevelSD) round.getLevelSD()).setDifferenceFound(idx);
        // Progress is saved before the views change, so a find is kept even if the UI work after
        // it fails.
        activity.getGameApp().saveLevelSD(round);
        activity.addMarkViews((ViewGroup) activity.leftImage.getParent(), (ViewGroup) activity.rightImage.getParent(), item);
        activity.updateMarkLayout();
        activity.counterText.setText(activity.getString(R.string.counter_text, level.getFoundCount(), level.getItems().size()));
        if (activity.successSoundLoaded) {
            activity.soundPool.play(activity.successSoundId, 1, 1, 1, 0, 1);
        }
        // Sets finished before calling onGameFinished, so any taps still queued are stopped by the
        // check at the top.
        if (level.getFoundCount() == level.getItems().size()) {
            activity.game.finished = true;
            activity.onGameFinished();
        }
    }
}
