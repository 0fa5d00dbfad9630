// Stand-in for the Bukkit API: something that happens on the server, with the older API's types.
package org.bukkit.event;

public abstract class Event {
	public enum Type {
		PLAYER_INTERACT
	}

	public enum Priority {
		Normal
	}
}
