/*
 * Base for the game screen tests: start() builds the activity through a Robolectric controller,
 * and ready() blocks until the loop reports playing and the counter matches the level. Because the
 * loop works off the test thread, every wait goes through waitFor, which sleeps and idles the main
 * looper in turn. The touch helpers turn item coordinates into window touches on the zoomable
 * pictures, and stopLoop tells the loop to stop after each test.
 */
package com.obvonex.ftdmac5;

import android.os.Looper;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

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

import uk.co.senab.photoview.PhotoViewAttacher;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Starts the real application and game screen; the loop thread runs for real.
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    protected FTDApplication app;
    /**
     * Lets tests drive the lifecycle (pause, resume, recreate) of the activity held in a.
     */
    protected ActivityController<FTDActivity> controller;
    protected FTDActivity a;

    @Before
    public void setUpApp() {
        app = (FTDApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void stopLoop() {
        // a stays null in tests that never start an activity, as JUnit makes a fresh instance for
        // each test.
        if (a != null) {
            loop().running = false;
        }
    }

    protected FTDActivity start() {
        controller = Robolectric.buildActivity(FTDActivity.class).setup();
        return ready();
    }

    // Waits until the current round plays and its marks and counter are shown.
    protected FTDActivity ready() {
        a = controller.get();
        // The expected text uses the level's current found count, so ready() also works after a
        // recreate with items already found.
        waitFor(() -> loop().state == FTDScene.State.SCENE_STATE_PLAYING && a.counterText.getText().toString()
                .equals(a.getString(R.string.counter_text, level().getFoundCount(), level().getItems().size())));
        return a;
    }

    protected GameLoop loop() {
        return (GameLoop) a.gameHolder.gameLoop;
    }

    protected Level level() {
        return (Level) ((Round) a.currentRound).getLevel();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(BooleanSupplier condition) {
        // Polls at most 300 times, 10 ms apart, about 3 seconds; a condition that is already true
        // returns without sleeping, and the final assert fails the test on timeout.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Idling after each sleep runs whatever other threads posted to the main looper
            // meanwhile.
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    // A finger goes down at (px, py) from the view's laid-out top-left, moves by (dx, dy) and goes up, dispatched from the window as a real touch.
    protected static void drag(View view, float px, float py, float dx, float dy) {
        int[] loc = new int[2];
        ((View) view.getParent()).getLocationOnScreen(loc);
        float sx = loc[0] + view.getLeft() + px;
        float sy = loc[1] + view.getTop() + py;
        long t = SystemClock.uptimeMillis();
        View root = view.getRootView();
        // All three events share down time t, which makes them one gesture; the move and up follow
        // 25 and 50 ms later.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, sx, sy, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 25, MotionEvent.ACTION_MOVE, sx + dx, sy + dy, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, sx + dx, sy + dy, 0));
    }

    protected static void touch(View view, float px, float py) {
        drag(view, px, py, 0, 0);
    }

    // Taps the item where the (zoomed or panned) picture shows it and waits for the loop to handle the tap.
    protected void find(ImageView v, PhotoViewAttacher z, LevelItem item) {
        RectF r = z.getDisplayRect();
        // drag adds v.getLeft() and v.getTop() back, so the tap lands at the display rect's corner
        // plus scale times the item coordinate times a.x or a.y; at scale 1 with the rect at 0, an
        // item at x 100 is tapped at 100 times a.x.
        touch(v, r.left - v.getLeft() + z.getScale() * item.getX() * a.x, r.top - v.getTop() + z.getScale() * item.getY() * a.y);
        waitFor(item::isFound);
    }

    protected void find(LevelItem item) {
        find(a.rightImage, a.rightAttacher, item);
    }

    protected void finishRound() {
        // Items are found in list order, each waiting until it counts as found before the next
        // tap.
        for (LevelItem item : level().getItems()) {
            find(item);
        }
    }
}
