/*
 * Decodes a fixed set of named entities and numeric character references in one left-to-right
 * pass.
 */
package com.rennevan.app.util.string;

/**
 * Turns the HTML entities in server text back into characters.
 */
public class StringUnescapers {

    /**
     * Decodes the named entities amp, lt, gt, quot, apos and nbsp and the numeric ones (#NNN and
     * #xHH). Unknown or malformed entities are kept as they are. Null gives null.
     */
    public static String unescape(String text) {
        // Text without '&' is returned as the same object, with no copying.
        if (text == null || text.indexOf('&') < 0) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            // Searches for the first ';' after the '&'. The body must be 1 to 9 chars long: "&;"
            // fails the first check, and a ';' more than ten positions after the '&' fails the
            // second.
            int semi = c == '&' ? text.indexOf(';', i + 1) : -1;
            if (semi > i + 1 && semi - i <= 10) {
                String replacement = decode(text.substring(i + 1, semi));
                // On a failed decode, only the '&' is copied and the scan moves on one char, so in
                // "&&amp;" the first '&' stays and the second decodes: the result is "&&".
                if (replacement != null) {
                    sb.append(replacement);
                    i = semi + 1;
                    continue;
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    private static String decode(String entity) {
        if (entity.equals("amp")) return "&";
        if (entity.equals("lt")) return "<";
        if (entity.equals("gt")) return ">";
        if (entity.equals("quot")) return "\"";
        if (entity.equals("apos")) return "'";
        if (entity.equals("nbsp")) return "\u00a0";
        // The numeric form also accepts a sign that parseInt takes, e.g. "#-5", but any value
        // outside 0 to 0x10FFFF fails the check below and the entity is kept as written.
        if (entity.length() > 1 && entity.charAt(0) == '#') {
            try {
                int code;
                if (entity.charAt(1) == 'x' || entity.charAt(1) == 'X') {
                    // Hex after "x" or "X", e.g. "#x41" gives 65, which is "A"; the same value in
                    // decimal is "#65".
                    code = Integer.parseInt(entity.substring(2), 16);
                } else {
                    code = Integer.parseInt(entity.substring(1));
                }
                if (Character.isValidCodePoint(code)) {
                    return new String(Character.toChars(code));
                }
            } catch (NumberFormatException e) {
                // Covers non-digits, an empty number such as "#x", and values too large for an
                // int.
                return null;
            }
        }
        return null;
    }
}
