/*
 * Single callback fired when the consent status has been updated.
 */
package com.brirelin.common.consent;

public interface IConsentUpdateStatusListener {

    void consentStatusUpdated();
}
