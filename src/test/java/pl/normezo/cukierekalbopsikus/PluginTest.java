/*
 * Base class for the plugin tests. Every test gets a new temporary folder, a fresh StandinServer
 * and the plugin enabled in it. Helpers run commands, click menu slots, and read chat, item names
 * and lore as plain text. The server and plugin fields are protected so that a test which restarts
 * can replace them.
 */
package pl.normezo.cukierekalbopsikus;

import java.nio.file.Path;
import java.util.List;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import pl.normezo.cukierekalbopsikus.data.PlayerData;
import standin.server.StandinPlayer;
import standin.server.StandinServer;

/**
 * Starts the stand-in server in a fresh folder and enables the plugin through its own onEnable,
 * with the shipped configs.
 */
public abstract class PluginTest {

    /**
     * JUnit supplies a new empty folder for each test, so config and save files from one test
     * never reach the next.
     */
    @TempDir
    protected Path dir;
    protected StandinServer server;
    protected CukierekAlboPsikusPlugin plugin;

    @BeforeEach
    void startServer() {
        server = StandinServer.start(dir.toFile());
        plugin = server.enable(CukierekAlboPsikusPlugin.class);
        // The click limit runs on the wall clock; tests click faster than a person, and the limit
        // has a test of its own.
        config().set("security.max-clicks-per-second", 100000);
    }

    @AfterEach
    void stopServer() {
        // Only the server still registered as current is stopped; this skips a server the test
        // already stopped and covers one the test started anew.
        if (StandinServer.get() == server) server.stop();
    }

    /**
     * Returns the live configuration, so set calls take effect without a reload.
     */
    protected FileConfiguration config() {
        return plugin.getConfigManager().config();
    }

    protected PlayerData data(Player player) {
        return plugin.getPlayerDataManager().get(player);
    }

    /** Runs a command line for a player or the console, without the slash. */
    protected void cmd(org.bukkit.command.CommandSender sender, String line) {
        server.dispatch(sender, line);
    }

    protected void click(Player player, int slot) {
        // Every helper click is a plain left click on a slot of the open view.
        server.click(player, slot, ClickType.LEFT);
    }

    /** The plain text of the chat messages the player got, joined by new lines. */
    protected static String chat(StandinPlayer player) {
        return String.join("\n", player.messages());
    }

    /** The plain display name of the item in a slot of the open menu, or null for an empty slot. */
    protected static String slotName(Player player, int slot) {
        return name(player.getOpenInventory().getTopInventory().getItem(slot));
    }

    protected static String name(ItemStack item) {
        // Any missing link in the chain (item, meta or display name) gives null, which is how
        // slotName reports an empty slot.
        if (item == null || item.getItemMeta() == null || item.getItemMeta().displayName() == null) return null;
        return PlainTextComponentSerializer.plainText().serialize(item.getItemMeta().displayName());
    }

    protected static List<String> lore(ItemStack item) {
        // Each lore line is converted to plain text, keeping its order.
        return item.getItemMeta().lore().stream().map(PlainTextComponentSerializer.plainText()::serialize).toList();
    }
}
