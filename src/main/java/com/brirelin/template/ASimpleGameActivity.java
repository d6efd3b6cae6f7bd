/*
 * Adds ads to the shared game activity: on create it sets up a win screen banner and an
 * interstitial manager, optionally also configured for rewarded video, and registers both with the
 * application's ad manager. Lifecycle calls are forwarded to the interstitial manager, and
 * finishing a level drives privacy events, the win screen and an interstitial call. The
 * application must be an ASimpleApplication, since every ad setting comes from it.
 */
package com.brirelin.template;

import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import com.brirelin.common.Constants;
import com.brirelin.common.advar.mobile.IAdVarStatLogger;
import com.brirelin.common.advar.mobile.IInterstitialManager;
import com.brirelin.common.rest.RestProvider;

import ads.AdVarStatLogger;
import ads.BannerManager;

import game.GameController;
import game.WinScreenRunnable;

public abstract class ASimpleGameActivity<T extends GameController> extends ABaseGameActivity<T> {

    public abstract float getDefaultScale();


    public BannerManager winScreenBanner;
    public IAdVarStatLogger adVarStatLogger;
    public IInterstitialManager interstitialManager;

    public abstract void goBack();

    @Override
    public void onGameReady() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        {
            final LinearLayout gamePlayWinBanner = findViewById(R.id.admob_win_ll);
            winScreenBanner = new BannerManager(this, gamePlayWinBanner, Constants.AD_WHERE.GAME_WIN_SCREEN_BANNER, getSimpleApplication().getAdManager());
            // Configured for win screen interstitials with the application's stat logger, and when
            // rewarded video is enabled also for rewarded video with a logger built here with true
            // as last argument; init runs after both, and a failure in either step is printed
            // without stopping the rest.
            interstitialManager = getSimpleApplication().createInterstitialManager(this);
            interstitialManager.asInterstitialManager(Constants.AD_WHERE.GAME_WIN_SCREEN_INTERSTITIAL, getSimpleApplication().adVarStatLogger, null);
            if(getSimpleApplication().isRewardedVideoEnabled()) {
            try {
                adVarStatLogger = new AdVarStatLogger(getSimpleApplication().getPackageId(), RestProvider.getInstance(), getSimpleApplication(), getSimpleApplication(),
                        true);

                interstitialManager.asRrewardedVideoManager(Constants.AD_WHERE.GAME_DEFAULT_REWARDED_VIDEO, this,  (AdVarStatLogger) adVarStatLogger, this);
            } catch (Exception e) {
                e.printStackTrace();
            }}
            try {
                interstitialManager.init();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both are added as listeners here and removed in onDestroy before being nulled.
            getSimpleApplication().getAdManager().addAdVarListener(winScreenBanner);

            getSimpleApplication().getAdManager().addAdVarListener(interstitialManager);
        }
    }

    @Override
    public ASimpleApplication getSimpleApplication() {
        return (ASimpleApplication)getApplication();
    }

    @Override
    public void onBackPressed() {
        // The interstitial manager gets the back press first; goBack runs only when it did not
        // consume it.
        if(interstitialManager.onBackPressedOnUiThread()) {
            return;
        }
        goBack();
    }

    @Override
    public boolean onContinueClicked() {
        // Releases the win banner and preloads the next interstitial; the result is true unless
        // the app uses manual continue.
        try {
            winScreenBanner.unmanage();
            interstitialManager.stopShowAdInGameplay();
            interstitialManager.tryToPreload();
        } catch (Exception e) {
            Log.e("varrav_tmplt_old","ASimpleGameActivity: cannot unmanageWinScreenBanner in continueClicked e:"+e,e);
        }
        return !getSimpleApplication().isManualContinue();
    }

    @Override
    public void onGameFinished() {
        // Only finished or skipped levels go on. Privacy event errors are ignored so the win
        // screen still shows; without manual continue the next level starts first, a delay of 0
        // shows the win screen at once, and the interstitial is called either way.
        if(game.isFinishedOrSkipped()) {
            try {
                if (getSimpleApplication().isPrivacyEventEnabled()) {
                    if (game.isFinished()) {
                        getSimpleApplication().getAdManager().privacyEvent(Constants.PrivacyEvent.LEVEL_FINISHED, getSimpleApplication().getPrivacyLevel());
                    } else {
                        getSimpleApplication().getAdManager().privacyEvent(Constants.PrivacyEvent.LEVEL_SKIPED, getSimpleApplication().getPrivacyLevel());
                    }
                }
            } catch (Exception e) {
            }

            stopGame();
            if (!getSimpleApplication().isManualContinue()) {
                continueToNextLevel();
            }
            Runnable r = new WinScreenRunnable(this);
            if (getWinScreenDelay() == 0) {
                r.run();
            } else {
                handler.postDelayed(r, getWinScreenDelay());
            }
            interstitialManager.callInterstitial();
        }
    }



    @Override
    public void onDestroy() {
        winScreenBanner.onDestroy();
        interstitialManager.onDestroy();
        getSimpleApplication().getAdManager().removeAdVarListener(winScreenBanner);
        getSimpleApplication().getAdManager().removeAdVarListener(interstitialManager);
        winScreenBanner = null;
        interstitialManager = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        interstitialManager.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        interstitialManager.onResume();
        getSimpleApplication().processRewards();
    }

    @Override
    public void onStart() {
        super.onStart();
        interstitialManager.onStart();
    }

    @Override
    public void onStop() {
        // Stops the manager before the superclass stops, the reverse of the onStart order.
        interstitialManager.onStop();
        super.onStop();
    }

    @Override
    public IInterstitialManager getActiveInterstitialManager() {
        // Exposes the manager only when it was configured for rewarded video; otherwise callers
        // get null.
        if( interstitialManager != null && interstitialManager.isAsRewardedManager()) {
            return interstitialManager;
        }
        return null;
    }
}
