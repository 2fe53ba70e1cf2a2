// Stand-in for the Paper server API (not the real one), written from what the plugin calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/**
 * A click on a raw slot of the view: 0 up to the top size are the top inventory, the next 27 the
 * player's slots 9-35 and the last 9 the hotbar 0-8 (with nothing opened: 0-4 crafting, 9-35 and
 * 36-44 the same); -999 is a click outside the window.
 */
public class InventoryClickEvent extends InventoryEvent implements Cancellable {

    private final int rawSlot;
    private final ClickType click;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click) {
        super(view);
        this.rawSlot = rawSlot;
        this.click = click;
    }

    public HumanEntity getWhoClicked() {
        return getView().getPlayer();
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public ClickType getClick() {
        return click;
    }

    /** The inventory the raw slot belongs to, null for a click outside both. */
    public Inventory getClickedInventory() {
        return getView().getInventory(rawSlot);
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
