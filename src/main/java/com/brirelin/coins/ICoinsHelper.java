/*
 * Declares what the coin features need from the host app: the language alias mapping for
 * resources, opening the get-coins screen with or without its buy button, and installed-app
 * queries with a cache reset.
 */
package com.brirelin.coins;

import android.app.Activity;
import android.content.Context;

import java.util.Map;
import java.util.Set;

public interface ICoinsHelper {

    Map<String, Set<String>> getResourceMapping();

    void openGetCoins(Activity activity, boolean removeBuyCoinsButton);

    void resetInstalledAppsCache();

    String getAppName(String packageName);

    Set<String> getInstalledApps();

    Context getContext();

    boolean isAppInstalled(String packageName);
}
