// Stand-in for the Paper server API (not the real one), written from what the plugin calls.
package org.bukkit.potion;

/** An effect of a type for a number of ticks; amplifier 0 is level I. */
public class PotionEffect {

    private final PotionEffectType type;
    private final int duration;
    private final int amplifier;

    /**
     * A null type is accepted here, while the real constructor rejects it; the real class also has
     * ambient, particle and icon flags, which this stub lacks.
     */
    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public PotionEffectType getType() {
        return type;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }

    @Override
    public String toString() {
        return type + " " + (amplifier + 1) + " for " + duration + " ticks";
    }
}
