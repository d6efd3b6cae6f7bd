/*
 * Runs a spot-the-difference round screen. loadRound clears the old marks, loads the background
 * into the left view and the diff image into the preview view, and fills the author and link
 * widgets. onImageLoaded counts finished loads and, after two, copies the background to the right
 * view, builds the zoom attachers and enables the buttons. Found differences get one mark view on
 * each picture through MarkHandler and addMarkViews, and updateMarkLayout repositions those marks
 * whenever an attacher's matrix changes. The GameLoop thread is stopped through its running flag
 * in onStop and exitGame and is restarted with a new Thread in onRestart.
 */
package com.obvonex.ftdmac5;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.GameHolder;

import com.obvonex.ftdmac5.levelpack.storage.GameData;
import com.obvonex.ftdmac5.levelpack.storage.Level;
import com.obvonex.ftdmac5.levelpack.storage.LevelItem;
import com.obvonex.ftdmac5.levelpack.storage.LevelSD;
import com.twozgames.template.TemplateApplication;
import com.brirelin.common.Constants;
import com.brirelin.common.locale.LocaleUtils;
import com.brirelin.template.ASimpleGameActivity;
import com.brirelin.template.ScreenHelper;
import com.brirelin.template.ftclike.ftd3like.FTD3LikeApplication;
import com.brirelin.template.ftclike.ftdsmi2like.FTDSmi2LikeActivity;
import com.brirelin.template.ftclike.ftdsmi2like.FTDSmi2LikeApplication;
import com.brirelin.template.levelpack.storage.Round;
import com.brirelin.template.util.TextUtil;

import handlers.AuthorLinkClickListener;
import handlers.AuthorTextClickListener;
import handlers.BaseRound;
import handlers.NotEnoughCoinsNoListener;
import handlers.NotEnoughCoinsYesListener;
import handlers.PLinkClickListener;
import handlers.PostponeFullVersionNoListener;
import handlers.PostponeFullVersionYesListener;
import handlers.PostponeNoListener;
import handlers.PostponeYesListener;

import imageloading.ImageLoadListener;

import imageoptions.ImageOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FTDActivity extends FTDSmi2LikeActivity
    implements uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener,
            uk.co.senab.photoview.PhotoViewAttacher.OnMatrixChangedListener,
            ImageLoadListener
    {
    /**
     * Sentinel id value; nothing in this class reads it.
     */
    public static final int NO_ID = 0;

    public GameHolder gameHolder;
    /**
     * Copy of imageOptions with optionEnabled turned on, built on the first loadRound and reused
     * for every later preview load.
     */
    public ImageOptions displayOptions;

    public Button skipButton;
    public ImageButton hintButton;
    public ImageButton zoomButton;

	public TextView counterText;

	public int clickCount = 0;
	public long startTime = 0;

    public ImageView leftImage;
    public ImageView rightImage;
    public ImageView previewImage;

    @Override
    public FTDSmi2LikeApplication<Level, LevelSD, GameData> getGameApp()
        {
    	return (FTDSmi2LikeApplication<Level, LevelSD, GameData>) getApplication();
        }

    @Override
    public void loadRound( int roundNum, BaseRound roundx, boolean refreshActivity)
        {
        // The caller passes a BaseRound, but every lookup below needs the Round and Level API, so
        // the cast is a precondition.
        Round round = (Round) roundx;

        // Reset before the two displayImage calls below, so onImageLoaded waits for two fresh
        // loads before it shows the views and enables the buttons.
        loadedImageCount = 0;

        // Marks from the previous round are detached from the image parents and the lists are
        // emptied under the same locks that addMarkViews and updateMarkLayout use.
        ViewGroup lp = (ViewGroup)leftImage.getParent();
    	synchronized( leftMarks)
    		{
            for( Pair<LevelItem, View> ppv : leftMarks)
                {
                if( ppv != null)
                    {
                    View mark = ppv.second;
                    lp.removeView( mark);
                    }
                }

            leftMarks.clear();
    		}

        ViewGroup rp = (ViewGroup)rightImage.getParent();
    	synchronized( rightMarks)
    		{
            for( Pair<LevelItem, View> ppv : rightMarks)
                {
                if( ppv != null)
                    {
                    View mark = ppv.second;
                    rp.removeView( mark);
                    }
                }

            rightMarks.clear();
    		}


        // All three views stay hidden until onImageLoaded has seen both images arrive, so the
        // player never sees a half-loaded round.
        leftImage.setVisibility( View.INVISIBLE);
        rightImage.setVisibility( View.INVISIBLE);
        previewImage.setVisibility( View.INVISIBLE);

        String bgURL = null;
        String diffURL = null;
        String gameCode = getGameApp().gameCode;

        if( !round.isExternal())
            {
            bgURL = getUriPrefix( true) + ( gameCode != null ? gameCode + "/" : "") + ((Level)round.getLevel()).getBg();
            diffURL = getUriPrefix( true) + ( gameCode != null ? gameCode + "/" : "") + ((Level)round.getLevel()).getDiff();
            }
        else
            {
            bgURL = getUriPrefix( false) + round.getLevelPackDir().getPath() + File.separator + ((Level)round.getLevel()).getBg();
            diffURL = getUriPrefix( false) + round.getLevelPackDir().getPath() + File.separator + ((Level)round.getLevel()).getDiff();
            }

	    // The background goes to the left view only; the right view receives the same bitmap by
	    // copy in onImageLoaded.
	    imageLoader.displayImage( bgURL, leftImage, imageOptions, this);

	    if( displayOptions == null)
	        {
	        ImageOptions.Builder b = new ImageOptions.Builder();

	        b.cloneFrom( imageOptions);
	        b.optionEnabled = new Boolean( true);

	        displayOptions = b.build();
	        }

	    imageLoader.displayImage( diffURL, previewImage, displayOptions, this);

		// The scene is switched to loading only on a fresh load, so a refresh of the activity
		// leaves the GameLoop scene state as it is.
		if( !refreshActivity)
	        ((GameLoop)gameHolder.gameLoop).setSceneState( FTDScene.State.SCENE_STATE_LOADING);

		// ppLink support
	    String pAuthor = ((Level)round.getLevel()).getAuthor();
	    // pURL starts as the author link; a direct pLink or an id-mapped pLink replaces it and
	    // marks it valid. When both are set, the id lookup wins because it runs second.
	    boolean isPLinkValid = false;
	    String pURL = ((Level)round.getLevel()).getAuthorLink();

	    try
            {
		    String link = ((Level)round.getLevel()).getpLink();

		    if( link != null) // direct pLink
		        {
		        pURL = link;
		        isPLinkValid = true;
		        }

            // the id lookup is skipped when reading the direct pLink failed
            try
                {
                // A pLink id is looked up in the game data's map; a null result keeps whatever
                // pURL held before.
                String pid = ((Level)round.getLevel()).getpLinkId();
                if( pid != null) // get pLink from id map
                    {
        	        link = getGameApp().gameStorage.getGameData().getPLink( pid);

        	        if( link != null)
        		        {
        		        pURL = link;
        		        isPLinkValid = true;
        		        }
                    }
                }
            catch( Exception e)
                {}
            }
        catch( Exception e)
            {}

        // Author text is cleared first so no text or listener from the previous round survives;
        // the listener is attached only when there is a URL to open.
        if( authorText != null)
            {
            authorText.setText( "");
            authorText.setOnClickListener( null);

            if( pAuthor != null)
                {
                authorText.setText( "(C) " + pAuthor);
                if( pURL != null)
                    authorText.setOnClickListener( new AuthorTextClickListener( this, pAuthor, isPLinkValid, pURL));
                }
            }

        // The plain link button is shown for an author link that is not a pLink, or for a valid
        // pLink when no dedicated pLink button exists. Example: pURL set, isPLinkValid true,
        // pLinkButton null gives a visible linkButton.
        if( linkButton != null)
            {
            linkButton.setOnClickListener( null);
            linkButton.setVisibility( View.INVISIBLE);

            if( ( pURL != null && !isPLinkValid) || ( pURL != null && isPLinkValid && pLinkButton == null))
                {
                linkButton.setVisibility( View.VISIBLE);

                linkButton.setOnClickListener( new AuthorLinkClickListener( this, pAuthor, isPLinkValid, pURL));
                }
            }

        if( pLinkButton != null)
            {
            pLinkButton.setOnClickListener( null);
            pLinkButton.setVisibility( View.INVISIBLE);

            // The dedicated pLink button is shown only for a valid pLink; otherwise it stays
            // hidden with no listener.
            if( pURL != null && isPLinkValid)
                {
                pLinkButton.setVisibility( View.VISIBLE);

                pLinkButton.setOnClickListener( new PLinkClickListener( this, pAuthor, isPLinkValid, pURL));
                }
            }
        } // loadRound

	/**
	 * One cached mark bitmap per mark type, indexes 0 to 3; each is loaded on first use in
	 * addMarkViews and then shared by every mark of that type.
	 */
	public Bitmap[] markBitmaps = new Bitmap[ 4];

    /**
     * Handler that rebuilds the found-difference marks and the counter; the no-argument Handler
     * binds to the looper of the thread that constructs it in initViews.
     */
    public final class MarkHandler extends Handler
        {
        @Override
        public void handleMessage( Message msg)
            {
			// Only message code 1 is acted on; other codes are ignored.
			if( msg.what == 1)
			    {
                LevelSD sd = (LevelSD)((Round)currentRound).getLevelSD();
				int idx = 0;
				// idx follows the item's position in the level list, and that position is the
				// index LevelSD uses to record found differences, so the item order must match the
				// saved state.
				for( LevelItem item : ((Level)((Round)currentRound).getLevel()).getItems())
					{
					boolean diffFound = sd.isDifferenceFound( idx);
					item.init( idx, diffFound);
					if( diffFound)
						{
		                ViewGroup lp = (ViewGroup)leftImage.getParent();
		                ViewGroup rp = (ViewGroup)rightImage.getParent();
						addMarkViews( lp, rp, item);
						}

					idx++;
					}

				// Positions are computed once for all marks just added, rather than per item.
				updateMarkLayout();

                // Counter shows found versus total items, for example 3 of 7, through the
                // counter_text format string.
                counterText.setText( String.format( getString( R.string.counter_text),
                        ((Level)((Round)currentRound).getLevel()).getFoundCount(), ((Level)((Round)currentRound).getLevel()).getItems().size()));
			    }
            }
        }

    public MarkHandler markHandler;

    /**
     * Adds one mark view for item over each picture, using the same cached bitmap, and records
     * each view with its item so updateMarkLayout can position it.
     */
    public final void addMarkViews( ViewGroup lp, ViewGroup rp, LevelItem item)
    	{
		int markType = item.getMarkType();
		float xp = x;
		float  yp = y;

		// An out-of-range mark type is logged and falls back to type 0 so the array index below
		// stays within 0 to 3.
		if( markType < 0 || markType > markBitmaps.length - 1)
			{
			Log.e( "ftdmac5 game:", "bad markType markType: " + markType);
			markType = 0;
			}

		if( markBitmaps[ markType] == null)
			{
			int fontId = R.drawable.mark0fft3;
			switch( markType)
				{
				case 0:
					fontId = R.drawable.mark0fft3;
					break;
				case 1:
					fontId = R.drawable.mark1fft3;
					break;
				case 2:
					fontId = R.drawable.mark2fft3;
					break;
				case 3:
					fontId = R.drawable.mark3fft3;
					break;

				default:
					Log.e( "ftdmac5 game:", "unknown markType in getMarkBitmap markType: " + markType);
					break;
				}

			// The bitmap is scaled by the x and y factors captured above, then cached for later
			// marks of this type.
			markBitmaps[ markType] = loadScaledBitmap( fontId, xp, yp);
			}

		Bitmap markIcon = markBitmaps[ markType];

		if( markIcon != null)
			{
			RelativeLayout.LayoutParams lps;

			// Each view uses MATRIX scale type because updateMarkLayout sets its image matrix
			// directly to fit the bitmap into the zoomed size.
			lps = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	        ImageView iv = new ImageView( this);
	        iv.setScaleType( ImageView.ScaleType.MATRIX);

	        iv.setImageBitmap( markIcon);

			lp.addView( iv, lps);

			lps = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			ImageView iv2 = new ImageView( this);
	        iv2.setScaleType( ImageView.ScaleType.MATRIX);

	        iv2.setImageBitmap( markIcon);

			rp.addView( iv2, lps);

			// Each list has its own lock, matching the locks in loadRound and updateMarkLayout.
			synchronized( leftMarks)
				{
				leftMarks.add( new Pair<LevelItem, View>( item, iv));
				}
			synchronized( rightMarks)
				{
				rightMarks.add( new Pair<LevelItem, View>( item, iv2));
				}
			}
    	else
    		{
    		// No bitmap means no views are added, so the item gets no mark on either picture.
    		Log.e( "ftdmac5 game:", "markIcon== null  " + item);
    		}
    	}

    /**
     * Pairs of item and mark view for each picture; both lists are read and changed only inside
     * synchronized blocks on the list itself.
     */
    public List<Pair<LevelItem, View>> leftMarks = new ArrayList<Pair<LevelItem, View>>();
    public List<Pair<LevelItem, View>> rightMarks = new ArrayList<Pair<LevelItem, View>>();

    /**
     * Places every mark over its item on both pictures using the attacher's current scale and
     * display rectangle, so marks follow zoom and pan.
     */
    public void updateMarkLayout()
        {
        uk.co.senab.photoview.PhotoViewAttacher la = leftAttacher;
        // Without a left attacher, before both images have loaded, nothing is placed and the right
        // side is not touched either.
        if( la == null)
            {
    		Log.e( "ftdmac5 game:", "!!!mAttacher == null");
        	return;
            }
        RectF r = la.getDisplayRect();
        float s = la.getScale();

        // A null display rectangle ends the whole method, which also skips the right-side marks.
        if( r == null)
            return;

        synchronized( leftMarks)
        	{
	        for( Pair<LevelItem, View> ppv : leftMarks)
	            {
	            if( ppv == null)
	                continue;
	
	            LevelItem mark = ppv.first;
	            ImageView mView = (ImageView)ppv.second;
	
	            RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams)mView.getLayoutParams();
	            int markWidth = mView.getDrawable().getIntrinsicWidth();
	            int markHeight = mView.getDrawable().getIntrinsicHeight();
	
	            lps.width = (int)(s * markWidth);
	            lps.height = (int)(s * markHeight);
	
	            // The item's relative position times x gives an unzoomed pixel, the mark is
	            // centred by half its width, then scaled and shifted by the displayed image's left
	            // edge. Example: s 2, getX times x equal to 100, markWidth 40, r.left 10 gives 2 *
	            // (100 - 20) + 10 = 170. markWidth / 2 is integer division.
	            lps.leftMargin = (int)(s * (mark.getX() * x - markWidth / 2) + r.left);
	            lps.topMargin = (int)(s * (mark.getY() * y - markHeight / 2) + r.top);
	
	            Matrix mat = mView.getImageMatrix();
	
	            RectF targetRect = new RectF( 0, 0, s * markWidth, s * markHeight);
	            RectF bitmapRect = new RectF( 0, 0, markWidth, markHeight);
	            // The image matrix maps the bitmap's own size onto the scaled box, so the drawn
	            // mark grows with the zoom level.
	            mat.setRectToRect( bitmapRect, targetRect, Matrix.ScaleToFit.CENTER);
	            mView.setImageMatrix( mat);
	            }
	        }

        // Same placement as the left side, but with the right attacher's own scale and display
        // rectangle.
        uk.co.senab.photoview.PhotoViewAttacher ra = rightAttacher;
        RectF r2 = ra.getDisplayRect();
        float s2 = ra.getScale();

        if( r2 == null)
            return;

        synchronized( rightMarks)
        	{
	        for( Pair<LevelItem, View> ppv : rightMarks)
	            {
	            if( ppv == null)
	                continue;
	
	            LevelItem mark = ppv.first;
	            ImageView mView = (ImageView)ppv.second;
	
	            RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams)mView.getLayoutParams();
	            int markWidth = mView.getDrawable().getIntrinsicWidth();
	            int markHeight = mView.getDrawable().getIntrinsicHeight();
	
	            lps.width = (int)(s2 * markWidth);
	            lps.height = (int)(s2 *  markHeight);
	
	            lps.leftMargin = (int)(s2 * (mark.getX() * x - markWidth / 2) + r2.left);
	            lps.topMargin = (int)(s2 * (mark.getY() * y - markHeight / 2) + r2.top);
	
	            Matrix mat = mView.getImageMatrix();
	
	            RectF targetRect = new RectF( 0, 0, s2 * markWidth, s2 * markHeight);
	            RectF bitmapRect = new RectF( 0, 0, markWidth, markHeight);
	            mat.setRectToRect( bitmapRect, targetRect, Matrix.ScaleToFit.CENTER);
	            mView.setImageMatrix( mat);
	            }
	        }

        // Margins were changed in place on the existing LayoutParams, so both parents are asked to
        // lay out and redraw to apply them.
        ViewGroup rl = (ViewGroup)leftImage.getParent();
        rl.requestLayout();
        rl.invalidate();

        rl = (ViewGroup)rightImage.getParent();
        rl.requestLayout();
        rl.invalidate();
        }

    /**
     * Hint overlay created on the first hint request and then reused; hintWidth and hintHeight
     * hold its bitmap size for centring.
     */
    public ImageView hintImage = null;

    public int hintWidth;
    public int hintHeight;

    public void hideHint()
        {
        // Only hides and redraws when the hint is currently visible, so repeated calls do nothing.
        if( hintImage != null && hintImage.getVisibility() != View.INVISIBLE)
            {
            hintImage.setVisibility( View.INVISIBLE);
            hintImage.invalidate();
            }
        }

	@Override
    public int getHintCost()
	    {
		return getGameApp().getHintCost();
	    }

    @Override
    public void onClick( View view)
    	{
    	Log.d( "ftdmac5 game:", "Game onClick view:" + view);

        // Handles the skip, hint and zoom buttons, which initViews leaves disabled until
        // onImageLoaded enables them.
        int vid = view.getId();
    	int skipCost;

        if( vid == R.id.skipButton)
            {
            skipCost = getGameApp().getSkipCost();
            String title = getString( R.string.skip_level);

            // Passed to the confirmation listeners to hide any visible hint and reset the GameLoop
            // hint timer when the skip goes ahead.
            final Runnable skipRound = new Runnable()
                {
                @Override
                public void run()
                    {
                    hideHint();
                    ((GameLoop)gameHolder.gameLoop).hintTimer = 0;
                    }
                };

            // Non-full versions pay skipCost in coins; the postpone dialog appears only when
            // coinStore accepts the negative amount, otherwise a not-enough-coins dialog is shown.
            // Full versions get a dialog with no cost.
            if( !((ASimpleGameActivity)this).getGameApp().isFullVersion())
                {
                if( TemplateApplication.coinStore.tryAdd( -skipCost))
                    {
                    AlertDialog.Builder builder = new AlertDialog.Builder( this);
                    builder.setTitle( title);
                    builder.setMessage( getString( R.string.do_you_really_want_to_postpone_level));
                    builder.setNegativeButton( getString( R.string.no), new PostponeNoListener( this));
                    // skipCost goes to the yes listener together with skipRound, while the no
                    // listener receives only the activity.
                    builder.setPositiveButton( getString( R.string.yes), new PostponeYesListener( this, skipCost, skipRound));

                    builder.show();
                    }
                else
                    {
                    AlertDialog.Builder builder = new AlertDialog.Builder( this);
                    builder.setTitle( getString( R.string.not_enough_coins));
                    builder.setMessage( getString( R.string.you_do_not_have_enough_coins_for_skip_level));
                    builder.setNegativeButton( getString( R.string.no), new NotEnoughCoinsNoListener( this));
                    builder.setPositiveButton( getString( R.string.yes), new NotEnoughCoinsYesListener( this));

                    builder.show();
                    }
                }
            else
                {
                AlertDialog.Builder builder = new AlertDialog.Builder( this);
                builder.setTitle( title);
                builder.setMessage( getString( R.string.do_you_really_want_to_postpone_level_fv));
                builder.setNegativeButton( getString( R.string.no), new PostponeFullVersionNoListener( this));
                builder.setPositiveButton( getString( R.string.yes), new PostponeFullVersionYesListener( this, skipRound));

                builder.show();
                }
            }
        else if( vid == R.id.hintButton)
            {
            // The hint bitmap is scaled by the mean of x and y, added to the left picture's parent
            // and kept hidden until a hint is granted.
            if( hintImage == null)
                {
            	ImageView leftImage = this.leftImage;

            	hintImage = new ImageView( this);
    			float maxScale = (y + x) / 2;

            	RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	        hintImage.setScaleType( ImageView.ScaleType.MATRIX);
    	        Bitmap hintBitmap = loadScaledBitmap( R.drawable.hint_bg, maxScale, maxScale);
    	        hintWidth = hintBitmap.getWidth();
    	        hintHeight = hintBitmap.getHeight();
                hintImage.setImageBitmap( hintBitmap);

    	        ((ViewGroup)leftImage.getParent()).addView( hintImage, lps);
    	        hintImage.setVisibility( View.INVISIBLE);
                }

            // Only unfound items can be hinted; when every item is found the click does nothing.
            final ArrayList<LevelItem> unfoundItems = new ArrayList<LevelItem>();
            for( final LevelItem item : ((Level)((Round)currentRound).getLevel()).getItems())
    	        {
    	        if( !item.isFound())
    	            {
    	            unfoundItems.add( item);
    	            }
                }

            if( unfoundItems.isEmpty())
                return;
            
            if( hintImage != null)
                {
            	// Shuffling and taking the first entry picks a random unfound item as the hint
            	// target.
            	Collections.shuffle( unfoundItems);
            	final LevelItem target = unfoundItems.get(0);

                // The runnable is handed to showRewardedAction with the hint reward amount and
                // label.
                showRewardedAction( getGameApp().getHintReward(), getString( R.string.get_3_hints_video),
                	"Show Area", new Runnable()
	                {
	                @Override
	                public void run()
	                    {
	              	  		// Zoom is reset to 1 first because the hint margins below use unzoomed
	              	  		// positions with no scale or display-rectangle offset.
	              	  		if( leftAttacher.getScale() > 1)
	              	  		    leftAttacher.setScale( 1, true);

                            RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams)hintImage.getLayoutParams();

                            // Centres the hint on the target: relative coordinate times x, minus
                            // half the hint width, and likewise for y.
                            lps.leftMargin = (int)(target.getX() * x) - hintWidth / 2;
                            lps.topMargin = (int)(target.getY() * y) - hintHeight / 2;

	    	                hintImage.setLayoutParams( lps);
	    	                // GameLoop's hintTimer is set to 80 after this; skipRound sets it back
	    	                // to 0.
	    	                hintImage.setVisibility( View.VISIBLE);

	    	                ((GameLoop)gameHolder.gameLoop).hintTimer = 80;
	                        }
	                    });
                }
            }
        else if( vid == R.id.zoomButton)
            {
            // Cycles through the attacher's zoom levels: below 1.8 goes to 1.8, below 2.6 goes to
            // 2.6, otherwise back to 1. Example: 1.5 gives 1.8, 2.0 gives 2.6, 2.6 gives 1.
            float cs = leftAttacher.getScale();
            if( cs < 1.8f)
        		leftAttacher.setScale( 1.8f, true);
            else if( cs < 2.6f)
        		leftAttacher.setScale( 2.6f, true);
            else
        		leftAttacher.setScale( 1f, true);
            }

        }

    @Override
    public void setupContentView()
    	{
        setContentView( R.layout.findthechanges);
    	}

    @Override
    public void initViews( ViewGroup parent)
    	{
		// Inflates the game view, wires the buttons, sounds, image views and GameLoop, then
		// attaches the view to parent filling it.
		gameView = getLayoutInflater().inflate( R.layout.findthechangesview, null);

        this.markHandler = new MarkHandler();

        skipButton = (Button)gameView.findViewById( R.id.skipButton);
        hintButton = (ImageButton)gameView.findViewById( R.id.hintButton);
        zoomButton = (ImageButton)gameView.findViewById( R.id.zoomButton);

        skipButton.setOnClickListener( this);
        hintButton.setOnClickListener( this);
        zoomButton.setOnClickListener( this);

        // Buttons start disabled because they depend on the round images and attachers, which
        // exist only after onImageLoaded has seen two loads.
        hintButton.setEnabled( false);
        skipButton.setEnabled( false);
        zoomButton.setEnabled( false);

	    counterText = (TextView)gameView.findViewById( R.id.counterText);
	
	    // Hardware volume keys control the music stream, which the SoundPool also plays on.
	    setVolumeControlStream( AudioManager.STREAM_MUSIC);
	    
	    // Load the sound
	    soundPool = new SoundPool( 10, AudioManager.STREAM_MUSIC, 0);
	    // Each loaded flag is set only when the completed sample id matches the id stored from the
	    // load calls below.
	    soundPool.setOnLoadCompleteListener( new SoundPool.OnLoadCompleteListener()
            {
            @Override
            public void onLoadComplete( SoundPool pool, int sampleId, int status)
                {
                if( sampleId == successSoundId)
                	{
                    successSoundLoaded = true;
		            }
                if( sampleId == failSoundId)
                	{
                    failSoundLoaded = true;
		            }
		        }
	        });
	
	    successSoundId = soundPool.load( this, R.raw.success, 1);
	    failSoundId = soundPool.load( this, R.raw.failer, 1);
	    
	    // create image views to present first and second picture
	    leftImage = (ImageView)gameView.findViewById( R.id.leftImage);
	    // Left and right views show the two pictures to compare; the preview view shows the diff
	    // image.
	    rightImage = (ImageView)gameView.findViewById( R.id.rightImage);
	    previewImage = (ImageView)gameView.findViewById( R.id.previewImage);
	
	    // GameLoop gets this activity and the holder, and is stored back on the holder so the
	    // lifecycle methods and tap handler can reach it.
	    gameHolder = new GameHolder( 4);
	    Log.d( "ftdmac5 game:", "FindTheChangesView init");
	    gameHolder.gameLoop = new GameLoop( this, gameHolder);

	    parent.addView( gameView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    	}

    @Override
    public float getDesignScale()
        {
        // Fixed design dimensions of 480 by 720 at scale 3.
        return 3;
        }

    @Override
    public int getDesignWidth()
        {
        return 480;
        }
    
    @Override
    public int getDesignHeight()
        {
        return 720;
        }

    public String getUriPrefix( boolean local)
	    {
	    if( local)
	        return "assets://";
	    else
	        return "file://";
	    }

    @Override
    public ImageLoadListener getImageLoadListener()
        {
        return this;
        }

    @Override
    public void onImageLoaded( String pid, View view, Bitmap b)
        {
        // Called once per finished image; the count starts from 0 in loadRound.
        loadedImageCount++;
        
        // The right view shows the same background bitmap as the left.
        if( view == leftImage)
            rightImage.setImageBitmap( b);

        // With two loads done, fresh attachers are created for the new images. Only the left and
        // right ones report taps and get the long-click listener; the preview one removes the
        // view's touch listener.
        if( loadedImageCount >= 2)
	        {
    	    leftAttacher = createAttacher( leftImage, true, true);
    	    rightAttacher = createAttacher( rightImage, true, true);
    	    previewAttacher = createAttacher( previewImage, false, false);
    	    
	        leftImage.setVisibility( View.VISIBLE);
	        rightImage.setVisibility( View.VISIBLE);
	        previewImage.setVisibility( View.VISIBLE);

	        hintButton.setEnabled( true);
	        skipButton.setEnabled( true);
	        zoomButton.setEnabled( true);
            }
        }
    
    // decodes the payload, swaps and drops bytes by a key derived from the game code, then reverses the result
    public byte[] descramblePayload( byte[] bytes) throws IOException
        {
        // The payload is decoded first, and every offset below is read from the decoded bytes. The
        // anchor index is 7 for payloads over 512 bytes and 5 otherwise, and neighbouring bytes
        // feed the key.
        byte[] scrambled = getGameApp().decodeBytes( bytes);

        String prefix = getGameApp().gameCode;
        int offsetX = FTD3LikeApplication.getByteValue( scrambled, ( scrambled.length > 512 ? 7 : 5));
        int offsetY = FTD3LikeApplication.getByteValue( scrambled, ( scrambled.length > 512 ? 7 : 5) - 1);
        String codeText = TextUtil.combine( prefix, offsetX, GameLoop.buildKey( prefix, offsetY, ( scrambled.length > 512 ? 7 : 5) + 1));
        
        // The key index is the byte after the anchor plus the length of the game code.
        int keyIndex = FTD3LikeApplication.getByteValue( scrambled, ( scrambled.length > 512 ? 7 : 5) + 1) + prefix.length();
        // codeText becomes bytes using a second key built by GameLoop.buildKey.
        byte[] codeBytes = codeText.getBytes( GameLoop.buildKey( null, keyIndex, ( scrambled.length > 512 ? 7 : 5) - 1));
                
        int checkSum  = 0;
        int checkSum2 = 0;
        // Even positions add the byte divided by three and odd positions add the byte doubled,
        // with signed Java bytes and integer division.
        for( int i = 0; i < codeBytes.length; i++)
        	checkSum += i % 2 == 0 ? codeBytes[ i] / 3 : codeBytes[ i] * 2;
        // checkSum2 collects the decimal digits of checkSum, which leaves checkSum at 0; the next
        // loop then sets checkSum to the digit sum of checkSum2. Example: 245 gives checkSum2 11
        // and checkSum 2.
        while( checkSum != 0) 
        	{
            checkSum2 += checkSum % 10;
            checkSum /= 10;
        	}
        for( char digit : String.valueOf( checkSum2).toCharArray())
            checkSum += Character.getNumericValue( digit);
        
        // When the gap is under 6, checkSum2 is rebuilt from both values. Example: both 5 gives (5
        // - 1 + (int)9.2) * 1.21 = 15.73, truncated to 15.
        if( checkSum2 - checkSum < 6) 
        	{
            float base = checkSum2;
            checkSum2 = (int)(( checkSum - 1 + (int)( 0.84f * base + base)) * 1.21f);
        	}
        
        Pair<Integer, Integer> start = new Pair<Integer, Integer>( checkSum2, checkSum);
    	int k = start.first;
    	int tp = start.second;
        // n passes, clamped to 1 through 7, with stride ot starting at k - n + 1 and growing by
        // one per pass. Example: k 11, tp 2 gives n 3 and strides 9, 10, 11.
        int n = Math.max( 1, Math.min( 7, ( k - tp) / 3));
    	int ot = k - n + 1;
		for( int i = 0; i < n; i++)
			{
		    // Each pass swaps index tp + (t - 1) * ot with ot * t + tp / 2 while the second stays
		    // in range. Example: tp 2, ot 9 swaps 2 with 10, then 11 with 19.
		    for( int t = 1; ot * t + tp / 2 <= scrambled.length - 1; t++)
		    	{
	    		byte curByte = scrambled[ tp + ( t - 1) * ot];
		    	scrambled[ tp + ( t - 1) * ot] = scrambled[ ot * t + tp / 2];
		    	scrambled[ ot * t + tp / 2] = curByte;
	    		}
			ot++;
			}
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		for( int i = 0; i < scrambled.length; i++)
		    {
		    // Every byte at a multiple of tp + 1 is dropped, for example indices 0, 3, 6 when tp
		    // is 2.
		    if( i % ( tp + 1) == 0)
		    	continue;

		    bos.write( scrambled[ i]);
		    }
		
		bos.flush();
		
		byte[] result = bos.toByteArray();
		
	    // The kept bytes are returned in reverse order in a new array of the same length.
	    byte[] buf = new byte[ result.length];
	    for( int i = 0; i < result.length; i++)
	    	buf[ i] = result[ result.length - 1 - i];
		
		return buf;
        }

	@Override
    public void refreshInfo()
	    {
	    super.refreshInfo(); 
	
	    TextView levelsTotal  = (TextView)findViewById( R.id.levelsTotal);
	    TextView keySize = (TextView)findViewById( R.id.keySize);
	    TextView updateDate = (TextView)findViewById( R.id.updateDate);
	    View commingSoonLabel = findViewById( R.id.commingSoon);
	    View versionButton = findViewById( R.id.versionButton);
	
	    GameData gameData = getGameApp().gameStorage.getGameData();
	    // The level pack box and the new-version widgets are hidden when there is no game data, or
	    // when it is still initial with no expected update date.
	    if( gameData == null || ( gameData.isInitial() && gameData.getExpectedUpdateDate() == null))
            {
	        View commingSoon = findViewById( R.id.levelPackScrollBox);
	        
	        commingSoon.setVisibility( View.INVISIBLE);
	        if( commingSoonLabel != null)
                commingSoonLabel.setVisibility( View.INVISIBLE);
            if( versionButton != null)
            	versionButton.setVisibility( View.INVISIBLE);
	        }
	    else
	        {
	        findViewById( R.id.levelPackScrollBox).setVisibility( View.VISIBLE);
	        levelsTotal.setText( "" + getGameApp().getLevelsTotal());
	        keySize.setText( "" + getGameApp().getKeySize());
	        // The expected update date is formatted for the system locale with the
	        // time_to_current_date_no_trail_slash pattern.
	        updateDate.setText( LocaleUtils.localize( LocaleUtils.getSystemLocale( getGameApp(), true), gameData.getExpectedUpdateDate(), getString( R.string.time_to_current_date_no_trail_slash)));

	        final String newVerId = gameData.getNewVerId();
	        // No new version id, or that app already installed, hides both new-version widgets.
	        // The label and button are shown only when a version button exists.
	        if( newVerId == null || getGameApp().isAppInstalled( newVerId))
	            {
	            if( commingSoonLabel != null)
	                commingSoonLabel.setVisibility( View.INVISIBLE);

	            if( versionButton != null)
	                versionButton.setVisibility( View.INVISIBLE);
	            }
	        else if( versionButton != null)
                {
	            if( commingSoonLabel != null)
	                commingSoonLabel.setVisibility( View.VISIBLE);
	            versionButton.setVisibility( View.VISIBLE);
        		versionButton.setOnClickListener( new View.OnClickListener()
        		{
        		@Override
				public void onClick( View view)
        			{
        	        // The reward wait and the store launch are in separate try blocks, so a
        	        // failure in the first still opens the store page.
        	        try
        	            {
                		getGameApp().adManager.getRewardManager().waitForReward( newVerId, 0, null, Constants.AD_WHERE.NEW_VER_NOTICE.getId());
        	            } 
        	    	catch( Exception e) 
        	        	{
        	    		Log.e( "ftdmac5 game:", "FTDActivity manageCommingSoon cannot waitForReward newVerId:" + newVerId + " e: " + e);
        	    		}
        	
        		    try
        		        {
        		        startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=" + newVerId)));
        		        } 
        		    catch ( Exception e) 
        		    	{
        		    	Log.e( "ftdmac5 game:", "FTDActivity manageCommingSoon cannot startActivity newVerId:" + newVerId + " e: " + e);
        		    	}
        			} 
        		});
        	}
	        }
        
        // Runs in both branches, after the level pack info has been shown or hidden.
        ScreenHelper.showAdvicedScreens( findViewById( R.id.advicedScreens), getGameApp().getAdvicedScreens( getGameApp().gameCode));
        }

    public uk.co.senab.photoview.PhotoViewAttacher leftAttacher;
    public uk.co.senab.photoview.PhotoViewAttacher rightAttacher;
    public uk.co.senab.photoview.PhotoViewAttacher previewAttacher;

	@Override
	public void exitGame()
		{
		// Stops the loop through its running flag only; the thread is not joined before the
		// activity finishes.
		if( this.gameHolder != null)
			{
			GameLoop gl = (GameLoop)this.gameHolder.gameLoop;
			if( gl != null)
				{
				gl.running = false;
				}
			}
		
		finish();
		}

    @Override
    public void onDestroy()
        {
        super.onDestroy();
        }

    @Override
    public void onPause()
        {
        super.onPause();
        }

    @Override
    public void onRestart()
    	{
        super.onRestart();
        // onStop clears running, so a restart sets it again and starts a brand new Thread, because
        // a Java Thread cannot be started twice.
        if( this.gameHolder != null)
        	{
			GameLoop gl = (GameLoop)this.gameHolder.gameLoop;
			if( gl != null)
				{
				gl.running = true;
		    	gl.thread = new Thread( gl);
		    	gl.thread.start();
				}
        	}
    	}

    @Override
    public void onResume()
        {
        super.onResume();
        }

    @Override
    public void onStart()
        {
        Log.d( "ftdmac5 game:", "FTDActivity onStart");
        super.onStart();
        }

    @Override
    public void onStop()
    	{
        super.onStop();
        // Clearing running is the loop's stop signal; onRestart later starts it again on a new
        // thread.
        if( this.gameHolder != null)
        	{
			GameLoop gl = (GameLoop)this.gameHolder.gameLoop;
			if( gl != null)
				{
				gl.running = false;
				}
        	}
    	}

    /**
     * Taps on the left or right picture go straight to GameLoop.tap; only those attachers get this
     * activity as tap listener.
     */
    @Override
    public void onPhotoTap( View view, float px, float py)
        {
        ((GameLoop)gameHolder.gameLoop).tap( px, py);
        }

    @Override
    public void onMatrixChanged( RectF rect)
        {
        // Any zoom or pan on an attacher that reports here re-places all marks so they stay over
        // their items.
        updateMarkLayout();
        }

    /**
     * Builds an attacher for one image view, with this activity as matrix listener and FIT_XY
     * scaling.
     */
    public final uk.co.senab.photoview.PhotoViewAttacher createAttacher( ImageView imageView, 
                boolean attachLegacyTouch, boolean attachLongClick)
        {
        uk.co.senab.photoview.PhotoViewAttacher mAttacher = new uk.co.senab.photoview.PhotoViewAttacher( imageView);
        mAttacher.mMatrixChangeListener = this;
        mAttacher.setScaleType( ImageView.ScaleType.FIT_XY);

        // each zoom level is validated against the others before it is set
        uk.co.senab.photoview.PhotoViewAttacher.checkZoomLevels( 1f, mAttacher.mMidScale, mAttacher.mMaxScale);
        // Zoom levels become 1, 1.8 and 2.6, the same stops the zoom button cycles through.
        mAttacher.mMinScale = 1f;

        uk.co.senab.photoview.PhotoViewAttacher.checkZoomLevels( 1f, 1.8f, mAttacher.mMaxScale);
        mAttacher.mMidScale = 1.8f;

        uk.co.senab.photoview.PhotoViewAttacher.checkZoomLevels( mAttacher.mMinScale, 1.8f, 2.6f);
        mAttacher.mMaxScale = 2.6f;

        // Without legacy touch, the view's touch listener is removed, so the preview image ignores
        // touches.
        if( attachLegacyTouch)
            mAttacher.mPhotoTapListener = this;
        else
            imageView.setOnTouchListener( null);

        if( attachLongClick)
            {
			// An empty long-click listener is set on the attacher.
			mAttacher.mLongClickListener = new uk.co.senab.photoview.PhotoViewAttacher.OnLongClickListener()
				{
				};
            }

        return mAttacher;
        }
    }
