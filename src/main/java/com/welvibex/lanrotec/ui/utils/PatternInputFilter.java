/*
 * Rebuilds the text an edit would produce and keeps the edit only while that text either matches
 * the pattern or could still match with more input.
 */
package com.welvibex.lanrotec.ui.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Input filter that rejects edits whose resulting text can no longer match the pattern.
 */
public class PatternInputFilter implements InputFilter {
    public final Pattern pattern;

    public PatternInputFilter(String patternString) {
        pattern = Pattern.compile(patternString);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        StringBuilder builder = new StringBuilder();
        // Splices source[start, end) into dest in place of dest[dstart, dend) to get the candidate
        // text.
        builder.append(dest.subSequence(0, dstart).toString());
        builder.append(source.subSequence(start, end));
        builder.append(dest.subSequence(dend, dest.length()).toString());

        String resultingTxt = builder.toString();

        Matcher matcher = pattern.matcher(resultingTxt);
        // hitEnd lets partial input through: an empty result fails the match but reaches the end
        // looking for a first character, while "ab!" stops at '!' and is rejected, so "" drops the
        // inserted characters.
        if (!matcher.matches() && !matcher.hitEnd()) {
            return "";
        }

        // Accept the edit as is
        return null;
    }
}
