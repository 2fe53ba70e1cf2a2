/*
 * Shows one 45-slot menu entry per configured crate. Each entry's lore carries the player's count
 * of that crate's required key and a hint based on whether the count is above zero. Clicking an
 * entry hands the crate id to the crate service. A fixed info item lists four key counts, and back
 * and close buttons are added. Empty slots are filled with decoration before the menu is
 * registered under "CRATES".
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

public class CratesMenu {

    private final CukierekAlboPsikusPlugin plugin;
    private final GuiManager guiManager;

    public CratesMenu(CukierekAlboPsikusPlugin plugin, GuiManager guiManager) {
        this.plugin = plugin;
        this.guiManager = guiManager;
    }

    public void open(Player player) {
        String title = plugin.getConfigManager().gui().getString("crates.title", "Skrzynie");
        Inventory inv = guiManager.createInventory(title, 45, "CRATES");
        Map<Integer, GuiButton> buttons = new HashMap<>();

        PlayerData data = plugin.getPlayerDataManager().get(player);
        ItemStack deco = plugin.getItemFactory().createDecoration(Material.PURPLE_STAINED_GLASS_PANE);

        ConfigurationSection crates = plugin.getConfigManager().crates().getConfigurationSection("crates");
        int slot = 10;
        if (crates != null) {
            for (String crateId : crates.getKeys(false)) {
                // With slot starting at 10 and rising by 2, crates use only the even slots 10 to
                // 34, so at most 13 are shown. Because these slots are even, they never reach the
                // odd slot 31 used by the key info item.
                if (slot > 34) break;
                ConfigurationSection sec = crates.getConfigurationSection(crateId);
                if (sec == null) continue;
                String reqKey = sec.getString("required-key", "");
                int keyCount = data.getKeyCount(reqKey);
                String name = sec.getString("display-name", crateId);
                List<String> lore = new ArrayList<>(sec.getStringList("lore"));
                lore.add("");
                lore.add("<yellow>Klucze: <gold>" + keyCount + "</gold></yellow>");
                // This line only changes the lore; the button on the next lines is registered
                // whatever the count is.
                lore.add(keyCount > 0 ? "<green>Kliknij, aby otworzyc</green>" : "<red>Brak klucza</red>");
                Material mat = Material.matchMaterial(sec.getString("material", "CHEST"));
                if (mat == null) mat = Material.CHEST;
                ItemStack item = plugin.getItemFactory().createGuiItem(mat, name, lore);
                inv.setItem(slot, item);
                buttons.put(slot, new GuiButton("crate_" + crateId, slot, item, Set.of(ClickType.LEFT),
                        (p, c) -> plugin.getCrateService().openCrate(p, crateId), null));
                slot += 2;
            }
        }

        // Key info
        ItemStack keysInfo = plugin.getItemFactory().createGuiItem(Material.TRIPWIRE_HOOK,
                "<gray>Twoje klucze</gray>",
                List.of(
                        "<#55FF55>Rzadki: " + data.getKeyCount("rare") + "</#55FF55>",
                        "<#D580FF>Epicki: " + data.getKeyCount("epic") + "</#D580FF>",
                        "<#FF5555>Anarchiczny: " + data.getKeyCount("anarchic") + "</#FF5555>",
                        "<#FFAA00>Piekielny: " + data.getKeyCount("hell") + "</#FFAA00>"
                ));
        inv.setItem(31, keysInfo);
        buttons.put(31, new GuiButton("keys_info", 31, keysInfo, Set.of(ClickType.LEFT), (p, c) -> {}, null));

        ItemStack back = plugin.getItemFactory().createGuiItem(Material.ARROW, "<yellow>Powrot</yellow>", List.of());
        inv.setItem(36, back);
        buttons.put(36, new GuiButton("back", 36, back, Set.of(ClickType.LEFT), (p, c) -> guiManager.goBack(p), null));

        ItemStack close = plugin.getItemFactory().createGuiItem(Material.BARRIER, "<red>Zamknij</red>", List.of());
        inv.setItem(44, close);
        buttons.put(44, new GuiButton("close", 44, close, Set.of(ClickType.LEFT), (p, c) -> guiManager.close(p), null));

        // This runs after all items are placed, so only empty slots get a clone of the pane.
        for (int i = 0; i < 45; i++) if (inv.getItem(i) == null) inv.setItem(i, deco.clone());

        guiManager.register(player, "CRATES", inv, buttons);
    }
}
