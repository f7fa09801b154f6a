/*
 * Reports whether a character sequence is null or has no characters.
 */
package com.prisato.game.utils;

public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
