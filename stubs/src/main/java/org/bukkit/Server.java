// Stand-in for the Spigot 1.8.8 server: loads the plug-ins in plugins/, starts the session-server stand-in
// and reads console lines: "NAME /command [args]", "op NAME", "list", "command [args]" and "stop".
package org.bukkit;

import com.mojang.sessionserver.SessionServer;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

	public final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	public final Set<String> ops = new HashSet<String>();
	final Map<String, CraftPlayer> players = new LinkedHashMap<String, CraftPlayer>();
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final PluginManager pluginManager = new PluginManager();
	private final CommandSender console = new CommandSender() {
	};
	private final File folder;
	private final HttpServer sessionServer;
	private final boolean sessionServerSet;

	public Server(File folder) throws Exception {
		this.folder = folder;
		Bukkit.server = this;
		sessionServer = SessionServer.start();
		sessionServerSet = System.getProperty("gommenick.sessionserver") == null;
		if (sessionServerSet) {
			System.setProperty("gommenick.sessionserver", "http://127.0.0.1:" + sessionServer.getAddress().getPort());
		}
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."));
		File[] jars = new File("plugins").listFiles();
		if (jars != null) {
			for (File jar : jars) {
				if (jar.getName().endsWith(".jar")) {
					URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, Server.class.getClassLoader());
					server.load(loader.findResource("plugin.yml"), loader);
				}
			}
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && server.run(line)) {
		}
		server.stop();
	}

	// Creates the plug-in that plugin.yml names, in the given class loader, registers its commands and enables it.
	@SuppressWarnings("unchecked")
	public void load(URL description, ClassLoader loader) throws Exception {
		Map<String, Object> yml;
		try (InputStream in = description.openStream()) {
			yml = (Map<String, Object>) new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).newInstance();
		plugin.init(new File(folder, "plugins/" + yml.get("name")));
		for (String name : ((Map<String, Object>) yml.get("commands")).keySet()) {
			commands.put(name, new PluginCommand());
		}
		plugins.add(plugin);
		plugin.onEnable();
	}

	// Runs one console line; false once it is "stop".
	public boolean run(String line) {
		String[] words = line.split(" ");
		if (words.length > 1 && words[1].startsWith("/")) {
			CraftPlayer player = players.get(words[0]);
			if (player == null) {
				player = new CraftPlayer(words[0]);
				players.put(words[0], player);
			}
			dispatch(player, words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
		} else if (words[0].equals("op") && words.length == 2) {
			ops.add(words[1]);
			System.out.println("Opped " + words[1]);
		} else if (line.equals("list")) {
			for (CraftPlayer player : players.values()) {
				System.out.println(player);
			}
		} else if (line.equals("stop")) {
			return false;
		} else {
			dispatch(console, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
		return true;
	}

	private void dispatch(CommandSender sender, String label, String[] args) {
		PluginCommand command = commands.get(label);
		if (command == null) {
			System.out.println("Unknown command. Type \"/help\" for help.");
		} else {
			// The result is dropped, whereas Bukkit sends a command's plugin.yml usage text when
			// its executor returns false.
			command.execute(sender, label, args);
		}
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public void stop() {
		for (JavaPlugin plugin : plugins) {
			plugin.onDisable();
		}
		sessionServer.stop(0);
		if (sessionServerSet) {
			System.clearProperty("gommenick.sessionserver");
		}
	}
}
