// Paper API stand-in.
package org.bukkit.entity;

import java.util.List;

import org.bukkit.*;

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

    public List<Entity> getNearbyEntities(double x, double y, double z) {
        return Bukkit.server.online.values().stream().map(Entity.class::cast).filter(other -> other != this
                && other.getWorld() == getWorld() && Math.abs(other.location.x() - location.x()) <= x
                && Math.abs(other.location.y() - location.y()) <= y
                && Math.abs(other.location.z() - location.z()) <= z).toList();
    }
}
