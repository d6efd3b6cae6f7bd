/*
 * Holds a game's finished and skipped flags. GameLoop sets finished and PostponeYesListener sets
 * skipped.
 */
package game;

public class GameController {

    public boolean finished;
    public boolean skipped;

    public boolean isFinished() {
        return finished;
    }

    public boolean isFinishedOrSkipped() {
        return finished || skipped;
    }
}
