// Stand-in for the Bukkit API: what a plug-in's plugin.yml says of it.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final String name, version, main;
	private final Set<String> commands = new HashSet<String>();

	public PluginDescriptionFile(InputStream yml) {
		Map<String, Object> fields = new Yaml().load(yml);
		// Missing fields become "null" here; Bukkit throws InvalidDescriptionException when name,
		// version or main is missing.
		name = String.valueOf(fields.get("name"));
		version = String.valueOf(fields.get("version"));
		main = String.valueOf(fields.get("main"));
		Map<?, ?> labels = (Map<?, ?>) fields.get("commands");
		if (labels != null)
			for (Object label : labels.keySet())
				commands.add(label.toString().toLowerCase());
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public String getMain() {
		return main;
	}

	/** The command labels, in lower case. */
	public Set<String> getCommands() {
		return commands;
	}
}
