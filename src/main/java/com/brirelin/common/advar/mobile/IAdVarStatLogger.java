/*
 * Method-less type passed as the logger to IInterstitialManager's setup calls.
 */
package com.brirelin.common.advar.mobile;

public interface IAdVarStatLogger {
}
