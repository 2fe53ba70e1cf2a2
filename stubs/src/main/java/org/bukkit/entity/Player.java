// Stand-in for the Paper server API (not the real one), written from what the plugin calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;

/** An online player; chat, action bar and titles come through the Adventure Audience methods. */
public interface Player extends HumanEntity, OfflinePlayer, CommandSender {

    void playSound(Location location, Sound sound, float volume, float pitch);

    boolean addPotionEffect(PotionEffect effect);

    /** Sends the inventory contents to the client again. */
    void updateInventory();
}
