package androidx.appcompat.app;

public class r_2
    {
    public Object a;

    public r_2( int size)
        {
        }
    }
