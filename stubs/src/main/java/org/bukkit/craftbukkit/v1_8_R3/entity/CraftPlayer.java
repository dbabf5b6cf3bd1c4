// Stand-in for the Spigot 1.8.8 server: the class of every player; his name is the one in his GameProfile.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class CraftPlayer implements Player {

	private final String joinName;
	private final GameProfile profile;
	private final Set<Player> hidden = new HashSet<Player>();
	private String displayName;
	private String listName;
	private String customName;

	public CraftPlayer(String name) {
		joinName = name;
		profile = new GameProfile(name);
		displayName = name;
		listName = name;
	}

	// The stand-in has no entity apart from the player: he is his own handle.
	public CraftPlayer getHandle() {
		return this;
	}

	public GameProfile getProfile() {
		return profile;
	}

	public Player getPlayer() {
		return this;
	}

	public String getName() {
		return profile.getName();
	}

	// plugin.yml declares no permission, and an undeclared one is an op's.
	public boolean hasPermission(String name) {
		return Bukkit.getServer().ops.contains(joinName);
	}

	public void sendMessage(String message) {
		System.out.println("[" + joinName + "] " + message);
	}

	public void setCustomName(String name) {
		customName = name;
	}

	public String getCustomName() {
		return customName;
	}

	public void setDisplayName(String name) {
		displayName = name;
	}

	public void setPlayerListName(String name) {
		listName = name;
	}

	public void hidePlayer(Player player) {
		hidden.add(player);
	}

	public void showPlayer(Player player) {
		hidden.remove(player);
	}

	// His line in the console's list: what others see of him.
	public String toString() {
		Property textures = profile.getProperties().get("textures");
		return joinName + ": display " + displayName + ", tab list " + listName + ", profile " + getName()
				+ ", textures " + (textures == null ? "none" : textures.getValue());
	}
}
