/*
 * Builds and recognises the candy basket item and runs the trick-or-treat exchange between two
 * players. Item creation reads the basket-item section of koszyki.yml and tags the stack through
 * the plugin's item identity manager. Later detection tries that tag first, then falls back to
 * material, custom model data and name or lore text. tryInteract runs its checks in a fixed order:
 * module enabled, distinct players, not busy, online and alive, range, cooldown, basket in the
 * holder's hand, then payment. After that it rolls a weighted reaction, plays effects, rewards
 * candies, records the interaction and refreshes basket lore. Two concurrent collections keyed by
 * player UUID are shared across calls: a per-giver cooldown timestamp map and a busy set that
 * locks both players for 40 ticks after a successful interaction.
 */
package pl.normezo.cukierekalbopsikus.service.basket;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Particle;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;
import pl.normezo.cukierekalbopsikus.util.ColorUtil;

/**
 * Logika przedmiotu "Koszyk Cukierkow" + interakcja "Cukierek albo Psikus?".
 */
public class BasketService {

    /**
     * Type and id passed to the item identity manager when a basket is created; isBasket checks
     * the id first and then the type alone, so a stack tagged with BASKET but another id still
     * counts.
     */
    public static final String ITEM_TYPE = "BASKET";
    public static final String ITEM_ID = "candy_basket";

    private final CukierekAlboPsikusPlugin plugin;
    private final BasketDataService dataService;

    /**
     * Time of the last successful interaction, in epoch milliseconds, per giver UUID. It is
     * written only after payment succeeds, so failed attempts don't start the cooldown. This class
     * only adds or overwrites entries.
     */
    private final Map<UUID, Long> cooldowns = new ConcurrentHashMap<>();
    /** gracze aktualnie w animacji reakcji - blokada spamu / konfliktow */
    private final Set<UUID> busy = ConcurrentHashMap.newKeySet();

    public BasketService(CukierekAlboPsikusPlugin plugin, BasketDataService dataService) {
        this.plugin = plugin;
        this.dataService = dataService;
    }

    /**
     * Looked up on every call, so a reloaded config applies without rebuilding the service. It may
     * return null, which each caller here treats as "use the built-in defaults".
     */
    public FileConfiguration cfg() {
        return plugin.getConfigManager().get("koszyki.yml");
    }

    public boolean isEnabled() {
        FileConfiguration c = cfg();
        // A missing config file counts as enabled, as does a missing enabled key.
        return c == null || c.getBoolean("enabled", true);
    }

    // ------------------------------------------------------------------
    // Koszyk cukierków
    // ------------------------------------------------------------------

    /** koszyk bez linii z saldem cukierkow w lore */
    public org.bukkit.inventory.ItemStack createBasket(int amount) {
        // -1 is the value the two-argument overload treats as "no balance line"; any negative
        // balance does the same.
        return createBasket(amount, -1);
    }

    public org.bukkit.inventory.ItemStack createBasket(int amount, long candyBalance) {
        FileConfiguration c = cfg();
        ConfigurationSection sec = c != null ? c.getConfigurationSection("basket-item") : null;
        org.bukkit.Material mat = org.bukkit.Material.CARVED_PUMPKIN;
        String name = "<gradient:#FF9D35:#C77DFF>ᴋᴏsᴢʏᴋ ᴄᴜᴋɪᴇʀᴋᴏᴡ</gradient>";
        List<String> lore = new ArrayList<>(List.of(
                "<#FFD18A>Pozwol innym graczom poczestowac sie cukierkami!</#FFD18A>",
                "<#A9D9FF>Trzymaj koszyk w rece</#A9D9FF>",
                "<#E4C1FF>Inny gracz moze kliknac w ciebie cukierkiem</#E4C1FF>",
                "<#FFB7D5>Cukierek albo Psikus?</#FFB7D5>"));
        boolean glow = true;
        int cmd = 5001;
        if (sec != null) {
            // An unknown material name makes matchMaterial return null, which keeps the current
            // material.
            org.bukkit.Material m = org.bukkit.Material.matchMaterial(sec.getString("material", "CARVED_PUMPKIN"));
            if (m != null) mat = m;
            name = sec.getString("display-name", name);
            List<String> cfgLore = sec.getStringList("lore");
            // An empty or missing lore list keeps the built-in lore instead of producing a stack
            // with no lore.
            if (cfgLore != null && !cfgLore.isEmpty()) {
                lore = new ArrayList<>(cfgLore);
            }
            glow = sec.getBoolean("glow", true);
            cmd = sec.getInt("custom-model-data", 5001);
        }
        // usun stara linie z iloscia, jezeli istnieje
        lore.removeIf(line -> line != null && (line.toLowerCase().contains("twoje cukierki")
                || line.toLowerCase().contains("cukierki:")
                || line.contains("{candies}")));
        // Old balance lines are stripped first, so configured lore that already has one, or a
        // {candies} placeholder, doesn't show two. A balance of 0 still adds the blank separator
        // and the line.
        if (candyBalance >= 0) {
            lore.add("");
            lore.add("<#A7E8BD>Twoje cukierki: <#FFD18A>" + candyBalance + "</#FFD18A></#A7E8BD>");
        }
        // The stack size is clamped to 1..64: an amount of 0 becomes 1, and 100 becomes 64.
        org.bukkit.inventory.ItemStack item = new org.bukkit.inventory.ItemStack(mat, Math.max(1, Math.min(64, amount)));
        org.bukkit.inventory.meta.ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.displayName(ColorUtil.parse(name));
            meta.lore(ColorUtil.parseList(lore));
            meta.setCustomModelData(cmd);
            if (glow) {
                meta.addEnchant(Enchantment.UNBREAKING, 1, true);
                meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            }
            item.setItemMeta(meta);
        }
        // isBasket relies on this tag as its first check, so an untagged stack has to pass the
        // looser material and text checks instead.
        plugin.getItemIdentityManager().tag(item, ITEM_TYPE, ITEM_ID);
        return item;
    }

    /** odswiezy liczbe cukierkow w lore wszystkich koszykow gracza */
    public void refreshBasketLore(Player p) {
        // Null or offline players are skipped. tryInteract calls this for both players after each
        // completed interaction.
        if (p == null || !p.isOnline()) return;
        // The balance is read once. Each basket is then replaced by a newly built stack of the
        // same amount, so any other meta changes on it are lost, and its name, lore and model data
        // follow the current config.
        long candies = plugin.getCandyService().getCandies(p);
        org.bukkit.inventory.ItemStack[] contents = p.getInventory().getContents();
        boolean changed = false;
        for (int i = 0; i < contents.length; i++) {
            org.bukkit.inventory.ItemStack it = contents[i];
            if (isBasket(it)) {
                contents[i] = createBasket(it.getAmount(), candies);
                changed = true;
            }
        }
        // Contents are written back only when at least one basket was found, so players without a
        // basket get no inventory update.
        if (changed) {
            p.getInventory().setContents(contents);
            p.updateInventory();
        }
    }

    public boolean isBasket(org.bukkit.inventory.ItemStack item) {
        // Null and air stacks are rejected before any meta access. Detection then goes from most
        // specific to loosest: identity id, identity type, and finally, for pumpkin-like
        // materials, matching model data or a keyword in the text.
        if (item == null || item.getType().isAir()) return false;
        // 0) identyfikator przedmiotu pluginu: najpewniejsza detekcja
        if (plugin.getItemIdentityManager().isId(item, ITEM_TYPE, ITEM_ID)) return true;
        // 1) typ przedmiotu pluginu
        if (plugin.getItemIdentityManager().isType(item, ITEM_TYPE)) return true;
        // 2) skonfigurowany materiał
        FileConfiguration c = cfg();
        org.bukkit.Material expected = org.bukkit.Material.CARVED_PUMPKIN;
        if (c != null) {
            org.bukkit.Material m = org.bukkit.Material.matchMaterial(
                    c.getString("basket-item.material", "CARVED_PUMPKIN"));
            if (m != null) expected = m;
        }
        org.bukkit.Material t = item.getType();
        // The three pumpkin materials are accepted alongside the configured one, so changing
        // basket-item.material doesn't stop older pumpkin baskets from matching.
        boolean matOk = t == expected
                || t == org.bukkit.Material.CARVED_PUMPKIN
                || t == org.bukkit.Material.JACK_O_LANTERN
                || t == org.bukkit.Material.PUMPKIN;
        if (!matOk) return false;
        // Without meta there is no model data or text to check, so an untagged bare pumpkin is not
        // a basket.
        if (!item.hasItemMeta()) return false;
        org.bukkit.inventory.meta.ItemMeta meta = item.getItemMeta();
        // 3) custom-model-data
        if (meta.hasCustomModelData()) {
            // Must equal the value createBasket writes; both default to 5001. A mismatch doesn't
            // reject the item; it only moves on to the text check.
            int cmd = (c != null) ? c.getInt("basket-item.custom-model-data", 5001) : 5001;
            if (meta.getCustomModelData() == cmd) return true;
        }
        // 4) nazwa lub lore zawiera "koszyk", "basket" lub "cukierk" (bez wzgledu na wielkosc liter,
        //    small caps zamieniane na zwykle litery)
        StringBuilder text = new StringBuilder();
        // Example: a plain PUMPKIN renamed "Basket" has no tag and no model data, but its plain
        // text "basket" matches below, so it counts as a basket.
        if (meta.hasDisplayName()) {
            text.append(net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer.plainText()
                    .serialize(meta.displayName()));
        }
        if (meta.lore() != null) {
            for (var line : meta.lore()) {
                text.append(' ').append(net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer.plainText()
                        .serialize(line));
            }
        }
        // Lower-casing runs before the replacements, because these small-cap letters are already
        // lowercase and toLowerCase leaves them unchanged. Only four are mapped, which turns the
        // first word of the default name into koszyk.
        String plain = text.toString().toLowerCase()
                // grube transliteracje małych kapitałów
                .replace("ᴋ", "k").replace("ᴏ", "o").replace("ᴢ", "z").replace("ʏ", "y");
        // NFKD turns compatibility characters, such as full-width letters, into their plain forms
        // before the keyword search.
        plain = java.text.Normalizer.normalize(plain, java.text.Normalizer.Form.NFKD);
        return plain.contains("koszyk") || plain.contains("basket") || plain.contains("cukierk");
    }

    /** Sprawdza, czy item w ręce nadaje się jako "cukierek" do interakcji. */
    public boolean isCandyItem(org.bukkit.inventory.ItemStack item) {
        // Null and air are rejected. Physical plugin candy is accepted next, even when
        // require-plugin-candy is on.
        if (item == null || item.getType().isAir()) return false;
        // 0) fizyczny cukierek pluginu
        if (plugin.getCandyService().isPhysicalCandy(item)) return true;
        FileConfiguration c = cfg();
        boolean requirePlugin = c != null && c.getBoolean("candy-item.require-plugin-candy", false);
        // With require-plugin-candy on, only physical candy or items of identity type CANDY pass;
        // the material and vanilla fallbacks below are skipped.
        if (requirePlugin) {
            return plugin.getItemIdentityManager().isType(item, "CANDY");
        }
        // 1) identity plugin "CANDY"
        if (plugin.getItemIdentityManager().isType(item, "CANDY")) return true;
        // 2) material skonfigurowany (domyślnie SUGAR)
        String matName = c != null ? c.getString("candy-item.material", "SUGAR") : "SUGAR";
        org.bukkit.Material mat = org.bukkit.Material.matchMaterial(matName);
        // The configured material is accepted even when it isn't in the vanilla list below. An
        // unknown name gives null and is ignored.
        if (mat != null && item.getType() == mat) return true;
        // 3) akceptuj inne slodkie vanilla-itemy (cukier, ciastko, ciasto dyniowe itd.)
        org.bukkit.Material type = item.getType();
        // These vanilla items are accepted whatever candy-item.material says, so configuring
        // another material only adds to this list.
        return type == org.bukkit.Material.SUGAR
            || type == org.bukkit.Material.COOKIE
            || type == org.bukkit.Material.PUMPKIN_PIE
            || type == org.bukkit.Material.SWEET_BERRIES
            || type == org.bukkit.Material.HONEY_BOTTLE
            || type == org.bukkit.Material.CAKE
            || type == org.bukkit.Material.CANDLE;
    }

    /** Daje graczowi koszyki, jesli ma do tego uprawnienie. */
    public boolean giveBasket(Player tgt, int amount) {
        // Either basket permission, or operator status, is enough. Without any of them nothing is
        // given and false is returned.
        if (!tgt.hasPermission("normezo.cukierek.koszyk")
                && !tgt.hasPermission("normezo.cukierek.koszyk.odbierz")
                && !tgt.isOp()) {
            return false;
        }
        // The lore shows the receiver's balance at the moment of giving, not a live value.
        long candies = plugin.getCandyService().getCandies(tgt);
        org.bukkit.inventory.ItemStack basket = createBasket(amount, candies);
        plugin.getItemDeliveryService().giveItem(tgt, basket);
        return true;
    }

    /** Admin: daje wskazana liczbe koszykow (1-64) konkretnemu graczowi. */
    public boolean adminGive(Player admin, Player target, int amount) {
        // Unlike giveBasket, which lets createBasket clamp the amount, this rejects amounts
        // outside 1 to 64 and returns false.
        if (amount < 1 || amount > 64) return false;
        if (!admin.hasPermission("normezo.cukierek.koszyk.admin")
                && !admin.hasPermission("normezo.cukierek.koszyk.admin.give")
                && !admin.isOp()) {
            return false;
        }
        long candies = plugin.getCandyService().getCandies(target);
        org.bukkit.inventory.ItemStack basket = createBasket(amount, candies);
        plugin.getItemDeliveryService().giveItem(target, basket);
        // Only successful gives are logged, with the requested amount.
        dataService.recordAdmin(admin.getUniqueId(), admin.getName(),
                target.getUniqueId(), target.getName(), "BASKET_GIVE", amount);
        return true;
    }

    /** Admin: zabiera wskazana liczbe koszykow z ekwipunku gracza. */
    public int adminTake(Player admin, Player target, int amount) {
        // Returns the number of baskets actually removed. The result is 0 for an amount below 1, a
        // missing permission or no baskets found.
        if (amount < 1) return 0;
        if (!admin.hasPermission("normezo.cukierek.koszyk.admin")
                && !admin.hasPermission("normezo.cukierek.koszyk.admin.take")
                && !admin.isOp()) {
            return 0;
        }
        int removed = 0;
        org.bukkit.inventory.ItemStack[] contents = target.getInventory().getContents();
        // Takes from slots in contents order and stops once the requested count is reached.
        // Example: amount 5 with stacks of 3 and 4 clears the first slot (removed 3), then takes 2
        // from the second, leaving 2.
        for (int i = 0; i < contents.length && removed < amount; i++) {
            org.bukkit.inventory.ItemStack it = contents[i];
            if (isBasket(it)) {
                int take = Math.min(it.getAmount(), amount - removed);
                if (take >= it.getAmount()) {
                    target.getInventory().setItem(i, null);
                } else {
                    it.setAmount(it.getAmount() - take);
                }
                removed += take;
            }
        }
        // The log records the amount actually removed, which can be less than requested.
        if (removed > 0) {
            dataService.recordAdmin(admin.getUniqueId(), admin.getName(),
                    target.getUniqueId(), target.getName(), "BASKET_TAKE", removed);
        }
        return removed;
    }

    // ------------------------------------------------------------------
    // Interakcja
    // ------------------------------------------------------------------

    public boolean tryInteract(Player giver, Player holder) {
        // The giver is the player clicking with candy, and the holder is the player with the
        // basket. Returns true only when the interaction completes. No cooldown, lock or candy
        // changes happen before payment succeeds.
        if (!isEnabled()) {
            msg(giver, "module-disabled");
            return false;
        }
        if (giver.getUniqueId().equals(holder.getUniqueId())) {
            msg(giver, "self");
            return false;
        }
        // If either player is still in a reaction, the attempt is blocked, so one holder can't be
        // served by several givers inside the lock window.
        if (busy.contains(giver.getUniqueId()) || busy.contains(holder.getUniqueId())) {
            msg(giver, "busy");
            return false;
        }
        // This check fails without sending a message, unlike the others.
        if (!giver.isOnline() || !holder.isOnline() || giver.isDead() || holder.isDead()) {
            return false;
        }

        FileConfiguration c = cfg();
        double range = c != null ? c.getDouble("interaction.range", 4.0) : 4.0;
        // Squared distances are compared to avoid a square root. With the default range of 4.0 the
        // limit is 16.
        if (giver.getLocation().distanceSquared(holder.getLocation()) > range * range) {
            msg(giver, "too-far");
            return false;
        }
        long cdSec = c != null ? c.getLong("interaction.cooldown-seconds", 8) : 8;
        Long last = cooldowns.get(giver.getUniqueId());
        long now = System.currentTimeMillis();
        if (last != null && now - last < cdSec * 1000L) {
            // The remaining time rounds up to whole seconds. With an 8 s cooldown and 7200 ms
            // elapsed, (8000 - 7200 + 999) / 1000 = 1, so the player sees 1s rather than 0s.
            long left = (cdSec * 1000L - (now - last) + 999) / 1000L;
            String m = c != null ? c.getString("messages.cooldown", "<#FFD18A>Poczekaj jeszcze {seconds}s.</#FFD18A>") : "";
            giver.sendMessage(ColorUtil.parse(m.replace("{seconds}", String.valueOf(left))));
            return false;
        }
        // wymagaj koszyka w ręce celu
        org.bukkit.inventory.ItemStack holderHand = holder.getInventory().getItemInMainHand();
        org.bukkit.inventory.ItemStack giverHand = giver.getInventory().getItemInMainHand();

        // Only the holder's main hand counts; a basket in the off hand or elsewhere doesn't.
        if (!isBasket(holderHand)) {
            msg(giver, "need-basket-hand");
            return false;
        }

        // sprawdz cukierek
        boolean consume = c == null || c.getBoolean("interaction.consume-candy", true);
        boolean hasPhysical = isCandyItem(giverHand);
        boolean paid = false;

        if (consume) {
            // A candy in hand is spent before the balance, so the balance is only charged when the
            // hand holds no accepted item. A single last item is cleared rather than set to amount
            // 0.
            if (hasPhysical) {
                if (giverHand.getAmount() > 1) {
                    giverHand.setAmount(giverHand.getAmount() - 1);
                } else {
                    giver.getInventory().setItemInMainHand(null);
                }
                paid = true;
            } else if (plugin.getCandyService().removeCandies(giver, 1)) {
                paid = true;
                // komunikat nad hotbarem przy platnosci z salda
                giver.sendActionBar(ColorUtil.parse("<#FFB7D5>-1 cukierek (saldo)</#FFB7D5>"));
            }
            // A failed payment returns before the cooldown and busy lock are set, so the giver can
            // try again at once.
            if (!paid) {
                giver.sendMessage(ColorUtil.parse(
                        "<#FF7777>Potrzebujesz cukierka w rece (cukier/cookie) ALBO 1 cukierka w saldzie.</#FF7777>"));
                giver.sendActionBar(ColorUtil.parse("<#FF7777>Brak cukierka – nie mozna poczestowac!</#FF7777>"));
                return false;
            }
        }

        // The cooldown and the lock on both players are set before the reaction plays and rewards
        // are granted.
        cooldowns.put(giver.getUniqueId(), now);
        busy.add(giver.getUniqueId());
        busy.add(holder.getUniqueId());

        // --- losowanie reakcji ---
        Reaction reaction = rollReaction();
        playReaction(giver, holder, reaction);

        // A positive reward goes to the giver in full and to the holder halved by integer
        // division, but at least 1. A reward of 5 gives 5 and 2; a reward of 1 gives 1 and 1.
        int reward = reaction.rewardCandies;
        if (reward > 0) {
            plugin.getPlayerDataManager().get(giver).addCandies(reward);
            plugin.getPlayerDataManager().get(holder).addCandies(Math.max(1, reward / 2));
        }

        // Logged with holder first, then giver, together with the reaction id and the giver's
        // reward.
        dataService.recordInteraction(holder.getUniqueId(), holder.getName(),
                giver.getUniqueId(), giver.getName(), reaction.id, reward);

        // A missing message key falls back to the key text itself, which has no placeholders to
        // replace.
        String gMsg = msgRaw("success-giver")
                .replace("{target}", holder.getName())
                .replace("{reaction}", reaction.displayName);
        String hMsg = msgRaw("success-holder")
                .replace("{giver}", giver.getName())
                .replace("{reaction}", reaction.displayName);
        giver.sendMessage(ColorUtil.parse(gMsg));
        holder.sendMessage(ColorUtil.parse(hMsg));

        // odswiez lore koszykow obu graczy
        refreshBasketLore(giver);
        refreshBasketLore(holder);

        // The lock is lifted after 40 ticks (two seconds at 20 ticks per second), close to the
        // title's 2.4 s total display time.
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            busy.remove(giver.getUniqueId());
            busy.remove(holder.getUniqueId());
        }, 40L);
        return true;
    }

    // ------------------------------------------------------------------
    // Losowanie i efekty
    // ------------------------------------------------------------------

    private Reaction rollReaction() {
        // Weighted pick over enabled reactions with a positive chance; the weights need not add up
        // to 100. Example: chances 30 and 10 give a total of 40; a roll of 25 picks the first and
        // 35 the second.
        FileConfiguration c = cfg();
        ConfigurationSection sec = c != null ? c.getConfigurationSection("reactions") : null;
        List<Reaction> pool = new ArrayList<>();
        double total = 0.0;
        if (sec != null) {
            for (String id : sec.getKeys(false)) {
                ConfigurationSection r = sec.getConfigurationSection(id);
                if (r == null || !r.getBoolean("enabled", true)) continue;
                double chance = r.getDouble("chance", 10.0);
                if (chance <= 0) continue;
                pool.add(Reaction.from(id, r));
                total += chance;
            }
        }
        // With no reactions section, or none usable, a built-in fallback with no reward is used.
        if (pool.isEmpty()) {
            return Reaction.fallback();
        }
        double roll = ThreadLocalRandom.current().nextDouble() * total;
        double acc = 0.0;
        for (Reaction r : pool) {
            acc += r.chance;
            if (roll <= acc) return r;
        }
        // A guard so the method always returns a reaction even if no cumulative sum reaches the
        // roll.
        return pool.get(pool.size() - 1);
    }

    /**
     * Both players see the same title, hear the sound and get particles at their own position.
     * Each effect has its own try block, so one failing doesn't skip the rest.
     */
    private void playReaction(Player giver, Player holder, Reaction r) {
        for (Player p : List.of(giver, holder)) {
            try {
                p.showTitle(net.kyori.adventure.title.Title.title(
                        ColorUtil.parse(r.title),
                        ColorUtil.parse(r.subtitle),
                        net.kyori.adventure.title.Title.Times.times(
                                java.time.Duration.ofMillis(200),
                                java.time.Duration.ofMillis(1800),
                                java.time.Duration.ofMillis(400))));
            } catch (Exception ignored) {}
            try {
                // If the configured sound can't be played, a level-up sound is tried instead.
                p.playSound(p.getLocation(), r.sound, 1.0f, r.pitch);
            } catch (Exception e) {
                try {
                    p.playSound(p.getLocation(), org.bukkit.Sound.ENTITY_PLAYER_LEVELUP, 1f, 1.2f);
                } catch (Exception ignored2) {}
            }
            try {
                Particle particle = (r.particle != null) ? r.particle : Particle.FLAME;
                // Particles that need extra data are swapped for FLAME, because spawnParticle
                // without data rejects them. The count is clamped to 5..40, so 100 becomes 40 and
                // 0 becomes 5.
                if (needsData(particle)) particle = Particle.FLAME;
                p.getWorld().spawnParticle(particle,
                        p.getLocation().add(0, 1.2, 0),
                        Math.min(40, Math.max(5, r.particleCount)),
                        0.45, 0.55, 0.45, 0.02);
            } catch (Exception e) {
                try {
                    p.getWorld().spawnParticle(Particle.FLAME,
                            p.getLocation().add(0, 1.2, 0), 15, 0.4, 0.5, 0.4, 0.02);
                } catch (Exception ignored) {}
            }
        }
    }

    /**
     * Matches on the enum name rather than on constants, so names the running server's Particle
     * enum lacks cause no errors. Substring checks mean any name containing BLOCK, DUST or SCULK
     * counts.
     */
    private static boolean needsData(Particle particle) {
        if (particle == null) return false;
        String n = particle.name();
        return n.contains("BLOCK")
                || n.contains("DUST")
                || n.equals("ITEM")
                || n.equals("ITEM_SLIME")
                || n.contains("SCULK")
                || n.equals("FALLING_DUST")
                || n.equals("BLOCK_MARKER")
                || n.equals("ENTITY_EFFECT")
                || n.equals("TRAIL");
    }

    private void msg(Player p, String key) {
        p.sendMessage(ColorUtil.parse(msgRaw(key)));
    }

    /**
     * Falls back to the key itself when the config or message is missing, so players then see the
     * raw key, such as too-far.
     */
    private String msgRaw(String key) {
        FileConfiguration c = cfg();
        if (c == null) return key;
        return c.getString("messages." + key, key);
    }

    public BasketDataService getDataService() {
        return dataService;
    }

    /** Lista wszystkich reakcji z konfiguracji. */
    public List<Reaction> listReactions() {
        // Unlike rollReaction, this includes disabled reactions and those with zero or negative
        // chance, giving the full configured list.
        List<Reaction> list = new ArrayList<>();
        FileConfiguration c = cfg();
        ConfigurationSection sec = c != null ? c.getConfigurationSection("reactions") : null;
        if (sec == null) return list;
        for (String id : sec.getKeys(false)) {
            ConfigurationSection r = sec.getConfigurationSection(id);
            if (r == null) continue;
            list.add(Reaction.from(id, r));
        }
        return list;
    }

    // ------------------------------------------------------------------

    public static class Reaction {
        /**
         * Immutable snapshot of one reactions entry. The key becomes the id, and chance is the raw
         * weight rollReaction sums.
         */
        public final String id;
        public final boolean enabled;
        public final double chance;
        public final String displayName;
        public final String description;
        public final String title;
        public final String subtitle;
        public final org.bukkit.Sound sound;
        public final float pitch;
        public final Particle particle;
        public final int particleCount;
        /**
         * Added to the giver in full; when positive, the holder gets half, at least 1.
         */
        public final int rewardCandies;

        public Reaction(String id, boolean enabled, double chance, String displayName, String description,
                        String title, String subtitle, org.bukkit.Sound sound, float pitch,
                        Particle particle, int particleCount, int rewardCandies) {
            this.id = id;
            this.enabled = enabled;
            this.chance = chance;
            this.displayName = displayName;
            this.description = description;
            this.title = title;
            this.subtitle = subtitle;
            this.sound = sound;
            this.pitch = pitch;
            this.particle = particle;
            this.particleCount = particleCount;
            this.rewardCandies = rewardCandies;
        }

        /**
         * Invalid sound or particle names keep the level-up sound and FLAME. Particles that need
         * extra data also become FLAME here, and playReaction repeats that check. The default
         * chance of 10.0 makes an entry without a chance key eligible in rollReaction.
         */
        public static Reaction from(String id, ConfigurationSection r) {
            org.bukkit.Sound sound = org.bukkit.Sound.ENTITY_PLAYER_LEVELUP;
            try { sound = org.bukkit.Sound.valueOf(r.getString("sound", "ENTITY_PLAYER_LEVELUP")); }
            catch (Exception ignored) {}
            Particle particle = Particle.FLAME;
            try {
                particle = Particle.valueOf(r.getString("particles", "FLAME"));
                if (needsData(particle)) particle = Particle.FLAME;
            } catch (Exception ignored) {}
            return new Reaction(
                    id,
                    r.getBoolean("enabled", true),
                    r.getDouble("chance", 10.0),
                    r.getString("display-name", id),
                    r.getString("description", ""),
                    r.getString("title", id),
                    r.getString("subtitle", ""),
                    sound,
                    (float) r.getDouble("sound-pitch", 1.0),
                    particle,
                    r.getInt("particle-count", 15),
                    r.getInt("reward-candies", 0));
        }

        /**
         * Used when no reaction is usable; a reward of 0 means no candies are handed out.
         */
        public static Reaction fallback() {
            return new Reaction("fallback", true, 100.0, "Psikus", "Domyslny",
                    "<#FF9D35>ᴘsɪᴋᴜs!</#FF9D35>", "", org.bukkit.Sound.ENTITY_PLAYER_LEVELUP, 1f,
                    Particle.FLAME, 10, 0);
        }
    }
}
