// Stand-in for the Paper server API (not the real one), written from what the plugin calls.
package org.bukkit;

import java.util.Locale;
import java.util.Objects;

import org.bukkit.plugin.Plugin;

/** A key named plugin:key, both lower case; keys may hold a-z 0-9 . _ - /. */
public final class NamespacedKey {

    private final String namespace;
    private final String key;

    public NamespacedKey(Plugin plugin, String key) {
        this.namespace = plugin.getName().toLowerCase(Locale.ROOT);
        this.key = key.toLowerCase(Locale.ROOT);
        // No length check here; Bukkit also rejects keys whose namespace:key text reaches 256
        // characters.
        if (!this.namespace.matches("[a-z0-9._-]+") || !this.key.matches("[a-z0-9._/-]+")) {
            throw new IllegalArgumentException("Invalid key " + this);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NamespacedKey k && k.namespace.equals(namespace) && k.key.equals(key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(namespace, key);
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
