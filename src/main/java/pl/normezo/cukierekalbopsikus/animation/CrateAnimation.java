/*
 * Holds one CrateRouletteAnimation per instance and forwards both play overloads to it; the
 * overload without a reward passes null as winnerReward.
 */
package pl.normezo.cukierekalbopsikus.animation;

import java.util.Map;

import org.bukkit.entity.Player;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;

/**
 * Delegates to CrateRouletteAnimation.
 */
public class CrateAnimation {
    private final CrateRouletteAnimation roulette;

    public CrateAnimation(CukierekAlboPsikusPlugin plugin) {
        this.roulette = new CrateRouletteAnimation(plugin);
    }

    public void play(Player player, String crateId, Map<?, ?> winnerReward, Runnable onComplete) {
        roulette.play(player, crateId, winnerReward, onComplete);
    }

    public void play(Player player, String crateId, Runnable onComplete) {
        roulette.play(player, crateId, null, onComplete);
    }
}
