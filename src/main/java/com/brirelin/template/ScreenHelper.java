/*
 * Fills a container view with one plain TextView per advised screen name.
 */
package com.brirelin.template;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class ScreenHelper {

    // Lists the advised screens in the container, which stays hidden when there are none.
    public static void showAdvicedScreens(View view, List<String> screens) {
        // Any view that is not a ViewGroup is left untouched.
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup container = (ViewGroup) view;
        // Cleared first, so repeated calls replace the entries instead of appending to them.
        container.removeAllViews();
        if (screens == null || screens.isEmpty()) {
            container.setVisibility(View.GONE);
            return;
        }
        for (String screen : screens) {
            TextView text = new TextView(view.getContext());
            text.setText(screen);
            container.addView(text);
        }
        container.setVisibility(View.VISIBLE);
    }
}
