// Stand-in for the Paper server (not the real one): part of the small server behind the stand-in API.
package standin.server;

import java.util.HashMap;

import net.kyori.adventure.text.Component;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/** Slots of stacks; a stored stack whose amount fell to 0 counts as an empty slot. */
public class StandinInventory implements Inventory {

    private final InventoryHolder holder;
    private final ItemStack[] slots;
    private final Component title;

    StandinInventory(InventoryHolder holder, int size, Component title) {
        this.holder = holder;
        this.slots = new ItemStack[size];
        this.title = title == null ? Component.empty() : title;
    }

    public Component title() {
        return title;
    }

    @Override
    public int getSize() {
        return slots.length;
    }

    @Override
    public ItemStack getItem(int index) {
        return stored(index);
    }

    @Override
    public void setItem(int index, ItemStack item) {
        slots[index] = copyOrNull(item);
    }

    @Override
    public ItemStack[] getContents() {
        ItemStack[] contents = new ItemStack[slots.length];
        for (int i = 0; i < slots.length; i++) contents[i] = stored(i);
        return contents;
    }

    /** Slots past the end of the array are emptied. */
    @Override
    public void setContents(ItemStack[] items) {
        if (items.length > slots.length) {
            throw new IllegalArgumentException("Invalid inventory size (" + items.length + "); expected " + slots.length + " or less");
        }
        for (int i = 0; i < slots.length; i++) slots[i] = i < items.length ? copyOrNull(items[i]) : null;
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i];
            // A null stack is skipped silently in this stub, while Bukkit's addItem rejects a null
            // element with an IllegalArgumentException.
            if (item == null || item.getType().isAir() || item.getAmount() <= 0) continue;
            int left = item.getAmount();
            int max = Math.min(64, item.getMaxStackSize());
            for (int s = 0; s < slots.length && left > 0; s++) {
                ItemStack there = stored(s);
                if (there != null && there.isSimilar(item) && there.getAmount() < max) {
                    int move = Math.min(left, max - there.getAmount());
                    there.setAmount(there.getAmount() + move);
                    left -= move;
                }
            }
            for (int s = 0; s < slots.length && left > 0; s++) {
                if (stored(s) == null) {
                    ItemStack put = item.clone();
                    put.setAmount(Math.min(left, max));
                    slots[s] = put;
                    left -= put.getAmount();
                }
            }
            if (left > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(left);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }

    private ItemStack stored(int index) {
        ItemStack s = slots[index];
        if (s != null && (s.getAmount() <= 0 || s.getType().isAir())) {
            slots[index] = null;
            return null;
        }
        return s;
    }

    static ItemStack copyOrNull(ItemStack item) {
        return item == null || item.getType().isAir() || item.getAmount() <= 0 ? null : item.clone();
    }

    /** One line for a stack: type, amount, plain name, lore lines and other meta. */
    public static String describe(ItemStack item) {
        if (item == null) return "empty";
        return item.getType() + " x" + item.getAmount() + (item.hasItemMeta() ? " " + item.getItemMeta() : "");
    }
}
