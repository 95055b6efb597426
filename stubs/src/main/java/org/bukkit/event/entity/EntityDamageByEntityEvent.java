// Paper API stand-in.
package org.bukkit.event.entity;

import org.bukkit.damage.DamageSource;
import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

/**
 * Carries no damage amount or cause, unlike Bukkit's.
 */
public class EntityDamageByEntityEvent extends Event {
    private final Entity damager, entity, causingEntity;

    public EntityDamageByEntityEvent(Entity damager, Entity entity, Entity causingEntity) {
        this.damager = damager;
        this.entity = entity;
        this.causingEntity = causingEntity;
    }

    public Entity getDamager() {
        return damager;
    }

    public Entity getEntity() {
        return entity;
    }

    public DamageSource getDamageSource() {
        return new DamageSource(causingEntity);
    }
}
