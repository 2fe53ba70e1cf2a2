/*
 * Builds a 54-slot picker where a caster chooses which online player receives a given trick, and
 * registers it for the caster under TRICK_TARGET. Every other online player becomes a head showing
 * name, skin, world and distance. Clicking a head closes the menu and hands the caster, the trick
 * id and that player to the trick service. The trick id also stays inside each button's action,
 * which uses it to rebuild this menu when the chosen player has left.
 */
package pl.normezo.cukierekalbopsikus.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;
import pl.normezo.cukierekalbopsikus.util.ColorUtil;

/**
 * Wybór celu psikusu: lista glowek graczy z nickiem i skinem.
 */
public class TrickTargetMenu {

    /**
     * These are the inner seven columns of three rows, which caps the picker at 21 targets; anyone
     * beyond that is left out.
     */
    private static final int[] PLAYER_SLOTS = {
            10, 11, 12, 13, 14, 15, 16,
            19, 20, 21, 22, 23, 24, 25,
            28, 29, 30, 31, 32, 33, 34
    };

    private final CukierekAlboPsikusPlugin plugin;
    private final GuiManager guiManager;

    public TrickTargetMenu(CukierekAlboPsikusPlugin plugin, GuiManager guiManager) {
        this.plugin = plugin;
        this.guiManager = guiManager;
    }

    /** Caster = Ty, cel = gracz z glowki. */
    public void openForCaster(Player caster, String trickId) {
        // A missing section leaves the header showing the raw trick id, and so does a section with
        // no display-name.
        ConfigurationSection sec = plugin.getConfigManager().tricks().getConfigurationSection("tricks." + trickId);
        String trickName = sec != null ? sec.getString("display-name", trickId) : trickId;

        String title = "<gradient:#C77DFF:#FF9D35>ᴘsɪᴋᴜs • ᴡʏʙɪᴇʀᴢ ɢʀᴀᴄᴢᴀ</gradient>";
        Inventory inv = guiManager.createInventory(title, 54, "TRICK_TARGET");
        Map<Integer, GuiButton> buttons = new HashMap<>();
        ItemStack deco = plugin.getItemFactory().createDecoration(Material.PURPLE_STAINED_GLASS_PANE);

        // Nagłówek
        ItemStack info = plugin.getItemFactory().createGuiItem(
                Material.ENDER_EYE,
                "<#E4C1FF>Psikus: " + trickName + "</#E4C1FF>",
                List.of(
                        "<#FFD18A>Kliknij glowke – rzucisz psikus na TEGO gracza</#FFD18A>",
                        "<#A9D9FF>Nick + skin z profilu Minecraft</#A9D9FF>"
                )
        );
        inv.setItem(4, info);
        buttons.put(4, new GuiButton("info", 4, info, Set.of(ClickType.LEFT), (p, c) -> {}, null));

        // Only the caster is excluded, matched by UUID. The rest are sorted by name ignoring case,
        // so slot order is alphabetical.
        List<Player> targets = Bukkit.getOnlinePlayers().stream()
                .filter(p -> !p.getUniqueId().equals(caster.getUniqueId()))
                .sorted((a, b) -> a.getName().compareToIgnoreCase(b.getName()))
                .collect(Collectors.toList());

        int i = 0;
        for (Player target : targets) {
            if (i >= PLAYER_SLOTS.length) break;
            int slot = PLAYER_SLOTS[i++];
            // Distance is measured only within the same world, because Location.distance throws
            // when the worlds differ. For example, 12.345 blocks shows as 12.3 m; a player in
            // another world gets the other-world text instead.
            String dist = target.getWorld().equals(caster.getWorld())
                    ? String.format("%.1f m", caster.getLocation().distance(target.getLocation()))
                    : "inny swiat";

            ItemStack head = new ItemStack(Material.PLAYER_HEAD);
            SkullMeta meta = (SkullMeta) head.getItemMeta();
            // If no meta is available, the head is still placed, just without an owner, name or
            // lore.
            if (meta != null) {
                meta.setOwningPlayer(target);
                meta.displayName(ColorUtil.parse("<#FF9D35>" + target.getName() + "</#FF9D35>"));
                List<String> lore = new ArrayList<>();
                lore.add("<#A7E8BD>● ONLINE</#A7E8BD>");
                lore.add("<#A9D9FF>Odleglosc: " + dist + "</#A9D9FF>");
                lore.add("<#FFD18A>Swiat: " + target.getWorld().getName() + "</#FFD18A>");
                lore.add("");
                lore.add("<#E4C1FF>➜ Kliknij – psikus na " + target.getName() + "</#E4C1FF>");
                meta.lore(ColorUtil.parseList(lore));
                head.setItemMeta(meta);
            }
            inv.setItem(slot, head);

            buttons.put(slot, new GuiButton("target_" + target.getUniqueId(), slot, head,
                    Set.of(ClickType.LEFT),
                    (p, c) -> {
                        // The target is captured when the menu is built, so by click time it may
                        // have logged out. In that case the caster gets a message and a rebuilt
                        // list for the same trick.
                        if (!target.isOnline()) {
                            p.sendMessage(ColorUtil.parse("<#FF7777>Gracz juz offline.</#FF7777>"));
                            openForCaster(p, trickId);
                            return;
                        }
                        // The menu is closed before the trick runs.
                        guiManager.close(p);
                        plugin.getTrickService().performTrick(p, trickId, target);
                    },
                    null
            ));
        }

        // With nobody else online, a barrier at slot 22 explains the empty grid; slot 22 is free
        // here because no heads were placed.
        if (targets.isEmpty()) {
            ItemStack empty = plugin.getItemFactory().createGuiItem(
                    Material.BARRIER,
                    "<#FF7777>Brak innych graczy online</#FF7777>",
                    List.of("<#FFD18A>Potrzebujesz kogos innego na serwerze</#FFD18A>")
            );
            inv.setItem(22, empty);
            buttons.put(22, new GuiButton("empty", 22, empty, Set.of(ClickType.LEFT), (p, c) -> {}, null));
        }

        ItemStack back = plugin.getItemFactory().createGuiItem(
                Material.ARROW, "<#E4C1FF>« ᴘᴏᴡʀᴏ́ᴛ</#E4C1FF>",
                List.of("<#FFD18A>Lista psikusow</#FFD18A>")
        );
        inv.setItem(45, back);
        // Back goes straight to the TRICKS menu by key instead of using goBack.
        buttons.put(45, new GuiButton("back", 45, back, Set.of(ClickType.LEFT),
                (p, c) -> guiManager.open(p, "TRICKS"), null));

        ItemStack close = plugin.getItemFactory().createGuiItem(
                Material.BARRIER, "<#FF7777>ᴢᴀᴍᴋɴɪᴊ</#FF7777>", List.of());
        inv.setItem(53, close);
        buttons.put(53, new GuiButton("close", 53, close, Set.of(ClickType.LEFT),
                (p, c) -> guiManager.close(p), null));

        for (int s = 0; s < 54; s++) {
            if (inv.getItem(s) == null) inv.setItem(s, deco.clone());
        }

        guiManager.register(caster, "TRICK_TARGET", inv, buttons);
    }
}
