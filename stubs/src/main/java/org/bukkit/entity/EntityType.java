// Stand-in for Bukkit's EntityType: the mobs CaptainsLog names.
package org.bukkit.entity;

public enum EntityType {
    CREEPER, SKELETON, SPIDER, ZOMBIE, SLIME, GHAST, PIG_ZOMBIE, ENDERMAN, CAVE_SPIDER, SILVERFISH, BLAZE,
    MAGMA_CUBE, BAT, WITCH, PIG, SHEEP, COW, CHICKEN, SQUID, WOLF, MUSHROOM_COW, OCELOT, VILLAGER
}
