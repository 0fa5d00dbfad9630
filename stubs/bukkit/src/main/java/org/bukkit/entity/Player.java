// Stand-in for the Bukkit API: an online player, driven by the stand-in server's console.
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

public class Player implements CommandSender {
	private final String name;
	private final boolean op;
	private final Set<String> permissions;
	private Location location, compassTarget, bedSpawnLocation;
	private ItemStack itemInHand = new ItemStack(345);

	public Player(String name, Location location, boolean op, Set<String> permissions) {
		this.name = name;
		this.location = location;
		this.compassTarget = location.getWorld().getSpawnLocation();
		this.op = op;
		this.permissions = permissions;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}

	public Location getLocation() {
		return location.clone();
	}

	public Location getCompassTarget() {
		return compassTarget;
	}

	public void setCompassTarget(Location compassTarget) {
		this.compassTarget = compassTarget;
	}

	/**
	 * Only listed names count; in Bukkit a permission not set on the player falls back to its
	 * default, op unless declared, so ops hold it.
	 */
	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public boolean isOp() {
		return op;
	}

	public void teleport(Location location) {
		this.location = location.clone();
	}

	public ItemStack getItemInHand() {
		return itemInHand;
	}

	public void setItemInHand(ItemStack itemInHand) {
		this.itemInHand = itemInHand;
	}

	public Location getBedSpawnLocation() {
		return bedSpawnLocation;
	}

	public void setBedSpawnLocation(Location bedSpawnLocation) {
		this.bedSpawnLocation = bedSpawnLocation;
	}
}
