/*
 * Builds and registers a five-row achievements view for one player, with one icon per configured
 * achievement showing a progress bar and a claim state taken from the player's data. Clicking an
 * icon asks the achievement service to claim the reward and, when that succeeds, rebuilds the
 * whole menu so the lore shows the new state. Back and close buttons sit in the bottom corners,
 * and every slot still empty is filled with glass before the slot-to-button map is handed to the
 * GUI manager.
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
import pl.normezo.cukierekalbopsikus.util.TextUtil;

public class AchievementsMenu {

    private final CukierekAlboPsikusPlugin plugin;
    private final GuiManager guiManager;

    public AchievementsMenu(CukierekAlboPsikusPlugin plugin, GuiManager guiManager) {
        this.plugin = plugin;
        this.guiManager = guiManager;
    }

    public void open(Player player) {
        String title = plugin.getConfigManager().gui().getString("achievements.title", "Osiagniecia");
        Inventory inv = guiManager.createInventory(title, 45, "ACHIEVEMENTS");
        Map<Integer, GuiButton> buttons = new HashMap<>();
        PlayerData data = plugin.getPlayerDataManager().get(player);

        ItemStack deco = plugin.getItemFactory().createDecoration(Material.YELLOW_STAINED_GLASS_PANE);

        ConfigurationSection section = plugin.getConfigManager().achievements().getConfigurationSection("achievements");
        // Icons start at slot 10 and step by two; with the cut-off at 34 this allows at most
        // thirteen achievements (10, 12, … 34), and the next one would land on 36, the back
        // button.
        int slot = 10;
        if (section != null) {
            for (String id : section.getKeys(false)) {
                if (slot > 34) break;
                ConfigurationSection sec = section.getConfigurationSection(id);
                if (sec == null) continue;

                int required = sec.getInt("required", 1);
                int progress = data.getAchievementProgress(id);
                boolean completed = data.isAchievementCompleted(id);
                boolean claimed = data.isAchievementClaimed(id);
                String name = sec.getString("display-name", id);

                List<String> lore = new ArrayList<>(sec.getStringList("lore"));
                lore.add("");
                lore.add(TextUtil.progressBar(progress, required, 10) + " " + progress + "/" + required);
                // A claimed achievement shows as claimed even when completed is also true; only
                // unclaimed completed ones invite a click.
                if (claimed) {
                    lore.add("<green>Odebrano</green>");
                } else if (completed) {
                    lore.add("<yellow>Kliknij, aby odebrac</yellow>");
                } else {
                    lore.add("<gray>Nieukonczone</gray>");
                }

                // matchMaterial returns null for an unknown name, which falls back to a gold
                // ingot.
                Material mat = Material.matchMaterial(sec.getString("icon", "GOLD_INGOT"));
                if (mat == null) mat = Material.GOLD_INGOT;

                ItemStack item = plugin.getItemFactory().createGuiItem(mat, name, lore);
                inv.setItem(slot, item);
                // The lambda captures this iteration's id; a false result from claimReward leaves
                // the menu unchanged.
                buttons.put(slot, new GuiButton("ach_" + id, slot, item, Set.of(ClickType.LEFT), (p, c) -> {
                    if (plugin.getAchievementService().claimReward(p, id)) {
                        open(p);
                    }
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
            // Each empty slot gets its own clone of the pane.
            if (inv.getItem(i) == null) inv.setItem(i, deco.clone());
        }
        guiManager.register(player, "ACHIEVEMENTS", inv, buttons);
    }
}
