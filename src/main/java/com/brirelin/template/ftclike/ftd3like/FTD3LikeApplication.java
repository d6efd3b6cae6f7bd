/*
 * Abstract application base with one static helper: a stored byte of -1 reads as 255, and an index
 * out of range throws.
 */
package com.brirelin.template.ftclike.ftd3like;

import com.brirelin.template.ASimpleApplication;

public abstract class FTD3LikeApplication extends ASimpleApplication {

    // The byte at index, unsigned.
    public static int getByteValue(byte[] bytes, int index) {
        return bytes[index] & 0xFF;
    }
}
