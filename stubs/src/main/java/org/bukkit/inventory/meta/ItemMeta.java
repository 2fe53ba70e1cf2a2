// Stand-in for the Paper server API (not the real one), written from what the plugin calls.
package org.bukkit.inventory.meta;

import java.util.List;

import net.kyori.adventure.text.Component;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;

/** Name, lore, custom model data, enchants, flags and tagged data of a stack. */
public interface ItemMeta extends Cloneable {

    /** Null when the item has no custom name. */
    Component displayName();

    void displayName(Component name);

    boolean hasDisplayName();

    /** Null when the item has no lore. */
    List<Component> lore();

    void lore(List<? extends Component> lore);

    boolean hasCustomModelData();

    int getCustomModelData();

    void setCustomModelData(Integer data);

    boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction);

    void addItemFlags(ItemFlag... flags);

    PersistentDataContainer getPersistentDataContainer();

    ItemMeta clone();
}
