package handlers;

/**
 * Gives a round a fixed index set at construction.
 */
public abstract class BaseRound {

    public final int index;

    protected BaseRound(int index) {
        this.index = index;
    }
}
