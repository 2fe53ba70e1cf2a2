/*
 * Builds a 27-slot menu listing the player's common, rare and legendary key counts in slots 11, 13
 * and 15, with back and close buttons at 18 and 26. It is registered with GuiManager under the id
 * KEYS. The count items have no buttons, so they are display only.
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

public class KeysMenu {
    private final CukierekAlboPsikusPlugin plugin;
    private final GuiManager guiManager;

    public KeysMenu(CukierekAlboPsikusPlugin plugin, GuiManager guiManager) {
        this.plugin = plugin;
        this.guiManager = guiManager;
    }

    public void open(Player player) {
        String title = plugin.getConfigManager().gui().getString("keys.title", "Klucze");
        Inventory inv = guiManager.createInventory(title, 27, "KEYS");
        Map<Integer, GuiButton> buttons = new HashMap<>();
        PlayerData data = plugin.getPlayerDataManager().get(player);

        ItemStack deco = plugin.getItemFactory().createDecoration(Material.GRAY_STAINED_GLASS_PANE);

        // Counts are read once while building, so the menu shows a snapshot. Reopening or going
        // back to it rebuilds the menu with fresh numbers.
        inv.setItem(11, plugin.getItemFactory().createGuiItem(
                Material.TRIPWIRE_HOOK, "<gray>Zwykly: " + data.getKeyCount("common") + "</gray>", List.of()));
        inv.setItem(13, plugin.getItemFactory().createGuiItem(
                Material.TRIPWIRE_HOOK, "<#9B59B6>Rzadki: " + data.getKeyCount("rare") + "</#9B59B6>", List.of()));
        inv.setItem(15, plugin.getItemFactory().createGuiItem(
                Material.TRIPWIRE_HOOK, "<gold>Legendarny: " + data.getKeyCount("legendary") + "</gold>", List.of()));

        ItemStack back = plugin.getItemFactory().createGuiItem(Material.ARROW, "<yellow>Powrot</yellow>", List.of());
        inv.setItem(18, back);
        // goBack reopens the previous menu from history, or MAIN when there is none.
        buttons.put(18, new GuiButton("back", 18, back, Set.of(ClickType.LEFT), (p, c) -> guiManager.goBack(p), null));
        ItemStack close = plugin.getItemFactory().createGuiItem(Material.BARRIER, "<red>Zamknij</red>", List.of());
        inv.setItem(26, close);
        buttons.put(26, new GuiButton("close", 26, close, Set.of(ClickType.LEFT), (p, c) -> guiManager.close(p), null));

        // Filling runs after all items are placed, so only the remaining slots get grey panes and
        // no count or button is covered.
        for (int i = 0; i < 27; i++) {
            if (inv.getItem(i) == null) inv.setItem(i, deco.clone());
        }
        // Must be the last step: register opens the inventory at once and replaces the player's
        // active buttons with this map.
        guiManager.register(player, "KEYS", inv, buttons);
    }
}
