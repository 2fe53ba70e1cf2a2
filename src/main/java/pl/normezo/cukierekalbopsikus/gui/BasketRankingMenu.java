/*
 * Shows the ten players with the most basket uses as a ranked grid and registers it under
 * "BASKET_RANKING". open copies every stored stats entry, sorts the copy by uses from highest to
 * lowest and places one display-only item per rank. Back and close buttons sit in the bottom
 * corners, and the frame and filler are added before registration.
 */
package pl.normezo.cukierekalbopsikus.gui;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;
import pl.normezo.cukierekalbopsikus.gui.admin.AdminFrame;

public class BasketRankingMenu {
    private final CukierekAlboPsikusPlugin plugin;
    private final GuiManager guiManager;

    public BasketRankingMenu(CukierekAlboPsikusPlugin plugin, GuiManager guiManager) {
        this.plugin = plugin;
        this.guiManager = guiManager;
    }

    public void open(Player player) {
        String title = "<gradient:#FFAA00:#FF9D35>\u0280\u1d00\u0274\u1d0b\u026a\u0274\u0262 \u1d0b\u1d0fs\u1d22\u028f\u1d0b\u1d0f\u1d21</gradient>";
        Inventory inv = guiManager.createInventory(title, 54, "BASKET_RANKING");
        Map<Integer, GuiButton> buttons = new HashMap<>();

        java.util.List<pl.normezo.cukierekalbopsikus.service.basket.BasketDataService.PlayerBasketStats> list =
                new java.util.ArrayList<>(plugin.getBasketService().getDataService().getAllStats());
        // reversed() puts the highest use count first; List.sort is stable, so ties keep their
        // incoming order, e.g. uses 5, 12, 5 become 12, 5, 5 with the two fives unchanged relative
        // to each other.
        list.sort(java.util.Comparator.comparingInt((pl.normezo.cukierekalbopsikus.service.basket.BasketDataService.PlayerBasketStats s) -> s.uses).reversed());

        // Ten slots: seven across the second row (10-16) and the first three of the third row
        // (19-21), so rank #8 lands in slot 19.
        int[] slots = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21};
        // Math.min caps the ranking at ten entries and shrinks it for fewer players; with no stats
        // at all only back and close appear.
        for (int i = 0; i < Math.min(list.size(), slots.length); i++) {
            pl.normezo.cukierekalbopsikus.service.basket.BasketDataService.PlayerBasketStats s = list.get(i);
            org.bukkit.inventory.ItemStack item = plugin.getItemFactory().createGuiItem(
                    org.bukkit.Material.GOLDEN_HELMET,
                    "<#FFAA00>#" + (i + 1) + " " + s.name + "</#FFAA00>",
                    java.util.List.of("<#FFD18A>Uzycia: " + s.uses + "</#FFD18A>",
                            "<#FFB7D5>Cukierki: " + s.candiesReceived + "</#FFB7D5>",
                            "<#E4C1FF>Reakcje: " + s.reactionsTriggered + "</#E4C1FF>")
            );
            inv.setItem(slots[i], item);
            // Rank items are registered with no-op actions under ids "rank_0" to "rank_9", so
            // clicking one does nothing.
            buttons.put(slots[i], new GuiButton("rank_" + i, slots[i], item, java.util.Set.of(org.bukkit.event.inventory.ClickType.LEFT), (p, c) -> {}, null));
        }

        org.bukkit.inventory.ItemStack back = plugin.getItemFactory().createGuiItem(org.bukkit.Material.ARROW, "<#E4C1FF>\u00ab \u1d18\u1d0f\u1d21\u0280\u1d0f\u0301\u1d1b</#E4C1FF>", java.util.List.of());
        inv.setItem(45, back);
        // Back returns to the basket hub menu rather than closing.
        buttons.put(45, new GuiButton("back", 45, back, java.util.Set.of(org.bukkit.event.inventory.ClickType.LEFT), (p, c) -> guiManager.open(p, "BASKET"), null));

        org.bukkit.inventory.ItemStack close = plugin.getItemFactory().createGuiItem(org.bukkit.Material.BARRIER, "<#FF7777>\u1d22\u1d00\u1d0d\u1d0b\u0274\u026a\u1d0a</#FF7777>", java.util.List.of());
        inv.setItem(53, close);
        buttons.put(53, new GuiButton("close", 53, close, java.util.Set.of(org.bukkit.event.inventory.ClickType.LEFT), (p, c) -> guiManager.close(p), null));

        AdminFrame.apply(inv, plugin.getItemFactory());
        AdminFrame.fillEmpty(inv, plugin.getItemFactory());
        guiManager.register(player, "BASKET_RANKING", inv, buttons);
    }
}
