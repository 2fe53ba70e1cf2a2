/*
 * Turns message keys from messages.yml into Adventure Components through ColorUtil, adding a
 * configured prefix on most paths and substituting placeholders through TextUtil when a map is
 * given. The constructor calls reload, so ConfigManager must already hold messages.yml when this
 * is built. The prefix is cached and changes only when reload is called again.
 */
package pl.normezo.cukierekalbopsikus.config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;
import pl.normezo.cukierekalbopsikus.util.ColorUtil;
import pl.normezo.cukierekalbopsikus.util.TextUtil;

public class MessagesManager {

    private final CukierekAlboPsikusPlugin plugin;
    private String prefix;

    public MessagesManager(CukierekAlboPsikusPlugin plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        // A missing prefix key gives an empty prefix, so messages are sent without one.
        this.prefix = plugin.getConfigManager().messages().getString("prefix", "");
    }

    public String getRaw(String path) {
        // A missing key returns the path itself, so a mistyped key shows up as its own text in
        // chat.
        return plugin.getConfigManager().messages().getString(path, path);
    }

    public Component get(String path) {
        return ColorUtil.parse(prefix + getRaw(path));
    }

    public Component get(String path, Map<String, String> placeholders) {
        // Placeholders are replaced before the prefix is added, so placeholder tokens inside the
        // prefix are left untouched.
        String raw = TextUtil.replace(getRaw(path), placeholders);
        return ColorUtil.parse(prefix + raw);
    }

    public void send(CommandSender sender, String path) {
        sender.sendMessage(get(path));
    }

    public void send(CommandSender sender, String path, Map<String, String> placeholders) {
        sender.sendMessage(get(path, placeholders));
    }

    public void sendRaw(CommandSender sender, String raw) {
        sender.sendMessage(ColorUtil.parse(raw));
    }

    public void sendList(CommandSender sender, String path) {
        // List lines are sent one by one, each parsed on its own and without the prefix. A missing
        // path gives Bukkit's empty list, so nothing is sent.
        List<String> lines = plugin.getConfigManager().messages().getStringList(path);
        if (lines == null) return;
        for (String line : lines) {
            sender.sendMessage(ColorUtil.parse(line));
        }
    }

    public Map<String, String> placeholders(String... pairs) {
        Map<String, String> map = new HashMap<>();
        // Arguments are read as key/value pairs and an odd trailing key is dropped: ("a","1","b")
        // gives {a=1}. A repeated key keeps its last value.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    public Component noPrefix(String path) {
        return ColorUtil.parse(getRaw(path));
    }

    public Component noPrefix(String path, Map<String, String> placeholders) {
        return ColorUtil.parse(TextUtil.replace(getRaw(path), placeholders));
    }
}
