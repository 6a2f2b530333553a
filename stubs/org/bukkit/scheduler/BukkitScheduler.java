// Stand-in for the Bukkit server API: runs delayed tasks when the server's ticks reach them.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

	long now;
	final Map<Runnable, Long> tasks = new LinkedHashMap<>();

	public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		tasks.put(task, now + delay);
	}

	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			now++;
			List<Runnable> due = new ArrayList<>();
			tasks.entrySet().removeIf(task -> task.getValue() <= now && due.add(task.getKey()));
			due.forEach(Runnable::run);
		}
	}
}
