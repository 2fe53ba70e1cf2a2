/*
 * Opens the main admin panel for players with either admin permission or operator status; anyone
 * else gets a no-permission message and nothing opens. The panel shows the admin's own head with
 * the event status and cached player count, plus a grid of buttons that each call
 * GuiManager.openAdmin with a menu key, a config reload button and a close button. Status lines
 * are read once while the inventory is built, so they only change when open runs again, as it does
 * after a reload. Borders and filler go on last, and the inventory is registered under "ADMIN"
 * with its click map.
 */
package pl.normezo.cukierekalbopsikus.gui.admin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;
import pl.normezo.cukierekalbopsikus.gui.GuiButton;
import pl.normezo.cukierekalbopsikus.gui.GuiManager;
import pl.normezo.cukierekalbopsikus.util.ColorUtil;
import pl.normezo.cukierekalbopsikus.util.SkullUtil;

public class AdminMainMenu {

    private final CukierekAlboPsikusPlugin plugin;
    private final GuiManager guiManager;

    public AdminMainMenu(CukierekAlboPsikusPlugin plugin, GuiManager guiManager) {
        this.plugin = plugin;
        this.guiManager = guiManager;
    }

    public void open(Player player) {
        // Checked before any inventory is created, so a refused player never gets a registered
        // GUI.
        if (!hasAdmin(player)) {
            plugin.getMessagesManager().send(player, "gui.no-permission");
            return;
        }
        String title = "<gradient:#FF9D35:#E4C1FF>ᴀᴄᴍᴇsᴛᴜᴅɪᴏ • ᴀᴅᴍɪɴ ᴘᴀɴᴇʟ</gradient>";
        Inventory inv = guiManager.createInventory(title, 54, "ADMIN");
        Map<Integer, GuiButton> buttons = new HashMap<>();

        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        // If getItemMeta returns null, the head is placed with no owner, name or lore.
        SkullMeta sm = (SkullMeta) head.getItemMeta();
        if (sm != null) {
            sm.setOwningPlayer(player);
            sm.displayName(ColorUtil.parse("<#FFD18A>ᴀᴅᴍɪɴ: <#FF9D35>" + player.getName() + "</#FF9D35></#FFD18A>"));
            // The cached player count is the size of everything the player data manager returns at
            // this moment.
            sm.lore(ColorUtil.parseList(List.of("<#A9D9FF>☾ Panel administracyjny ☽</#A9D9FF>", "<#A7E8BD>Event: " + (plugin.getConfigManager().isEventEnabled() ? "ON" : "OFF") + "</#A7E8BD>", "<#E4C1FF>Gracze w cache: " + plugin.getPlayerDataManager().getAll().size() + "</#E4C1FF>")));
            head.setItemMeta(sm);
        }
        inv.setItem(4, head);
        // The head is for display only: its click action does nothing.
        buttons.put(4, new GuiButton("admin_head", 4, head, Set.of(ClickType.LEFT), (p, c) -> {}, null));

        // Uses a texture-based head from SkullUtil instead of put, but registers the same kind of
        // left-click button, which opens the "ADMIN_PLAYERS" menu.
        ItemStack playersBtn = SkullUtil.createHalloweenHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZDk0NzM4YTg4Njc4ZDAwNDdmNzMwZGNjZGExODkxMGEwYjNkYmJhMjJhN2I3NDRjZjE2MTUxNDYyNjY3NjJhNiJ9fX0=",
                "<#FF9D35>ᴢᴀʀᴢaᴅᴢᴀɴɪᴇ ɢʀᴀᴄᴢᴀᴍɪ</#FF9D35>",
                List.of("<#A9D9FF>☾ ᴘᴀɴᴇʟ ᴀᴅᴍɪɴɪsᴛʀᴀᴄʏᴊɴʏ ☽</#A9D9FF>", "<#FFD18A>Zarzadzaj uczestnikami eventu.</#FFD18A>", "<#A7E8BD>✦ Przyznawaj cukierki</#A7E8BD>", "<#A7E8BD>✦ Dawaj klucze</#A7E8BD>", "<#A7E8BD>✦ Sprawdzaj statystyki</#A7E8BD>", "<#E4C1FF>➜ Kliknij, aby otworzyc</#E4C1FF>"));
        inv.setItem(20, playersBtn);
        buttons.put(20, new GuiButton("players", 20, playersBtn, Set.of(ClickType.LEFT), (p, c) -> guiManager.openAdmin(p, "ADMIN_PLAYERS"), null));

        put(inv, buttons, 22, "keys", Material.TRIPWIRE_HOOK, "<#FFD18A>ᴢᴀʀᴢaᴅᴢᴀɴɪᴇ ᴋʟᴜᴄᴢᴀᴍɪ</#FFD18A>", List.of("<#A9D9FF>Przyznawaj klucze do skrzyn</#A9D9FF>", "<#FFD18A>rare / epic / anarchic / hell</#FFD18A>", "<#E4C1FF>➜ Kliknij, aby otworzyc</#E4C1FF>"), p -> guiManager.openAdmin(p, "ADMIN_KEYS"));

        put(inv, buttons, 24, "candies", Material.SUGAR, "<#FFB7D5>ᴢᴀʀᴢaᴅᴢᴀɴɪᴇ ᴄᴜᴋɪᴇʀᴇᴄᴢᴋᴀᴍɪ</#FFB7D5>", List.of("<#A9D9FF>Dodawaj, odejmuj, ustawiaj saldo</#A9D9FF>", "<#FFD18A>Historia zmian waluty</#FFD18A>", "<#E4C1FF>➜ Kliknij, aby otworzyc</#E4C1FF>"), p -> guiManager.openAdmin(p, "ADMIN_CANDIES"));

        put(inv, buttons, 29, "settings", Material.COMPARATOR, "<#A9D9FF>ᴜsᴛᴀᴡɪᴇɴɪᴀ ᴇᴠᴇɴᴛᴜ</#A9D9FF>", List.of("<#FFD18A>Wlacz/wylacz event i funkcje</#FFD18A>", "<#A7E8BD>Zmiany zapisywane w config.yml</#A7E8BD>", "<#E4C1FF>➜ Kliknij, aby otworzyc</#E4C1FF>"), p -> guiManager.openAdmin(p, "ADMIN_SETTINGS"));

        put(inv, buttons, 31, "crates", Material.ENDER_CHEST, "<#E4C1FF>sᴋʀᴢʏɴɪᴇ ɪ ɴᴀɢʀᴏᴅʏ</#E4C1FF>", List.of("<#FFD18A>Podglad skrzyn i puli nagrod</#FFD18A>", "<#A9D9FF>Wymagane klucze i szanse</#A9D9FF>", "<#E4C1FF>➜ Kliknij, aby otworzyc</#E4C1FF>"), p -> guiManager.openAdmin(p, "ADMIN_REWARDS"));

        put(inv, buttons, 33, "stats", Material.BOOK, "<#A7E8BD>sᴛᴀᴛʏsᴛʏᴋɪ ᴇᴠᴇɴᴛᴜ</#A7E8BD>", List.of("<#FFD18A>Rzeczywiste dane z save.yml</#FFD18A>", "<#A9D9FF>Cukierki, klucze, skrzynie, gracze</#A9D9FF>", "<#E4C1FF>➜ Kliknij, aby otworzyc</#E4C1FF>"), p -> guiManager.openAdmin(p, "ADMIN_STATS"));

        put(inv, buttons, 38, "history", Material.WRITABLE_BOOK, "<#FFD18A>ʜɪsᴛᴏʀɪᴀ ᴏᴘᴇʀᴀᴄᴊɪ</#FFD18A>", List.of("<#A9D9FF>Log wszystkich akcji admina</#A9D9FF>", "<#A7E8BD>Trwaly zapis w admin-history.yml</#A7E8BD>", "<#E4C1FF>➜ Kliknij, aby otworzyc</#E4C1FF>"), p -> guiManager.openAdmin(p, "ADMIN_HISTORY"));

        // Clicking the info button does nothing, and its status line is fixed when the panel is
        // built.
        put(inv, buttons, 40, "info", Material.JACK_O_LANTERN, "<#FF9D35>ɪɴғᴏʀᴍᴀᴄᴊᴇ ᴏ ᴇᴠᴇɴᴄɪᴇ</#FF9D35>", List.of("<#FFD18A>Cukierek albo Psikus</#FFD18A>", "<#A7E8BD>Status: " + (plugin.getConfigManager().isEventEnabled() ? "Aktywny" : "Wylaczony") + "</#A7E8BD>", "<#E4C1FF>Wersja pluginu: 1.0.0</#E4C1FF>"), p -> {});

        // Reloads the configs and then the messages. Only when both succeed does it confirm, play
        // the sound and reopen the panel, so the head and info lore show the new event state. Any
        // exception goes to the catch, which sends an error message and does not reopen the panel.
        put(inv, buttons, 42, "reload", Material.NETHER_STAR, "<#A7E8BD>ᴘʀᴢᴇʟᴀᴅᴜᴊ ᴋᴏɴғɪɢ</#A7E8BD>", List.of("<#FFD18A>Przeladuj wszystkie YAML</#FFD18A>", "<#E4C1FF>➜ Kliknij, aby przeladowac</#E4C1FF>"), p -> {
            try { plugin.getConfigManager().reloadAll(); plugin.getMessagesManager().reload(); plugin.getMessagesManager().send(p, "admin.config-reloaded"); plugin.getSoundManager().play(p, "reward-success"); open(p); }
            catch (Exception e) { plugin.getMessagesManager().send(p, "general.reload-error"); }
        });

        // Slot 49 is the gap the bottom border skips, so the close button sits in the centre of
        // the last row.
        ItemStack close = plugin.getItemFactory().createGuiItem(Material.BARRIER, "<#FF7777>ᴢᴀᴍᴋɴɪᴊ</#FF7777>", List.of("<#FFD18A>Zamknij panel administracyjny</#FFD18A>"));
        inv.setItem(49, close);
        buttons.put(49, new GuiButton("close", 49, close, Set.of(ClickType.LEFT), (p, c) -> guiManager.close(p), null));

        AdminFrame.apply(inv, plugin.getItemFactory());
        AdminFrame.fillEmpty(inv, plugin.getItemFactory());
        guiManager.register(player, "ADMIN", inv, buttons);
    }

    /**
     * Builds a factory item, places it and registers a left-click button whose action ignores the
     * click type and passes only the player on. Two buttons given the same slot would replace each
     * other in both the inventory and the map.
     */
    private void put(Inventory inv, Map<Integer, GuiButton> buttons, int slot, String id, Material mat, String name, List<String> lore, Consumer<Player> action) {
        ItemStack item = plugin.getItemFactory().createGuiItem(mat, name, lore);
        inv.setItem(slot, item);
        buttons.put(slot, new GuiButton(id, slot, item, Set.of(ClickType.LEFT), (p, c) -> action.accept(p), null));
    }

    private boolean hasAdmin(Player p) {
        // Either of the two permission nodes, or operator status, is enough.
        return p.hasPermission("normezo.admin") || p.hasPermission("normezo.cukierek.admin") || p.isOp();
    }
}
