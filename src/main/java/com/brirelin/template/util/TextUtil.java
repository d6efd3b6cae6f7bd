/*
 * Joins prefix, decimal value and suffix, so "Lv", 3, "." gives "Lv3.".
 */
package com.brirelin.template.util;

public class TextUtil {

    public static String combine(String prefix, int value, String suffix) {
        return prefix + value + suffix;
    }
}
