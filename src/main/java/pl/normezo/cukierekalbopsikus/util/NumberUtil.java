/*
 * Static helpers for parsing integers and for drawing random numbers from ThreadLocalRandom, which
 * needs no shared instance.
 */
package pl.normezo.cukierekalbopsikus.util;

import java.util.concurrent.ThreadLocalRandom;

public final class NumberUtil {

    private NumberUtil() {}

    /**
     * Null instead of an exception, so callers can report a bad amount themselves.
     */
    public static Integer parseIntSafe(String text) {
        if (text == null) return null;
        try {
            // Surrounding spaces are trimmed, so " 5 " gives 5.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * True with the given percent probability: 100 always, 0 never.
     */
    public static boolean chance(double percent) {
        // nextDouble(100.0) lies in [0, 100), so a percent of 25 passes about a quarter of draws.
        return ThreadLocalRandom.current().nextDouble(100.0) < percent;
    }

    /**
     * Uniform, both ends included.
     */
    public static int randomBetween(int min, int max) {
        return ThreadLocalRandom.current().nextInt(min, max + 1);
    }
}
