// Stand-in for the consent service: the form closes at once with non-personalized consent.
package helpers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.brirelin.common.consent.IConsentFormListener;
import com.brirelin.common.consent.IConsentManager;
import com.brirelin.common.consent.IConsentUpdateStatusListener;

public class ConsentHelper {

    private static ConsentHelper instance;

    public final SharedPreferences preferences;
    public String[] vendorIds;
    public String tosUrl;
    public String formUrl;

    private ConsentHelper(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new ConsentHelper(context);
    }

    public static ConsentHelper getInstance() {
        return instance;
    }

    public boolean isAffectedByGDPR() {
        return true;
    }

    public boolean needInitialConsent() {
        return !preferences.getBoolean("consent_done", false);
    }

    public boolean isConsentStatusUpdateCurrentlyAvailable() {
        return true;
    }

    public void configure(String[] vendorIds, String tosUrl, String formUrl) {
        this.vendorIds = vendorIds;
        this.tosUrl = tosUrl;
        this.formUrl = formUrl;
    }

    public void updateStatus(IConsentUpdateStatusListener listener) {
        listener.consentStatusUpdated();
    }

    public void callConsentForm(IConsentFormListener listener, Activity activity) {
        if (activity == null) {
            listener.onConsentFormError("no activity");
            return;
        }
        listener.onConsentFormLoaded();
        listener.onConsentFormOpened();
        preferences.edit().putBoolean("consent_done", true).commit();
        listener.onConsentFormClosed(IConsentManager.ConsentStatus.NON_PERSONALIZED, false);
    }
}
