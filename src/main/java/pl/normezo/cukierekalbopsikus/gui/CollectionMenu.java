/*
 * Lists configured collectibles in a 54-slot menu for one player. Each entry shows its configured
 * name, lore and material once discovered, and a gray "???" dye placeholder otherwise. Entries
 * fill the grid in config key order, stopping before slot 44, followed by back and close buttons.
 * Remaining slots get decoration, and the result is registered under "COLLECTION".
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

public class CollectionMenu {

    private final CukierekAlboPsikusPlugin plugin;
    private final GuiManager guiManager;

    public CollectionMenu(CukierekAlboPsikusPlugin plugin, GuiManager guiManager) {
        this.plugin = plugin;
        this.guiManager = guiManager;
    }

    public void open(Player player) {
        String title = plugin.getConfigManager().gui().getString("collection.title", "Kolekcja");
        Inventory inv = guiManager.createInventory(title, 54, "COLLECTION");
        Map<Integer, GuiButton> buttons = new HashMap<>();

        PlayerData data = plugin.getPlayerDataManager().get(player);
        ItemStack deco = plugin.getItemFactory().createDecoration(Material.MAGENTA_STAINED_GLASS_PANE);

        ConfigurationSection section = plugin.getConfigManager().collectibles().getConfigurationSection("collectibles");
        int slot = 10;
        if (section != null) {
            for (String id : section.getKeys(false)) {
                // Traced with the skip on the last line of the loop, entries land in slots 10–15,
                // 18–24, 27–33 and 36–42. After 42 the slot jumps to 45, so at most 27 entries
                // appear.
                if (slot >= 44) break;
                ConfigurationSection sec = section.getConfigurationSection(id);
                if (sec == null) continue;
                boolean discovered = data.isCollectibleDiscovered(id);
                String name = discovered ? sec.getString("display-name", id) : "<gray>???</gray>";
                // A mutable copy is needed because the discovered branch appends to it. The
                // immutable List.of is only used when nothing is added.
                List<String> lore = discovered
                        ? new ArrayList<>(sec.getStringList("lore"))
                        : List.of("<gray>Jeszcze nie odkryto</gray>");
                if (discovered) lore.add("<green>Odkryto!</green>");
                // matchMaterial returns null for an unknown name, which the next line replaces
                // with PAPER. Undiscovered entries always use GRAY_DYE.
                Material mat = discovered ? Material.matchMaterial(sec.getString("material", "PAPER")) : Material.GRAY_DYE;
                if (mat == null) mat = Material.PAPER;
                ItemStack item = plugin.getItemFactory().createGuiItem(mat, name, lore);
                inv.setItem(slot, item);
                // The no-op action makes entries display-only.
                buttons.put(slot, new GuiButton("col_" + id, slot, item, Set.of(ClickType.LEFT), (p, c) -> {}, null));
                slot++;
                // When slot - 9 leaves remainder 7, two slots are skipped. For example, 16 gives
                // 7, so 16 and 17 are skipped and the next entry goes to 18.
                if ((slot - 9) % 9 == 7) slot += 2;
            }
        }

        ItemStack back = plugin.getItemFactory().createGuiItem(Material.ARROW, "<yellow>Powrot</yellow>", List.of());
        inv.setItem(45, back);
        buttons.put(45, new GuiButton("back", 45, back, Set.of(ClickType.LEFT), (p, c) -> guiManager.goBack(p), null));

        ItemStack close = plugin.getItemFactory().createGuiItem(Material.BARRIER, "<red>Zamknij</red>", List.of());
        inv.setItem(53, close);
        buttons.put(53, new GuiButton("close", 53, close, Set.of(ClickType.LEFT), (p, c) -> guiManager.close(p), null));

        for (int i = 0; i < 54; i++) if (inv.getItem(i) == null) inv.setItem(i, deco.clone());

        guiManager.register(player, "COLLECTION", inv, buttons);
    }
}
