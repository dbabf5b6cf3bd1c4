// Stand-in for the Spigot 1.8.8 server: the plugin manager that Server.getPluginManager returns.
package org.bukkit.plugin;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

	// The stand-in fires no events, so there is nothing to hand a listener.
	public void registerEvents(Listener listener, JavaPlugin plugin) {
	}
}
