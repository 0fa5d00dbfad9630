// Stand-in for the Bukkit API: a command that a plug-in's plugin.yml lists.
package org.bukkit.command;

public class Command {
}
