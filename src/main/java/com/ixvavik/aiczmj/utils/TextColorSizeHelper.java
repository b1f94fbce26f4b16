/*
 * Builds a SpannableString where the first match of each SpanInfo's text gets that info's click,
 * size, colour, bold and underline spans. Matches are found with indexOf on the whole text, so
 * each info is placed on its own, and spans from later infos stack on any earlier ones over the
 * same characters.
 */
package com.ixvavik.aiczmj.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import java.util.List;

/**
 * Sets the size, colour and click of parts of a text.
 */
public class TextColorSizeHelper {

    /**
     * Style for one target substring; getTextSpan reads its public fields when it builds the
     * spans.
     */
    public static class SpanInfo {
        public String text;
        public float textSize;
        public int color;
        /**
         * Null makes the target not clickable.
         */
        public ClickableSpan clickableSpan;
        public boolean bold;
        public boolean underline;

        /**
         * textSize is in px; 0 keeps the size of the view.
         */
        public SpanInfo(String text, float textSize, int color, ClickableSpan clickableSpan, boolean bold, boolean underline) {
            this.text = text;
            this.textSize = textSize;
            this.color = color;
            this.clickableSpan = clickableSpan;
            this.bold = bold;
            this.underline = underline;
        }
    }

    /**
     * Styles the first place where each span's text occurs in text; texts not found are skipped.
     */
    public static SpannableString getTextSpan(Context context, String text, List<SpanInfo> spanInfos) {
        SpannableString spannable = new SpannableString(text);
        for (SpanInfo info : spanInfos) {
            if (StringUtil.isEmpty(info.text)) {
                continue;
            }
            // Only the first match counts: with text "a b a" and target "a", only index 0 to 1 is
            // styled.
            int start = text.indexOf(info.text);
            if (start < 0) {
                continue;
            }
            int end = start + info.text.length();
            if (info.clickableSpan != null) {
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps each span from growing over text inserted at its
                // edges; for a click to fire, the TextView also needs a link movement method.
                spannable.setSpan(info.clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (info.textSize > 0) {
                // The size is cut to whole pixels, and AbsoluteSizeSpan with one argument takes
                // pixels.
                spannable.setSpan(new AbsoluteSizeSpan((int) info.textSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The colour is always set, so a color of 0 makes the target fully transparent.
            spannable.setSpan(new ForegroundColorSpan(info.color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (info.bold) {
                spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (info.underline) {
                spannable.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
