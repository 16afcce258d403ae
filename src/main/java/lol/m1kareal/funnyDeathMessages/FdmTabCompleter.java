package lol.m1kareal.funnyDeathMessages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * Provides tab completion for /fdm commands:
 *   1st arg: add | remove
 *   2nd arg: pvp | mob | environment
 *   3rd arg (remove only): your existing messages
 */
public class FdmTabCompleter implements TabCompleter {
    private final FunnyDeathMessages plugin;
    private final List<String> actions = Arrays.asList("add", "remove");
    private final List<String> categories = Arrays.asList("pvp", "mob", "environment");

    public FdmTabCompleter(FunnyDeathMessages plugin) {
        this.plugin = plugin;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Without the manage permission no suggestions are offered, matching the command's own
        // check.
        if (!sender.hasPermission("funnydeathmessage.manage")) {
            return Collections.emptyList();
        }

        // 1st arg: action
        if (args.length == 1) {
            List<String> suggestions = new ArrayList<>();
            for (String act : actions) {
                // Matching is case-insensitive on prefix; an empty argument matches every action.
                if (act.startsWith(args[0].toLowerCase())) {
                    suggestions.add(act);
                }
            }
            return suggestions;
        }

        // 2nd arg: category
        if (args.length == 2) {
            List<String> suggestions = new ArrayList<>();
            for (String cat : categories) {
                if (cat.startsWith(args[1].toLowerCase())) {
                    suggestions.add(cat);
                }
            }
            return suggestions;
        }

        // 3rd+ arg: only for 'remove'
        if (args.length >= 3 && args[0].equalsIgnoreCase("remove")) {
            // The category is not validated here; an unknown one gives an empty list and no
            // suggestions.
            String category = args[1].toLowerCase();
            List<String> all = plugin.getConfig().getStringList("messages." + category);
            if (all == null || all.isEmpty()) {
                return Collections.emptyList();
            }
            // Join everything typed after category as the “current” prefix
            String current = String.join(" ", Arrays.copyOfRange(args, 2, args.length)).toLowerCase();
            List<String> suggestions = new ArrayList<>();
            for (String msg : all) {
                if (msg.toLowerCase().startsWith(current)) {
                    suggestions.add(msg);
                }
            }
            // If they haven’t typed anything yet, show them all
            return current.isEmpty() ? all : suggestions;
        }

        // No more completions
        return Collections.emptyList();
    }
}
