/*
 * Records statistics events as category, action and label, singly or as parallel arrays.
 */
package com.brirelin.common.advar.mobile;

public interface IAdVarStatLoggerHelper {

    void statisticEvent(String category, String action, String label);

    void statisticEvent(String category, String[] action, String[] label);
}
