package com.seltanix.zalo.common.tencent;

/**
 * Masks offensive words in user-supplied text (nicknames): every character of a listed word
 * found in the text, in any letter case, is replaced with the given character.
 */
public class SensitiveWordsUtils {

    private static final String[] WORDS = {
            "motherfucker", "fuck", "shit", "bitch", "asshole", "bastard", "cunt", "slut", "whore",
            "傻逼", "操你", "妈的", "贱人"
    };

    public static String replaceSensitiveWord(String txt, char replaceChar) {
        if (txt == null || txt.isEmpty()) {
            return txt;
        }
        char[] out = txt.toCharArray();
        for (int i = 0; i < txt.length(); i++) {
            for (String word : WORDS) {
                if (txt.regionMatches(true, i, word, 0, word.length())) {
                    for (int j = i; j < i + word.length(); j++) {
                        out[j] = replaceChar;
                    }
                }
            }
        }
        return new String(out);
    }
}
