/*
 * Host checks for ads: per-placement limits that report a reason through SomeStringReason, network
 * state, package id and request debug text.
 */
package com.brirelin.common.advar.mobile;

import com.brirelin.common.Constants;

public interface IAdManagerHelper {

    boolean limit(Constants.AD_WHERE w, SomeStringReason value);

    String getRequestDebugInfo(long millis);

    boolean isNetworkAvailable();

    String getPackageId();
}
