// Paper API stand-in.
package org.bukkit.entity;

public enum EntityType {
    ARROW, END_CRYSTAL, PLAYER
}
