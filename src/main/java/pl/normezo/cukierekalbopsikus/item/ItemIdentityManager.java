/*
 * Marks item stacks with a plugin-namespaced type string and id string in their persistent data
 * container, and reads them back. Listeners can then recognise plugin items such as bags
 * regardless of display name or lore. Tagging writes both keys, and the lookups return null for
 * untagged items.
 */
package pl.normezo.cukierekalbopsikus.item;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;

public class ItemIdentityManager {

    private final CukierekAlboPsikusPlugin plugin;
    /**
     * The keys are namespaced by the plugin, so they cannot collide with tags that other plugins
     * write under the same names.
     */
    private final NamespacedKey typeKey;
    private final NamespacedKey idKey;
    private final NamespacedKey amountKey;

    public ItemIdentityManager(CukierekAlboPsikusPlugin plugin) {
        this.plugin = plugin;
        this.typeKey = new NamespacedKey(plugin, "item_type");
        this.idKey = new NamespacedKey(plugin, "item_id");
        this.amountKey = new NamespacedKey(plugin, "item_amount");
    }

    public void tag(ItemStack item, String type, String id) {
        // Air has no item meta to hold data, so tagging it is skipped.
        if (item == null || item.getType().isAir()) return;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        pdc.set(typeKey, PersistentDataType.STRING, type);
        pdc.set(idKey, PersistentDataType.STRING, id);
        // getItemMeta returns a copy, so the edited meta must be written back or the tags are
        // lost.
        item.setItemMeta(meta);
    }

    public String getType(ItemStack item) {
        // Checking hasItemMeta first avoids creating empty meta just to read from it.
        if (item == null || !item.hasItemMeta()) return null;
        return item.getItemMeta().getPersistentDataContainer().get(typeKey, PersistentDataType.STRING);
    }

    public String getId(ItemStack item) {
        if (item == null || !item.hasItemMeta()) return null;
        return item.getItemMeta().getPersistentDataContainer().get(idKey, PersistentDataType.STRING);
    }

    public boolean isType(ItemStack item, String type) {
        String t = getType(item);
        return t != null && t.equals(type);
    }

    public boolean isId(ItemStack item, String type, String id) {
        // id must be non-null. The type check runs first, so an untagged item returns false before
        // the id is compared.
        return isType(item, type) && id.equals(getId(item));
    }

    /**
     * The keys are exposed so other code can read or write the same container entries directly.
     */
    public NamespacedKey getTypeKey() {
        return typeKey;
    }

    public NamespacedKey getIdKey() {
        return idKey;
    }
}
