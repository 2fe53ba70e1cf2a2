/*
 * Shows a paged grid of player heads that combines all stored player data with online players
 * absent from it, sorted case-insensitively by name. The current page index is kept in the admin's
 * AdminSession and clamped to the last page on each open. The previous and next buttons change
 * that index and call open again, so every page change rebuilds the whole inventory. Clicking a
 * head stores that player's uuid and name as the session selection and opens the "ADMIN_PROFILE"
 * menu.
 */
package pl.normezo.cukierekalbopsikus.gui.admin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;
import pl.normezo.cukierekalbopsikus.data.PlayerData;
import pl.normezo.cukierekalbopsikus.gui.GuiButton;
import pl.normezo.cukierekalbopsikus.gui.GuiManager;
import pl.normezo.cukierekalbopsikus.util.ColorUtil;

/**
 * Paginated list of all stored players and those currently online.
 */
public class PlayerListMenu {

    private final CukierekAlboPsikusPlugin plugin;
    private final GuiManager guiManager;

    public PlayerListMenu(CukierekAlboPsikusPlugin plugin, GuiManager guiManager) {
        this.plugin = plugin;
        this.guiManager = guiManager;
    }

    /**
     * Three rows of seven give 21 content slots, which fixes PAGE_SIZE at 21.
     */
    private static final int[] CONTENT_SLOTS = {
        10, 11, 12, 13, 14, 15, 16,
        19, 20, 21, 22, 23, 24, 25,
        28, 29, 30, 31, 32, 33, 34
    };
    private static final int PAGE_SIZE = CONTENT_SLOTS.length;

    public void open(Player admin) {
        AdminSession session = AdminSession.of(admin.getUniqueId());
        int page = session.getPlayerListPage();

        // Copies the manager's collection into a new list so that appending online players and
        // sorting do not alter the manager's own collection.
        List<PlayerData> all = new ArrayList<>(plugin.getPlayerDataManager().getAll());
        // Each online player is matched by UUID against the whole list, so the check costs
        // stored-count times online-count comparisons.
        for (Player online : Bukkit.getOnlinePlayers()) {
            boolean found = false;
            for (PlayerData d : all) {
                if (d.getUuid().equals(online.getUniqueId())) { found = true; break; }
            }
            // Online players not yet in the stored data are added using whatever get(online)
            // returns for them.
            if (!found) all.add(plugin.getPlayerDataManager().get(online));
        }
        all.sort(Comparator.comparing(PlayerData::getName, String.CASE_INSENSITIVE_ORDER));

        // The page count rounds up and is at least one; 45 players over 21 slots gives ceil(2.14)
        // = 3 pages, and 0 players gives 1.
        int totalPages = Math.max(1, (int) Math.ceil((double) all.size() / PAGE_SIZE));
        // When the list has shrunk since the last visit, the stored page is pulled back to the
        // last valid page and written to the session.
        if (page >= totalPages) {
            page = totalPages - 1;
            session.setPlayerListPage(page);
        }
        // This effectively final copy lets the prev/next lambdas capture the page index in use
        // when the menu was built.
        int currentPage = page;

        String title = "<gradient:#FF9D35:#E4C1FF>ᴀᴄᴍᴇsᴛᴜᴅɪᴏ • ɢʀᴀᴄᴢᴇ</gradient>";
        Inventory inv = guiManager.createInventory(title, 54, "ADMIN_PLAYERS");
        Map<Integer, GuiButton> buttons = new HashMap<>();

        // For page index 2 with 45 players, from is 42 and to is min(45, 63) = 45, so three heads
        // are placed.
        int from = page * PAGE_SIZE;
        int to = Math.min(all.size(), from + PAGE_SIZE);
        int slotIndex = 0;
        for (int i = from; i < to && slotIndex < CONTENT_SLOTS.length; i++, slotIndex++) {
            PlayerData data = all.get(i);
            int slot = CONTENT_SLOTS[slotIndex];
            // A player counts as online only when Bukkit can resolve their UUID to a connected
            // Player at build time.
            boolean online = Bukkit.getPlayer(data.getUuid()) != null;

            ItemStack head = new ItemStack(Material.PLAYER_HEAD);
            SkullMeta meta = (SkullMeta) head.getItemMeta();
            // When no SkullMeta is available, the head is placed without a name, owner or lore but
            // stays clickable.
            if (meta != null) {
                meta.setOwningPlayer(Bukkit.getOfflinePlayer(data.getUuid()));
                meta.displayName(ColorUtil.parse(
                    (online ? "<#A7E8BD>" : "<#FF7777>") + data.getName()
                        + (online ? " ●" : " ○") + "</#>"));
                // Sums the counts of every key type the player holds into one total for the lore.
                int totalKeys = data.getKeys().values().stream().mapToInt(Integer::intValue).sum();
                meta.lore(ColorUtil.parseList(List.of(
                    online ? "<#A7E8BD>Status: ONLINE</#A7E8BD>" : "<#FF7777>Status: OFFLINE</#FF7777>",
                    "<#FFB7D5>Cukierki: <#FF9D35>" + data.getCandies() + "</#FF9D35></#FFB7D5>",
                    "<#FFD18A>Klucze: <#E4C1FF>" + totalKeys + "</#E4C1FF></#FFD18A>",
                    "<#A9D9FF>Torby otwarte: " + data.getBagsOpened() + "</#A9D9FF>",
                    "<#A9D9FF>Skrzynie otwarte: " + data.getCratesOpened() + "</#A9D9FF>",
                    "",
                    "<#E4C1FF>➜ Kliknij, aby zarzadzac</#E4C1FF>")));
                head.setItemMeta(meta);
            }
            inv.setItem(slot, head);
            // The uuid and name are copied into locals so the click lambda captures this row's
            // values.
            UUID uuid = data.getUuid();
            String name = data.getName();
            buttons.put(slot, new GuiButton("player_" + uuid, slot, head,
                Set.of(ClickType.LEFT), (p, c) -> {
                    AdminSession.of(p.getUniqueId()).setSelectedPlayer(uuid, name);
                    guiManager.openAdmin(p, "ADMIN_PROFILE");
                }, null));
        }

        ItemStack info = plugin.getItemFactory().createGuiItem(Material.BOOK,
            "<#FFD18A>ʟɪsᴛᴀ ɢʀᴀᴄᴢʏ</#FFD18A>",
            List.of(
                "<#A9D9FF>Lacznie: <#FF9D35>" + all.size() + "</#FF9D35></#A9D9FF>",
                "<#A7E8BD>Strona: " + (page + 1) + "/" + totalPages + "</#A7E8BD>"
            ));
        inv.setItem(4, info);
        buttons.put(4, new GuiButton("info", 4, info, Set.of(ClickType.LEFT), (p, c) -> {}, null));

        // The previous button exists only past the first page; its label "Strona " + page is the
        // one-based number of the page it leads to.
        if (page > 0) {
            ItemStack prev = plugin.getItemFactory().createGuiItem(Material.ARROW,
                "<#FF9D35>« ᴘᴏᴘʀᴢᴇᴅɴɪᴀ</#FF9D35>",
                List.of("<#FFD18A>Strona " + page + "</#FFD18A>"));
            inv.setItem(48, prev);
            buttons.put(48, new GuiButton("prev", 48, prev, Set.of(ClickType.LEFT), (p, c) -> {
                AdminSession.of(p.getUniqueId()).setPlayerListPage(currentPage - 1);
                open(p);
            }, null));
        }
        ItemStack refresh = plugin.getItemFactory().createGuiItem(Material.LIME_DYE,
            "<#A7E8BD>ᴏᴅsᴡɪᴇᴢ</#A7E8BD>",
            List.of("<#FFD18A>Odswiez liste graczy</#FFD18A>"));
        inv.setItem(49, refresh);
        // Refresh simply reruns open, which reloads stored and online players and recomputes the
        // pages.
        buttons.put(49, new GuiButton("refresh", 49, refresh, Set.of(ClickType.LEFT),
            (p, c) -> open(p), null));
        // The next button exists only before the last page; page + 2 is the one-based number of
        // the following page.
        if (page < totalPages - 1) {
            ItemStack next = plugin.getItemFactory().createGuiItem(Material.ARROW,
                "<#FF9D35>ɴᴀsᴛᴇᴘɴᴀ »</#FF9D35>",
                List.of("<#FFD18A>Strona " + (page + 2) + "</#FFD18A>"));
            inv.setItem(50, next);
            buttons.put(50, new GuiButton("next", 50, next, Set.of(ClickType.LEFT), (p, c) -> {
                AdminSession.of(p.getUniqueId()).setPlayerListPage(currentPage + 1);
                open(p);
            }, null));
        }

        ItemStack back = plugin.getItemFactory().createGuiItem(Material.SPECTRAL_ARROW,
            "<#E4C1FF>« ᴘᴏᴡʀᴏ́ᴛ</#E4C1FF>",
            List.of("<#FFD18A>Wroc do panelu admina</#FFD18A>"));
        inv.setItem(45, back);
        buttons.put(45, new GuiButton("back", 45, back,
            Set.of(ClickType.LEFT), (p, c) -> guiManager.openAdmin(p, "ADMIN"), null));
        ItemStack close = plugin.getItemFactory().createGuiItem(Material.BARRIER,
            "<#FF7777>ᴢᴀᴍᴋɴɪᴊ</#FF7777>", List.of());
        inv.setItem(53, close);
        buttons.put(53, new GuiButton("close", 53, close,
            Set.of(ClickType.LEFT), (p, c) -> guiManager.close(p), null));

        AdminFrame.apply(inv, plugin.getItemFactory());
        AdminFrame.fillEmpty(inv, plugin.getItemFactory());
        // The GuiManager gets the inventory and its slot-to-button map under the "ADMIN_PLAYERS"
        // key.
        guiManager.register(admin, "ADMIN_PLAYERS", inv, buttons);
    }
}
