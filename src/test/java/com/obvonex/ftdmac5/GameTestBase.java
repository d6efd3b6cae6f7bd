package com.obvonex.ftdmac5;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brirelin.template.levelpack.storage.Round;
import com.obvonex.ftdmac5.levelpack.storage.Level;
import com.obvonex.ftdmac5.levelpack.storage.LevelItem;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Starts the real application and game screen; the loop thread runs for real.
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    protected FTDApplication app;
    protected ActivityController<FTDActivity> controller;
    protected FTDActivity a;

    @Before
    public void setUpApp() {
        app = (FTDApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void stopLoop() {
        if (a != null) {
            loop().running = false;
        }
    }

    protected FTDActivity start() {
        controller = Robolectric.buildActivity(FTDActivity.class).setup();
        a = controller.get();
        waitFor(() -> loop().state == FTDScene.State.SCENE_STATE_PLAYING && !a.markHandler.hasMessages(1));
        return a;
    }

    protected GameLoop loop() {
        return (GameLoop) a.gameHolder.a;
    }

    protected Level level() {
        return (Level) ((Round) a.currentRound).getLevel();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    // A finger goes down and up at (px, py) of the view's unzoomed picture, through the real touch path.
    protected static void touch(View view, float px, float py) {
        int[] loc = new int[2];
        ((View) view.getParent()).getLocationOnScreen(loc);
        float sx = loc[0] + view.getLeft() + px;
        float sy = loc[1] + view.getTop() + py;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, sx, sy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, sx, sy, 0));
    }

    // Taps the item on the right picture and waits for the loop to handle the tap.
    protected void find(LevelItem item) {
        touch(a.rightImage, item.getX() * a.x, item.getY() * a.y);
        waitFor(item::isFound);
    }
}
