/*
 * Replaces every bracketed emoji marker in a text with the characters its hex digits encode, four
 * digits per UTF-16 unit. All other text is left as it is.
 */
package com.cydefen.zhibodi.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the [emoji:hex] markers that TextCodec.encodeEmoji writes (four hex digits a UTF-16 unit)
 * back into their characters.
 */
public class UnicodeUtils {
    /**
     * Group 1 captures the hex digits between "emoji:" and the closing bracket, in either letter
     * case.
     */
    private static final Pattern EMOJI = Pattern.compile("\\[emoji:([0-9a-fA-F]+)\\]");

    /**
     * Null in gives null out. Text without markers comes back unchanged.
     */
    public static String decodeBracketUnicode(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = EMOJI.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            StringBuilder chars = new StringBuilder();
            // Only whole groups of four digits are read, and a shorter tail is dropped. For
            // example, "[emoji:00410042]" becomes "AB", and "[emoji:00411]" becomes "A".
            for (int i = 0; i + 4 <= m.group(1).length(); i += 4) {
                chars.append((char) Integer.parseInt(m.group(1).substring(i, i + 4), 16));
            }
            // quoteReplacement is needed because "$" or "\" in the decoded characters would
            // otherwise be taken as group references. For example, "[emoji:0024]" decodes to "$".
            m.appendReplacement(out, Matcher.quoteReplacement(chars.toString()));
        }
        m.appendTail(out);
        return out.toString();
    }
}
