// Stand-in for the Paper server (not the real one): part of the small server behind the stand-in API.
package standin.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.NamespacedKey;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

final class StandinDataContainer implements PersistentDataContainer {

    private final Map<NamespacedKey, Object> values = new LinkedHashMap<>();

    StandinDataContainer copy() {
        StandinDataContainer c = new StandinDataContainer();
        c.values.putAll(values);
        return c;
    }

    boolean isEmpty() {
        return values.isEmpty();
    }

    @Override
    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        Objects.requireNonNull(key, "key");
        // The value is kept in its complex form and toPrimitive or fromPrimitive never runs in
        // this stub, unlike Bukkit, which stores the primitive form.
        values.put(key, type.getComplexType().cast(Objects.requireNonNull(value, "value")));
    }

    @Override
    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        Object value = values.get(key);
        if (value == null) return null;
        if (!type.getComplexType().isInstance(value)) {
            throw new IllegalArgumentException(key + " holds a " + value.getClass().getSimpleName()
                    + ", not a " + type.getComplexType().getSimpleName());
        }
        return type.getComplexType().cast(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StandinDataContainer c && c.values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
