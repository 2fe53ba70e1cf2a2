/*
 * Opens crates defined in the crates config and hands out their keys. openCrate checks the busy
 * flag, the crate definition and a physical key, rolls the rewards up front, then uses up the key
 * and counts the opening. The rolled rewards are given either at once or in the animation
 * callback, which also sends the opened message, checks crate achievements and plays effects. The
 * opening set blocks a second crate for the same player until that work has finished.
 */
package pl.normezo.cukierekalbopsikus.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;
import pl.normezo.cukierekalbopsikus.data.PlayerData;
import pl.normezo.cukierekalbopsikus.util.NumberUtil;

public class CrateService {
    private final CukierekAlboPsikusPlugin plugin;
    private final Set<UUID> opening = ConcurrentHashMap.newKeySet();

    public CrateService(CukierekAlboPsikusPlugin plugin) { this.plugin = plugin; }

    public boolean openCrate(Player player, String crateId) {
        if (opening.contains(player.getUniqueId())) {
            plugin.getMessagesManager().send(player, "general.too-fast");
            return false;
        }
        var crateSec = plugin.getConfigManager().crates().getConfigurationSection("crates." + crateId);
        if (crateSec == null) {
            plugin.getMessagesManager().send(player, "general.config-error", plugin.getMessagesManager().placeholders("error", "Brak skrzyni " + crateId));
            return false;
        }
        // A crate without required-key opens freely. With one, the player must carry a tagged KEY
        // item, whatever the stored key count is.
        String requiredKey = crateSec.getString("required-key");
        PlayerData data = plugin.getPlayerDataManager().get(player);

        // Check physical key
        if (requiredKey != null && !hasPhysicalKey(player, requiredKey)) {
            plugin.getMessagesManager().send(player, "crates.no-key", plugin.getMessagesManager().placeholders("key", requiredKey));
            return false;
        }

        // Roll rewards FIRST so the animation can use them
        List<Map<?, ?>> rolled = rollRewards(crateId);
        // The display entry comes from the same rolled list, so when anything other than candy
        // rolled, the animation shows an item the player actually receives.
        Map<?, ?> displayWinner = pickDisplayWinner(rolled, crateId);

        // The busy flag, the physical key and the stored key count all change before the
        // animation. Clicking again during the animation is refused and cannot reuse the key.
        opening.add(player.getUniqueId());
        if (requiredKey != null) {
            removePhysicalKey(player, requiredKey);
            data.removeKey(requiredKey, 1);
        }
        data.incrementCratesOpened();

        if (plugin.getConfigManager().isFeatureEnabled("animations")) {
            plugin.getAnimationManager().playCrateOpen(player, crateId, displayWinner, () -> {
                giveRolledRewards(player, rolled);
                finishOpening(player, crateId);
                opening.remove(player.getUniqueId());
            });
        } else {
            giveRolledRewards(player, rolled);
            finishOpening(player, crateId);
            opening.remove(player.getUniqueId());
        }
        return true;
    }

    /** Roll out rewards based on chance. Always tries to give SOMETHING. */
    public List<Map<?, ?>> rollRewards(String crateId) {
        // Each map entry in "rewards" is rolled on its own, so one opening can yield several
        // rewards. Entries that are not maps are skipped, and an entry without a numeric chance
        // uses 100.0. An unknown crate or a missing list gives an empty result.
        List<Map<?, ?>> result = new ArrayList<>();
        var sec = plugin.getConfigManager().crates().getConfigurationSection("crates." + crateId);
        if (sec == null) return result;
        List<?> rewards = sec.getList("rewards");
        if (rewards == null) return result;

        for (Object o : rewards) {
            if (!(o instanceof Map<?, ?> raw)) continue;
            double chance = raw.get("chance") instanceof Number n ? n.doubleValue() : 100.0;
            if (!NumberUtil.chance(chance)) continue;
            result.add(raw);
        }
        // Fallback - if nothing rolled, take the first reward
        if (result.isEmpty() && rewards != null && !rewards.isEmpty()) {
            // The first map entry is used whatever its chance, so a crate with at least one map
            // reward never opens empty.
            for (Object o : rewards) {
                if (o instanceof Map<?, ?> raw) { result.add(raw); break; }
            }
        }
        return result;
    }

    /** Pick a non-CANDY item from rolled rewards to display in animation. */
    public Map<?, ?> pickDisplayWinner(List<Map<?, ?>> rolled, String crateId) {
        // Returns the first rolled entry whose type is not CANDY, treating a missing type as
        // CANDY. If every rolled entry is candy, it returns the first of them. Only when nothing
        // rolled does it fall back to the first map in the config list, or to null.
        if (rolled != null) {
            for (Map<?, ?> r : rolled) {
                String type = r.get("type") != null ? String.valueOf(r.get("type")).toUpperCase() : "CANDY";
                if (!type.equals("CANDY")) return r;
            }
            if (!rolled.isEmpty()) return rolled.get(0);
        }
        // Fallback - pick first reward entry by config
        var sec = plugin.getConfigManager().crates().getConfigurationSection("crates." + crateId);
        if (sec != null) {
            List<?> rewards = sec.getList("rewards");
            if (rewards != null) {
                for (Object o : rewards) if (o instanceof Map<?, ?> m) return m;
            }
        }
        return null;
    }

    /**
     * Applies each rolled entry by its type, ignoring case. A missing type counts as CANDY, and
     * unknown types fall to the empty default and give nothing.
     */
    private void giveRolledRewards(Player player, List<Map<?, ?>> rolled) {
        if (rolled == null || rolled.isEmpty()) return;
        PlayerData data = plugin.getPlayerDataManager().get(player);
        for (Map<?, ?> map : rolled) {
            Object typeObj = map.get("type");
            String type = typeObj != null ? String.valueOf(typeObj) : "CANDY";
            switch (type.toUpperCase()) {
                case "CANDY" -> {
                    // The lower bound is amount-min, else amount, else 1, and the upper bound is
                    // amount-max or that same value. So {amount: 5} passes 5 and 5 to
                    // NumberUtil.randomBetween, while {amount-min: 5, amount-max: 10} passes 5 and
                    // 10.
                    int min = map.get("amount-min") instanceof Number n ? n.intValue()
                            : (map.get("amount") instanceof Number a ? a.intValue() : 1);
                    int max = map.get("amount-max") instanceof Number n ? n.intValue() : min;
                    int amount = NumberUtil.randomBetween(min, max);
                    // Crate candy is added straight to PlayerData, so CandyService's max-candies
                    // cap, daily limits, quest progress and candy achievement check do not run for
                    // it.
                    data.addCandies(amount);
                    plugin.getMessagesManager().send(player, "candy.received",
                            plugin.getMessagesManager().placeholders("amount", String.valueOf(amount), "total", String.valueOf(data.getCandies())));
                }
                case "BAG" -> {
                    String id = String.valueOf(map.get("bag-id"));
                    int amount = map.get("amount") instanceof Number n ? n.intValue() : 1;
                    // Bag and key rewards raise the stored count and also deliver an item when the
                    // factory builds one, in the same way as BagService.giveBag.
                    data.addBag(id, amount);
                    ItemStack item = plugin.getItemFactory().createBag(id, amount);
                    if (item != null) plugin.getItemDeliveryService().giveItem(player, item);
                }
                case "KEY" -> {
                    String id = String.valueOf(map.get("key-id"));
                    int amount = map.get("amount") instanceof Number n ? n.intValue() : 1;
                    data.addKey(id, amount);
                    ItemStack item = plugin.getItemFactory().createKey(id, amount);
                    if (item != null) plugin.getItemDeliveryService().giveItem(player, item);
                }
                case "ITEM" -> {
                    Object matObj = map.get("material");
                    String matName = matObj != null ? String.valueOf(matObj) : "STONE";
                    // An unknown or missing material name falls back to STONE, and the display
                    // name defaults to the material's enum name.
                    Material mat = Material.matchMaterial(matName);
                    if (mat == null) mat = Material.STONE;
                    int amount = map.get("amount") instanceof Number n ? n.intValue() : 1;
                    String display = map.get("display-name") != null ? String.valueOf(map.get("display-name")) : mat.name();
                    ItemStack item = plugin.getItemFactory().createSimple(mat, display, amount);
                    plugin.getItemDeliveryService().giveItem(player, item);
                }
                case "COLLECTIBLE" -> {
                    String id = String.valueOf(map.get("collectible-id"));
                    // A collectible that is already discovered is skipped without a message, so a
                    // repeat roll gives nothing for this entry.
                    if (!data.isCollectibleDiscovered(id)) {
                        data.discoverCollectible(id);
                        ItemStack item = plugin.getItemFactory().createCollectible(id);
                        if (item != null) plugin.getItemDeliveryService().giveItem(player, item);
                        plugin.getMessagesManager().send(player, "collection.discovered",
                                plugin.getMessagesManager().placeholders("item", id));
                    }
                }
                default -> {
                }
            }
        }
    }

    private void finishOpening(Player player, String crateId) {
        plugin.getMessagesManager().send(player, "crates.opened", plugin.getMessagesManager().placeholders("crate", crateId));
        plugin.getAchievementService().checkCrates(player);
        plugin.getSoundManager().play(player, "crate-open");
        plugin.getParticleManager().play(player, "crate-open");
    }

    /**
     * Matches only items tagged with type KEY and the given id. Any single matching stack is
     * enough, whatever its size.
     */
    private boolean hasPhysicalKey(Player player, String keyId) {
        for (ItemStack item : player.getInventory().getContents()) {
            if (item == null) continue;
            if (plugin.getItemIdentityManager().isId(item, "KEY", keyId)) return true;
        }
        return false;
    }

    /**
     * Takes one key from the first matching stack only, and empties the slot when it held the last
     * one.
     */
    private void removePhysicalKey(Player player, String keyId) {
        ItemStack[] contents = player.getInventory().getContents();
        for (int i = 0; i < contents.length; i++) {
            ItemStack item = contents[i];
            if (item == null) continue;
            if (!plugin.getItemIdentityManager().isId(item, "KEY", keyId)) continue;
            if (item.getAmount() > 1) item.setAmount(item.getAmount() - 1);
            else player.getInventory().setItem(i, null);
            return;
        }
    }

    /**
     * Raises the stored key count and delivers a key item when the factory returns one.
     */
    public void giveKey(Player player, String keyId, int amount) {
        PlayerData data = plugin.getPlayerDataManager().get(player);
        data.addKey(keyId, amount);
        ItemStack item = plugin.getItemFactory().createKey(keyId, amount);
        if (item != null) plugin.getItemDeliveryService().giveItem(player, item);
    }

    /**
     * Clears the busy flag, so later openCrate calls are no longer refused as too fast.
     */
    public void cancelOpening(UUID uuid) { opening.remove(uuid); }
}
