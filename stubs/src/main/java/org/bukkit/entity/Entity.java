// Paper API stand-in.
package org.bukkit.entity;

import org.bukkit.*;

/**
 * Location never changes here, unlike a moving Bukkit entity.
 */
public class Entity {
    public final EntityType type;
    public final Location location;

    public Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location;
    }

    public EntityType getType() {
        return type;
    }

    public World getWorld() {
        return location.world();
    }

    public Location getLocation() {
        return location;
    }
}
