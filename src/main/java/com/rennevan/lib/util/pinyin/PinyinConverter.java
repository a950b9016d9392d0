/*
 * Turns Chinese text into lower-case pinyin without tones through one shared pinyin4j output
 * format. Each character in the CJK range becomes its first reading, and every other character is
 * copied unchanged, so mixed text keeps its Latin letters, digits and symbols in place.
 */
package com.rennevan.lib.util.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese to lower-case toneless pinyin (pinyin4j); other characters pass through unchanged.
 */
public class PinyinConverter {
    private static final PinyinConverter instance = new PinyinConverter();
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private PinyinConverter() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // With WITH_V the vowel ü is written as the letter v, so the output stays plain ASCII
        // letters.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static PinyinConverter getInstance() {
        return instance;
    }

    /**
     * E.g. "张三" gives "zhangsan", "Tom张" gives "Tomzhang"; a polyphonic character takes its first
     * reading.
     */
    public String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String[] readings = null;
            // Only chars in the CJK Unified Ideographs block are looked up. Chars outside it,
            // including surrogate halves of supplementary characters, keep readings null and are
            // appended as they are.
            if (c >= 0x4E00 && c <= 0x9FA5) {
                try {
                    readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    // A bad format combination is not rethrown: the character falls back to
                    // itself, as it does when pinyin4j returns null or an empty array.
                    readings = null;
                }
            }
            if (readings != null && readings.length > 0) {
                // For "Tom张", the loop appends 'T', 'o' and 'm' through the else branch, then
                // "zhang" from readings[0].
                sb.append(readings[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
