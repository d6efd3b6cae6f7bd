/*
 * Logs a link statistic event and then opens the URL in whatever app handles ACTION_VIEW.
 * Subclasses keep this behaviour unchanged.
 */
package handlers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.brirelin.template.ASimpleApplication;

public class AuthorLinkClickListener implements View.OnClickListener {

    public final Activity activity;
    public final String author;
    public final boolean isPLinkValid;
    public final String url;

    public AuthorLinkClickListener(Activity activity, String author, boolean isPLinkValid, String url) {
        this.activity = activity;
        this.author = author;
        this.isPLinkValid = isPLinkValid;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        ((ASimpleApplication) activity.getApplication()).statisticEvent("link", isPLinkValid ? "plink" : "author", author);
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Log.e("varrav_tmplt_old", "cannot open link url:" + url + " e:" + e);
        }
    }
}
