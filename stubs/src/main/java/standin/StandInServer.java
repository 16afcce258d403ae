// Stand-in for a Minecraft server: it loads the plug-ins in plugins/ and plays console lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer implements PluginManager, CommandSender {
    public static StandInServer current;

    private final File folder;
    private final PrintStream out;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Map.Entry<Method, Listener>> handlers = new ArrayList<>();

    public StandInServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        current = this;
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."), new PrintStream(System.out, true, StandardCharsets.UTF_8));
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandInServer.class.getClassLoader()));
        }
        server.run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    /** Creates and enables the plug-in whose plugin.yml the class loader holds. */
    public void load(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        for (Object command : ((Map<?, ?>) description.getOrDefault("commands", Map.of())).keySet()) {
            commands.put((String) command, new PluginCommand());
        }
        Logger logger = new Logger(name, null) {
            @Override
            public void log(LogRecord record) {
                out.println("[" + name + "] " + record.getMessage());
            }
        };
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(new File(folder, "plugins/" + name), commands, logger);
        plugins.add(plugin);
        plugin.onEnable();
    }

    /** Plays console lines until "stop" or their end, then disables every plug-in. */
    public void run(BufferedReader console) throws Exception {
        for (String line; (line = console.readLine()) != null && !line.equals("stop");) {
            String[] words = line.strip().split(" +");
            switch (words[0]) {
                case "as" -> dispatch(new StandInPlayer(words[1], null, null), Arrays.copyOfRange(words, 2, words.length));
                case "tab" -> {
                    // -1 keeps a trailing empty word, the one being completed.
                    String[] typed = line.stripLeading().split(" +", -1);
                    PluginCommand command = commands.get(typed[1]);
                    // Only the registered tab completer is asked, where Bukkit falls back to an
                    // executor that completes and then to online player names.
                    out.println(command == null ? List.of() : command.getTabCompleter()
                            .onTabComplete(this, command, typed[1], Arrays.copyOfRange(typed, 2, typed.length)));
                }
                case "kill" -> kill(words[1], words.length > 2 ? words[2] : null);
                default -> dispatch(this, words);
            }
        }
        for (JavaPlugin plugin : plugins) {
            plugin.onDisable();
        }
    }

    private void dispatch(CommandSender sender, String[] typed) {
        PluginCommand command = commands.get(typed[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + typed[0]);
        } else {
            // The boolean result is ignored, where Bukkit sends the command's usage when it is
            // false.
            command.getExecutor().onCommand(sender, command, typed[0], Arrays.copyOfRange(typed, 1, typed.length));
        }
    }

    /** Killed by the environment, by a mob when killer names an EntityType, else by that player. */
    private void kill(String name, String killer) throws Exception {
        EntityDamageEvent cause = new EntityDamageEvent();
        Player killerPlayer = null;
        if (killer != null) {
            LivingEntity damager;
            try {
                damager = mob(EntityType.valueOf(killer.toUpperCase()));
            } catch (IllegalArgumentException notAMob) {
                damager = killerPlayer = new StandInPlayer(killer, null, null);
            }
            cause = new EntityDamageByEntityEvent(damager);
        }
        PlayerDeathEvent event = new PlayerDeathEvent(new StandInPlayer(name, killerPlayer, cause), name + " died");
        for (Map.Entry<Method, Listener> handler : handlers) {
            if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
                handler.getKey().invoke(handler.getValue(), event);
            }
        }
        if (event.getDeathMessage() != null) {
            sendMessage(event.getDeathMessage());
        }
    }

    private static LivingEntity mob(EntityType type) {
        return new LivingEntity() {
            @Override
            public EntityType getType() {
                return type;
            }

            @Override
            public EntityDamageEvent getLastDamageCause() {
                return null;
            }

            @Override
            public Player getKiller() {
                return null;
            }
        };
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found and the plugin argument is ignored, where Bukkit also
        // registers non-public handlers and runs them by priority.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.add(Map.entry(method, listener));
            }
        }
    }

    @Override
    public void sendMessage(String message) {
        out.println(message);
    }

    /** The console holds every permission. */
    @Override
    public boolean hasPermission(String name) {
        return true;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    /** A player who holds no permission. */
    private record StandInPlayer(String name, Player killer, EntityDamageEvent lastDamageCause) implements Player {
        @Override
        public void sendMessage(String message) {
            current.out.println("[to " + name + "] " + message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return false;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public EntityType getType() {
            return EntityType.PLAYER;
        }

        @Override
        public EntityDamageEvent getLastDamageCause() {
            return lastDamageCause;
        }

        @Override
        public Player getKiller() {
            return killer;
        }
    }
}
