// Stand-in for the Paper server API, written for this plugin's tests and console server; not the real Paper/Bukkit code.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A section held in memory; nested sections are MemorySections, lists and scalars are kept as given. */
public class MemorySection implements ConfigurationSection {

    private final String name;
    // Linked so keys come back, and are saved, in file/insertion order.
    private final Map<String, Object> values = new LinkedHashMap<>();

    protected MemorySection(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            keys.add(e.getKey());
            if (deep && e.getValue() instanceof MemorySection child) {
                for (String k : child.getKeys(true)) keys.add(e.getKey() + "." + k);
            }
        }
        return keys;
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    @Override
    public void set(String path, Object value) {
        if (path.isEmpty()) throw new IllegalArgumentException("Cannot set the section itself");
        String[] parts = path.split("\\.", -1);
        MemorySection sec = this;
        for (int i = 0; i < parts.length - 1; i++) {
            if (sec.values.get(parts[i]) instanceof MemorySection next) {
                sec = next;
            } else if (value == null) {
                return;
            } else {
                // A scalar in the way is replaced, so the new value always lands at the path.
                MemorySection next = new MemorySection(parts[i]);
                sec.values.put(parts[i], next);
                sec = next;
            }
        }
        String key = parts[parts.length - 1];
        if (value == null) sec.values.remove(key);
        else if (value instanceof Map<?, ?> map) sec.values.put(key, new MemorySection(key).fill(map));
        else sec.values.put(key, value);
    }

    @Override
    public ConfigurationSection createSection(String path) {
        set(path, new LinkedHashMap<>());
        return getConfigurationSection(path);
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection sec ? sec : null;
    }

    @Override
    public String getString(String path, String def) {
        // Bukkit returns toString of any non-null value here, sections and lists included; this
        // stub gives the default for them.
        Object v = get(path);
        // Sections and lists give the default rather than their toString, which no caller wants as text.
        return v instanceof String || v instanceof Number || v instanceof Boolean || v instanceof Character
                ? v.toString() : def;
    }

    @Override
    public int getInt(String path, int def) {
        // Bukkit's getInt, getLong and getDouble take only Number values, so a quoted "5" gives
        // the default there but 5 here.
        Number n = number(get(path));
        return n != null ? n.intValue() : def;
    }

    @Override
    public long getLong(String path, long def) {
        Number n = number(get(path));
        return n != null ? n.longValue() : def;
    }

    @Override
    public double getDouble(String path, double def) {
        Number n = number(get(path));
        return n != null ? n.doubleValue() : def;
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        Object v = get(path);
        if (v instanceof Boolean b) return b;
        // Bukkit's getBoolean accepts only Boolean values, so a "true" string gives the default
        // there but true here.
        if (v instanceof String s && (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false"))) {
            return Boolean.parseBoolean(s);
        }
        return def;
    }

    @Override
    public List<String> getStringList(String path) {
        // A fresh list each time, so callers may change it without touching the config.
        List<String> out = new ArrayList<>();
        if (get(path) instanceof List<?> list) {
            for (Object o : list) {
                if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) {
                    out.add(o.toString());
                }
            }
        }
        return out;
    }

    @Override
    public List<?> getList(String path) {
        return get(path) instanceof List<?> list ? list : null;
    }

    @Override
    public boolean isList(String path) {
        return get(path) instanceof List;
    }

    private Object get(String path) {
        // The empty path is the section itself: getConfigurationSection("") gives this, getList("") null.
        if (path.isEmpty()) return this;
        String[] parts = path.split("\\.", -1);
        MemorySection sec = this;
        for (int i = 0; i < parts.length - 1; i++) {
            if (!(sec.values.get(parts[i]) instanceof MemorySection next)) return null;
            sec = next;
        }
        return sec.values.get(parts[parts.length - 1]);
    }

    // Quoted numbers ("5") count too, so a hand-edited config still reads as meant.
    private static Number number(Object v) {
        if (v instanceof Number n) return n;
        if (v instanceof String s) {
            try {
                return Long.parseLong(s.trim());
            } catch (NumberFormatException e) {
                try {
                    return Double.parseDouble(s.trim());
                } catch (NumberFormatException e2) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Copies a loaded or given map in as children, keys as text; nested maps become sections. Maps
     * inside lists stay plain maps, which is what the plugin's getList readers expect.
     */
    protected MemorySection fill(Map<?, ?> map) {
        for (Map.Entry<?, ?> e : map.entrySet()) {
            // Put directly, not through set, so a key with a dot in it stays one key.
            String key = String.valueOf(e.getKey());
            if (e.getValue() instanceof Map<?, ?> child) values.put(key, new MemorySection(key).fill(child));
            else if (e.getValue() != null) values.put(key, e.getValue());
        }
        return this;
    }

    /** The tree as nested LinkedHashMaps and lists, ready for a YAML dumper. */
    protected Map<String, Object> toMap() {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : values.entrySet()) out.put(e.getKey(), plain(e.getValue()));
        return out;
    }

    private static Object plain(Object v) {
        if (v instanceof MemorySection sec) return sec.toMap();
        if (v instanceof List<?> list) {
            List<Object> out = new ArrayList<>(list.size());
            for (Object o : list) out.add(plain(o));
            return out;
        }
        return v;
    }
}
