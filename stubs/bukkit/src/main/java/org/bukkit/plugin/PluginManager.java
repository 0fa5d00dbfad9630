// Stand-in for the Bukkit API: hands each event to the listeners registered for it.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final List<Consumer<Event>> handlers = new ArrayList<Consumer<Event>>();

	/** The older API; PLAYER_INTERACT, its one type here, goes to PlayerListener.onPlayerInteract. */
	public void registerEvent(Event.Type type, Listener listener, Event.Priority priority, JavaPlugin plugin) {
		// Type and priority are ignored: every PlayerInteractEvent reaches the listener, and
		// handlers run in registration order, not Bukkit's priority order.
		handlers.add(event -> {
			if (event instanceof PlayerInteractEvent interact)
				((PlayerListener) listener).onPlayerInteract(interact);
		});
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (!method.isAnnotationPresent(EventHandler.class))
				continue;
			handlers.add(event -> {
				if (!method.getParameterTypes()[0].isInstance(event))
					return;
				try {
					method.invoke(listener, event);
				} catch (ReflectiveOperationException e) {
					throw new RuntimeException(e);
				}
			});
		}
	}

	public void callEvent(Event event) {
		for (Consumer<Event> handler : handlers)
			handler.accept(event);
	}
}
