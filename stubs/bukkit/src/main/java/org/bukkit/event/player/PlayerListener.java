// Stand-in for the Bukkit API: the older API's base listener for player events.
package org.bukkit.event.player;

import org.bukkit.event.Listener;

public class PlayerListener implements Listener {
	public void onPlayerInteract(PlayerInteractEvent event) {
	}
}
