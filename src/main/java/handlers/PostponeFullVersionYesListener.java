package handlers;

import com.brirelin.template.ABaseGameActivity;

/**
 * Skips the round for free by passing a cost of 0 to PostponeYesListener.
 */
public class PostponeFullVersionYesListener extends PostponeYesListener {

    public PostponeFullVersionYesListener(ABaseGameActivity<?> activity, Runnable skipRound) {
        super(activity, 0, skipRound);
    }
}
