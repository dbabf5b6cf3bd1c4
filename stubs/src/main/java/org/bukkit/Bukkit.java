// Stand-in for the Spigot 1.8.8 server: the static door to the running server.
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;

public class Bukkit {

	static Server server;

	public static Server getServer() {
		return server;
	}

	public static void broadcastMessage(String message) {
		System.out.println(message);
		for (Player player : server.players.values()) {
			player.sendMessage(message);
		}
	}

	public static Collection<? extends Player> getOnlinePlayers() {
		return server.players.values();
	}

	// An offline-mode server: the UUID follows from the name alone, whoever is online.
	public static OfflinePlayer getOfflinePlayer(String name) {
		final UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		return new OfflinePlayer() {
			public UUID getUniqueId() {
				return uuid;
			}
		};
	}
}
