/*
 * Implements /fdm add and /fdm remove for editing the per-category death message lists stored in
 * the plugin config. After a permission check, it needs at least three arguments. It lowercases
 * the action and category, joins the remaining arguments into the message, and checks the
 * category. It then hands the work to the plugin's add or remove method and reports the boolean
 * result. Every path returns true, so Bukkit never prints the plugin.yml usage string, and this
 * class sends its own usage text instead.
 */
package lol.m1kareal.funnyDeathMessages;

import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Handles the /fdm commands:
 * - add <category> <message>
 * - remove <category> <message>
 */
public class FdmCommand implements CommandExecutor {
    private final FunnyDeathMessages plugin;
    /**
     * These names must match the config sections "messages.pvp", "messages.mob" and
     * "messages.environment" that the death listener reads.
     */
    private final List<String> validCategories = Arrays.asList("pvp", "mob", "environment");

    public FdmCommand(FunnyDeathMessages plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("funnydeathmessage.manage")) {
            sender.sendMessage(ChatColor.RED + "You don’t have permission to use this command.");
            return true;
        }

        // USAGE: /fdm add <category> <message...>
        if (args.length < 3) {
            // Fewer than three arguments means no message text was given; for example, "/fdm add
            // pvp" has only two arguments.
            sendUsage(sender);
            return true;
        }

        String action = args[0].toLowerCase();
        String category = args[1].toLowerCase();
        // The message keeps its original case, unlike the action and category. For example,
        // ["add","pvp","&c{player}","got","rekt"] becomes "&c{player} got rekt".
        String message = String.join(" ", Arrays.copyOfRange(args, 2, args.length));

        // The category is checked before the action, so a bad category is reported even when the
        // action is also unknown.
        if (!validCategories.contains(category)) {
            sender.sendMessage(ChatColor.RED + "Invalid category. Must be one of: pvp, mob, environment");
            return true;
        }

        if (action.equals("add")) {
            boolean added = plugin.addMessageToCategory(category, message);
            if (added) {
                sender.sendMessage(ChatColor.GREEN + "Added message to " + category + ":");
                sender.sendMessage(ChatColor.YELLOW + message);
            } else {
                // The add fails when the category path is not a list in the config or already
                // holds this exact string.
                sender.sendMessage(ChatColor.RED + "Message already exists in " + category + " or is invalid.");
            }
            return true;
        }

        if (action.equals("remove")) {
            // Removal needs an exact, case-sensitive match of the joined text against a stored
            // entry.
            boolean removed = plugin.removeMessageFromCategory(category, message);
            if (removed) {
                sender.sendMessage(ChatColor.GREEN + "Removed message from " + category + ":");
                sender.sendMessage(ChatColor.YELLOW + message);
            } else {
                sender.sendMessage(ChatColor.RED + "Message not found in " + category);
            }
            return true;
        }

        // fall through on unknown action
        sendUsage(sender);
        return true;
    }

    private void sendUsage(CommandSender sender) {
        sender.sendMessage(ChatColor.AQUA + "FunnyDeathMessages Commands:");
        sender.sendMessage(ChatColor.YELLOW + "/fdm add <category> <message>" + ChatColor.GRAY + " - Add a funny death message");
        sender.sendMessage(ChatColor.YELLOW + "/fdm remove <category> <message>" + ChatColor.GRAY + " - Remove a funny death message");
        sender.sendMessage(ChatColor.DARK_GRAY + "Placeholders: {player}, {killer}");
        sender.sendMessage(ChatColor.GRAY + "Valid categories: pvp, mob, environment");
    }
}
