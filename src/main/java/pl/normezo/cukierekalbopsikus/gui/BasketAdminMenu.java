/*
 * Provides the admin panel for baskets and a second page listing admin operations from the basket
 * history data. The panel opens only for holders of the basket admin permission or operators. Each
 * action is a left-click button built through put, which places the item and maps its slot to a
 * button running the given player action. Both pages are framed and filled through AdminFrame
 * before being registered with the GUI manager under their own ids, and the history page's back
 * button rebuilds the panel through open.
 */
package pl.normezo.cukierekalbopsikus.gui;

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

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;
import pl.normezo.cukierekalbopsikus.config.YamlFileManager;
import pl.normezo.cukierekalbopsikus.gui.admin.AdminFrame;
import pl.normezo.cukierekalbopsikus.service.basket.BasketDataService;
import pl.normezo.cukierekalbopsikus.util.ColorUtil;

/**
 * Menu administracyjne koszyka.
 */
public class BasketAdminMenu {

    private final CukierekAlboPsikusPlugin plugin;
    private final GuiManager guiManager;

    public BasketAdminMenu(CukierekAlboPsikusPlugin plugin, GuiManager guiManager) {
        this.plugin = plugin;
        this.guiManager = guiManager;
    }

    public void open(Player admin) {
        // Either the permission or operator status is enough; otherwise the player gets the
        // no-permission message and nothing opens.
        if (!admin.hasPermission("normezo.cukierek.koszyk.admin") && !admin.isOp()) {
            plugin.getMessagesManager().send(admin, "gui.no-permission");
            return;
        }

        String title = "<gradient:#FF9D35:#C77DFF>ᴋᴏsᴢʏᴋɪ • ᴀᴅᴍɪɴ</gradient>";
        Inventory inv = guiManager.createInventory(title, 54, "BASKET_ADMIN");
        Map<Integer, GuiButton> buttons = new HashMap<>();

        put(inv, buttons, 20, Material.CARVED_PUMPKIN,
                "<#FF9D35>ᴅᴀᴊ sᴏʙɪᴇ ᴋᴏsᴢʏᴋ</#FF9D35>",
                List.of("<#A7E8BD>➜ Kliknij x1</#A7E8BD>"),
                p -> {
                    // The admin is passed as both the acting player and the recipient, with an
                    // amount of one.
                    plugin.getBasketService().adminGive(p, p, 1);
                    p.sendMessage(ColorUtil.parse("<#A7E8BD>Otrzymales koszyk.</#A7E8BD>"));
                });

        // The player and history counts are read when the panel is built, so they only change
        // after the panel is reopened; clicking does nothing.
        put(inv, buttons, 22, Material.BOOK,
                "<#A7E8BD>sᴛᴀᴛʏsᴛʏᴋɪ ᴍᴏᴅᴜʟᴜ</#A7E8BD>",
                List.of("<#FFD18A>Graczy: " + plugin.getBasketService().getDataService().getAllStats().size() + "</#FFD18A>",
                        "<#E4C1FF>Historia: " + plugin.getBasketService().getDataService().getHistory().size() + "</#E4C1FF>"),
                p -> {});

        put(inv, buttons, 24, Material.WRITABLE_BOOK,
                "<#FFD18A>ʜɪsᴛᴏʀɪᴀ ᴀᴅᴍɪɴ</#FFD18A>",
                List.of("<#A9D9FF>Operacje administracyjne</#A9D9FF>"),
                p -> openAdminHistory(p));

        put(inv, buttons, 29, Material.LIME_DYE,
                "<#A7E8BD>ᴘʀᴢᴇʟᴀᴅᴜᴊ ᴋᴏɴғɪɢ</#A7E8BD>",
                List.of("<#FFD18A>koszyki.yml</#FFD18A>"),
                p -> {
                    // Reloading needs its own permission on top of the one checked in open, again
                    // with operators exempt.
                    if (!p.hasPermission("normezo.cukierek.koszyk.admin.reload") && !p.isOp()) {
                        plugin.getMessagesManager().send(p, "gui.no-permission");
                        return;
                    }
                    YamlFileManager mgr = plugin.getConfigManager().getManager("koszyki.yml");
                    // If no manager is registered for the file, the file reload is skipped but the
                    // data service still loads.
                    if (mgr != null) mgr.reload();
                    plugin.getBasketService().getDataService().load();
                    p.sendMessage(ColorUtil.parse("<#A7E8BD>Przeladowano koszyki.yml</#A7E8BD>"));
                });

        // An information item only: it shows the command syntax and its click does nothing.
        put(inv, buttons, 31, Material.PLAYER_HEAD,
                "<#FF9D35>ᴅᴀᴊ ɢʀᴀᴄᴢᴏᴡɪ (ᴋᴏᴍᴇɴᴅᴀ)</#FF9D35>",
                List.of("<#A9D9FF>/cukierek koszykadmin daj <gracz> [ilosc]</#A9D9FF>"),
                p -> {});

        put(inv, buttons, 40, Material.ARROW,
                "<#E4C1FF>« ᴋᴏsᴢʏᴋɪ ɢʀᴀᴄᴢᴀ</#E4C1FF>",
                List.of(),
                p -> guiManager.open(p, "BASKET"));

        put(inv, buttons, 53, Material.BARRIER,
                "<#FF7777>ᴢᴀᴍᴋɴɪᴊ</#FF7777>", List.of(),
                p -> guiManager.close(p));

        AdminFrame.apply(inv, plugin.getItemFactory());
        AdminFrame.fillEmpty(inv, plugin.getItemFactory());
        guiManager.register(admin, "BASKET_ADMIN", inv, buttons);
    }

    /**
     * Reached only from slot 24 of the panel, whose opening already checked the admin permission.
     */
    private void openAdminHistory(Player admin) {
        String title = "<gradient:#FFD18A:#FF9D35>ʜɪsᴛᴏʀɪᴀ ᴀᴅᴍɪɴ ᴋᴏsᴢʏᴋᴏᴡ</gradient>";
        Inventory inv = guiManager.createInventory(title, 54, "BASKET_ADMIN_HISTORY");
        Map<Integer, GuiButton> buttons = new HashMap<>();
        // Fourteen slots, columns one to seven of the second and third rows, so only the first
        // fourteen admin entries are shown; an empty list leaves just the frame and buttons.
        int[] slots = {10,11,12,13,14,15,16,19,20,21,22,23,24,25};
        List<BasketDataService.HistoryEntry> list = plugin.getBasketService().getDataService().getAdminHistory();
        for (int i = 0; i < Math.min(list.size(), slots.length); i++) {
            BasketDataService.HistoryEntry e = list.get(i);
            // Each entry shows its type and amount as the name; the holder name is labelled as the
            // admin and the giver name as the target.
            ItemStack item = plugin.getItemFactory().createGuiItem(Material.PAPER,
                    "<#FFD18A>" + e.type() + " x" + e.amount() + "</#FFD18A>",
                    List.of("<#A9D9FF>Admin: " + e.holderName() + "</#A9D9FF>",
                            "<#E4C1FF>Cel: " + e.giverName() + "</#E4C1FF>",
                            "<#A7E8BD>" + e.timestamp() + "</#A7E8BD>"));
            inv.setItem(slots[i], item);
            buttons.put(slots[i], new GuiButton("ah_" + i, slots[i], item, Set.of(ClickType.LEFT), (p,c) -> {}, null));
        }
        ItemStack back = plugin.getItemFactory().createGuiItem(Material.ARROW, "<#E4C1FF>« ᴘᴏᴡʀᴏ́ᴛ</#E4C1FF>", List.of());
        inv.setItem(45, back);
        // Going back calls open again, which repeats the permission check and recounts the
        // statistics.
        buttons.put(45, new GuiButton("back", 45, back, Set.of(ClickType.LEFT), (p,c) -> open(p), null));
        AdminFrame.apply(inv, plugin.getItemFactory());
        AdminFrame.fillEmpty(inv, plugin.getItemFactory());
        guiManager.register(admin, "BASKET_ADMIN_HISTORY", inv, buttons);
    }

    private void put(Inventory inv, Map<Integer, GuiButton> buttons, int slot, Material mat,
                     String name, List<String> lore, Consumer<Player> action) {
        ItemStack item = plugin.getItemFactory().createGuiItem(mat, name, lore);
        inv.setItem(slot, item);
        // Button ids are ba_ plus the slot, so two calls with the same slot would replace the
        // earlier map entry.
        buttons.put(slot, new GuiButton("ba_" + slot, slot, item, Set.of(ClickType.LEFT), (p,c) -> action.accept(p), null));
    }
}
