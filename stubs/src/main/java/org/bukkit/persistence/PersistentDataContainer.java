// Stand-in for the Paper server API (not the real one), written from what the plugin calls.
package org.bukkit.persistence;

import org.bukkit.NamespacedKey;

public interface PersistentDataContainer {

    <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value);

    /** Null when the key is absent; throws when it holds a value of another type. */
    <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type);
}
