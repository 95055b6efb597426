// Paper API stand-in.
package org.bukkit.damage;

import org.bukkit.entity.Entity;

/**
 * Only the causing entity; Bukkit's also has a type and a direct entity.
 */
public record DamageSource(Entity causingEntity) {
    public Entity getCausingEntity() {
        return causingEntity;
    }
}
