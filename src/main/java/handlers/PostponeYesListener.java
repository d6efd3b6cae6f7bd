package handlers;

import android.content.DialogInterface;

import com.brirelin.template.ABaseGameActivity;
import com.twozgames.template.TemplateApplication;

/**
 * Skips the current round for a coin price when the dialog's yes button is pressed.
 */
public class PostponeYesListener implements DialogInterface.OnClickListener {

    public final ABaseGameActivity<?> activity;
    public final int cost;
    public final Runnable skipRound;

    public PostponeYesListener(ABaseGameActivity<?> activity, int cost, Runnable skipRound) {
        this.activity = activity;
        this.cost = cost;
        this.skipRound = skipRound;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Deducts cost without checking the balance, so callers must check beforehand, for example
        // with tryAdd. Next the skip runs, then the game is marked skipped, then finishing is
        // triggered, in that order.
        TemplateApplication.coinStore.add(-cost);
        skipRound.run();
        activity.game.skipped = true;
        activity.onGameFinished();
    }
}
