// Paper API stand-in.
package org.bukkit.inventory;

import java.util.ArrayList;

public class PlayerInventory extends ArrayList<ItemStack> {
    /**
     * No empty slots, unlike Bukkit's null-padded contents.
     */
    public ItemStack[] getContents() {
        return toArray(new ItemStack[0]);
    }
}
