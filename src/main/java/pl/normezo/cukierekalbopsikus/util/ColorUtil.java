/*
 * Turns config text into Adventure components with MiniMessage, after rewriting bare hex closing
 * tags so that each closes the right colour. Null text gives an empty component, and a null list
 * gives an empty list.
 */
package pl.normezo.cukierekalbopsikus.util;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

public final class ColorUtil {

    private static final MiniMessage MINI = MiniMessage.miniMessage();
    private static final Pattern HEX_TAG = Pattern.compile("<(/?)#([0-9a-fA-F]{6})?>");

    private ColorUtil() {}

    public static Component parse(String text) {
        if (text == null) return Component.empty();
        return MINI.deserialize(closeBareHex(text));
    }

    public static List<Component> parseList(List<String> lines) {
        List<Component> out = new ArrayList<>();
        if (lines == null) return out;
        for (String line : lines) {
            out.add(parse(line));
        }
        return out;
    }

    /**
     * Some menus close a hex colour with the bare "</#>", which MiniMessage would print as text.
     * It is rewritten to close the hex colour opened last before it.
     */
    private static String closeBareHex(String text) {
        // Strings without the bare tag skip the regex pass entirely.
        if (!text.contains("</#>")) return text;
        Deque<String> open = new ArrayDeque<>();
        Matcher m = HEX_TAG.matcher(text);
        StringBuilder out = new StringBuilder();
        // Example: "<#ff0000>a<#00ff00>b</#>c</#>" becomes
        // "<#ff0000>a<#00ff00>b</#00ff00>c</#ff0000>", with each bare close taking the newest open
        // colour.
        while (m.find()) {
            String hex = m.group(2);
            String replacement = m.group();
            if (m.group(1).isEmpty()) {
                if (hex != null) open.push(hex);
            } else if (hex != null) {
                // An explicit close removes the newest matching entry, so a later bare close does
                // not reuse that colour.
                open.remove(hex);
            } else if (!open.isEmpty()) {
                replacement = "</#" + open.pop() + ">";
            }
            // quoteReplacement keeps the tag literal, so a $ or a backslash is never read as a
            // group reference.
            m.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(out);
        return out.toString();
    }
}
