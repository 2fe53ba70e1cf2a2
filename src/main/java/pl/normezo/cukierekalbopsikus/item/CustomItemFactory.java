/*
 * Builds item stacks with MiniMessage names and lore, either from direct arguments for menu icons
 * or from a YAML section for bags, keys and collectibles. The configured path reads bags.yml,
 * crates.yml or collectibles.yml through ConfigManager. It falls back to PAPER and to the id as
 * the name, then tags the stack with its type and id.
 */
package pl.normezo.cukierekalbopsikus.item;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;
import pl.normezo.cukierekalbopsikus.util.ColorUtil;

/**
 * Builds menu items and the plugin's physical items. Bags, keys and collectibles are tagged
 * through ItemIdentityManager, which is how the listeners and services recognise them later.
 */
public class CustomItemFactory {

    private final CukierekAlboPsikusPlugin plugin;
    private final ItemIdentityManager identity;

    public CustomItemFactory(CukierekAlboPsikusPlugin plugin, ItemIdentityManager identity) {
        this.plugin = plugin;
        this.identity = identity;
    }

    public ItemStack createGuiItem(Material material, String name, List<String> lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        // getItemMeta can be null, as for AIR; the stack is then returned without a name or lore.
        if (meta != null) {
            meta.displayName(ColorUtil.parse(name));
            if (lore != null) meta.lore(ColorUtil.parseList(lore));
            item.setItemMeta(meta);
        }
        return item;
    }

    public ItemStack createDecoration(Material material) {
        // A single space as the name gives filler items a blank name.
        return createGuiItem(material, " ", null);
    }

    public ItemStack createSimple(Material material, String displayName, int amount) {
        ItemStack item = createGuiItem(material, displayName, null);
        item.setAmount(amount);
        return item;
    }

    public ItemStack createBag(String bagId, int amount) {
        return createConfigured(plugin.getConfigManager().getSection("bags.yml", "bags." + bagId),
                "BAG", bagId, amount);
    }

    public ItemStack createKey(String keyId, int amount) {
        return createConfigured(plugin.getConfigManager().getSection("crates.yml", "keys." + keyId),
                "KEY", keyId, amount);
    }

    public ItemStack createCollectible(String id) {
        return createConfigured(plugin.getConfigManager().getSection("collectibles.yml", "collectibles." + id),
                "COLLECTIBLE", id, 1);
    }

    /**
     * Null for an id the file does not define, so the caller delivers nothing.
     */
    private ItemStack createConfigured(ConfigurationSection sec, String type, String id, int amount) {
        if (sec == null) return null;
        // matchMaterial ignores case, so "pumpkin" works; an unknown name gives null, and PAPER is
        // used instead.
        Material mat = Material.matchMaterial(sec.getString("material", "PAPER"));
        if (mat == null) mat = Material.PAPER;
        // The display name defaults to the id, so an entry with no display-name shows, for
        // example, "basic".
        ItemStack item = createSimple(mat, sec.getString("display-name", id), amount);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            // getStringList returns an empty list when lore is missing, so the item then gets
            // empty lore.
            meta.lore(ColorUtil.parseList(sec.getStringList("lore")));
            item.setItemMeta(meta);
        }
        // The type string is BAG, KEY or COLLECTIBLE, paired with the config id of the entry.
        identity.tag(item, type, id);
        return item;
    }
}
