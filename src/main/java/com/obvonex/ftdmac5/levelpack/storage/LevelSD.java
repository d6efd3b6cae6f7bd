package com.obvonex.ftdmac5.levelpack.storage;

import java.util.HashSet;
import java.util.Set;

// A level's saved state: the indexes of the differences found.
public class LevelSD {

    public Set<Integer> found = new HashSet<>();

    public boolean isDifferenceFound(int idx) {
        return found.contains(idx);
    }

    public void setDifferenceFound(int idx) {
        found.add(idx);
    }
}
