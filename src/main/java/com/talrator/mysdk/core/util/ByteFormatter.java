package com.talrator.mysdk.core.util;

import java.util.Locale;

/**
 * Writes a byte count for people: "950 B", "1.5 MB".
 */
public class ByteFormatter {

    public enum Format {
        /** Units of 1000: kB, MB, GB. */
        SI
    }

    public static String format(long bytes, Format format) {
        if (bytes < 1000) {
            return bytes + " B";
        }
        int exponent = (int) (Math.log(bytes) / Math.log(1000));
        return String.format(Locale.ROOT, "%.1f %sB", bytes / Math.pow(1000, exponent), "kMGTPE".charAt(exponent - 1));
    }
}
