package com.cydefen.zhibodi.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the [emoji:hex] markers that TextCodec.encodeEmoji writes back into their characters.
 */
public class UnicodeUtils {
    private static final Pattern EMOJI = Pattern.compile("\\[emoji:([0-9a-fA-F]+)\\]");

    public static String decodeBracketUnicode(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = EMOJI.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(out, Matcher.quoteReplacement(new String(Character.toChars(Integer.parseInt(m.group(1), 16)))));
        }
        m.appendTail(out);
        return out.toString();
    }
}
