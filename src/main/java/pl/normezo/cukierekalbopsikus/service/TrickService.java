/*
 * Runs configurable tricks that one player casts, usually at another, paying in candies and
 * limited by a per-player, per-trick cooldown. performTrick reads the trick's section from the
 * tricks config and charges the cost first. It refunds the cost if the cooldown or target check
 * then fails, and otherwise stamps the cooldown and hands the effect section to applyEffect. The
 * pumpkin effect swaps the target's helmet and keeps the original in a map until restoreHelmet
 * puts it back.
 */
package pl.normezo.cukierekalbopsikus.service;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;
import pl.normezo.cukierekalbopsikus.data.PlayerData;
import pl.normezo.cukierekalbopsikus.util.TimeUtil;

/**
 * Obsluga psikusow halloweenowych.
 * Psikusy kosztuja cukierki i maja cooldown per player per trick.
 */
public class TrickService {

    private final CukierekAlboPsikusPlugin plugin;
    // Helmets taken off by the pumpkin trick, by target. Main thread only; a null value means
    // the target wore no helmet.
    private final java.util.Map<java.util.UUID, org.bukkit.inventory.ItemStack> pumpkinHelmets = new java.util.HashMap<>();

    public TrickService(CukierekAlboPsikusPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Wykonuje psikus. Zwraca true jesli sukces.
     */
    public boolean performTrick(Player caster, String trickId, Player target) {
        // An unknown trick id fails with a config-error message before anything is charged.
        ConfigurationSection sec = plugin.getConfigManager().tricks().getConfigurationSection("tricks." + trickId);
        if (sec == null) {
            plugin.getMessagesManager().send(caster, "general.config-error",
                    plugin.getMessagesManager().placeholders("error", "Brak psikusa " + trickId));
            return false;
        }

        PlayerData data = plugin.getPlayerDataManager().get(caster);

        // Sprawdz koszt
        long cost = sec.getLong("cost-candies", 0);
        // When removeCandies reports failure, nothing was taken, so this return needs no refund; a
        // cost of 0 or less skips the charge.
        if (cost > 0 && !data.removeCandies(cost)) {
            plugin.getMessagesManager().send(caster, "tricks.not-enough-candies",
                    plugin.getMessagesManager().placeholders("required", String.valueOf(cost)));
            return false;
        }

        // Sprawdz cooldown
        long cooldownSec = sec.getLong("cooldown-seconds", 60);
        long last = data.getTrickCooldown(trickId);
        long now = System.currentTimeMillis();
        // Example: a 60 s cooldown with the last cast 45 000 ms ago leaves (60 000 - 45 000) /
        // 1000 = 15 s; integer division shows 15.9 s as 15.
        if (now - last < cooldownSec * 1000L) {
            long remaining = (cooldownSec * 1000L - (now - last)) / 1000L;
            plugin.getMessagesManager().send(caster, "tricks.cooldown",
                    plugin.getMessagesManager().placeholders("time", TimeUtil.formatCooldown(remaining)));
            // Zwroc cukierki z powrotem
            data.addCandies(cost);
            return false;
        }

        // Sprawdz target
        boolean requiresTarget = sec.getBoolean("requires-target", true);
        // With requires-target set to false this check is skipped, and the effects that need a
        // target do nothing when it is null.
        if (requiresTarget && (target == null || !target.isOnline())) {
            plugin.getMessagesManager().send(caster, "tricks.no-target");
            // Zwroc cukierki
            data.addCandies(cost);
            return false;
        }

        // Ustaw cooldown
        data.setTrickCooldown(trickId, now);

        // Wykonaj efekt
        String effectType = sec.getString("effect.type", "SPOOK");
        // The cooldown was stamped with the same now used in the check, and only after every check
        // passed, so a refused cast keeps the previous timestamp.
        applyEffect(caster, target, effectType, sec.getConfigurationSection("effect"));

        // Komunikat
        plugin.getMessagesManager().send(caster, "tricks.success",
                plugin.getMessagesManager().placeholders("target",
                        target != null ? target.getName() : "swiat"));
        // Casting at oneself sends only the success message; with no target, the success message
        // names swiat.
        if (target != null && !target.equals(caster)) {
            plugin.getMessagesManager().send(target, "tricks.received",
                    plugin.getMessagesManager().placeholders("player", caster.getName()));
        }

        plugin.getSoundManager().play(caster, "trick-cast");
        if (target != null) {
            plugin.getSoundManager().play(target, "trick-hit");
        }

        return true;
    }

    /**
     * The type is upper-cased, so config case does not matter; duration-ticks defaults to 60 (3
     * seconds at 20 ticks per second), and that default also applies when the effect section is
     * missing.
     */
    private void applyEffect(Player caster, Player target, String type, ConfigurationSection effectSec) {
        int duration = effectSec != null ? effectSec.getInt("duration-ticks", 60) : 60;

        switch (type.toUpperCase()) {
            case "SPOOK" -> {
                if (target != null) {
                    target.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, duration, 0));
                    target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, duration, 1));
                    plugin.getParticleManager().play(target, "trick-spook");
                }
            }
            case "PUMPKIN_HEAD" -> {
                if (target != null) {
                    // The previous helmet is kept until the first restore after the duration, or
                    // until the target quits. A second pumpkin while one is on keeps the helmet
                    // saved by the first, not the pumpkin.
                    org.bukkit.inventory.ItemStack helmet = target.getInventory().getHelmet();
                    if (!pumpkinHelmets.containsKey(target.getUniqueId())) pumpkinHelmets.put(target.getUniqueId(), helmet);
                    target.getInventory().setHelmet(new org.bukkit.inventory.ItemStack(org.bukkit.Material.CARVED_PUMPKIN));
                    // The restore runs on the main thread after duration ticks; if the target is
                    // offline by then, the task does nothing and the saved helmet stays in the
                    // map.
                    plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                        if (target.isOnline()) {
                            restoreHelmet(target);
                        }
                    }, duration);
                }
            }
            case "CONFUSION" -> {
                if (target != null) {
                    int amp = effectSec != null ? effectSec.getInt("amplifier", 1) : 1;
                    target.addPotionEffect(new PotionEffect(PotionEffectType.NAUSEA, duration, amp));
                    target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, duration, 0));
                }
            }
            // CANDY_RAIN and GHOST_FORM act on the caster, so they work without a target.
            case "CANDY_RAIN" -> {
                int amount = effectSec != null ? effectSec.getInt("amount", 5) : 5;
                plugin.getCandyService().addCandies(caster, amount, null);
                plugin.getParticleManager().play(caster, "candy-rain");
            }
            case "GHOST_FORM" -> {
                caster.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, duration, 0));
                caster.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, duration, 0));
            }
            // An unknown type only logs a warning, yet performTrick has already charged candies
            // and set the cooldown, and it still reports success.
            default -> plugin.getLogger().warning("Nieznany efekt psikusa: " + type);
        }
    }

    /** Puts back the helmet that the pumpkin trick still holds for this player, if any. */
    public void restoreHelmet(Player player) {
        if (pumpkinHelmets.containsKey(player.getUniqueId())) {
            // remove returns the saved helmet and clears the entry in one step, so a second call
            // does nothing; a saved null leaves the head slot empty.
            player.getInventory().setHelmet(pumpkinHelmets.remove(player.getUniqueId()));
        }
    }
}
