// Paper API stand-in.
package org.bukkit.entity;

import java.util.*;

import org.bukkit.Location;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.projectiles.ProjectileSource;

public class Player extends Entity implements ProjectileSource {
    public final String name;
    public final PlayerInventory inventory = new PlayerInventory();
    public final List<String> received = new ArrayList<>();
    public double health = 20;

    public Player(String name, Location location) {
        super(EntityType.PLAYER, location);
        this.name = name;
    }

    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(name.getBytes());
    }

    public String getName() {
        return name;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /**
     * No range check and no death, unlike Bukkit's setHealth.
     */
    public void setHealth(double health) {
        this.health = health;
        show("health set to " + health);
    }

    public void sendMessage(String message) {
        show("message: " + message);
    }

    public void sendActionBar(String message) {
        show("action bar: " + message);
    }

    private void show(String line) {
        received.add(line);
        System.out.println("[" + name + "] " + line);
    }
}
