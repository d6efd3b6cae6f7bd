/*
 * Ad manager contract: maps a placement and ad type to an ad id, exposes the reward manager, takes
 * the GDPR flag and listeners, and receives level-progress privacy events with the level number.
 */
package com.brirelin.common.advar.mobile;

import com.brirelin.common.Constants;

import rewards.RewardManagerImpl;

public interface IAdManager {

    String getAdId(Constants.AD_WHERE where, Constants.AD_TYPE type);

    RewardManagerImpl getRewardManager();

    void setIsAffectedByGDPR(boolean affected);

    void addAdVarListener(Object listener);

    void removeAdVarListener(Object listener);

    void privacyEvent(Constants.PrivacyEvent event, int level);
}
