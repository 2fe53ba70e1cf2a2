// Stand-in for the Paper server API (not the real one), written from what the plugin calls.
package com.destroystokyo.paper.profile;

import java.util.Objects;

public final class ProfileProperty {

    private final String name;
    private final String value;

    public ProfileProperty(String name, String value) {
        this.name = Objects.requireNonNull(name, "name");
        this.value = Objects.requireNonNull(value, "value");
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /**
     * No signature here; Paper's class holds an optional one and compares it in equals.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof ProfileProperty p && p.name.equals(name) && p.value.equals(value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value);
    }
}
