// Stand-in for the Bukkit API: the one world, which hands out one Block object for each block.
package org.bukkit;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;

public class World {
	private final Map<List<Integer>, Block> blocks = new HashMap<List<Integer>, Block>();

	public Location getSpawnLocation() {
		return new Location(this, 0, 64, 0);
	}

	Block getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(Arrays.asList(x, y, z), key -> new Block(new Location(this, x, y, z)));
	}
}
