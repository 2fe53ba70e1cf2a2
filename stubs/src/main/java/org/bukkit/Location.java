// Stand-in for the Paper server API (not the real one), written from what the plugin calls.
package org.bukkit;

/** A mutable position in a world; add changes this location and returns it. */
public class Location implements Cloneable {

    private final World world;
    private double x;
    private double y;
    private double z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public Location add(double dx, double dy, double dz) {
        x += dx;
        y += dy;
        z += dz;
        return this;
    }

    /** Throws for locations in different worlds, as the distance between them has no meaning. */
    public double distanceSquared(Location other) {
        // Worlds are compared by reference and two null worlds pass, whereas Bukkit throws when
        // either world is null.
        if (other == null || other.world != world) {
            throw new IllegalArgumentException("Cannot measure distance between different worlds");
        }
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distance(Location other) {
        return Math.sqrt(distanceSquared(other));
    }

    @Override
    public Location clone() {
        return new Location(world, x, y, z);
    }

    @Override
    public String toString() {
        return String.format(java.util.Locale.ROOT, "%s %.1f %.1f %.1f",
                world == null ? "-" : world.getName(), x, y, z);
    }
}
