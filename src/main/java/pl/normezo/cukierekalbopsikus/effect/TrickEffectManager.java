/*
 * Holds the plugin instance passed in at construction and defines no further behaviour.
 */
package pl.normezo.cukierekalbopsikus.effect;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;

public class TrickEffectManager {
    private final CukierekAlboPsikusPlugin plugin;

    public TrickEffectManager(CukierekAlboPsikusPlugin plugin) { this.plugin = plugin; }
}
