/*
 * Bukkit plugin main class that lets players point their compass north, at another player's
 * compass target, back at their previous target, or at a moving player, and teleport to a compass
 * target. onCommand checks that the sender is a player and matches the command label ignoring
 * case. For most commands it also checks a permission or op status, and the target-changing
 * commands require that the player has run /uc. Three player-keyed maps are shared with
 * UCPlayerListener: hasUC marks enabled players, followTarget maps a follower to the player they
 * follow, and lastLocation keeps the previous target. Each command here that sets a target calls
 * resetLL first so the old target is saved.
 */
package me.quateza.usefulcompass;

import java.util.HashMap;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class UCMain extends JavaPlugin {

	public static UCMain plugin;
	public final Logger logger = Logger.getLogger("Minecraft");
	/**
	 * The listener keeps this instance in its static plugin field to reach the shared maps and
	 * resetLL.
	 */
	private final UCPlayerListener playerListener = new UCPlayerListener(this);
	/**
	 * Previous compass target per player, written only by resetLL and read by /uclast.
	 */
	public final HashMap<Player, Location> lastLocation = new HashMap<Player, Location>();
	/**
	 * Follower to followed player; removed whenever another target is chosen, and read on each
	 * move event to retarget followers.
	 */
	public final HashMap<Player, Player> followTarget = new HashMap<Player, Player>();
	/**
	 * Used as a set whose value is the key itself; entries are never dropped, so /uc enables
	 * target changing rather than toggling it.
	 */
	public final HashMap<Player, Player> hasUC = new HashMap<Player, Player>();

	@Override
	public void onDisable() {
		logger.info("Useful Compass has been disabled.");

	}

	@Override
	public void onEnable() {
		PluginManager pm = this.getServer().getPluginManager();
		pm.registerEvents(this.playerListener, this);
		PluginDescriptionFile pdfFile = this.getDescription();
		logger.info(pdfFile.getName() + " version " + pdfFile.getVersion() + " is enabled!" );
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String cmd, String[] args) {

		if (!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.RED + "Only players can use this command.");
			// Returning true keeps Bukkit from printing the command's usage text.
			return true;
		}

		Player player = (Player) sender;
		// Starts true so that /uctp with no argument, which targets the sender, passes the check
		// below.
		boolean targetExists = true;

		// cmd is the label as typed, so an alias would not match these names.
		if (cmdEquals(cmd, "uc")) { // Make the player able to use the Useful Compass

			if (!hasUC.containsKey(player)) {

				hasUC.put(player, player);

			} else {

				hasUC.remove(player);
				hasUC.put(player, player);

			}

		} else if (cmdEquals(cmd, "uctp")) { // Teleport to your own compass target, or to the named player's compass target

			Player target;
			boolean toSelf;

			if (args.length >= 1) {

				// getPlayer gives null when no online player matches the name.
				target = getServer().getPlayer(args[0]);
				toSelf = false;
				targetExists = (target != null);

			} else {

				target = player;
				toSelf = true;

			}

			// Permission checks for teleporting happen inside tp.
			if (targetExists)
				tp(player, target, toSelf);
			else
				invalidName(player);

		} else if (cmdEquals(cmd, "north")) { // change the useful compass' target to north

			if (permOrOp(player, "uctp.north")) {

				if (hasUC.containsKey(player)) {

					// Leaving follow mode stops move events from overwriting the new target.
					if (followTarget.containsKey(player))
						followTarget.remove(player);

					// Subtracts 10E307 from X: for a player at X = 100 the target X is about
					// -1e308, so the needle keeps one direction, and tp refuses it because X is at
					// or below -1000000.
					Location north = player.getLocation().add(-10E307, 0, 0);

					// Saves the old target before setCompassTarget replaces it, so /uclast can go
					// back.
					this.resetLL(player);
					message(player, "Your compass now points north.", true);
					player.setCompassTarget(north);

				} else message(player, "You must first enable target changing by typing '/uc'.", false);

			} else noPerm(player);

		} else if (cmdEquals(cmd, "ucset")) { // Point the compass at the named player's compass target

			if (permOrOp(player, "uctp.set")) {

				// Without a name the player gets a syntax hint instead.
				if (args.length >= 1) {

					Player target = getServer().getPlayer(args[0]);
					targetExists = (target != null);

					if (targetExists) {

						if (hasUC.containsKey(player)) {

							if (followTarget.containsKey(player))
								followTarget.remove(player);

							resetLL(player);
							// Copies the other player's current target once; later changes to it
							// are not tracked.
							player.setCompassTarget(target.getCompassTarget());
							message(player, "Changed your compass target to the same as " + target.getName() + ".", true);

						} else message(player, "You must first enable target changing by typing '/uc'.", false);

					} else invalidName(player);

				} else if (args.length < 1)
					message(player, "Syntax: /set [playername]", false);


			} else noPerm(player);

		} else if (cmdEquals(cmd, "uclast")) { // Restore the previous compass target

			if (permOrOp(player, "uctp.last")) {

				if (hasUC.containsKey(player)) {

					if (followTarget.containsKey(player))
						followTarget.remove(player);

					// Read before resetLL overwrites it with the current target; in the other
					// order the target would not change. The current target if nothing was stored yet.
					Location lastTarget = lastLocation.getOrDefault(player, player.getCompassTarget());

					this.resetLL(player);
					player.setCompassTarget(lastTarget);
					message(player, "Changed your compass target to the last one you had.", true);

				} else message(player, "You must first enable target changing by typing '/uc'.", false);

			} else noPerm(player);

		} else if (cmdEquals(cmd, "ucfollow")) {

			if (permOrOp(player, "uctp.follow")) { // If permitted, or an Op, use the command.

				if (args.length >= 1) { // If there is at least one argument, use this code.

					Player target = getServer().getPlayer(args[0]); // Gets the player with the specified name, or null.
					targetExists = (target != null); // If target is null, targetExists is set to false. If not, it's set to true.

					if (targetExists) { // If the target exists

						if (hasUC.containsKey(player)) {

							// Follow does not call resetLL, and the compass only changes when the
							// target next moves, so /uclast afterwards returns to the target saved
							// by the last other change.
							this.followTarget.put(player, target);
							message(player, "Compass is now following " + target.getName() + "'s position.", true);

						} else message(player, "You must first enable target changing by typing '/uc'.", false);

					}

				}

			}

		}

		// All branches return true, including labels that match none of the commands.
		return true;

	}

	// COMMAND METHODS BELOW:
	public static void tp(Player player, Player target, boolean toSelf) {

		// Rejects targets like the one /north sets, whose X is far below -1000000.
		if (target.getCompassTarget().getX() >= -1000000) {

			// Another player's target, or one's own without uctp.tp, needs uctp.tp.other; so
			// uctp.tp.other alone also allows teleporting to one's own target.
			if (!toSelf || !permOrOp(player, "uctp.tp")) {

				if (permOrOp(player, "uctp.tp.other")) {

					player.teleport(target.getCompassTarget());
					message(player, "Teleported to " + target.getName() + "'s compass target.", true);

				} else noPerm(player);

			} else {

				player.teleport(target.getCompassTarget());
				message(player, "Teleported to your compass target.", true);

			}

		} else if (target.getCompassTarget().getX() <= -1000000)
			message(player, "The teleport destination was too far away.", false);

	}

	public void invalidName(Player player) {

		player.sendMessage(ChatColor.RED + "Invalid name.");

	}

	public static void noPerm(Player player) {

		player.sendMessage(ChatColor.RED + "You do not have permission to use this command.");

	}

	/**
	 * Green for success messages, red for refusals and errors.
	 */
	public static void message(Player player, String string, boolean green) {

		if (green)
			player.sendMessage(ChatColor.GREEN + string);
		else
			player.sendMessage(ChatColor.RED + string);

	}

	/**
	 * Must run before setCompassTarget, since it stores the current target as the last one.
	 */
	public void resetLL(Player player) {

		lastLocation.remove(player);
		lastLocation.put(player, player.getCompassTarget());

	}

	public boolean cmdEquals(String writtenCmd, String wantedCmd) {

		if (writtenCmd.equalsIgnoreCase(wantedCmd))
			return true;

		return false;

	}

	/**
	 * Ops pass every permission check.
	 */
	public static boolean permOrOp(Player player, String permission) {

		if (!player.hasPermission(permission) && !player.isOp())
			return false;
		else
			return true;

	}

}
