/*
 * Strips emoji by walking the string one code point at a time and copying only the code points
 * that fall outside a fixed set of Unicode ranges; null passes through as null.
 */
package com.ixvavik.aiczmj.utils;

/**
 * Removes emoji from text.
 */
public class EmojiFilter {

    /**
     * Drops emoji and pictographs, dingbats, variation selectors, tags and the zero width joiner.
     */
    public static String filterEmoji(String source) {
        if (source == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(source.length());
        int i = 0;
        while (i < source.length()) {
            int cp = source.codePointAt(i);
            if (!isEmoji(cp)) {
                sb.appendCodePoint(cp);
            }
            // Stepping by charCount moves past both halves of a surrogate pair, so a supplementary
            // emoji such as U+1F600 is tested and dropped as one code point.
            i += Character.charCount(cp);
        }
        return sb.toString();
    }

    private static boolean isEmoji(int cp) {
        return (cp >= 0x1F000 && cp <= 0x1FAFF)
                || (cp >= 0xE0000 && cp <= 0xE007F)
                || (cp >= 0x2600 && cp <= 0x27BF)
                || (cp >= 0x2B00 && cp <= 0x2BFF)
                || (cp >= 0xFE00 && cp <= 0xFE0F)
                || cp == 0x200D || cp == 0x20E3;
    }
}
