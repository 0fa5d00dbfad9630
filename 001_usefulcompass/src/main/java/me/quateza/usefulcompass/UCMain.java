/*
 * A Bukkit plugin entry point that, once enabled, sends player interact events to UCPlayerListener
 * and logs its name and version. It also answers three player-only commands, chosen by label:
 * uctp, north and set. uctp teleports the sender to a compass target through UCPlayerListener.tp.
 * north aims the compass at a very distant point. set copies another player's compass target.
 */
package me.quateza.usefulcompass;

import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class UCMain extends JavaPlugin {

	public static UCMain plugin;
	public final Logger logger = Logger.getLogger("Minecraft");
	/**
	 * Built with the plugin, so this same instance is the one registered in onEnable.
	 */
	private final UCPlayerListener playerListener = new UCPlayerListener(this);

	public void onDisable() {
		logger.info("Useful Compass has been disabled.");
	}

	public void onEnable() {
		PluginManager pm = this.getServer().getPluginManager();
		// Without this registration, compass clicks would never reach the listener.
		pm.registerEvent(Event.Type.PLAYER_INTERACT, this.playerListener,
				Event.Priority.Normal, this);
		PluginDescriptionFile pdfFile = this.getDescription();
		logger.info(pdfFile.getName() + " version " + pdfFile.getVersion()
				+ " is enabled!");
	}

	public boolean onCommand(CommandSender sender, Command cmd,
			String commandLabel, String[] args) {
		if (!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.RED + "Only players can use this command.");
			// Returning true stops Bukkit from printing the command's usage text to the console.
			return true;
		}
		Player player = (Player) sender;
		// True only when a first argument resolves to a player on the server; uctp and set both
		// use it as their name check.
		boolean nameNotNull = args.length >= 1
				&& (getServer().getPlayer(args[0]) != null);
		if (commandLabel.equalsIgnoreCase("uctp")) {
			Player target;
			boolean toSelf;
			if (args.length >= 1) {
				target = getServer().getPlayer(args[0]);
				toSelf = false;
			} else {
				target = player;
				// The sender is never null, so a bare /uctp always passes the check.
				nameNotNull = (target != null);
				toSelf = true;
			}
			if (nameNotNull) {
				// For example, "/uctp Steve" goes to Steve's compass target, while "/uctp" alone
				// goes to the sender's own target.
				UCPlayerListener.tp(player, target, toSelf);
			} else {
				player.sendMessage(ChatColor.RED + "Invalid name.");
			}
		} else if (commandLabel.equalsIgnoreCase("north")) {
			// A point very far along negative X, which is north here
			Location north = player.getLocation().add(-1E308, 0, 0);
			player.sendMessage(ChatColor.GREEN + "Your compass now points north.");
			player.setCompassTarget(north);
		} else if (commandLabel.equalsIgnoreCase("set")) {
			// Requires the uctp.set permission or op status, plus a name that resolves.
			if ((player.hasPermission("uctp.set") || player.isOp())
					&& nameNotNull) {
				if (args.length >= 1) {
					Player target = getServer().getPlayer(args[0]);
					player.setCompassTarget(target.getCompassTarget());
					player.sendMessage(ChatColor.GREEN + "Changed your compass target to the same as "
							+ target.getName() + ".");
				} else if (args.length < 1) {
					player.sendMessage(ChatColor.RED + "Syntax: /set [playername]");
				}
			} else {
				// A known name here means permission was the failing part.
				if (nameNotNull) {
					player.sendMessage(ChatColor.RED
							+ "You do not have permission to use this command.");
				} else {
					player.sendMessage(ChatColor.RED + "Invalid name.");
				}
			}
		}
		// Every path returns true, so no usage string is ever shown.
		return true;
	}
}
