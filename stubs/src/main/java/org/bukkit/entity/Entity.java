// Stand-in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.event.entity.EntityDamageEvent;

public interface Entity {
    EntityType getType();

    EntityDamageEvent getLastDamageCause();
}
