package handlers;

import android.app.Activity;

/**
 * Identical to AuthorLinkClickListener, under its own type name.
 */
public class PLinkClickListener extends AuthorLinkClickListener {

    public PLinkClickListener(Activity activity, String author, boolean isPLinkValid, String url) {
        super(activity, author, isPLinkValid, url);
    }
}
