/*
 * Plays a crate-opening roulette in a 27-slot chest inventory. A strip of reward icons is built
 * from the crate's configured rewards, with the winning icon placed where the strip will stop
 * under the centre slot. A per-tick task repaints the middle row from a rising offset and
 * lengthens the gap between steps so the spin slows down. It then marks the winner, closes the
 * view after a pause and runs the caller's callback. The helpers below turn crate config entries
 * into weighted icons and build the glass panes used for the frame and filler.
 */
package pl.normezo.cukierekalbopsikus.animation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;
import pl.normezo.cukierekalbopsikus.gui.GuiHolder;
import pl.normezo.cukierekalbopsikus.util.ColorUtil;
import pl.normezo.cukierekalbopsikus.util.SkullUtil;

public class CrateRouletteAnimation {

    private static final int INV_SIZE = 27;
    /**
     * Middle row of the 3x9 inventory; the strip shows through these nine slots, entry i taking
     * strip index offset+i.
     */
    private static final int[] ROULETTE_SLOTS = {9, 10, 11, 12, 13, 14, 15, 16, 17};
    /**
     * Fifth entry of ROULETTE_SLOTS, so at offset k it shows strip index k+4; slots 4 and 22,
     * directly above and below, hold the pointer panes.
     */
    private static final int CENTER = 13;

    private final CukierekAlboPsikusPlugin plugin;

    public CrateRouletteAnimation(CukierekAlboPsikusPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Opens the roulette and returns at once; winnerReward is only rendered here, and when it is
     * null a random pool icon is shown as the winner. onComplete may be null; it runs when the
     * animation ends, or when the player is found offline mid-spin.
     */
    public void play(Player player, String crateId, Map<?, ?> winnerReward, Runnable onComplete) {
        List<ItemStack> pool = buildDisplayPool(crateId);
        // A missing crate section or rewards list yields an empty pool, so a single grey "?" pane
        // keeps the random picks below from calling nextInt(0).
        if (pool.isEmpty()) {
            pool.add(glass(Material.GRAY_STAINED_GLASS_PANE, "<gray>?"));
        }
        ItemStack winnerDisplay = winnerReward != null
                ? rewardToDisplay(winnerReward)
                : pool.get(ThreadLocalRandom.current().nextInt(pool.size())).clone();
        // Between 35 and 49 steps, each moving the strip one slot.
        int spinCount = 35 + ThreadLocalRandom.current().nextInt(15);

        List<ItemStack> strip = new ArrayList<>(spinCount + 20);
        for (int i = 0; i < spinCount + 15; i++) {
            strip.add(pool.get(ThreadLocalRandom.current().nextInt(pool.size())).clone());
        }
        // Painting at offset spinCount puts strip index spinCount+4 under CENTER, so the last
        // frame stops on the winner; for example, spinCount 40 gives index 44. The strip holds
        // spinCount+15 icons, so the window stays inside it.
        int winnerIndexInStrip = spinCount + 4;
        // Makes sure the winner index exists before set() is called on it.
        while (strip.size() <= winnerIndexInStrip) {
            strip.add(pool.get(ThreadLocalRandom.current().nextInt(pool.size())).clone());
        }
        strip.set(winnerIndexInStrip, winnerDisplay.clone());

        String title = "<gradient:#FF9D35:#E4C1FF>★ LOSOWANIE SKRZYNI ★</gradient>";
        GuiHolder holder = new GuiHolder("CRATE_ROULETTE");
        // The GuiHolder id lets the delayed close below recognise that the player is still viewing
        // this roulette.
        Inventory inv = Bukkit.createInventory(holder, INV_SIZE, ColorUtil.parse(title));
        holder.setInventory(inv);

        ItemStack black = glass(Material.BLACK_STAINED_GLASS_PANE, " ");
        ItemStack orange = glass(Material.ORANGE_STAINED_GLASS_PANE, " ");
        ItemStack pointer = glass(Material.LIME_STAINED_GLASS_PANE, "<#A7E8BD>▼ NAGRODA ▼");

        // Black panes fill every slot first; the pointers and orange corners then overwrite slots
        // 4, 22, 0, 8, 18 and 26.
        for (int i = 0; i < INV_SIZE; i++) inv.setItem(i, black.clone());
        inv.setItem(4, pointer);
        inv.setItem(22, pointer.clone());
        inv.setItem(0, orange.clone());
        inv.setItem(8, orange.clone());
        inv.setItem(18, orange.clone());
        inv.setItem(26, orange.clone());

        // The frame at offset 0 is painted before opening, so the window is already filled when
        // the player sees it.
        paintWindow(inv, strip, 0);
        player.openInventory(inv);
        // Sound errors are swallowed so that a failing sound cannot stop the animation; the later
        // try blocks do the same.
        try {
            player.playSound(player.getLocation(), Sound.BLOCK_CHEST_OPEN, 1f, 1f);
        } catch (Exception ignored) {}

        // The task runs every tick, but nextAt, in wall-clock milliseconds, decides whether a tick
        // advances the strip. Early steps therefore land on consecutive ticks, and later ones skip
        // several ticks.
        new BukkitRunnable() {
            int step = 0;
            long nextAt = System.currentTimeMillis();

            @Override
            public void run() {
                // Leaving mid-spin stops the task and still runs onComplete, so the caller always
                // learns that the animation is over.
                if (!player.isOnline()) {
                    cancel();
                    if (onComplete != null) onComplete.run();
                    return;
                }
                long now = System.currentTimeMillis();
                if (now < nextAt) return;

                // step exceeds spinCount only after the frame at offset spinCount has been
                // painted, so this branch fires on the first due tick after the winner has come to
                // rest at CENTER.
                if (step > spinCount) {
                    cancel();
                    // The winner is written again explicitly and then read back, so the winning
                    // line can be put in front of any existing lore.
                    inv.setItem(CENTER, winnerDisplay.clone());
                    ItemStack win = inv.getItem(CENTER);
                    if (win != null && win.getItemMeta() != null) {
                        ItemMeta meta = win.getItemMeta();
                        List<Component> lore = new ArrayList<>();
                        lore.add(ColorUtil.parse("<#A7E8BD>★ WYGRALES! ★"));
                        if (meta.lore() != null) lore.addAll(meta.lore());
                        meta.lore(lore);
                        win.setItemMeta(meta);
                        inv.setItem(CENTER, win);
                    }
                    // Both pointer panes are replaced with win markers in the same slots.
                    inv.setItem(4, glass(Material.LIME_STAINED_GLASS_PANE, "<#A7E8BD>★ WYGRANA ★"));
                    inv.setItem(22, glass(Material.LIME_STAINED_GLASS_PANE, "<#A7E8BD>★ WYGRANA ★"));
                    try {
                        player.playSound(player.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1f, 1.2f);
                        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 0.8f, 1.4f);
                    } catch (Exception ignored) {}

                    // After 35 ticks the view is closed only if the player's top inventory is
                    // still a CRATE_ROULETTE GUI, which leaves alone any screen opened in the
                    // meantime. onComplete runs here whether or not the player is online.
                    Bukkit.getScheduler().runTaskLater(plugin, () -> {
                        if (player.isOnline()) {
                            Inventory top = player.getOpenInventory().getTopInventory();
                            InventoryHolder h = top.getHolder();
                            if (h instanceof GuiHolder gh && "CRATE_ROULETTE".equals(gh.getGuiId())) {
                                player.closeInventory();
                            }
                        }
                        if (onComplete != null) onComplete.run();
                    }, 35L);
                    return;
                }

                // The frame is painted before step is advanced, so it uses the current step as its
                // offset.
                paintWindow(inv, strip, step);
                step++;
                // Progress is the fraction of steps done; Math.max only guards the division, since
                // spinCount is at least 35.
                double progress = (double) step / Math.max(1, spinCount);
                // The delay grows with the square of progress, from about 40 ms to 460 ms; with
                // spinCount 40, step 1 waits 40 ms, step 20 waits 145 ms and step 40 waits 460 ms.
                long delayMs = (long) (40 + (progress * progress * 420));
                nextAt = now + delayMs;
                try {
                    // Pitch falls from about 1.6 to 0.8 as progress nears 1, so the clicks drop as
                    // the spin slows; a hat note is added on every third step.
                    float pitch = 0.8f + ((1f - (float) progress) * 0.8f);
                    player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.35f, pitch);
                    if (step % 3 == 0) {
                        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_HAT, 0.4f, pitch);
                    }
                } catch (Exception ignored) {}
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    /**
     * Copies nine consecutive strip entries starting at offset into the middle row, cloning each
     * one. Any index outside the strip shows a blank grey pane instead.
     */
    private void paintWindow(Inventory inv, List<ItemStack> strip, int offset) {
        for (int i = 0; i < ROULETTE_SLOTS.length; i++) {
            int idx = offset + i;
            ItemStack show;
            if (idx >= 0 && idx < strip.size()) {
                show = strip.get(idx).clone();
            } else {
                show = glass(Material.GRAY_STAINED_GLASS_PANE, " ");
            }
            inv.setItem(ROULETTE_SLOTS[i], show);
        }
    }

    /**
     * Reads crates.<crateId>.rewards from the crates config and returns an empty list when the
     * section or the list is absent.
     */
    private List<ItemStack> buildDisplayPool(String crateId) {
        List<ItemStack> pool = new ArrayList<>();
        ConfigurationSection sec = plugin.getConfigManager().crates().getConfigurationSection("crates." + crateId);
        if (sec == null) return pool;
        List<?> rewards = sec.getList("rewards");
        if (rewards == null) return pool;
        for (Object obj : rewards) {
            // Entries that are not maps are skipped.
            if (!(obj instanceof Map<?, ?> map)) continue;
            double chance = map.get("chance") instanceof Number n ? n.doubleValue() : 50;
            // Weight is chance divided by 5, rounded and at least 1: chance 50 (also the default
            // when chance is missing or not a number) gives 10 copies, chance 12 gives 2, and
            // chance 2 still gives 1.
            int weight = Math.max(1, (int) Math.round(chance / 5.0));
            ItemStack display = rewardToDisplay(map);
            // The same ItemStack is added weight times, which is why play and paintWindow clone on
            // every read.
            for (int w = 0; w < weight; w++) pool.add(display);
        }
        // A pool below 12 entries gets three fixed filler icons, so a small crate still shows
        // variety on the strip.
        if (pool.size() < 12) {
            pool.add(SkullUtil.createHalloweenHead("<#FF9D35>Cukierek", List.of("<gray>Losowa nagroda")));
            pool.add(plugin.getItemFactory().createGuiItem(Material.COOKIE, "<#FFD18A>Slodycz", List.of()));
            pool.add(plugin.getItemFactory().createGuiItem(Material.PUMPKIN, "<#FF9D35>Dynia", List.of()));
        }
        return pool;
    }

    /**
     * Maps one reward entry to a GUI icon by its type, compared in upper case, with CANDY as the
     * default when type is missing. Unknown types become a generic chest, and a null map becomes a
     * grey "?" pane.
     */
    public ItemStack rewardToDisplay(Map<?, ?> map) {
        if (map == null) return glass(Material.GRAY_STAINED_GLASS_PANE, "<gray>?");
        String type = map.get("type") != null ? String.valueOf(map.get("type")).toUpperCase() : "CANDY";
        return switch (type) {
            case "CANDY" -> {
                int min = map.get("amount-min") instanceof Number n ? n.intValue() : 1;
                // A missing amount-max falls back to min, so an entry with no amounts reads
                // "x1-1".
                int max = map.get("amount-max") instanceof Number n ? n.intValue() : min;
                yield plugin.getItemFactory().createGuiItem(Material.SUGAR, "<#FFB7D5>Cukierki x" + min + "-" + max,
                        List.of("<gray>Waluta eventu"));
            }
            case "ITEM" -> {
                String matName = map.get("material") != null ? String.valueOf(map.get("material")) : "STONE";
                // An unknown material name falls back to STONE, whose enum name also becomes the
                // label when display-name is absent.
                Material mat = Material.matchMaterial(matName);
                if (mat == null) mat = Material.STONE;
                String name = map.get("display-name") != null ? String.valueOf(map.get("display-name")) : mat.name();
                int amount = map.get("amount") instanceof Number n ? n.intValue() : 1;
                yield plugin.getItemFactory().createGuiItem(mat, name + " <#A9D9FF>x" + amount, List.of("<gray>Przedmiot"));
            }
            case "KEY" -> {
                // Without a key-id the label uses "rare"; bags likewise default to "basic".
                String keyId = map.get("key-id") != null ? String.valueOf(map.get("key-id")) : "rare";
                yield plugin.getItemFactory().createGuiItem(Material.TRIPWIRE_HOOK, "<#FFD18A>Klucz " + keyId, List.of("<gray>Klucz do skrzyni"));
            }
            case "BAG" -> {
                String bagId = map.get("bag-id") != null ? String.valueOf(map.get("bag-id")) : "basic";
                yield SkullUtil.createHalloweenHead("<#E67E22>Torba " + bagId, List.of("<gray>Torba Halloween"));
            }
            case "COLLECTIBLE" -> plugin.getItemFactory().createGuiItem(Material.NETHER_STAR, "<#E4C1FF>Kolekcjonerski", List.of("<gray>Rzadki przedmiot"));
            default -> plugin.getItemFactory().createGuiItem(Material.CHEST, "<#FF9D35>Nagroda", List.of());
        };
    }

    /**
     * Builds a single pane with a parsed display name; when the item has no meta, the plain item
     * is returned unnamed.
     */
    private ItemStack glass(Material mat, String name) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.displayName(ColorUtil.parse(name));
            item.setItemMeta(meta);
        }
        return item;
    }
}
