/*
 * Builds a 27-slot menu whose centre item shows how many hidden candies the player has discovered,
 * with back and close buttons in the bottom corners, and registers it under the id HIDDEN_CANDIES.
 * The info item at slot 13 has no button, so clicking it does nothing.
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

public class HiddenCandiesMenu {
    private final CukierekAlboPsikusPlugin plugin;
    private final GuiManager guiManager;

    public HiddenCandiesMenu(CukierekAlboPsikusPlugin plugin, GuiManager guiManager) {
        this.plugin = plugin;
        this.guiManager = guiManager;
    }

    public void open(Player player) {
        String title = plugin.getConfigManager().gui().getString("hidden-candies.title", "Ukryte cukierki");
        Inventory inv = guiManager.createInventory(title, 27, "HIDDEN_CANDIES");
        Map<Integer, GuiButton> buttons = new HashMap<>();
        PlayerData data = plugin.getPlayerDataManager().get(player);

        ItemStack deco = plugin.getItemFactory().createDecoration(Material.ORANGE_STAINED_GLASS_PANE);
        // The count is the size of the player's discovered collection, read when the menu is
        // built, so it only changes when the menu is rebuilt.
        inv.setItem(13, plugin.getItemFactory().createGuiItem(Material.COMPASS,
                "<#E67E22>Ukryte cukierki</#E67E22>",
                List.of("<gray>Znalezione: " + data.getHiddenCandiesDiscovered().size() + "</gray>",
                        "<yellow>Szukaj ich w swiecie!</yellow>")));

        ItemStack back = plugin.getItemFactory().createGuiItem(Material.ARROW, "<yellow>Powrot</yellow>", List.of());
        inv.setItem(18, back);
        // Only a left click is listed for each button. Back follows the navigation history and
        // falls back to MAIN when the history is empty.
        buttons.put(18, new GuiButton("back", 18, back, Set.of(ClickType.LEFT), (p, c) -> guiManager.goBack(p), null));
        ItemStack close = plugin.getItemFactory().createGuiItem(Material.BARRIER, "<red>Zamknij</red>", List.of());
        inv.setItem(26, close);
        buttons.put(26, new GuiButton("close", 26, close, Set.of(ClickType.LEFT), (p, c) -> guiManager.close(p), null));

        // Panes are placed after the real items, so only leftover slots are filled. Each pane is a
        // separate clone.
        for (int i = 0; i < 27; i++) {
            if (inv.getItem(i) == null) inv.setItem(i, deco.clone());
        }
        // Registering comes last because register shows the inventory immediately and stores this
        // button map as the active one.
        guiManager.register(player, "HIDDEN_CANDIES", inv, buttons);
    }
}
