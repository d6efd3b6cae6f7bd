// Stand-in for the ad network's manager: no ad is ever available.
package ads;

import android.util.Log;

import com.brirelin.coins.ICoinsHelper;
import com.brirelin.common.Constants;
import com.brirelin.common.advar.mobile.IAdManager;
import com.brirelin.common.advar.mobile.IAdManagerHelper;
import com.brirelin.template.ASimpleApplication;

import java.util.ArrayList;
import java.util.List;

import rewards.RewardManagerImpl;

public class AdManager implements IAdManager {

    public final ASimpleApplication app;
    public final RewardManagerImpl rewardManager;
    public final List<Object> listeners = new ArrayList<Object>();
    public boolean affectedByGDPR;

    public AdManager(ASimpleApplication app, IAdManagerHelper helper, ICoinsHelper coinsHelper, boolean adsEnabled,
                     boolean testMode, String appId, boolean childDirected, boolean affectedByGDPR, boolean affectedByGdprFlag) {
        this.app = app;
        this.affectedByGDPR = affectedByGDPR;
        rewardManager = new RewardManagerImpl(app);
    }

    @Override
    public String getAdId(Constants.AD_WHERE where, Constants.AD_TYPE type) {
        switch (where) {
            case GAME_WIN_SCREEN_INTERSTITIAL:
            case IN_GAME_TEXT_DIALOG:
                return app.getInGameAdKey();
            case GAME_DEFAULT_REWARDED_VIDEO:
                return app.getCoinsHolderAdKey();
            default:
                return app.getDefaultScreenAdKey();
        }
    }

    @Override
    public RewardManagerImpl getRewardManager() {
        return rewardManager;
    }

    @Override
    public void setIsAffectedByGDPR(boolean affected) {
        affectedByGDPR = affected;
    }

    @Override
    public void addAdVarListener(Object listener) {
        listeners.add(listener);
    }

    @Override
    public void removeAdVarListener(Object listener) {
        listeners.remove(listener);
    }

    @Override
    public void privacyEvent(Constants.PrivacyEvent event, int level) {
        Log.d("varrav_tmplt_old", "privacyEvent event:" + event + " level:" + level);
    }
}
