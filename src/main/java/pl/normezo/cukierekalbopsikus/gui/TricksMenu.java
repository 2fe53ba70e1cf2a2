/*
 * Builds a 45-slot list of the tricks defined under tricks in the tricks config and registers it
 * under the TRICKS key. Each trick's requires-target flag decides both its icon and what a click
 * does. Tricks that need a target open the target picker with the trick id; the others run
 * straight away through the trick service with no target.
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

public class TricksMenu {

    private final CukierekAlboPsikusPlugin plugin;
    private final GuiManager guiManager;

    public TricksMenu(CukierekAlboPsikusPlugin plugin, GuiManager guiManager) {
        this.plugin = plugin;
        this.guiManager = guiManager;
    }

    public void open(Player player) {
        String title = plugin.getConfigManager().gui().getString("tricks.title", "<gradient:#C77DFF:#FF9D35>ᴘsɪᴋᴜsʏ</gradient>");
        Inventory inv = guiManager.createInventory(title, 45, "TRICKS");
        Map<Integer, GuiButton> buttons = new HashMap<>();

        ItemStack deco = plugin.getItemFactory().createDecoration(Material.PURPLE_STAINED_GLASS_PANE);
        ConfigurationSection tricks = plugin.getConfigManager().tricks().getConfigurationSection("tricks");

        // Two rows of seven inner slots, so at most 14 tricks are shown, in the order the config
        // returns the keys.
        int[] slots = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25};
        int idx = 0;
        if (tricks != null) {
            for (String trickId : tricks.getKeys(false)) {
                if (idx >= slots.length) break;
                var sec = tricks.getConfigurationSection(trickId);
                // A key that is not a section is skipped without using up a slot, since idx
                // advances only when an item is placed.
                if (sec == null) continue;

                String name = sec.getString("display-name", trickId);
                // The configured lore is copied into a new list before the click hint is appended.
                List<String> lore = new ArrayList<>(sec.getStringList("lore"));
                // A missing requires-target counts as true, so a trick is treated as targeted
                // unless it says otherwise.
                boolean requiresTarget = sec.getBoolean("requires-target", true);
                lore.add("");
                if (requiresTarget) {
                    lore.add("<#E4C1FF>➜ Kliknij – wybierz GRACZA (nick + skin)</#E4C1FF>");
                } else {
                    lore.add("<#A7E8BD>➜ Kliknij – uzyj na siebie / okolice</#A7E8BD>");
                }

                Material icon = requiresTarget ? Material.ENDER_EYE : Material.NETHER_STAR;
                ItemStack item = plugin.getItemFactory().createGuiItem(icon, name, lore);
                int slot = slots[idx++];
                inv.setItem(slot, item);

                // requiresTarget and trickId are captured per entry, so each button keeps the
                // values read for its own trick.
                buttons.put(slot, new GuiButton("trick_" + trickId, slot, item, Set.of(ClickType.LEFT), (p, c) -> {
                    if (requiresTarget) {
                        guiManager.openTrickTarget(p, trickId);
                    } else {
                        plugin.getTrickService().performTrick(p, trickId, null);
                    }
                }, null));
            }
        }

        ItemStack back = plugin.getItemFactory().createGuiItem(Material.ARROW, "<#E4C1FF>« ᴘᴏᴡʀᴏ́ᴛ</#E4C1FF>", List.of());
        inv.setItem(36, back);
        buttons.put(36, new GuiButton("back", 36, back, Set.of(ClickType.LEFT), (p, c) -> guiManager.goBack(p), null));

        ItemStack close = plugin.getItemFactory().createGuiItem(Material.BARRIER, "<#FF7777>ᴢᴀᴍᴋɴɪᴊ</#FF7777>", List.of());
        inv.setItem(44, close);
        buttons.put(44, new GuiButton("close", 44, close, Set.of(ClickType.LEFT), (p, c) -> guiManager.close(p), null));

        for (int i = 0; i < 45; i++) {
            if (inv.getItem(i) == null) inv.setItem(i, deco.clone());
        }

        guiManager.register(player, "TRICKS", inv, buttons);
    }
}
