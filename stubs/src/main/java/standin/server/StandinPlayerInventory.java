// Stand-in for the Paper server (not the real one): part of the small server behind the stand-in API.
package standin.server;

import net.kyori.adventure.text.Component;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** 36 slots (0-8 the hotbar), the held hotbar slot and a helmet. */
public final class StandinPlayerInventory extends StandinInventory implements PlayerInventory {

    private int held;
    private ItemStack helmet;

    StandinPlayerInventory(StandinPlayer owner) {
        // The size is 36 in this stub, while Paper's player inventory reports 41 because it counts
        // the four armour slots and the off-hand, so getSize and slot indexes differ there.
        super(owner, 36, Component.text("Inventory"));
    }

    @Override
    public ItemStack getItemInMainHand() {
        ItemStack s = getItem(held);
        return s != null ? s : new ItemStack(Material.AIR, 0);
    }

    @Override
    public void setItemInMainHand(ItemStack item) {
        setItem(held, item);
    }

    @Override
    public int getHeldItemSlot() {
        return held;
    }

    void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) throw new IllegalArgumentException("Slot " + slot + " is not a hotbar slot (0-8)");
        held = slot;
    }

    @Override
    public ItemStack getHelmet() {
        if (helmet != null && helmet.getAmount() <= 0) helmet = null;
        return helmet;
    }

    @Override
    public void setHelmet(ItemStack item) {
        helmet = copyOrNull(item);
    }
}
