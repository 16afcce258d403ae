/*
 * Replaces each player's vanilla death message with a broadcast line picked at random from the
 * plugin config. On death, the handler clears the default text and sorts the death into pvp (a
 * player killer exists), mob (the last damage came from a living entity) or environment. It then
 * reads the matching "messages.<category>" list fresh from the config on every death, fills in
 * {player} and {killer}, and translates '&' colour codes before broadcasting.
 */
package lol.m1kareal.funnyDeathMessages;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;

/**
 * Listens for player death events and broadcasts funny death messages.
 */
public class DeathListener implements Listener {
    private final FunnyDeathMessages plugin;

    public DeathListener(FunnyDeathMessages plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player dead = event.getEntity();
        // suppress vanilla death message
        event.setDeathMessage(null);

        // build our own message
        String message = getSmartMessage(dead);
        Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', message));
    }

    private String getSmartMessage(Player dead) {
        String category = "environment";
        String killerName = "Environment";

        EntityDamageEvent last = dead.getLastDamageCause();
        // A player killer wins over the last damage cause, so a player kill is always pvp even if
        // a mob landed the final hit.
        if (dead.getKiller() != null) {
            category = "pvp";
            killerName = dead.getKiller().getName();
        } else if (last instanceof EntityDamageByEntityEvent edbee) {
            Entity damager = edbee.getDamager();
            // A projectile damager such as an arrow is not a LivingEntity, so those deaths stay in
            // the environment category with killer "Environment".
            if (damager instanceof LivingEntity) {
                category = "mob";
                // format the entity type nicely: WITHER_SKELETON → wither skeleton
                killerName = damager.getType().name().toLowerCase().replace('_', ' ');
            }
        }

        List<String> messages = plugin.getConfig().getStringList("messages." + category);
        // A missing or empty category list falls back to one built-in line, which keeps nextInt
        // from getting a zero bound.
        if (messages == null || messages.isEmpty()) {
            messages = Collections.singletonList("&c{player} &7died mysteriously.");
        }

        // random pick
        String template = messages.get(ThreadLocalRandom.current().nextInt(messages.size()));
        return template
                .replace("{player}", dead.getName())
                .replace("{killer}", killerName);
    }
}
