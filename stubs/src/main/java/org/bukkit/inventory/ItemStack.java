// Stand-in for Bukkit's ItemStack of the numeric-id era.
package org.bukkit.inventory;

public class ItemStack {
    private final int type;
    private final short durability;

    public ItemStack(int type, short durability) {
        this.type = type;
        this.durability = durability;
    }

    public int getTypeId() {
        return type;
    }

    public short getDurability() {
        return durability;
    }
}
