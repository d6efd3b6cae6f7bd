/*
 * Mutable holder a callee fills with a reason string, as IAdManagerHelper.limit receives one.
 */
package com.brirelin.common.advar.mobile;

public class SomeStringReason {

    public String reason;

    public void setReason(String reason) {
        this.reason = reason;
    }
}
