// Stand-in for the ad network's statistics logger: it keeps its settings and sends nothing.
package ads;

import com.brirelin.common.advar.mobile.IAdManagerHelper;
import com.brirelin.common.advar.mobile.IAdVarStatLogger;
import com.brirelin.common.advar.mobile.IAdVarStatLoggerHelper;
import com.brirelin.common.rest.RestProvider;

public class AdVarStatLogger implements IAdVarStatLogger {

    public final String packageId;
    public final RestProvider restProvider;
    public final IAdManagerHelper helper;
    public final IAdVarStatLoggerHelper statHelper;
    public final boolean rewarded;

    public AdVarStatLogger(String packageId, RestProvider restProvider, IAdManagerHelper helper,
                           IAdVarStatLoggerHelper statHelper, boolean rewarded) {
        this.packageId = packageId;
        this.restProvider = restProvider;
        this.helper = helper;
        this.statHelper = statHelper;
        this.rewarded = rewarded;
    }
}
