// Paper API stand-in.
package org.bukkit;

public enum Material {
    AIR, BREAD, CHORUS_FRUIT, ENDER_PEARL
}
