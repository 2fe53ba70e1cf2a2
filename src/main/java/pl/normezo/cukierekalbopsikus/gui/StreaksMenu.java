/*
 * Builds a 27-slot view of the player's login streak and registers it under the STREAKS key. The
 * current and best streak are read from player data once, when the menu opens, and shown on one
 * item in the centre slot. Only the back and close buttons go into the button map; the streak item
 * has no button entry.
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
import pl.normezo.cukierekalbopsikus.data.PlayerData;

public class StreaksMenu {

    private final CukierekAlboPsikusPlugin plugin;
    private final GuiManager guiManager;

    public StreaksMenu(CukierekAlboPsikusPlugin plugin, GuiManager guiManager) {
        this.plugin = plugin;
        this.guiManager = guiManager;
    }

    public void open(Player player) {
        String title = plugin.getConfigManager().gui().getString("streaks.title", "Serie");
        Inventory inv = guiManager.createInventory(title, 27, "STREAKS");
        Map<Integer, GuiButton> buttons = new HashMap<>();

        PlayerData data = plugin.getPlayerDataManager().get(player);
        ItemStack deco = plugin.getItemFactory().createDecoration(Material.ORANGE_STAINED_GLASS_PANE);

        ItemStack streak = plugin.getItemFactory().createGuiItem(
                Material.BLAZE_POWDER,
                "<gold>Seria: " + data.getStreakCurrent() + " dni</gold>",
                List.of("<gray>Najlepsza: " + data.getStreakBest() + "</gray>",
                        "<yellow>Loguj sie codziennie!</yellow>")
        );
        // Slot 13 is the middle of the three rows of nine.
        inv.setItem(13, streak);

        ItemStack back = plugin.getItemFactory().createGuiItem(Material.ARROW, "<yellow>Powrot</yellow>", List.of());
        inv.setItem(18, back);
        // Back and close take the left and right corners of the bottom row.
        buttons.put(18, new GuiButton("back", 18, back, Set.of(ClickType.LEFT), (p, c) -> guiManager.goBack(p), null));

        ItemStack close = plugin.getItemFactory().createGuiItem(Material.BARRIER, "<red>Zamknij</red>", List.of());
        inv.setItem(26, close);
        buttons.put(26, new GuiButton("close", 26, close, Set.of(ClickType.LEFT), (p, c) -> guiManager.close(p), null));

        // Padding runs after the real items, so it fills only the slots left empty, each with its
        // own clone.
        for (int i = 0; i < 27; i++) {
            if (inv.getItem(i) == null) inv.setItem(i, deco.clone());
        }

        guiManager.register(player, "STREAKS", inv, buttons);
    }
}
