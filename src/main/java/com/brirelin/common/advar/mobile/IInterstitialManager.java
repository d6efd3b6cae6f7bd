/*
 * One ad manager is set up for a placement either as an interstitial or as a rewarded video, the
 * latter needing an Activity, and isAsRewardedManager reports which. Activity lifecycle calls and
 * back presses are forwarded to it.
 */
package com.brirelin.common.advar.mobile;

import android.app.Activity;

import com.brirelin.common.Constants;

public interface IInterstitialManager {

    void asInterstitialManager(Constants.AD_WHERE where, IAdVarStatLogger logger, Object listener);

    void asRrewardedVideoManager(Constants.AD_WHERE where, Activity activity, IAdVarStatLogger logger, Object listener);

    void init();

    boolean onBackPressedOnUiThread();

    void stopShowAdInGameplay();

    void tryToPreload();

    void callInterstitial();

    boolean isAsRewardedManager();

    void onDestroy();

    void onPause();

    void onResume();

    void onStart();

    void onStop();
}
