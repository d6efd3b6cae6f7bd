/*
 * Base game screen that restores the saved round and moves play from round to round. onCreate sets
 * the scale factors and views, then loads the saved round, clamped back to the last existing one.
 * stopGame records progress in the app preferences, continueToNextLevel loads the following round
 * with a fresh game, and showRewardedAction spends coins or offers more. Subclasses supply the
 * layout, rounds, game controller and costs.
 */
package com.brirelin.template;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirelin.common.advar.mobile.IInterstitialManager;
import com.twozgames.template.TemplateApplication;

import game.GameController;
import handlers.BaseRound;
import handlers.NotEnoughCoinsNoListener;
import handlers.NotEnoughCoinsYesListener;
import imageloading.ImageLoadListener;
import imageloading.ImageLoader;
import imageoptions.ImageOptions;

public abstract class ABaseGameActivity<T extends GameController> extends Activity implements View.OnClickListener {

    public T game;
    public Handler handler;
    /**
     * Round on screen; its index drives the saved progress and the next-round lookup.
     */
    public BaseRound currentRound;
    public View gameView;
    public ImageLoader imageLoader;
    public ImageOptions imageOptions;
    public int loadedImageCount;
    // Pixels per design unit.
    public float x;
    /**
     * Vertical pixels per design unit, scaled independently of x.
     */
    public float y;
    public TextView authorText;
    public View linkButton;
    public View pLinkButton;

    public SoundPool soundPool;
    public int successSoundId;
    public int failSoundId;
    public boolean successSoundLoaded;
    public boolean failSoundLoaded;

    public abstract void setupContentView();
    public abstract void initViews(ViewGroup parent);
    /**
     * Divides the bitmap sizes in loadScaledBitmap.
     */
    public abstract float getDesignScale();
    public abstract int getDesignWidth();
    public abstract int getDesignHeight();
    public abstract ImageLoadListener getImageLoadListener();
    /**
     * onCreate passes refreshActivity true; continueToNextLevel passes false.
     */
    public abstract void loadRound(int roundNum, BaseRound round, boolean refreshActivity);
    public abstract void exitGame();
    public abstract int getHintCost();
    public abstract TemplateApplication getGameApp();
    public abstract ASimpleApplication getSimpleApplication();
    public abstract void onGameReady();
    public abstract void onGameFinished();
    public abstract boolean onContinueClicked();
    public abstract int getWinScreenDelay();
    public abstract IInterstitialManager getActiveInterstitialManager();
    /**
     * Called for every round load, so each round starts on a new controller.
     */
    public abstract T createGame();
    // Null past the last round.
    public abstract BaseRound getRound(int index);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Main-looper handler, so work posted to it runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        setupContentView();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // With a 1080 px wide screen and a design width of 720, x is 1.5; a zero design size gives
        // Infinity, not an exception.
        x = dm.widthPixels / (float) getDesignWidth();
        y = dm.heightPixels / (float) getDesignHeight();
        authorText = findViewById(R.id.authorText);
        linkButton = findViewById(R.id.linkButton);
        pLinkButton = findViewById(R.id.pLinkButton);
        imageLoader = new ImageLoader(this);
        imageOptions = new ImageOptions.Builder().build();
        // initViews runs after the scales and shared views are set, so it can use them.
        initViews((ViewGroup) findViewById(R.id.gameContainer));

        // Past the last round (or a removed pack) the last round there is stays on screen.
        int index = getSimpleApplication().preferences.getInt("cur_round", 0);
        while (index > 0 && getRound(index) == null) {
            // With cur_round 12 and rounds 0 to 9, getRound returns null for 12, 11 and 10,
            // leaving 9. At 0 the loop stops without a check, so with no rounds currentRound is
            // null.
            index--;
        }
        // The game is created before loadRound, so the round loads into a new controller.
        game = createGame();
        currentRound = getRound(index);
        loadRound(index, currentRound, true);
        refreshInfo();
        // Consent is requested after the round is on screen.
        getSimpleApplication().tryToCallConsent(this);
    }

    @Override
    public void onDestroy() {
        if (soundPool != null) {
            // Frees the native sound resources held by the pool; the pool is optional and may
            // still be null.
            soundPool.release();
        }
        super.onDestroy();
    }

    public void refreshInfo() {}

    // The round is over: the next start begins after it, and a finished round counts for the ad rules.
    public void stopGame() {
        SharedPreferences p = getSimpleApplication().preferences;
        // Finishing round 4 stores cur_round 5 and raises en_rnd_cnt, say from 7 to 8; an
        // unfinished game still advances cur_round but leaves the count unchanged.
        p.edit().putInt("cur_round", currentRound.index + 1)
                .putInt("en_rnd_cnt", p.getInt("en_rnd_cnt", 0) + (game.isFinished() ? 1 : 0))
                .commit();
    }

    public void continueToNextLevel() {
        // Progress is not written here; stopGame stores it. At the last round a dialog appears and
        // the current game and round stay.
        BaseRound next = getRound(currentRound.index + 1);
        if (next == null) {
            new AlertDialog.Builder(this).setMessage(R.string.all_levels_done).setPositiveButton(R.string.ok, null).show();
            return;
        }
        game = createGame();
        currentRound = next;
        loadRound(next.index, next, false);
    }

    public Bitmap loadScaledBitmap(int resId, float sx, float sy) {
        Bitmap b = BitmapFactory.decodeResource(getResources(), resId);
        // Null when the resource cannot be decoded as an image.
        if (b == null) {
            return null;
        }
        // A 200×100 bitmap with sx and sy of 1.5 and a design scale of 2 becomes 150×75; Math.max
        // keeps each side at least 1 px, as createScaledBitmap rejects zero sizes.
        return Bitmap.createScaledBitmap(b, Math.max(1, Math.round(b.getWidth() * sx / getDesignScale())),
                Math.max(1, Math.round(b.getHeight() * sy / getDesignScale())), true);
    }

    // Paid with coins when the balance allows; the ad stand-in never has the rewarded video, so otherwise
    // the player is offered more coins.
    public void showRewardedAction(int reward, String offer, String actionName, Runnable action) {
        // Coins are checked with tryAdd on the negative hint cost, then add takes the cost and the
        // action runs at once on the calling thread; the dialog's listeners get this activity.
        if (TemplateApplication.coinStore.tryAdd(-getHintCost())) {
            TemplateApplication.coinStore.add(-getHintCost());
            action.run();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.not_enough_coins)
                .setMessage(R.string.you_do_not_have_enough_coins_for_hint)
                .setNegativeButton(R.string.no, new NotEnoughCoinsNoListener(this))
                .setPositiveButton(R.string.yes, new NotEnoughCoinsYesListener(this))
                .show();
    }
}
