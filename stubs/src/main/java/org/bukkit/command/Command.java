// Stand-in for the Spigot 1.8.8 server: a command as its executor receives it.
package org.bukkit.command;

public class Command {
}
