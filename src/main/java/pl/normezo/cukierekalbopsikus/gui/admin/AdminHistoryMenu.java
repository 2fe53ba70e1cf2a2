/*
 * Builds one page of the admin action history as a 54-slot inventory and registers it with the GUI
 * manager for that admin. The current page is stored in the admin's AdminSession, so the prev and
 * next buttons only store a new page number and call open again, which rebuilds the whole
 * inventory. Entries fill 21 inner slots, info sits at the top, and navigation, back and close sit
 * along the bottom. The AdminFrame border and filler are applied last so they do not overwrite
 * these buttons.
 */
package pl.normezo.cukierekalbopsikus.gui.admin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;
import pl.normezo.cukierekalbopsikus.gui.GuiButton;
import pl.normezo.cukierekalbopsikus.gui.GuiManager;
import pl.normezo.cukierekalbopsikus.service.admin.AdminHistoryService;

public class AdminHistoryMenu {

    private final CukierekAlboPsikusPlugin plugin;
    private final GuiManager guiManager;

    /**
     * Covers rows one to three, columns one to seven of the 54-slot grid; its length, 21, is the
     * page size.
     */
    private static final int[] CONTENT = {10,11,12,13,14,15,16,19,20,21,22,23,24,25,28,29,30,31,32,33,34};
    private static final int PAGE_SIZE = CONTENT.length;

    public AdminHistoryMenu(CukierekAlboPsikusPlugin plugin, GuiManager guiManager) {
        this.plugin = plugin;
        this.guiManager = guiManager;
    }

    public void open(Player admin) {
        AdminSession session = AdminSession.of(admin.getUniqueId());
        int page = session.getHistoryPage();
        var history = plugin.getAdminActionService().getHistory();
        int totalPages = history.totalPages(PAGE_SIZE);
        // Clamps a stale page, for example after the history has shrunk. A stored page of 5 with 3
        // pages becomes 2 and is written back; with zero pages it becomes 0.
        if (page >= totalPages) { page = Math.max(0, totalPages - 1); session.setHistoryPage(page); }

        Inventory inv = guiManager.createInventory(
                "<gradient:#FFD18A:#E4C1FF>ᴀᴄᴍᴇsᴛᴜᴅɪᴏ • ʜɪsᴛᴏʀɪᴀ</gradient>", 54, "ADMIN_HISTORY");
        Map<Integer, GuiButton> buttons = new HashMap<>();

        List<AdminHistoryService.HistoryEntry> entries = history.getPage(page, PAGE_SIZE);
        for (int i = 0; i < entries.size() && i < CONTENT.length; i++) {
            AdminHistoryService.HistoryEntry e = entries.get(i);
            // The icon is chosen from the part of the type before the first colon, so "CANDY_ADD"
            // and "CANDY_ADD:x" both give sugar; any other prefix shows paper.
            Material mat = switch (e.type().split(":")[0]) { case "CANDY_ADD" -> Material.SUGAR; case "CANDY_REMOVE", "CANDY_SET" -> Material.RED_DYE; case "KEY_GIVE" -> Material.TRIPWIRE_HOOK; case "SETTING" -> Material.COMPARATOR; default -> Material.PAPER; };
            ItemStack item = plugin.getItemFactory().createGuiItem(mat,
                "<#FFD18A>" + e.type() + "</#FFD18A>",
                List.of("<#A9D9FF>Admin: " + e.adminName() + "</#A9D9FF>",
                        e.targetName().isEmpty() ? "<#E4C1FF>Cel: —</#E4C1FF>" : "<#E4C1FF>Cel: " + e.targetName() + "</#E4C1FF>",
                        "<#A7E8BD>Ilosc: " + e.amount() + "</#A7E8BD>",
                        "<#FFB7D5>" + e.oldValue() + " → " + e.newValue() + "</#FFB7D5>",
                        "<#FF9D35>" + e.timestamp() + "</#FF9D35>"));
            inv.setItem(CONTENT[i], item);
            // Entry buttons only accept a left click and have a no-op action, so they display data
            // only.
            buttons.put(CONTENT[i], new GuiButton("h_" + i, CONTENT[i], item, Set.of(ClickType.LEFT), (p, c) -> {}, null));
        }

        ItemStack info = plugin.getItemFactory().createGuiItem(Material.WRITABLE_BOOK,
            "<#FFD18A>ʜɪsᴛᴏʀɪᴀ ᴏᴘᴇʀᴀᴄᴊɪ</#FFD18A>", List.of("<#A9D9FF>Wpisow: " + history.getAll().size() + "</#A9D9FF>", "<#A7E8BD>Strona: " + (page + 1) + "/" + totalPages + "</#A7E8BD>"));
        inv.setItem(4, info); buttons.put(4, new GuiButton("info", 4, info, Set.of(ClickType.LEFT), (p, c) -> {}, null));

        // page cannot be captured by the lambda because it is reassigned above, so the target page
        // is copied into pp. The prev button appears only after the first page, and next only
        // before the last.
        if (page > 0) { ItemStack prev = plugin.getItemFactory().createGuiItem(Material.ARROW, "<#FF9D35>« ᴘᴏᴘʀᴢᴇᴅɴɪᴀ</#FF9D35>", List.of()); inv.setItem(48, prev); int pp = page - 1; buttons.put(48, new GuiButton("prev", 48, prev, Set.of(ClickType.LEFT), (p, c) -> { AdminSession.of(p.getUniqueId()).setHistoryPage(pp); open(p); }, null)); }
        if (page < totalPages - 1) { ItemStack next = plugin.getItemFactory().createGuiItem(Material.ARROW, "<#FF9D35>ɴᴀsᴛᴇᴘɴᴀ »</#FF9D35>", List.of()); inv.setItem(50, next); int np = page + 1; buttons.put(50, new GuiButton("next", 50, next, Set.of(ClickType.LEFT), (p, c) -> { AdminSession.of(p.getUniqueId()).setHistoryPage(np); open(p); }, null)); }
        ItemStack back = plugin.getItemFactory().createGuiItem(Material.SPECTRAL_ARROW, "<#E4C1FF>« ᴘᴏᴡʀᴏ́ᴛ</#E4C1FF>", List.of()); inv.setItem(45, back); buttons.put(45, new GuiButton("back", 45, back, Set.of(ClickType.LEFT), (p, c) -> guiManager.openAdmin(p, "ADMIN"), null));
        ItemStack close = plugin.getItemFactory().createGuiItem(Material.BARRIER, "<#FF7777>ᴢᴀᴍᴋɴɪᴊ</#FF7777>", List.of()); inv.setItem(53, close); buttons.put(53, new GuiButton("close", 53, close, Set.of(ClickType.LEFT), (p, c) -> guiManager.close(p), null));

        // Frame and filler run after every button is placed. Slots 45, 48, 50 and 53 are in the
        // bottom border, which apply leaves alone when they are occupied.
        AdminFrame.apply(inv, plugin.getItemFactory());
        AdminFrame.fillEmpty(inv, plugin.getItemFactory());
        guiManager.register(admin, "ADMIN_HISTORY", inv, buttons);
    }
}
