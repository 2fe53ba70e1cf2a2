/*
 * Manages the candy balance kept in PlayerData and its exchange for physical candy items.
 * addCandies is the earning path: it resets per-source daily usage when the date changes, caps the
 * grant by the source's daily limit and by limits.max-candies, then reports the real increase to
 * messages, achievements and quests. removeCandies and setCandies change the balance without those
 * side effects. Physical candies are tagged heads: withdraw turns balance into items, and the
 * deposit methods remove tagged items and credit their count back.
 */
package pl.normezo.cukierekalbopsikus.service;

import java.util.HashMap;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;
import pl.normezo.cukierekalbopsikus.data.PlayerData;
import pl.normezo.cukierekalbopsikus.util.ColorUtil;
import pl.normezo.cukierekalbopsikus.util.SkullUtil;
import pl.normezo.cukierekalbopsikus.util.TimeUtil;

public class CandyService {
    private final CukierekAlboPsikusPlugin plugin;

    public static final String PHYSICAL_TYPE = "CANDY";
    public static final String PHYSICAL_ID = "physical_candy";

    public CandyService(CukierekAlboPsikusPlugin plugin) { this.plugin = plugin; }

    public long getCandies(Player player) { return plugin.getPlayerDataManager().get(player).getCandies(); }

    public void addCandies(Player player, long amount, String source) {
        // Zero or negative amounts are ignored, so nothing is shown or recorded for them.
        if (amount <= 0) return;
        PlayerData data = plugin.getPlayerDataManager().get(player);
        // The reset runs before the limit is read, so usage from an earlier day never blocks
        // today's grants.
        checkDailyReset(data);
        long max = plugin.getConfigManager().config().getLong("limits.max-candies", 999999);
        if (source != null) {
            // The limit key is built from the source name; for example, source "kill" reads
            // limits.daily-candy-from-kill. A missing key gives -1, and any value of zero or less
            // means no daily cap.
            int limit = plugin.getConfigManager().config().getInt("limits.daily-candy-from-" + source, -1);
            if (limit > 0) {
                int used = data.getDailyUsed(source);
                if (used >= limit) {
                    plugin.getMessagesManager().send(player, "candy.limit-reached", plugin.getMessagesManager().placeholders("limit", String.valueOf(limit)));
                    return;
                }
                // Partial grant example: limit 50, used 45 and amount 10 adds 5 and records 5
                // against the source. Only what fits under max-candies is recorded.
                long toAdd = Math.min(amount, limit - used);
                data.addDailyUsed(source, (int) Math.max(0, Math.min(toAdd, max - data.getCandies())));
                amount = toAdd;
            }
        }
        // Example: with max 999999, balance 999990 and amount 20, newTotal is 999999 and actual is
        // 9. Only those 9 are added and announced.
        long newTotal = Math.min(data.getCandies() + amount, max);
        long actual = newTotal - data.getCandies();
        // When the balance is already at or over the max, this is zero or less and the method
        // returns with no message or progress.
        if (actual <= 0) return;
        data.addCandies(actual);
        plugin.getMessagesManager().send(player, "candy.received",
                plugin.getMessagesManager().placeholders("amount", String.valueOf(actual), "total", String.valueOf(data.getCandies())));
        plugin.getAchievementService().checkCandies(player, data);
        plugin.getQuestService().addProgress(player, "COLLECT_CANDIES", (int) actual);
    }

    /**
     * Fails with a not-enough message and leaves the balance unchanged when it is below the
     * amount. Callers must check the result before giving what the candies pay for.
     */
    public boolean removeCandies(Player player, long amount) {
        PlayerData data = plugin.getPlayerDataManager().get(player);
        if (data.getCandies() < amount) {
            plugin.getMessagesManager().send(player, "candy.not-enough", plugin.getMessagesManager().placeholders("required", String.valueOf(amount)));
            return false;
        }
        data.removeCandies(amount);
        return true;
    }

    public void setCandies(Player player, long amount) {
        PlayerData data = plugin.getPlayerDataManager().get(player);
        // A negative amount is stored as 0. No max-candies clamp or message applies here.
        data.setCandies(Math.max(0, amount));
    }

    /**
     * Compares today's date string, in the configured event timezone, with the stored reset day.
     * When they differ, it clears every per-source counter and stores today.
     */
    private void checkDailyReset(PlayerData data) {
        String timezone = plugin.getConfigManager().config().getString("event.timezone", "Europe/Warsaw");
        String today = TimeUtil.today(timezone);
        if (!today.equals(data.getLastDailyReset())) {
            data.getDailyUsage().clear();
            data.setLastDailyReset(today);
        }
    }

    // ==================== Physical candy ====================

    public ItemStack createPhysicalCandy(int amount) {
        // The amount is clamped to one stack, so 0 gives 1 and 100 gives 64. The item is tagged
        // with PHYSICAL_TYPE and PHYSICAL_ID so isPhysicalCandy can recognise it later.
        int amt = Math.max(1, Math.min(64, amount));
        // Custom textured head
        ItemStack item = SkullUtil.createCustomHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvOGMwNzU4ZmYwY2FjNzU0YWFlYzU2M2NhMzhmZWFmZTJmZGE0MWYyYTFhNTYwYWFjMTYwNGQxNGY5YTlmNzZlYyJ9fX0=",
                "<gradient:#FFB7D5:#FF9D35>\u1d04\u1d1c\u1d0b\u026a\u1d07\u0280\u1d07\u1d0b \u029c\u1d00\u029f\u029f\u1d0f\u1d21\u1d07\u1d07\u0274</gradient>",
                List.of(
                        "<#FFD18A>Fizyczny cukierek z salda</#FFD18A>",
                        "<#A9D9FF>Mozesz go wpłacic z powrotem w GUI</#A9D9FF>",
                        "<#E4C1FF>Albo uzyc przy koszyku cukierkow</#E4C1FF>",
                        "<#A7E8BD>Wartosc: 1 cukierek / sztuka</#A7E8BD>"
                ));
        item.setAmount(amt);
        plugin.getItemIdentityManager().tag(item, PHYSICAL_TYPE, PHYSICAL_ID);
        return item;
    }

    public boolean isPhysicalCandy(ItemStack item) {
        if (item == null || item.getType().isAir()) return false;
        // An item with the CANDY type tag also counts when its id is not PHYSICAL_ID.
        return plugin.getItemIdentityManager().isId(item, PHYSICAL_TYPE, PHYSICAL_ID)
                || plugin.getItemIdentityManager().isType(item, PHYSICAL_TYPE);
    }

    /** Withdraw cukierki from balance into physical items. */
    public boolean withdraw(Player player, int amount) {
        // The same 1 to 64 clamp as in createPhysicalCandy is applied before charging, so the
        // balance taken equals the number of items made.
        int amt = Math.max(1, Math.min(64, amount));
        if (!removeCandies(player, amt)) return false;
        ItemStack candy = createPhysicalCandy(amt);
        // Anything addItem could not place is dropped at the player's location instead of being
        // lost.
        HashMap<Integer, ItemStack> leftover = player.getInventory().addItem(candy);
        if (!leftover.isEmpty()) leftover.values().forEach(it -> player.getWorld().dropItemNaturally(player.getLocation(), it));
        player.sendMessage(ColorUtil.parse("<#A7E8BD>Wyplacono <#FFD18A>" + amt + "</#FFD18A> fizycznych cukierkow.</#A7E8BD>"));
        return true;
    }

    /** Deposit ALL physical candies from inventory back into balance. */
    public int depositAll(Player player) {
        // Clears each candy slot in the contents array and writes the array back with setContents,
        // only when at least one candy was found. The sum of the stack sizes is what gets
        // credited.
        int deposited = 0;
        ItemStack[] contents = player.getInventory().getContents();
        for (int i = 0; i < contents.length; i++) {
            ItemStack it = contents[i];
            if (isPhysicalCandy(it)) {
                deposited += it.getAmount();
                contents[i] = null;
            }
        }
        if (deposited > 0) {
            player.getInventory().setContents(contents);
            // The candies go back to the balance as they are, without the max-candies clamp or
            // quest progress, because they were already counted when first earned.
            plugin.getPlayerDataManager().get(player).addCandies(deposited);
            player.sendMessage(ColorUtil.parse("<#A7E8BD>Wplacono <#FFD18A>" + deposited + "</#FFD18A> cukierkow do salda.</#A7E8BD>"));
        } else {
            player.sendMessage(ColorUtil.parse("<#FF7777>Nie masz fizycznych cukierkow w ekwipunku.</#FF7777>"));
        }
        return deposited;
    }

    /** Deposit fizyczne cukierki z GLOWNEJ reki. */
    public int depositHand(Player player) {
        // Only the main hand is read; candies elsewhere in the inventory are left for depositAll.
        ItemStack hand = player.getInventory().getItemInMainHand();
        if (!isPhysicalCandy(hand)) {
            player.sendMessage(ColorUtil.parse("<#FF7777>Trzymaj fizyczny cukierek w glownej rece.</#FF7777>"));
            return 0;
        }
        int amount = hand.getAmount();
        // The hand is emptied before crediting, which works the same as depositAll.
        player.getInventory().setItemInMainHand(null);
        plugin.getPlayerDataManager().get(player).addCandies(amount);
        player.sendMessage(ColorUtil.parse("<#A7E8BD>Wplacono <#FFD18A>" + amount + "</#FFD18A> cukierkow z reki.</#A7E8BD>"));
        return amount;
    }
}
