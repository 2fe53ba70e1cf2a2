/*
 * String helpers for filling placeholders and for drawing MiniMessage progress bars.
 */
package pl.normezo.cukierekalbopsikus.util;

import java.util.Map;

public final class TextUtil {

    private TextUtil() {}

    /**
     * Fills each {key} with its value; keys without a value stay as they are.
     */
    public static String replace(String text, Map<String, String> placeholders) {
        if (text == null || placeholders == null) return text;
        String result = text;
        for (Map.Entry<String, String> e : placeholders.entrySet()) {
            result = result.replace("{" + e.getKey() + "}", String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * A MiniMessage bar of length cells, filled in proportion to progress/required and full at or
     * past required.
     */
    public static String progressBar(int progress, int required, int length) {
        // Example: progress 3 of 10 at length 20 gives 3*20/10 = 6 green cells and 14 gray ones.
        // The long product avoids int overflow, and a negative progress counts as 0.
        int filled = required <= 0 || progress >= required ? length
                : (int) ((long) Math.max(progress, 0) * length / required);
        return "<green>" + "|".repeat(filled) + "</green><dark_gray>" + "|".repeat(length - filled) + "</dark_gray>";
    }
}
