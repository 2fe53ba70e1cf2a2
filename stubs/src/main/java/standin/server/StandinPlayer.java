// Stand-in for the Paper server (not the real one): part of the small server behind the stand-in API.
package standin.server;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * An online player. Everything the player receives is kept as plain text (chat, action bars,
 * titles, sounds, opened and closed inventories, effects) and reported to the server output.
 */
public final class StandinPlayer implements Player {

    private final StandinServer server;
    private final String name;
    private final UUID id;
    private boolean op;
    private boolean online = true;
    private boolean dead;
    private Location location;
    private final StandinPlayerInventory inventory = new StandinPlayerInventory(this);
    private final InventoryView craftingView;
    private InventoryView openView;
    private ItemStack cursor;
    private final Map<String, Boolean> permissions = new LinkedHashMap<>();
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private final List<String> actionBars = new CopyOnWriteArrayList<>();
    private final List<String> titles = new CopyOnWriteArrayList<>();
    private final List<String> sounds = new CopyOnWriteArrayList<>();

    StandinPlayer(StandinServer server, String name, UUID id, boolean op, Location location) {
        this.server = server;
        this.name = name;
        this.id = id;
        this.op = op;
        this.location = location;
        this.craftingView = new InventoryView(new StandinInventory(this, 5, Component.text("Crafting")), inventory, this);
    }

    private void receive(String kind, String text, List<String> list) {
        if (list != null) list.add(text);
        received.add(kind + ": " + text);
        server.emit("[" + name + "] " + kind + ": " + text, false);
    }

    // ---- what tests read ----

    /** Every thing received, in order, as "kind: text" (chat, actionbar, title, sound, open, close, effect). */
    public List<String> received() {
        return Collections.unmodifiableList(received);
    }

    public List<String> messages() {
        return Collections.unmodifiableList(messages);
    }

    public List<String> actionBars() {
        return Collections.unmodifiableList(actionBars);
    }

    /** "title | subtitle" for each title shown. */
    public List<String> titles() {
        return Collections.unmodifiableList(titles);
    }

    /** Sound names, in the order played. */
    public List<String> sounds() {
        return Collections.unmodifiableList(sounds);
    }

    public void clearReceived() {
        received.clear();
        messages.clear();
        actionBars.clear();
        titles.clear();
        sounds.clear();
    }

    /** The plain title of the opened inventory, or null when none is open. */
    public String openTitle() {
        return openView == null ? null : StandinServer.plain(((StandinInventory) openView.getTopInventory()).title());
    }

    /** The active effects with their remaining ticks. */
    public Map<PotionEffectType, PotionEffect> effects() {
        return Collections.unmodifiableMap(effects);
    }

    /** The stack held on the mouse cursor while an inventory is open, or null. */
    public ItemStack cursor() {
        return cursor;
    }

    public void addPermission(String node) {
        setPermission(node, true);
    }

    /** An explicit grant (true) or denial (false) that wins over plugin.yml defaults and op. */
    public void setPermission(String node, boolean value) {
        permissions.put(node.toLowerCase(Locale.ROOT), value);
    }

    public void setOp(boolean value) {
        op = value;
    }

    // ---- Player ----

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public boolean isDead() {
        return dead;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public boolean hasPermission(String node) {
        return server.hasPermission(permissions, op, node);
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public void sendMessage(String message) {
        receive("chat", message, messages);
    }

    @Override
    public void sendMessage(Component message) {
        receive("chat", StandinServer.plain(message), messages);
    }

    @Override
    public void sendActionBar(Component message) {
        receive("actionbar", StandinServer.plain(message), actionBars);
    }

    @Override
    public void showTitle(Title title) {
        receive("title", StandinServer.plain(title.title()) + " | " + StandinServer.plain(title.subtitle()), titles);
    }

    @Override
    public void playSound(Location at, Sound sound, float volume, float pitch) {
        sounds.add(sound.name());
        receive("sound", sound.name() + " (volume " + volume + ", pitch " + pitch + ")", null);
    }

    /** The effect replaces one of the same type. */
    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        // This stub always overwrites and returns true, while Paper passes the effect through the
        // entity's usual effect rules, which can keep a stronger or longer existing effect or
        // refuse the new one.
        effects.put(effect.getType(), effect);
        receive("effect", effect.toString(), null);
        return true;
    }

    /**
     * The body is empty in this stub, while on Paper this resends the whole inventory to the
     * client.
     */
    @Override
    public void updateInventory() {
    }

    @Override
    public InventoryView openInventory(Inventory top) {
        if (top == null) throw new IllegalArgumentException("Inventory cannot be null");
        leaveOpenInventory();
        // No InventoryOpenEvent is fired here, so no listener can cancel the opening, unlike
        // Paper, which calls that event before the view opens.
        openView = new InventoryView(top, inventory, this);
        String title = top instanceof StandinInventory s ? StandinServer.plain(s.title()) : "";
        receive("open", title + " (" + top.getSize() + " slots)", null);
        return openView;
    }

    @Override
    public void closeInventory() {
        String title = openTitle();
        if (leaveOpenInventory()) receive("close", title, null);
    }

    @Override
    public InventoryView getOpenInventory() {
        return openView != null ? openView : craftingView;
    }

    /** Fires InventoryCloseEvent while the view is still open, then puts the cursor stack back. */
    private boolean leaveOpenInventory() {
        if (openView == null) return false;
        InventoryView leaving = openView;
        server.getPluginManager().callEvent(new InventoryCloseEvent(leaving));
        if (openView == leaving) openView = null;
        returnCursor();
        return true;
    }

    private void returnCursor() {
        if (cursor == null) return;
        ItemStack back = cursor;
        cursor = null;
        inventory.addItem(back).values().forEach(rest -> getWorld().dropItemNaturally(getLocation(), rest));
    }

    // ---- server side ----

    void setOnline(boolean value) {
        online = value;
    }

    void setDead(boolean value) {
        dead = value;
    }

    void moveTo(Location to) {
        location = to.clone();
    }

    /** Counts every effect down by one tick and drops the ones that ran out. */
    void tickEffects() {
        Iterator<Map.Entry<PotionEffectType, PotionEffect>> it = effects.entrySet().iterator();
        Map<PotionEffectType, PotionEffect> next = new HashMap<>();
        while (it.hasNext()) {
            PotionEffect e = it.next().getValue();
            if (e.getDuration() <= 1) it.remove();
            else next.put(e.getType(), new PotionEffect(e.getType(), e.getDuration() - 1, e.getAmplifier()));
        }
        effects.putAll(next);
    }

    /**
     * What a server does with a click nobody cancelled: LEFT picks up, puts down, merges or swaps
     * the whole stack with the cursor; RIGHT picks up half or puts down one; a SHIFT click moves
     * the stack to the other inventory of the view; LEFT or RIGHT at raw slot -999 drops the
     * cursor stack (all or one). Other click kinds move nothing.
     */
    void applyClick(InventoryView view, int rawSlot, ClickType click) {
        Inventory inv = view.getInventory(rawSlot);
        if (inv == null) {
            if (rawSlot == -999 && cursor != null && (click == ClickType.LEFT || click == ClickType.RIGHT)) {
                ItemStack dropped = cursor.clone();
                if (click == ClickType.RIGHT) dropped.setAmount(1);
                cursor.setAmount(cursor.getAmount() - dropped.getAmount());
                if (cursor.getAmount() <= 0) cursor = null;
                getWorld().dropItemNaturally(getLocation(), dropped);
            }
            return;
        }
        int slot = view.convertSlot(rawSlot);
        ItemStack there = inv.getItem(slot);
        if (click.isShiftClick()) {
            // In the crafting view a shift click moves nothing here, whereas a real server moves
            // the stack between hotbar and main storage or into a matching armour slot.
            if (there == null || view == craftingView) return;
            Inventory other = inv == view.getTopInventory() ? view.getBottomInventory() : view.getTopInventory();
            Map<Integer, ItemStack> rest = other.addItem(there);
            inv.setItem(slot, rest.get(0));
            return;
        }
        if (click != ClickType.LEFT && click != ClickType.RIGHT) return;
        boolean one = click == ClickType.RIGHT;
        if (cursor == null) {
            if (there == null) return;
            int take = one ? (there.getAmount() + 1) / 2 : there.getAmount();
            cursor = there.clone();
            cursor.setAmount(take);
            there.setAmount(there.getAmount() - take);
        } else if (there == null || there.isSimilar(cursor)) {
            int have = there == null ? 0 : there.getAmount();
            int room = Math.min(64, cursor.getMaxStackSize()) - have;
            int move = Math.min(one ? 1 : cursor.getAmount(), room);
            if (move <= 0) return;
            if (there == null) {
                ItemStack put = cursor.clone();
                put.setAmount(move);
                inv.setItem(slot, put);
            } else {
                there.setAmount(have + move);
            }
            cursor.setAmount(cursor.getAmount() - move);
            if (cursor.getAmount() <= 0) cursor = null;
        } else {
            ItemStack held = cursor;
            cursor = there;
            inv.setItem(slot, held);
        }
    }

    @Override
    public String toString() {
        return "StandinPlayer{" + name + "}";
    }
}
