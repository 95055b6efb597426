// Paper API stand-in.
package org.bukkit;

import java.util.*;

import org.bukkit.inventory.ItemStack;

public class World {
    public final String name;
    public boolean pvp = true;
    public final List<String> drops = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean getPVP() {
        return pvp;
    }

    /**
     * Logs the exact spot; Bukkit spawns an item randomly offset.
     */
    public void dropItemNaturally(Location location, ItemStack item) {
        String drop = item.amount() + " " + item.type() + " at " + location.x() + " " + location.y() + " " + location.z();
        drops.add(drop);
        System.out.println("[" + name + "] dropped " + drop);
    }
}
