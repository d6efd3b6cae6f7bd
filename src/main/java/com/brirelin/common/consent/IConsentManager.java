/*
 * Consent states: unknown, non-personalized ads or personalized ads.
 */
package com.brirelin.common.consent;

public interface IConsentManager {

    enum ConsentStatus { UNKNOWN, NON_PERSONALIZED, PERSONALIZED }
}
