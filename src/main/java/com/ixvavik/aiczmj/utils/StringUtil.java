package com.ixvavik.aiczmj.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers.
 */
public class StringUtil {

    // Sentence ends where a long text may be cut.
    private static final String DOTS = "。！？；!?;.，,、\n";

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isNotBlank(String str) {
        return str != null && str.trim().length() > 0;
    }

    /**
     * Length of text up to and including its last sentence mark; the whole length when it has none.
     */
    public static int getLastDotLocation(String text) {
        for (int i = text.length() - 1; i >= 0; i--) {
            if (DOTS.indexOf(text.charAt(i)) >= 0) {
                return i + 1;
            }
        }
        return text.length();
    }

    /**
     * Cuts text into pieces of at most size characters, each ending at a sentence mark where one is
     * in reach. Blank pieces are dropped.
     */
    public static List<String> splitLongText(String text, int size) {
        List<String> list = new ArrayList<>();
        int pos = 0;
        while (pos < text.length()) {
            int len = text.length() - pos > size ? getLastDotLocation(text.substring(pos, pos + size)) : text.length() - pos;
            addPiece(list, text.substring(pos, pos + len));
            pos += len;
        }
        return list;
    }

    /**
     * Like splitLongText, but cuts between words, at the last space in reach.
     */
    public static List<String> splitLongText2(String text, int size) {
        List<String> list = new ArrayList<>();
        int pos = 0;
        while (pos < text.length()) {
            int len = text.length() - pos;
            if (len > size) {
                int space = text.substring(pos, pos + size).lastIndexOf(' ');
                len = space > 0 ? space + 1 : size;
            }
            addPiece(list, text.substring(pos, pos + len));
            pos += len;
        }
        return list;
    }

    private static void addPiece(List<String> list, String piece) {
        if (isNotBlank(piece)) {
            list.add(piece);
        }
    }
}
