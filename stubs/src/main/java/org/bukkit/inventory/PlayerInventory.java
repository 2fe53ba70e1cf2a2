// Stand-in for the Paper server API (not the real one), written from what the plugin calls.
package org.bukkit.inventory;

/** 36 slots (0-8 the hotbar) plus a helmet; the main hand is the held hotbar slot. */
public interface PlayerInventory extends Inventory {

    /** The stored stack of the held slot, or an AIR stack when that slot is empty. */
    ItemStack getItemInMainHand();

    void setItemInMainHand(ItemStack item);

    int getHeldItemSlot();

    ItemStack getHelmet();

    void setHelmet(ItemStack item);
}
