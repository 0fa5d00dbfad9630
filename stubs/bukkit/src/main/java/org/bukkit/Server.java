// Stand-in for the Bukkit server: loads plug-ins from their plugin.yml and plays console lines; not a game.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.ConsoleHandler;
import java.util.logging.Logger;
import java.util.logging.LogRecord;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerBedLeaveEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	private static final Logger LOG = Logger.getLogger("Minecraft");

	static {
		// The plug-ins log to "Minecraft"; the console shows it on standard output, one line a record.
		LOG.setUseParentHandlers(false);
		LOG.addHandler(new ConsoleHandler() {
			@Override
			public void publish(LogRecord record) {
				System.out.println("[" + record.getLevel() + "] " + record.getMessage());
			}
		});
	}

	private final World world = new World();
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final PluginManager pluginManager = new PluginManager();
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		for (String part : args)
			server.load(new File(part));
		server.console(new InputStreamReader(System.in));
	}

	/**
	 * Only a full name matches, ignoring case; Bukkit's getPlayer also matches a name prefix, and
	 * only getPlayerExact needs the whole name.
	 */
	public Player getPlayer(String name) {
		return players.get(name.toLowerCase());
	}

	public Player[] getOnlinePlayers() {
		return players.values().toArray(new Player[0]);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/** Loads a plug-in jar, or a folder of its classes, through its plugin.yml, and enables it. */
	public void load(File part) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { part.toURI().toURL() }, Server.class.getClassLoader());
		PluginDescriptionFile description;
		try (InputStream yml = loader.findResource("plugin.yml").openStream()) {
			description = new PluginDescriptionFile(yml);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.initialize(this, description);
		plugins.add(plugin);
		plugin.onEnable();
	}

	/** Plays console lines until "stop" or the end of input, then disables the plug-ins. */
	public void console(Reader input) throws Exception {
		BufferedReader lines = new BufferedReader(input);
		for (String line; (line = lines.readLine()) != null && !line.trim().equals("stop");) {
			try {
				if (!line.isBlank())
					play(line.trim().split("\\s+"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		for (JavaPlugin plugin : plugins)
			plugin.onDisable();
	}

	private void play(String[] words) {
		if (words[0].equals("join")) {
			Set<String> permissions = new HashSet<String>(Arrays.asList(words).subList(2, words.length));
			boolean op = permissions.remove("op");
			players.put(words[1].toLowerCase(), new Player(words[1], world.getSpawnLocation(), op, permissions));
			return;
		}
		Player player = getPlayer(words[0]);
		if (player == null) {
			System.out.println("No player " + words[0] + " is online.");
			return;
		}
		if (words[1].startsWith("/")) {
			command(player, words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
			return;
		}
		switch (words[1]) {
		case "hold" -> player.setItemInHand(new ItemStack(Integer.parseInt(words[2])));
		case "click" -> pluginManager.callEvent(new PlayerInteractEvent(player, Action.valueOf(words[2]),
				words.length > 3 ? at(words, 3).getBlock() : null));
		case "move" -> {
			Location to = at(words, 2);
			pluginManager.callEvent(new PlayerMoveEvent(player, player.getLocation(), to));
			player.teleport(to);
		}
		case "bed" -> {
			player.setBedSpawnLocation(at(words, 2));
			pluginManager.callEvent(new PlayerBedLeaveEvent(player));
		}
		case "breakbed" -> player.setBedSpawnLocation(null);
		case "look" -> System.out.println(player.getName() + " is at " + player.getLocation() + ", compass target "
				+ player.getCompassTarget());
		default -> System.out.println("Unknown action " + words[1] + ".");
		}
	}

	private void command(Player player, String label, String[] args) {
		for (JavaPlugin plugin : plugins) {
			if (plugin.getDescription().getCommands().contains(label.toLowerCase())) {
				// onCommand's result is ignored here; in Bukkit a false result makes the server
				// send the command's usage text.
				plugin.onCommand(player, new Command(), label, args);
				return;
			}
		}
		System.out.println("Unknown command.");
	}

	private Location at(String[] words, int from) {
		return new Location(world, Double.parseDouble(words[from]), Double.parseDouble(words[from + 1]),
				Double.parseDouble(words[from + 2]));
	}
}
