// Stand-in for the Spigot 1.8.8 server: an online player.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {

	/**
	 * Bukkit's Player gets this from OfflinePlayer, which this interface does not extend.
	 */
	Player getPlayer();

	String getName();

	boolean hasPermission(String name);

	void sendMessage(String message);

	void setCustomName(String name);

	String getCustomName();

	void setDisplayName(String name);

	void setPlayerListName(String name);

	void hidePlayer(Player player);

	void showPlayer(Player player);
}
