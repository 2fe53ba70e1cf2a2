// Stand-in for the Paper server API (not the real one), written from what the plugin calls.
package org.bukkit.inventory;

import java.util.HashMap;

/**
 * Slots hold stacks or null. getItem and getContents hand out the stored stacks themselves, so
 * changing their amount changes the inventory (an amount of 0 empties the slot); setItem,
 * setContents and addItem store copies.
 */
public interface Inventory {

    int getSize();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    ItemStack[] getContents();

    void setContents(ItemStack[] items);

    /**
     * Fills similar stacks first, then empty slots; returns what did not fit, keyed by the
     * argument's index.
     */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);

    InventoryHolder getHolder();
}
