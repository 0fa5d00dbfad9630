/*
 * Changes compass targets from player clicks and movement. Holding item id 345, a right-click on a
 * block points the compass at that block, and a left-click points it at the player's bed spawn
 * when they have left a bed and it still exists, otherwise at the world spawn. Both clicks leave
 * follow mode and call resetLL first so /uclast works. On each move event the mover's location
 * becomes the target of every online player whose followTarget entry is the mover.
 */
package me.quateza.usefulcompass;

import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerBedLeaveEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;

public class UCPlayerListener implements Listener {
	/**
	 * Set by the constructor and used to reach the plugin's shared maps and helpers.
	 */
	public static UCMain plugin;

	public UCPlayerListener(UCMain instance) {

		plugin = instance;

	}
	/**
	 * Used as a set of players who have left a bed; entries are only replaced, never dropped, so
	 * their spawn clicks keep using the bed spawn while it exists.
	 */
	public final HashMap<Player, Player> hasBedSpawn = new HashMap<Player, Player>();


	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) {

		Player player = event.getPlayer();
		World world = player.getLocation().getWorld();

		// Right-clicks on air are excluded, so getClickedBlock below returns a block.
		boolean rightClick = event.getAction().equals(Action.RIGHT_CLICK_BLOCK);
		boolean leftClick = event.getAction().equals(Action.LEFT_CLICK_BLOCK) || event.getAction().equals(Action.LEFT_CLICK_AIR);

		int itemId = player.getItemInHand().getTypeId();


		if (itemId == 345 && rightClick) {

			if (plugin.followTarget.containsKey(player))
				plugin.followTarget.remove(player);


			Location clickedBlockLocation = event.getClickedBlock().getLocation();

			plugin.resetLL(player);
			player.setCompassTarget(clickedBlockLocation);
			UCMain.message(player, "Changed your compass target to target block.", true);


		} else if (itemId == 345 && leftClick) {

			if (plugin.followTarget.containsKey(player))
				plugin.followTarget.remove(player);

			plugin.resetLL(player);

			// getBedSpawnLocation is null when the bed is gone, which falls back to the world
			// spawn.
			if (hasBedSpawn.containsKey(player) && player.getBedSpawnLocation() != null)
				player.setCompassTarget(player.getBedSpawnLocation());
			else
				player.setCompassTarget(world.getSpawnLocation());

			UCMain.message(player, "Changed your compass target to your spawn.", true);


		}

	}

	@EventHandler
	public void onPlayerBedLeave(PlayerBedLeaveEvent event) {

		Player player = event.getPlayer();
		// Remove then put has the same effect as put; the entry marks that the player has left a
		// bed.
		hasBedSpawn.remove(player);
		hasBedSpawn.put(player, player);

	}

	@EventHandler
	public void onPlayerMove(PlayerMoveEvent event) {

		Player target = event.getPlayer();

		if (event.getFrom().getBlock() != event.getTo().getBlock()) {

			Player[] onlinePlayers = plugin.getServer().getOnlinePlayers();

			for (Player player : onlinePlayers) {

				// Only players following the one who moved get their compass updated
				if (plugin.followTarget.get(player) == target) {

					// Only the follower's compass changes; the mover's own target is untouched.
					player.setCompassTarget(target.getLocation());

				}

			}

		} else return;

	}

}
