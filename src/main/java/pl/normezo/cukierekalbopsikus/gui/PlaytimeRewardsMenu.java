/*
 * Shows the player's playtime and four fixed reward tiers in a 36-slot menu, one button per tier
 * that asks the playtime reward service to claim it. A successful claim rebuilds the menu so the
 * tier's lore switches to claimed; a failed claim leaves the menu as it is. Slots still empty
 * after the tiers, back and close are placed are filled with glass before registering under
 * "PLAYTIME_REWARDS".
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
import pl.normezo.cukierekalbopsikus.util.TimeUtil;

public class PlaytimeRewardsMenu {

    private final CukierekAlboPsikusPlugin plugin;
    private final GuiManager guiManager;

    public PlaytimeRewardsMenu(CukierekAlboPsikusPlugin plugin, GuiManager guiManager) {
        this.plugin = plugin;
        this.guiManager = guiManager;
    }

    public void open(Player player) {
        // Falls back to a fixed title when the gui config has no playtime-rewards.title entry.
        String title = plugin.getConfigManager().gui().getString("playtime-rewards.title", "Nagrody za czas");
        Inventory inv = guiManager.createInventory(title, 36, "PLAYTIME_REWARDS");
        Map<Integer, GuiButton> buttons = new HashMap<>();
        PlayerData data = plugin.getPlayerDataManager().get(player);

        ItemStack deco = plugin.getItemFactory().createDecoration(Material.LIME_STAINED_GLASS_PANE);
        inv.setItem(4, plugin.getItemFactory().createGuiItem(Material.CLOCK,
                "<green>Czas gry: " + TimeUtil.formatSeconds(data.getPlaytimeSeconds()) + "</green>", List.of()));

        // The tier ids and slots are paired by index, so both arrays must keep the same order; the
        // loop runs over ids.length, so each id needs a slot.
        String[] ids = {"30min", "1h", "2h", "5h"};
        int[] slots = {11, 13, 15, 20};
        for (int i = 0; i < ids.length; i++) {
            String id = ids[i];
            // Only the claimed flag is read for the lore; whether enough time has been played is
            // left to the claim service.
            boolean claimed = data.isPlaytimeClaimed(id);
            ItemStack item = plugin.getItemFactory().createGuiItem(Material.GOLD_INGOT,
                    "<yellow>" + id + "</yellow>",
                    List.of(claimed ? "<green>Odebrano</green>" : "<yellow>Kliknij, aby odebrac</yellow>"));
            inv.setItem(slots[i], item);
            buttons.put(slots[i], new GuiButton("pt_" + id, slots[i], item, Set.of(ClickType.LEFT), (p, c) -> {
                // Reopening on success builds a new inventory and map so the claimed tier shows
                // its new lore.
                if (plugin.getPlaytimeRewardService().claim(p, id)) {
                    open(p);
                }
            }, null));
        }

        ItemStack back = plugin.getItemFactory().createGuiItem(Material.ARROW, "<yellow>Powrot</yellow>", List.of());
        inv.setItem(27, back);
        buttons.put(27, new GuiButton("back", 27, back, Set.of(ClickType.LEFT), (p, c) -> guiManager.goBack(p), null));

        ItemStack close = plugin.getItemFactory().createGuiItem(Material.BARRIER, "<red>Zamknij</red>", List.of());
        inv.setItem(35, close);
        buttons.put(35, new GuiButton("close", 35, close, Set.of(ClickType.LEFT), (p, c) -> guiManager.close(p), null));

        // Runs after every button is placed, so the glass fills only the leftover slots.
        for (int i = 0; i < 36; i++) if (inv.getItem(i) == null) inv.setItem(i, deco.clone());
        guiManager.register(player, "PLAYTIME_REWARDS", inv, buttons);
    }
}
