/*
 * Retargets a player's compass when they click while holding one. It also provides the teleport
 * that the uctp command uses. Right-clicking a block aims the compass at that block. Other
 * non-physical actions aim it at the bed spawn if one exists, otherwise at the world spawn. tp
 * teleports a player to another player's compass target after checking permission and distance.
 */
package me.quateza.usefulcompass;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerListener;

public class UCPlayerListener extends PlayerListener {

	/**
	 * Static field, so every constructor call overwrites it with the latest plugin.
	 */
	public static UCMain plugin;

	public UCPlayerListener(UCMain instance) {
		plugin = instance;
	}

	public void onPlayerInteract(PlayerInteractEvent event) {
		Player player = event.getPlayer();
		World world = player.getLocation().getWorld();
		boolean rightClick = event.getAction().equals(Action.RIGHT_CLICK_BLOCK)
				|| event.getAction().equals(Action.RIGHT_CLICK_AIR);
		// This also matches right clicks, but those are taken by the first branch below.
		boolean leftClick = !event.getAction().equals(Action.PHYSICAL);
		int itemId = player.getItemInHand().getTypeId();
		// 345 is the compass item id
		if (itemId == 345 && rightClick) {
			Block clickedBlock = event.getClickedBlock();
			// Right-clicking air gives no block, so the target stays unchanged.
			if (clickedBlock != null) {
				player.setCompassTarget(clickedBlock.getLocation());
				player.sendMessage(ChatColor.GREEN
						+ "Changed your compass target to target block.");
			}
		} else if (itemId == 345 && leftClick) {
			player.sendMessage(ChatColor.GREEN
					+ "Changed your compass target to your spawn.");
			// The world spawn is set first, and a bed spawn replaces it when present.
			player.setCompassTarget(world.getSpawnLocation());
			if (player.getBedSpawnLocation() != null) {
				player.setCompassTarget(player.getBedSpawnLocation());
			}
		}
	}

	public static void tp(Player player, Player target, boolean toSelf) {
		// Refuses when the player has neither uctp.tp nor op, or when the target's X is below
		// -1000000. For example, after /north the X is near -1E308.
		if ((!player.hasPermission("uctp.tp") && !player.isOp())
				|| !(target.getCompassTarget().getX() >= -1000000)) {
			// Distance is checked before permission, so the "too far" message takes priority.
			if (target.getCompassTarget().getX() <= -1000000) {
				player.sendMessage(ChatColor.RED
						+ "The teleport destination was too far away.");
			} else {
				player.sendMessage(ChatColor.RED
						+ "You do not have permission to use this command");
			}
		} else {
			player.teleport(target.getCompassTarget());
			if (toSelf) {
				player.sendMessage(ChatColor.GREEN
						+ "Teleported to your compass target.");
			} else {
				player.sendMessage(ChatColor.GREEN + "Teleported to "
						+ target.getName() + "'s compass target.");
			}
		}
	}
}
