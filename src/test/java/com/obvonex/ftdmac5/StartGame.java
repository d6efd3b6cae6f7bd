/*
 * Launches whichever activity the package manager's launch intent names, as a device launcher
 * would, then prints one line for each part of the screen. The activity is cast to FTDActivity, so
 * another launcher activity ends in a ClassCastException and a missing launch intent in a
 * NullPointerException. Nothing is asserted, so it reports whatever state the screen has reached.
 */
package com.obvonex.ftdmac5;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

// Not a test: starts the game under Robolectric as Android would and prints the screen.
// Run: mvn test -Dtest=StartGame -Dsurefire.failIfNoSpecifiedTests=false
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        FTDActivity a = (FTDActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        // Waits at most 40 rounds of 25 ms, about one second, for the counter to get text, idling
        // the main looper each round; it prints anyway if the counter stays empty.
        for (int i = 0; i < 40 && a.counterText.getText().length() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("application: " + app.getClass().getName() + ", activity: " + a.getClass().getName());
        System.out.println("pictures: left " + shown(a.leftImage) + ", right " + shown(a.rightImage) + ", changed " + shown(a.previewImage));
        System.out.println("counter: " + a.counterText.getText());
        System.out.println("buttons: skip " + state(a.skipButton) + ", hint " + state(a.hintButton) + ", zoom " + state(a.zoomButton));
        System.out.println("author: " + a.authorText.getText() + ", link " + shown(a.linkButton) + ", pLink " + shown(a.pLinkButton));
        View box = a.findViewById(R.id.levelPackScrollBox);
        // The level count is printed only when the info box is visible.
        System.out.println("level info: " + shown(box) + (box.getVisibility() == View.VISIBLE ? ", levels "
                + ((TextView) a.findViewById(R.id.levelsTotal)).getText() : "") + ", coins " + FTDApplication.coinStore.getCoins());
    }

    private static String shown(View v) {
        return v.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }

    private static String state(View v) {
        return v.isEnabled() ? "enabled" : "disabled";
    }
}
