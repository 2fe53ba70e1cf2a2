// Stand-in for the Paper server API (not the real one), written from what the plugin calls.
package com.destroystokyo.paper.profile;

import java.util.UUID;

/** A player's id and name with named properties such as "textures". */
public interface PlayerProfile {

    UUID getId();

    String getName();

    /** Replaces a property of the same name. */
    void setProperty(ProfileProperty property);

    boolean removeProperty(String name);
}
