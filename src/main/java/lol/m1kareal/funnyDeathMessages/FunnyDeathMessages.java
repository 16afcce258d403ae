package lol.m1kareal.funnyDeathMessages;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main plugin class. Handles configuration, commands, and events.
 */
public final class FunnyDeathMessages extends JavaPlugin {
    private static final String MESSAGES_KEY = "messages";
    /**
     * Holds only a flat list under "messages"; with per-category sections this list is empty.
     */
    private List<String> messages;

    @Override
    public void onEnable() {
        // generate default config.yml if missing
        saveDefaultConfig();
        // load messages from config
        loadMessages();
        // Counts only the flat list, so with category sections this logs zero.
        getLogger().info("FunnyDeathMessages enabled. Loaded " + messages.size() + " messages.");

        // register /fdm command
        getCommand("fdm").setExecutor(new FdmCommand(this));

        // register tab completion
        getCommand("fdm").setTabCompleter(new FdmTabCompleter(this));

        // register death listener
        // The listener reads the config on each death, so added or removed messages apply without
        // a reload.
        Bukkit.getPluginManager().registerEvents(new DeathListener(this), this);
    }

    @Override
    public void onDisable() {
        // Writes the in-memory config to disk; category changes were already saved on each add or
        // remove.
        saveMessages();
        getLogger().info("FunnyDeathMessages disabled. Saved " + messages.size() + " messages.");
    }

    /** Load messages from config */
    private void loadMessages() {
        messages = new ArrayList<>(getConfig().getStringList(MESSAGES_KEY));
    }

    public boolean addMessageToCategory(String category, String msg) {
        // Only an existing list under the category can be extended, so a new category cannot be
        // created here.
        if (!getConfig().isList("messages." + category)) {
            return false;
        }

        List<String> list = getConfig().getStringList("messages." + category);

        // Duplicates are checked by exact, case-sensitive text.
        if (list.contains(msg)) {
            return false;
        }

        list.add(msg);
        // The list is set back and saved, so the change survives a restart.
        getConfig().set("messages." + category, list);
        saveConfig();
        return true;
    }

    public boolean removeMessageFromCategory(String category, String msg) {
        if (msg == null || !getConfig().isList("messages." + category)) {
            return false;
        }

        List<String> list = getConfig().getStringList("messages." + category);
        // Removes only the first exact match; duplicates from hand-edited configs stay.
        boolean removed = list.remove(msg);
        if (removed) {
            getConfig().set("messages." + category, list);
            saveConfig();
        }
        return removed;
    }

    /** Save current in-memory messages back to config.yml */
    public void saveMessages() {
        // keep per-category sections intact instead of replacing them with a flat list
        if (getConfig().isList(MESSAGES_KEY)) {
            // Overwrites "messages" only when it is a flat list, so per-category sections are left
            // alone.
            getConfig().set(MESSAGES_KEY, messages);
        }
        saveConfig();
    }

}
