/*
 * Game screen wired to an FTDSmi2LikeApplication: rounds come from the application's list, each
 * round gets a new plain GameController, and back exits the game.
 */
package com.brirelin.template.ftclike.ftdsmi2like;

import com.brirelin.template.ASimpleGameActivity;

import game.GameController;
import handlers.BaseRound;

public abstract class FTDSmi2LikeActivity extends ASimpleGameActivity<GameController> {

    @Override
    public FTDSmi2LikeApplication<?, ?, ?> getGameApp() {
        // Throws ClassCastException when the running application is not an FTDSmi2LikeApplication.
        return (FTDSmi2LikeApplication<?, ?, ?>) getApplication();
    }

    @Override
    public float getDefaultScale() {
        return 1;
    }

    @Override
    public void goBack() {
        exitGame();
    }

    @Override
    public GameController createGame() {
        return new GameController();
    }

    @Override
    public BaseRound getRound(int index) {
        return getGameApp().getRound(index);
    }

    @Override
    public int getWinScreenDelay() {
        return 1000;
    }
}
