// Stand-in for the ad network's interstitial and rewarded video manager: no ad is ever available.
package ads;

import android.app.Activity;
import android.util.Log;

import com.brirelin.common.Constants;
import com.brirelin.common.advar.mobile.IAdManagerHelper;
import com.brirelin.common.advar.mobile.IAdVarStatLogger;
import com.brirelin.common.advar.mobile.IInterstitialManager;
import com.brirelin.common.advar.mobile.SomeStringReason;

public class InterstitialManager implements IInterstitialManager {

    public final Activity activity;
    public final IAdManagerHelper helper;

    public InterstitialManager(Activity activity, IAdManagerHelper helper) {
        this.activity = activity;
        this.helper = helper;
    }

    @Override
    public void asInterstitialManager(Constants.AD_WHERE where, IAdVarStatLogger logger, Object listener) {}

    @Override
    public void asRrewardedVideoManager(Constants.AD_WHERE where, Activity activity, IAdVarStatLogger logger, Object listener) {}

    @Override
    public void init() {}

    @Override
    public boolean onBackPressedOnUiThread() {
        return false;
    }

    @Override
    public void stopShowAdInGameplay() {}

    @Override
    public void tryToPreload() {}

    @Override
    public void callInterstitial() {
        final SomeStringReason reason = new SomeStringReason();
        if (helper.limit(Constants.AD_WHERE.GAME_WIN_SCREEN_INTERSTITIAL, reason)) {
            Log.d("varrav_tmplt_old", "interstitial limited reason:" + reason.reason);
        } else {
            Log.d("varrav_tmplt_old", "no interstitial available");
        }
    }

    @Override
    public boolean isAsRewardedManager() {
        return false;
    }

    @Override
    public void onDestroy() {}

    @Override
    public void onPause() {}

    @Override
    public void onResume() {}

    @Override
    public void onStart() {}

    @Override
    public void onStop() {}
}
