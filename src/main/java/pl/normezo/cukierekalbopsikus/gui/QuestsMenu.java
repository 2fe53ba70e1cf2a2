/*
 * Lists quests from the quests config in a 36-slot menu, one book per quest showing its lore, a
 * progress bar and whether the reward is claimed, ready or still in progress. Left-clicking a
 * quest asks the quest service to claim its reward, and the menu is rebuilt only when that claim
 * succeeds. Back and close buttons sit in the bottom corners, and the remaining empty slots are
 * filled with glass before registering under "QUESTS".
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

public class QuestsMenu {

    private final CukierekAlboPsikusPlugin plugin;
    private final GuiManager guiManager;

    public QuestsMenu(CukierekAlboPsikusPlugin plugin, GuiManager guiManager) {
        this.plugin = plugin;
        this.guiManager = guiManager;
    }

    public void open(Player player) {
        String title = plugin.getConfigManager().gui().getString("quests.title", "Zadania");
        Inventory inv = guiManager.createInventory(title, 36, "QUESTS");
        Map<Integer, GuiButton> buttons = new HashMap<>();
        PlayerData data = plugin.getPlayerDataManager().get(player);

        ItemStack deco = plugin.getItemFactory().createDecoration(Material.CYAN_STAINED_GLASS_PANE);
        ConfigurationSection quests = plugin.getConfigManager().quests().getConfigurationSection("quests");
        int slot = 10;
        // Without a "quests" section no quest buttons are added, but back, close and the glass
        // fill still appear.
        if (quests != null) {
            for (String questId : quests.getKeys(false)) {
                // Quest slots run 10, 12, … 24; the ninth quest would land on 26, so at most eight
                // are shown and later keys are skipped.
                if (slot > 25) break;
                ConfigurationSection sec = quests.getConfigurationSection(questId);
                // An entry that is not a section is skipped without using up a slot.
                if (sec == null) continue;
                // A missing required value counts as 1, so such a quest is ready as soon as its
                // progress reaches 1.
                int required = sec.getInt("required", 1);
                int progress = data.getQuestProgress(questId);
                boolean claimed = data.isQuestClaimed(questId);
                String name = sec.getString("display-name", questId);
                // The config lore is copied so the status lines added below never change the list
                // read from the config.
                List<String> lore = new ArrayList<>(sec.getStringList("lore"));
                lore.add("");
                // For progress 3 of required 5, this adds a ten-unit bar followed by "3/5".
                lore.add(TextUtil.progressBar(progress, required, 10) + " <white>" + progress + "/" + required + "</white>");
                // Claimed takes priority: a claimed quest shows "Odebrano" even if its progress is
                // at or above the required count.
                if (claimed) lore.add("<green>Odebrano</green>");
                else if (progress >= required) lore.add("<yellow>Kliknij, aby odebrac nagrode</yellow>");
                else lore.add("<gray>W trakcie...</gray>");

                ItemStack item = plugin.getItemFactory().createGuiItem(Material.WRITABLE_BOOK, name, lore);
                inv.setItem(slot, item);
                buttons.put(slot, new GuiButton("quest_" + questId, slot, item, Set.of(ClickType.LEFT), (p, c) -> {
                    // A failed claim leaves the menu as it is; a successful one rebuilds it so the
                    // quest shows as claimed.
                    if (plugin.getQuestService().claimReward(p, questId)) open(p);
                }, null));
                slot += 2;
            }
        }

        ItemStack back = plugin.getItemFactory().createGuiItem(Material.ARROW, "<yellow>Powrot</yellow>", List.of());
        inv.setItem(27, back);
        buttons.put(27, new GuiButton("back", 27, back, Set.of(ClickType.LEFT), (p, c) -> guiManager.goBack(p), null));

        ItemStack close = plugin.getItemFactory().createGuiItem(Material.BARRIER, "<red>Zamknij</red>", List.of());
        inv.setItem(35, close);
        buttons.put(35, new GuiButton("close", 35, close, Set.of(ClickType.LEFT), (p, c) -> guiManager.close(p), null));

        // Runs after all quest, back and close items are placed, so glass fills only the slots
        // still empty.
        for (int i = 0; i < 36; i++) if (inv.getItem(i) == null) inv.setItem(i, deco.clone());
        guiManager.register(player, "QUESTS", inv, buttons);
    }
}
