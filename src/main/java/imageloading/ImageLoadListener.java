/*
 * Callback that receives the URI string, the target view and the decoded bitmap after a successful
 * load.
 */
package imageloading;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoadListener
    {
    void onImageLoaded( String pid, View view, Bitmap b);
    }
