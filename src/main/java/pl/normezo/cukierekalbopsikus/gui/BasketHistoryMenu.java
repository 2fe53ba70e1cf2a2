/*
 * Shows a player the basket history entries they took part in, either as holder or as giver, each
 * as a paper item in a six-row framed menu. Entries are read from the basket data service,
 * filtered by the player's UUID string, and placed into a fixed slot list in history order. The
 * menu is then registered under BASKET_HISTORY with back and close buttons.
 */
package pl.normezo.cukierekalbopsikus.gui;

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
import pl.normezo.cukierekalbopsikus.gui.admin.AdminFrame;
import pl.normezo.cukierekalbopsikus.service.basket.BasketDataService;

/**
 * Historia operacji z koszykami, w ktorych gracz bral udzial.
 */
public class BasketHistoryMenu {

    /**
     * Twenty-one slots, columns one to seven of rows two, three and four, which caps the list at
     * twenty-one entries.
     */
    private static final int[] SLOTS = {
            10,11,12,13,14,15,16,
            19,20,21,22,23,24,25,
            28,29,30,31,32,33,34
    };

    private final CukierekAlboPsikusPlugin plugin;
    private final GuiManager guiManager;

    public BasketHistoryMenu(CukierekAlboPsikusPlugin plugin, GuiManager guiManager) {
        this.plugin = plugin;
        this.guiManager = guiManager;
    }

    public void open(Player player) {
        String title = "<gradient:#FFD18A:#E4C1FF>ʜɪsᴛᴏʀɪᴀ ᴋᴏsᴢʏᴋᴏᴡ</gradient>";
        Inventory inv = guiManager.createInventory(title, 54, "BASKET_HISTORY");
        Map<Integer, GuiButton> buttons = new HashMap<>();

        List<BasketDataService.HistoryEntry> all = plugin.getBasketService().getDataService().getHistory();
        String myId = player.getUniqueId().toString();
        int idx = 0;
        for (BasketDataService.HistoryEntry e : all) {
            // The filter runs before the capacity check, so unrelated entries never use up slots;
            // calling equals on the player's id also copes with entries whose UUID fields are
            // null.
            if (!myId.equals(e.holderUuid()) && !myId.equals(e.giverUuid())) continue;
            if (idx >= SLOTS.length) break;
            int slot = SLOTS[idx++];
            ItemStack item = plugin.getItemFactory().createGuiItem(Material.PAPER,
                    "<#FFD18A>" + e.type() + "</#FFD18A>",
                    List.of("<#A9D9FF>Koszyk: " + e.holderName() + "</#A9D9FF>",
                            "<#E4C1FF>Giver: " + e.giverName() + "</#E4C1FF>",
                            "<#A7E8BD>" + e.timestamp() + "</#A7E8BD>"));
            inv.setItem(slot, item);
            // idx has already been incremented, so the first shown entry gets id h_1 in slot 10.
            buttons.put(slot, new GuiButton("h_" + idx, slot, item, Set.of(ClickType.LEFT), (p,c) -> {}, null));
        }

        ItemStack back = plugin.getItemFactory().createGuiItem(Material.ARROW, "<#E4C1FF>« ᴘᴏᴡʀᴏ́ᴛ</#E4C1FF>", List.of());
        inv.setItem(45, back);
        // Back opens the BASKET menu directly instead of calling goBack.
        buttons.put(45, new GuiButton("back", 45, back, Set.of(ClickType.LEFT), (p,c) -> guiManager.open(p, "BASKET"), null));

        ItemStack close = plugin.getItemFactory().createGuiItem(Material.BARRIER, "<#FF7777>ᴢᴀᴍᴋɴɪᴊ</#FF7777>", List.of());
        inv.setItem(53, close);
        buttons.put(53, new GuiButton("close", 53, close, Set.of(ClickType.LEFT), (p,c) -> guiManager.close(p), null));

        AdminFrame.apply(inv, plugin.getItemFactory());
        AdminFrame.fillEmpty(inv, plugin.getItemFactory());
        guiManager.register(player, "BASKET_HISTORY", inv, buttons);
    }
}
