/*
 * Builds a three-row menu holding only a back button at slot 18 and a close button at slot 26,
 * fills all remaining slots with orange glass, and registers it with the GUI manager under
 * BAG_REWARDS so its clicks route to these two buttons.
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

public class BagRewardsMenu {

    private final CukierekAlboPsikusPlugin plugin;
    private final GuiManager guiManager;

    public BagRewardsMenu(CukierekAlboPsikusPlugin plugin, GuiManager guiManager) {
        this.plugin = plugin;
        this.guiManager = guiManager;
    }

    public void open(Player player) {
        String title = plugin.getConfigManager().gui().getString("bag-rewards.title", "Nagrody z torby");
        Inventory inv = guiManager.createInventory(title, 27, "BAG_REWARDS");
        Map<Integer, GuiButton> buttons = new HashMap<>();

        ItemStack deco = plugin.getItemFactory().createDecoration(Material.ORANGE_STAINED_GLASS_PANE);

        ItemStack back = plugin.getItemFactory().createGuiItem(Material.ARROW, "<yellow>Powrot</yellow>", List.of());
        inv.setItem(18, back);
        buttons.put(18, new GuiButton("back", 18, back, Set.of(ClickType.LEFT), (p, c) -> guiManager.goBack(p), null));

        ItemStack close = plugin.getItemFactory().createGuiItem(Material.BARRIER, "<red>Zamknij</red>", List.of());
        inv.setItem(26, close);
        buttons.put(26, new GuiButton("close", 26, close, Set.of(ClickType.LEFT), (p, c) -> guiManager.close(p), null));

        for (int i = 0; i < 27; i++) {
            // Filling runs after the buttons are placed, so only the 25 other slots receive a
            // clone of the decoration pane.
            if (inv.getItem(i) == null) inv.setItem(i, deco.clone());
        }
        // The id passed here matches the one given to createInventory.
        guiManager.register(player, "BAG_REWARDS", inv, buttons);
    }
}
