package imageloading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import imageoptions.ImageOptions;

/**
 * Loads an image synchronously from the app assets or a file path, decodes it, and puts it into an
 * ImageView. It then notifies the optional listener. Read and decode errors are logged and end the
 * call without touching the view or calling the listener.
 */
public class ImageLoader
    {
    private static final String ASSETS = "assets://";
    private static final String FILE = "file://";

    private final Context context;

    public ImageLoader( Context context)
        {
        this.context = context;
        }

    public void displayImage( String uri, ImageView view, ImageOptions options, ImageLoadListener listener)
        {
        Bitmap b;
        // try-with-resources closes the stream on both success and failure.
        try( InputStream in = open( uri))
            {
            // Decoding runs on the calling thread, so a large image delays that thread.
            b = BitmapFactory.decodeStream( in);
            }
        catch( Exception e)
            {
            Log.e( "imageloading", "cannot read " + uri + " e: " + e);
            return;
            }
        // decodeStream returns null when the data is not a decodable image.
        if( b == null)
            {
            Log.e( "imageloading", "cannot decode " + uri);
            return;
            }
        view.setImageBitmap( b);
        if( listener != null)
            listener.onImageLoaded( uri, view, b);
        }

    private InputStream open( String uri) throws IOException
        {
        if( uri.startsWith( ASSETS))
            return context.getAssets().open( uri.substring( ASSETS.length()));
        if( uri.startsWith( FILE))
            return new FileInputStream( uri.substring( FILE.length()));
        // Any other scheme throws here. displayImage catches the exception and logs it as a read
        // error.
        throw new IOException( "unsupported uri");
        }
    }
