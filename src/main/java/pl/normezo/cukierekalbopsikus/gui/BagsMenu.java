/*
 * Builds a five-row menu listing each configured bag type with how many the player owns, and a
 * click on a bag passes its id to the bag service's openBag. The layout mirrors the achievements
 * menu: icons from slot 10 in steps of two, back at 36, close at 44, glass in every remaining
 * slot, then registration under BAGS.
 */
package pl.normezo.cukierekalbopsikus.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;
import pl.normezo.cukierekalbopsikus.data.PlayerData;

public class BagsMenu {

    private final CukierekAlboPsikusPlugin plugin;
    private final GuiManager guiManager;

    public BagsMenu(CukierekAlboPsikusPlugin plugin, GuiManager guiManager) {
        this.plugin = plugin;
        this.guiManager = guiManager;
    }

    public void open(Player player) {
        String title = plugin.getConfigManager().gui().getString("bags.title", "Torby Halloween");
        Inventory inv = guiManager.createInventory(title, 45, "BAGS");
        Map<Integer, GuiButton> buttons = new HashMap<>();
        PlayerData data = plugin.getPlayerDataManager().get(player);

        ItemStack deco = plugin.getItemFactory().createDecoration(Material.ORANGE_STAINED_GLASS_PANE);

        ConfigurationSection bags = plugin.getConfigManager().bags().getConfigurationSection("bags");
        int slot = 10;
        if (bags != null) {
            for (String bagId : bags.getKeys(false)) {
                // Past slot 34 further bags are dropped, so at most thirteen bag types appear.
                if (slot > 34) break;
                ConfigurationSection sec = bags.getConfigurationSection(bagId);
                if (sec == null) continue;
                // Counts come from the player's data at the moment the menu opens.
                int count = data.getBagCount(bagId);
                String name = sec.getString("display-name", bagId);
                List<String> lore = new ArrayList<>(sec.getStringList("lore"));
                lore.add("");
                lore.add("<yellow>Posiadane: <gold>" + count + "</gold></yellow>");
                // Zero owned shows a red notice, anything above zero a green prompt.
                lore.add(count > 0 ? "<green>Kliknij, aby otworzyc</green>" : "<red>Brak toreb</red>");
                // An unknown material name makes matchMaterial return null, so the icon falls back
                // to a bundle; the name is looked up twice with the same default.
                ItemStack item = plugin.getItemFactory().createGuiItem(
                        Material.matchMaterial(sec.getString("material", "BUNDLE")) != null ?
                                Material.matchMaterial(sec.getString("material", "BUNDLE")) : Material.BUNDLE,
                        name, lore);
                inv.setItem(slot, item);
                // The button is registered whatever the count; this menu makes no check of its own
                // before calling openBag and does not reopen itself afterwards.
                buttons.put(slot, new GuiButton("bag_" + bagId, slot, item, Set.of(ClickType.LEFT), (p, c) -> {
                    plugin.getBagService().openBag(p, bagId);
                }, null));
                slot += 2;
            }
        }

        ItemStack back = plugin.getItemFactory().createGuiItem(Material.ARROW, "<yellow>Powrot</yellow>", List.of());
        inv.setItem(36, back);
        buttons.put(36, new GuiButton("back", 36, back, Set.of(ClickType.LEFT), (p, c) -> guiManager.goBack(p), null));

        ItemStack close = plugin.getItemFactory().createGuiItem(Material.BARRIER, "<red>Zamknij</red>", List.of());
        inv.setItem(44, close);
        buttons.put(44, new GuiButton("close", 44, close, Set.of(ClickType.LEFT), (p, c) -> guiManager.close(p), null));

        for (int i = 0; i < 45; i++) {
            if (inv.getItem(i) == null) inv.setItem(i, deco.clone());
        }
        guiManager.register(player, "BAGS", inv, buttons);
    }
}
