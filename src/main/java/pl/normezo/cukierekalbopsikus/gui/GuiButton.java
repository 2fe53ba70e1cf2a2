/*
 * Describes one menu slot: its id, position, item, accepted click types, action and an
 * availability test. execute runs the action only if the action exists, the availability test
 * passes and the click type is accepted. LEFT, RIGHT, SHIFT_LEFT and SHIFT_RIGHT are let through
 * even when they are absent from the accepted set.
 */
package pl.normezo.cukierekalbopsikus.gui;

import java.util.EnumSet;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class GuiButton {

    /**
     * These click types are used when the caller passes a null or empty set.
     */
    private static final Set<ClickType> DEFAULT_CLICKS = EnumSet.of(
            ClickType.LEFT, ClickType.RIGHT, ClickType.SHIFT_LEFT, ClickType.SHIFT_RIGHT,
            ClickType.DOUBLE_CLICK, ClickType.NUMBER_KEY, ClickType.MIDDLE, ClickType.DROP,
            ClickType.CONTROL_DROP);

    private final String id;
    private final int slot;
    private final ItemStack item;
    private final Set<ClickType> allowedClicks;
    private final BiConsumer<Player, ClickType> action;
    private final Predicate<Player> availability;

    public GuiButton(String id, int slot, ItemStack item,
                     Set<ClickType> allowedClicks,
                     BiConsumer<Player, ClickType> action,
                     Predicate<Player> availability) {
        this.id = id;
        this.slot = slot;
        this.item = item;
        if (allowedClicks == null || allowedClicks.isEmpty()) {
            this.allowedClicks = DEFAULT_CLICKS;
        } else {
            // copyOf is only reached with a non-empty set, which it requires for non-EnumSet
            // input. The caller's set is not modified. LEFT and RIGHT are always added, so a
            // button built with Set.of(LEFT) also fires on right click.
            this.allowedClicks = EnumSet.copyOf(allowedClicks);
            this.allowedClicks.add(ClickType.LEFT);
            this.allowedClicks.add(ClickType.RIGHT);
        }
        this.action = action;
        // A null predicate is replaced with one that always returns true.
        this.availability = availability != null ? availability : p -> true;
    }

    public String getId() { return id; }
    public int getSlot() { return slot; }
    public ItemStack getItem() { return item; }
    public Set<ClickType> getAllowedClicks() { return allowedClicks; }
    public BiConsumer<Player, ClickType> getAction() { return action; }

    public boolean isAvailable(Player player) { return availability.test(player); }

    public void execute(Player player, ClickType clickType) {
        if (action == null || !isAvailable(player)) return;
        // A type missing from allowedClicks is rejected only if it is not one of these four. For
        // example, with Set.of(LEFT), SHIFT_LEFT still runs the action but MIDDLE does not.
        if (!allowedClicks.contains(clickType)
                && clickType != ClickType.LEFT && clickType != ClickType.RIGHT
                && clickType != ClickType.SHIFT_LEFT && clickType != ClickType.SHIFT_RIGHT) {
            return;
        }
        action.accept(player, clickType);
    }
}
