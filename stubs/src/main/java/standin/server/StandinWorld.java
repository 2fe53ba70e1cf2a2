// Stand-in for the Paper server (not the real one): part of the small server behind the stand-in API.
package standin.server;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

/** The one world; it keeps and reports every particle spawned and item dropped in it. */
public final class StandinWorld implements World {

    public record Drop(ItemStack item, Location location) {}

    private final StandinServer server;
    private final String name;
    private final List<String> particles = new CopyOnWriteArrayList<>();
    private final List<Drop> drops = new CopyOnWriteArrayList<>();

    StandinWorld(StandinServer server, String name) {
        this.server = server;
        this.name = name;
    }

    public Location spawn() {
        return new Location(this, 0.5, 64, 0.5);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void spawnParticle(Particle particle, Location location, int count,
                              double offsetX, double offsetY, double offsetZ, double extra) {
        particles.add(particle.name());
        server.emit("[" + name + "] particle " + particle + " x" + count + " at " + location, false);
    }

    @Override
    public void dropItemNaturally(Location location, ItemStack item) {
        // The drop is only recorded, as a copy at the exact location. Paper spawns an item entity
        // at a slightly randomized spot and returns it.
        ItemStack copy = item.clone();
        drops.add(new Drop(copy, location.clone()));
        server.emit("[" + name + "] dropped " + StandinInventory.describe(copy) + " at " + location, false);
    }

    /** Names of the particles spawned so far, in order. */
    public List<String> particles() {
        return particles;
    }

    public List<Drop> drops() {
        return drops;
    }
}
