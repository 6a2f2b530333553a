// Stand-in for the Bukkit server API: a class holding @EventHandler methods.
package org.bukkit.event;

public interface Listener {
}
