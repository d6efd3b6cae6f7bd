package uk.co.senab.photoview;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

public class a_2 implements View.OnTouchListener
    {
    public interface g_2 { void a( View view, float x, float y); }
    public interface e_2 { void a( RectF rect); }
    public interface f_2 {}

    public float a = 1f, b_4 = 1.75f, c = 3f;
    public g_2 n;
    public e_2 q;
    public f_2 m;

    private final ImageView view;
    private final int touchSlop;
    private float scale = 1f, tx, ty;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public a_2( ImageView imageView)
        {
        view = imageView;
        touchSlop = ViewConfiguration.get( imageView.getContext()).getScaledTouchSlop();
        // A new attacher starts unzoomed, whatever the previous one left on the view.
        view.setPivotX( 0);
        view.setPivotY( 0);
        apply();
        imageView.setOnTouchListener( this);
        }

    public static void d( float min, float mid, float max)
        {
        if( !( min < mid && mid < max))
            throw new IllegalArgumentException( "zoom levels must be min < mid < max");
        }

    public void s( ImageView.ScaleType type)
        {
        view.setScaleType( type);
        }

    public float m()
        {
        return scale;
        }

    public void r( float newScale, boolean animate)
        {
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        tx = cx - ( cx - tx) * newScale / scale;
        ty = cy - ( cy - ty) * newScale / scale;
        scale = newScale;
        changed();
        }

    public RectF g()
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
                if( !dragging && n != null)
                    {
                    int[] loc = new int[ 2];
                    ((View)view.getParent()).getLocationOnScreen( loc);
                    float px = x - loc[ 0] - view.getLeft(), py = y - loc[ 1] - view.getTop();
                    n.a( view, ( px - tx) / scale, ( py - ty) / scale);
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
        if( q != null)
            q.a( g());
        }

    private void apply()
        {
        view.setScaleX( scale);
        view.setScaleY( scale);
        view.setTranslationX( tx);
        view.setTranslationY( ty);
        }
    }
