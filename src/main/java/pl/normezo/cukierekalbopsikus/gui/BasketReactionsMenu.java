/*
 * Lists every reaction from the basket service as a display-only grid, showing each reaction's
 * state, chance and candy reward, and registers it under "BASKET_REACTIONS". Reactions are shown
 * in the order listReactions returns them, up to the fourteen slots in SLOTS. Back and close
 * buttons, the frame and the filler follow the same layout as the ranking menu.
 */
package pl.normezo.cukierekalbopsikus.gui;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;
import pl.normezo.cukierekalbopsikus.gui.admin.AdminFrame;

public class BasketReactionsMenu {
    /**
     * Fourteen slots: 10-16 and 19-25, the second and third rows without their edge columns; any
     * reaction past the fourteenth is not shown.
     */
    private static final int[] SLOTS = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25};
    private final CukierekAlboPsikusPlugin plugin;
    private final GuiManager guiManager;

    public BasketReactionsMenu(CukierekAlboPsikusPlugin plugin, GuiManager guiManager) {
        this.plugin = plugin;
        this.guiManager = guiManager;
    }

    public void open(Player player) {
        String title = "<gradient:#C77DFF:#FF9D35>\u1d18\u0280\u1d22\u1d07\u1d21\u1d0f\u1d05\u0274\u026a\u1d0b \u0280\u1d07\u1d00\u1d0b\u1d04\u1d0a\u026a</gradient>";
        Inventory inv = guiManager.createInventory(title, 54, "BASKET_REACTIONS");
        Map<Integer, GuiButton> buttons = new HashMap<>();

        java.util.List<pl.normezo.cukierekalbopsikus.service.basket.BasketService.Reaction> reactions =
                plugin.getBasketService().listReactions();

        int i = 0;
        for (pl.normezo.cukierekalbopsikus.service.basket.BasketService.Reaction r : reactions) {
            // Stops before indexing past SLOTS, so the post-increment below never goes out of
            // range.
            if (i >= SLOTS.length) break;
            int slot = SLOTS[i++];
            // A disabled reaction uses BARRIER, the same material as the close button in slot 53,
            // with the red status line in its lore.
            org.bukkit.Material mat = r.enabled ? org.bukkit.Material.NETHER_STAR : org.bukkit.Material.BARRIER;
            org.bukkit.inventory.ItemStack item = plugin.getItemFactory().createGuiItem(
                    mat,
                    r.displayName,
                    java.util.List.of(
                            "<#A9D9FF>" + r.description + "</#A9D9FF>",
                            r.enabled ? "<#A7E8BD>Aktywna</#A7E8BD>" : "<#FF7777>Wylaczona</#FF7777>",
                            "<#FFD18A>Szansa: " + r.chance + "%</#FFD18A>",
                            r.rewardCandies > 0 ? "<#FFB7D5>Nagroda: +" + r.rewardCandies + " cukierkow</#FFB7D5>" : "<gray>Bez nagrody cukierkowej</gray>"
                    )
            );
            inv.setItem(slot, item);
            // The button map is keyed by slot, so two reactions with the same id still get
            // separate entries.
            buttons.put(slot, new GuiButton("r_" + r.id, slot, item, java.util.Set.of(org.bukkit.event.inventory.ClickType.LEFT), (p, c) -> {}, null));
        }

        org.bukkit.inventory.ItemStack back = plugin.getItemFactory().createGuiItem(org.bukkit.Material.ARROW, "<#E4C1FF>\u00ab \u1d18\u1d0f\u1d21\u0280\u1d0f\u0301\u1d1b</#E4C1FF>", java.util.List.of());
        inv.setItem(45, back);
        buttons.put(45, new GuiButton("back", 45, back, java.util.Set.of(org.bukkit.event.inventory.ClickType.LEFT), (p, c) -> guiManager.open(p, "BASKET"), null));

        org.bukkit.inventory.ItemStack close = plugin.getItemFactory().createGuiItem(org.bukkit.Material.BARRIER, "<#FF7777>\u1d22\u1d00\u1d0d\u1d0b\u0274\u026a\u1d0a</#FF7777>", java.util.List.of());
        inv.setItem(53, close);
        buttons.put(53, new GuiButton("close", 53, close, java.util.Set.of(org.bukkit.event.inventory.ClickType.LEFT), (p, c) -> guiManager.close(p), null));

        AdminFrame.apply(inv, plugin.getItemFactory());
        AdminFrame.fillEmpty(inv, plugin.getItemFactory());
        guiManager.register(player, "BASKET_REACTIONS", inv, buttons);
    }
}
