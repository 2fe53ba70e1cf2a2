// Stand-in for the Paper server (not the real one): part of the small server behind the stand-in API.
package standin.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;

/**
 * Holds a fixed id and name, at least one given, plus insertion-ordered properties keyed by name,
 * where a later property replaces one with the same name; copyOf keeps properties only from
 * another StandinProfile.
 */
final class StandinProfile implements PlayerProfile {

    private final UUID id;
    private final String name;
    private final Map<String, ProfileProperty> properties = new LinkedHashMap<>();

    StandinProfile(UUID id, String name) {
        if (id == null && (name == null || name.isBlank())) {
            throw new IllegalArgumentException("A profile needs an id or a name");
        }
        this.id = id;
        this.name = name;
    }

    StandinProfile copy() {
        StandinProfile p = new StandinProfile(id, name);
        p.properties.putAll(properties);
        return p;
    }

    static StandinProfile copyOf(PlayerProfile profile) {
        if (profile == null) return null;
        if (profile instanceof StandinProfile p) return p.copy();
        return new StandinProfile(profile.getId(), profile.getName());
    }

    @Override
    public UUID getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setProperty(ProfileProperty property) {
        properties.put(property.getName(), property);
    }

    @Override
    public boolean removeProperty(String propertyName) {
        return properties.remove(propertyName) != null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StandinProfile p && Objects.equals(p.id, id) && Objects.equals(p.name, name)
                && p.properties.equals(properties);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, properties);
    }

    @Override
    public String toString() {
        return (name != null ? name : "?") + (properties.containsKey("textures") ? " (textured)" : "");
    }
}
