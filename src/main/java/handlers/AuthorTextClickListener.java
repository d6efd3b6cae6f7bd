/*
 * Behaves exactly like AuthorLinkClickListener, under its own type name.
 */
package handlers;

import android.app.Activity;

public class AuthorTextClickListener extends AuthorLinkClickListener {

    public AuthorTextClickListener(Activity activity, String author, boolean isPLinkValid, String url) {
        super(activity, author, isPLinkValid, url);
    }
}
