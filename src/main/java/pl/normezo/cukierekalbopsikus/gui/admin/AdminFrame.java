/*
 * Draws a border of alternating black and orange glass panes around a 54-slot admin inventory. It
 * can also pad every remaining empty slot with black panes. Menus place their own items first,
 * then call apply and then fillEmpty, so border slots that already hold a button are kept, except
 * in the top row.
 */
package pl.normezo.cukierekalbopsikus.gui.admin;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import pl.normezo.cukierekalbopsikus.item.CustomItemFactory;

/**
 * Halloween frame for admin GUIs: top, bottom and sides alternate black and orange
 * stained glass panes. Remaining empty slots can be filled with black panes.
 */
public final class AdminFrame {

    private AdminFrame() {}

    /**
     * The top row is written unconditionally and overwrites anything there, except slot 4, which
     * the array leaves out. Bottom and side slots are filled only when empty, and slot 49 is never
     * touched.
     */
    public static void apply(Inventory inv, CustomItemFactory factory) {
        ItemStack black = pane(factory, Material.BLACK_STAINED_GLASS_PANE);
        ItemStack orange = pane(factory, Material.ORANGE_STAINED_GLASS_PANE);

        int[] top = {0, 1, 2, 3, 5, 6, 7, 8};
        for (int i = 0; i < top.length; i++) {
            inv.setItem(top[i], i % 2 == 0 ? black.clone() : orange.clone());
        }

        int[] bottom = {45, 46, 47, 48, 50, 51, 52, 53};
        for (int i = 0; i < bottom.length; i++) {
            if (inv.getItem(bottom[i]) == null) {
                inv.setItem(bottom[i], i % 2 == 0 ? black.clone() : orange.clone());
            }
        }

        // Left and right edge slots for rows one to four, in pairs. Even indexes are left edges
        // and get orange, so each row has orange on the left and black on the right.
        int[] sides = {9, 17, 18, 26, 27, 35, 36, 44};
        for (int i = 0; i < sides.length; i++) {
            if (inv.getItem(sides[i]) == null) {
                inv.setItem(sides[i], i % 2 == 0 ? orange.clone() : black.clone());
            }
        }
    }

    public static void fillEmpty(Inventory inv, CustomItemFactory factory) {
        ItemStack black = pane(factory, Material.BLACK_STAINED_GLASS_PANE);
        for (int i = 0; i < inv.getSize(); i++) {
            if (inv.getItem(i) == null) {
                inv.setItem(i, black.clone());
            }
        }
    }

    private static ItemStack pane(CustomItemFactory factory, Material mat) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.displayName(Component.text(" "));
            item.setItemMeta(meta);
        }
        return item;
    }
}
