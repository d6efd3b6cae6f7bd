/*
 * Callbacks for a consent form's loading, opening, closing with the chosen status and ad-free
 * preference, and errors.
 */
package com.brirelin.common.consent;

public interface IConsentFormListener {

    void onConsentFormLoaded();

    void onConsentFormOpened();

    void onConsentFormClosed(IConsentManager.ConsentStatus consentStatus, Boolean userPrefersAdFree);

    void onConsentFormError(String errorDescription);
}
