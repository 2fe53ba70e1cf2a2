/*
 * Shows the opening player's three basket counters in a 27-slot, three-row menu and registers it
 * under "BASKET_STATS". The counters are read once at open, and each becomes a display-only item
 * through put. Back sits at slot 18 and close at slot 26, in the bottom row. Unlike the other
 * basket menus, this one adds no frame or filler, so unset slots stay empty.
 */
package pl.normezo.cukierekalbopsikus.gui;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;

public class BasketStatsMenu {
    private final CukierekAlboPsikusPlugin plugin;
    private final GuiManager guiManager;

    public BasketStatsMenu(CukierekAlboPsikusPlugin plugin, GuiManager guiManager) {
        this.plugin = plugin;
        this.guiManager = guiManager;
    }

    public void open(Player player) {
        String title = "<gradient:#A7E8BD:#FF9D35>s\u1d1b\u1d00\u1d1b\u028fs\u1d1b\u028f\u1d0b\u026a \u1d0b\u1d0fs\u1d22\u028f\u1d0b\u1d00</gradient>";
        Inventory inv = guiManager.createInventory(title, 27, "BASKET_STATS");
        Map<Integer, GuiButton> buttons = new HashMap<>();

        // Read once per open, so the counters shown do not change while the menu stays open.
        pl.normezo.cukierekalbopsikus.service.basket.BasketDataService.PlayerBasketStats s =
                plugin.getBasketService().getDataService().getStats(player.getUniqueId(), player.getName());

        // Slots 11, 13 and 15 centre the three counters in the middle row, one empty slot apart.
        put(inv, buttons, 11, org.bukkit.Material.CHEST, "<#FF9D35>Uzycia</#FF9D35>", String.valueOf(s.uses));
        put(inv, buttons, 13, org.bukkit.Material.SUGAR, "<#FFB7D5>Cukierki</#FFB7D5>", String.valueOf(s.candiesReceived));
        put(inv, buttons, 15, org.bukkit.Material.NETHER_STAR, "<#C77DFF>Reakcje</#C77DFF>", String.valueOf(s.reactionsTriggered));

        org.bukkit.inventory.ItemStack back = plugin.getItemFactory().createGuiItem(org.bukkit.Material.ARROW, "<#E4C1FF>\u00ab \u1d18\u1d0f\u1d21\u0280\u1d0f\u0301\u1d1b</#E4C1FF>", java.util.List.of());
        // Slot 18 is the first slot of the bottom row and slot 26 is the last.
        inv.setItem(18, back);
        buttons.put(18, new GuiButton("back", 18, back, java.util.Set.of(org.bukkit.event.inventory.ClickType.LEFT), (p, c) -> guiManager.open(p, "BASKET"), null));

        org.bukkit.inventory.ItemStack close = plugin.getItemFactory().createGuiItem(org.bukkit.Material.BARRIER, "<#FF7777>\u1d22\u1d00\u1d0d\u1d0b\u0274\u026a\u1d0a</#FF7777>", java.util.List.of());
        inv.setItem(26, close);
        buttons.put(26, new GuiButton("close", 26, close, java.util.Set.of(org.bukkit.event.inventory.ClickType.LEFT), (p, c) -> guiManager.close(p), null));

        // Registered without any frame or filler step.
        guiManager.register(player, "BASKET_STATS", inv, buttons);
    }

    /**
     * Turns the value into a single coloured lore line under the name and registers a no-op
     * left-click button with id "s_" plus the slot.
     */
    private void put(Inventory inv, Map<Integer, GuiButton> buttons, int slot, org.bukkit.Material mat, String name, String val) {
        org.bukkit.inventory.ItemStack item = plugin.getItemFactory().createGuiItem(mat, name, java.util.List.of("<#FFD18A>" + val + "</#FFD18A>"));
        inv.setItem(slot, item);
        buttons.put(slot, new GuiButton("s_" + slot, slot, item, java.util.Set.of(org.bukkit.event.inventory.ClickType.LEFT), (p, c) -> {}, null));
    }
}
