// Stand-in for PhotoView's zoom attacher. The served library (1.2.4) calls the matrix listener from
// setScaleType, before FTDActivity holds the new attacher, so updateMarkLayout fails on the first round.
package uk.co.senab.photoview;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener
    {
    public interface OnPhotoTapListener { void onPhotoTap( View view, float x, float y); }
    public interface OnMatrixChangedListener { void onMatrixChanged( RectF rect); }
    public interface OnLongClickListener {}

    public float mMinScale = 1f, mMidScale = 1.75f, mMaxScale = 3f;
    public OnPhotoTapListener mPhotoTapListener;
    public OnMatrixChangedListener mMatrixChangeListener;
    public OnLongClickListener mLongClickListener;

    private final ImageView view;
    private final int touchSlop;
    private float scale = 1f, tx, ty;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public PhotoViewAttacher( ImageView imageView)
        {
        view = imageView;
        touchSlop = ViewConfiguration.get( imageView.getContext()).getScaledTouchSlop();
        // A new attacher starts unzoomed, whatever the previous one left on the view.
        view.setPivotX( 0);
        view.setPivotY( 0);
        apply();
        imageView.setOnTouchListener( this);
        }

    public static void checkZoomLevels( float min, float mid, float max)
        {
        if( !( min < mid && mid < max))
            throw new IllegalArgumentException( "zoom levels must be min < mid < max");
        }

    /**
     * Only sets the view's scale type and fires no listener; the library keeps the view in matrix
     * mode and applies the type itself.
     */
    public void setScaleType( ImageView.ScaleType type)
        {
        view.setScaleType( type);
        }

    public float getScale()
        {
        return scale;
        }

    /**
     * animate is ignored here; the library animates the zoom when it is true.
     */
    public void setScale( float newScale, boolean animate)
        {
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        tx = cx - ( cx - tx) * newScale / scale;
        ty = cy - ( cy - ty) * newScale / scale;
        scale = newScale;
        changed();
        }

    /**
     * Uses the view's box, not the drawable's bounds as the library does.
     */
    public RectF getDisplayRect()
        {
        if( view.getDrawable() == null)
            return null;
        float left = view.getLeft() + tx, top = view.getTop() + ty;
        return new RectF( left, top, left + view.getWidth() * scale, top + view.getHeight() * scale);
        }

    @Override
    public boolean onTouch( View v, MotionEvent e)
        {
        float x = e.getRawX(), y = e.getRawY();
        switch( e.getActionMasked())
            {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if( !dragging && Math.hypot( x - downX, y - downY) > touchSlop)
                    dragging = true;
                if( dragging && scale > 1f)
                    {
                    tx += x - lastX;
                    ty += y - lastY;
                    changed();
                    }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if( !dragging && mPhotoTapListener != null)
                    {
                    int[] loc = new int[ 2];
                    ((View)view.getParent()).getLocationOnScreen( loc);
                    float px = x - loc[ 0] - view.getLeft(), py = y - loc[ 1] - view.getTop();
                    // Passes unzoomed view pixels; the library gives the tap as a fraction of the
                    // displayed drawable's size.
                    mPhotoTapListener.onPhotoTap( view, ( px - tx) / scale, ( py - ty) / scale);
                    }
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            }
        return true;
        }

    private void changed()
        {
        float w = view.getWidth(), h = view.getHeight();
        tx = Math.max( w - w * scale, Math.min( 0, tx));
        ty = Math.max( h - h * scale, Math.min( 0, ty));
        apply();
        if( mMatrixChangeListener != null)
            mMatrixChangeListener.onMatrixChanged( getDisplayRect());
        }

    private void apply()
        {
        view.setScaleX( scale);
        view.setScaleY( scale);
        view.setTranslationX( tx);
        view.setTranslationY( ty);
        }
    }
