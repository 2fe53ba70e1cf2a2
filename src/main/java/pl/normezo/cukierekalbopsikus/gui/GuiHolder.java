/*
 * Holder attached to each plugin menu inventory, carrying the menu id. The inventory is set after
 * construction, because the holder must exist before Bukkit creates the inventory that refers to
 * it.
 */
package pl.normezo.cukierekalbopsikus.gui;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * Marks an inventory as one of the plugin's menus, so the click listener can tell it from any
 * other inventory.
 */
public class GuiHolder implements InventoryHolder {

    private final String guiId;
    private Inventory inventory;

    public GuiHolder(String guiId) {
        this.guiId = guiId;
    }

    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    public String getGuiId() {
        return guiId;
    }
}
