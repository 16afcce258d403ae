// Stand-in for the Bukkit API.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private File configFile;
    private Map<String, PluginCommand> commands;
    private Logger logger;
    private FileConfiguration config;

    /** Called by the server before onEnable with what the plug-in's plugin.yml declares. */
    public final void init(File dataFolder, Map<String, PluginCommand> commands, Logger logger) {
        this.configFile = new File(dataFolder, "config.yml");
        this.commands = commands;
        this.logger = logger;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public void saveDefaultConfig() {
        if (!configFile.exists()) {
            try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
                configFile.getParentFile().mkdirs();
                Files.copy(in, configFile.toPath());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            config = new FileConfiguration();
            if (configFile.exists()) {
                // Unlike Bukkit, the bundled config.yml is not set as defaults on load.
                config.load(configFile);
            }
        }
        return config;
    }

    public void saveConfig() {
        configFile.getParentFile().mkdirs();
        // A failed write throws here, where Bukkit logs it instead.
        getConfig().save(configFile);
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }
}
