// Paper API stand-in.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.projectiles.ProjectileSource;

public class Projectile extends Entity {
    public final ProjectileSource shooter;

    public Projectile(Location location, ProjectileSource shooter) {
        // Always ARROW here, whatever kind was fired.
        super(EntityType.ARROW, location);
        this.shooter = shooter;
    }

    public ProjectileSource getShooter() {
        return shooter;
    }
}
