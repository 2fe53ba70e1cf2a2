// Stand-in for the Paper server API (not the real one), written from what the plugin calls.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

/** What a player looks at: an opened inventory on top of their own. */
public final class InventoryView {

    private final Inventory top;
    private final PlayerInventory bottom;
    private final HumanEntity player;

    public InventoryView(Inventory top, PlayerInventory bottom, HumanEntity player) {
        this.top = top;
        this.bottom = bottom;
        this.player = player;
    }

    public Inventory getTopInventory() {
        return top;
    }

    public PlayerInventory getBottomInventory() {
        return bottom;
    }

    public HumanEntity getPlayer() {
        return player;
    }

    /**
     * The inventory a raw slot belongs to, or null outside the window. With nothing opened the top
     * is the 5-slot crafting grid and raw slots 5-8 (armour, not modelled) belong to neither.
     */
    public Inventory getInventory(int rawSlot) {
        if (rawSlot < 0) return null;
        if (rawSlot < top.getSize()) return top;
        // Bukkit returns the player's inventory for every raw slot past the top, these armour
        // slots included; this stub gives null.
        if (rawSlot < bottomStart()) return null;
        return rawSlot < bottomStart() + 36 ? bottom : null;
    }

    /** The slot index inside getInventory(rawSlot): the player's part lists slots 9-35, then the hotbar. */
    public int convertSlot(int rawSlot) {
        if (rawSlot < top.getSize()) return rawSlot;
        int r = rawSlot - bottomStart();
        return r < 27 ? r + 9 : r - 27;
    }

    private int bottomStart() {
        return top.getHolder() == player ? 9 : top.getSize();
    }
}
