// Stand-in for the Spigot 1.8.8 server: whoever runs a command, a player or the console.
package org.bukkit.command;

public interface CommandSender {
}
