/*
 * Stores a difference's position and mark type, together with its runtime index and found flag.
 */
package com.obvonex.ftdmac5.levelpack.storage;

// A difference: its centre in design units and its mark.
public class LevelItem {

    public float x;
    public float y;
    public int markType;
    /**
     * Marked transient, so serializers that honour the modifier leave idx and found out. They are
     * set at runtime through init, as GameLoop.onTap does.
     */
    public transient int idx;
    public transient boolean found;

    public void init(int idx, boolean found) {
        this.idx = idx;
        this.found = found;
    }

    public int getMarkType() {
        return markType;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public boolean isFound() {
        return found;
    }
}
