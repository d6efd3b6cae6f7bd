// Stand-in for the ad network's banner: no ad is shown, the container stays empty and hidden.
package ads;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.brirelin.common.Constants;
import com.brirelin.common.advar.mobile.IAdManager;

public class BannerManager {

    public final LinearLayout container;

    public BannerManager(Activity activity, LinearLayout container, Constants.AD_WHERE where, IAdManager adManager) {
        this.container = container;
        unmanage();
    }

    public void unmanage() {
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }

    public void onDestroy() {
        unmanage();
    }
}
