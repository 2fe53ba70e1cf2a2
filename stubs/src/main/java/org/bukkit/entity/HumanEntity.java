// Stand-in for the Paper server API (not the real one), written from what the plugin calls.
package org.bukkit.entity;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends Entity, InventoryHolder {

    @Override
    PlayerInventory getInventory();

    /** Closes the inventory open now (firing its InventoryCloseEvent) and opens this one. */
    InventoryView openInventory(Inventory inventory);

    /** Fires InventoryCloseEvent for the open inventory, if any. */
    void closeInventory();

    /** With nothing opened, a view whose top is the player's crafting grid. */
    InventoryView getOpenInventory();
}
