// Stand-in for the Paper server (not the real one): part of the small server behind the stand-in API.
package standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.kyori.adventure.text.Component;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;

public class StandinItemMeta implements ItemMeta {

    private Component displayName;
    private List<Component> lore;
    private Integer customModelData;
    private final Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private final Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private final StandinDataContainer data;

    StandinItemMeta() {
        data = new StandinDataContainer();
    }

    StandinItemMeta(StandinItemMeta other) {
        displayName = other.displayName;
        lore = other.lore;
        customModelData = other.customModelData;
        enchants.putAll(other.enchants);
        flags.addAll(other.flags);
        data = other.data.copy();
    }

    /** An empty meta of the kind the item type carries. */
    public static ItemMeta forType(Material type) {
        // Only PLAYER_HEAD gets its own meta class here, and AIR still gets a meta; Paper gives
        // kinds such as potions, books and leather armour their own meta classes and returns null
        // for AIR.
        return type == Material.PLAYER_HEAD ? new StandinSkullMeta() : new StandinItemMeta();
    }

    @Override
    public Component displayName() {
        return displayName;
    }

    @Override
    public void displayName(Component name) {
        displayName = name;
    }

    @Override
    public boolean hasDisplayName() {
        return displayName != null;
    }

    @Override
    public List<Component> lore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    /** Null or an empty list removes the lore. */
    @Override
    public void lore(List<? extends Component> lines) {
        lore = lines == null || lines.isEmpty() ? null : List.copyOf(lines);
    }

    @Override
    public boolean hasCustomModelData() {
        return customModelData != null;
    }

    @Override
    public int getCustomModelData() {
        if (customModelData == null) throw new IllegalStateException("The item has no custom model data");
        return customModelData;
    }

    @Override
    public void setCustomModelData(Integer value) {
        customModelData = value;
    }

    /** Any level is stored, so the restriction flag changes nothing here. */
    @Override
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        // Bukkit refuses a level outside the enchantment's start and maximum levels when the
        // restriction is not ignored, returning false and storing nothing.
        return !Objects.equals(enchants.put(enchantment, level), level);
    }

    public Map<Enchantment, Integer> getEnchants() {
        return Collections.unmodifiableMap(enchants);
    }

    @Override
    public void addItemFlags(ItemFlag... itemFlags) {
        Collections.addAll(flags, itemFlags);
    }

    public Set<ItemFlag> getItemFlags() {
        return Collections.unmodifiableSet(flags);
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    @Override
    public StandinItemMeta clone() {
        return new StandinItemMeta(this);
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && o instanceof StandinItemMeta m
                && Objects.equals(m.displayName, displayName) && Objects.equals(m.lore, lore)
                && Objects.equals(m.customModelData, customModelData) && m.enchants.equals(enchants)
                && m.flags.equals(flags) && m.data.equals(data);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, customModelData, enchants, flags, data);
    }

    @Override
    public String toString() {
        List<String> parts = new ArrayList<>();
        if (displayName != null) parts.add("\"" + StandinServer.plain(displayName) + "\"");
        if (customModelData != null) parts.add("model " + customModelData);
        if (!enchants.isEmpty()) parts.add("enchants " + enchants);
        if (!flags.isEmpty()) parts.add("flags " + flags);
        if (!data.isEmpty()) parts.add("data " + data);
        if (lore != null) lore.forEach(line -> parts.add("| " + StandinServer.plain(line)));
        return String.join(" ", parts);
    }
}
