// Stand-in for the Bukkit API.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ZOMBIE, SKELETON, CREEPER, SPIDER, WITHER_SKELETON
}
