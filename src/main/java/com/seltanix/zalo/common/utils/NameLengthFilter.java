package com.seltanix.zalo.common.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Limits a name by display width: a character outside ASCII (e.g. Chinese) counts 2, any other 1.
 * Input that would pass the limit is cut to what still fits.
 */
public class NameLengthFilter implements InputFilter {
    private final int max;

    public NameLengthFilter(int max) {
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int kept = width(dest, 0, dstart) + width(dest, dend, dest.length());
        int room = max - kept;
        if (room <= 0) {
            return "";
        }
        int w = 0;
        for (int i = start; i < end; i++) {
            w += width(source.charAt(i));
            if (w > room) {
                return source.subSequence(start, i);
            }
        }
        return null;
    }

    private static int width(CharSequence s, int from, int to) {
        int w = 0;
        for (int i = from; i < to; i++) {
            w += width(s.charAt(i));
        }
        return w;
    }

    private static int width(char c) {
        return c < 128 ? 1 : 2;
    }
}
