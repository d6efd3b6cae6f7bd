/*
 * Holds a game loop reference in a public field that callers assign and read directly.
 */
package androidx.appcompat.app;

public class GameHolder
    {
    public Object gameLoop;

    public GameHolder( int size)
        {
        }
    }
