/*
 * Drives the FunnyDeathMessages plug-in end to end through StandInServer. A test may first write a
 * config.yml under a temporary root. The plug-in is then loaded from the test class path, console
 * lines are played, and the printed lines are compared. kill lines test how the death message is
 * chosen, fdm lines test add and remove and what they save, and tab lines print completion lists.
 * Each run ends with the disable log, which is why tests take sublists or count from the end.
 */
package lol.m1kareal.funnyDeathMessages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class FunnyDeathMessagesTest {
    /**
     * Flow-style YAML with one message per category, each using both placeholders; only the pvp
     * one carries an &c color code.
     */
    private static final String ONE_EACH = "messages: {pvp: ['&c{player} slain by {killer}'],"
            + " mob: ['{player} eaten by {killer}'], environment: ['{player} tripped, {killer} laughed']}";

    /**
     * JUnit makes a new root per test, but successive run calls in one test share it, which is how
     * a restart is played.
     */
    @TempDir
    Path dir;

    /**
     * The server puts a plug-in's data under plugins/ plus the name from its plugin.yml, so this
     * path holds only while that name is FunnyDeathMessages.
     */
    private Path config() {
        return dir.resolve("plugins/FunnyDeathMessages/config.yml");
    }

    /** The output after the enable line. */
    private List<String> run(String config, String... lines) throws Exception {
        // The file has to exist before load, since enabling reads it. With null nothing is
        // written, and the folder keeps whatever an earlier run in this test left.
        if (config != null) {
            Files.createDirectories(config().getParent());
            Files.writeString(config(), config);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // UTF-8 keeps the § color sign and the typographic apostrophe intact when the bytes are
        // turned back into text.
        StandInServer server = new StandInServer(dir.toFile(), new PrintStream(bytes, true, StandardCharsets.UTF_8));
        server.load(getClass().getClassLoader());
        // The server reads to the end of this text and then disables the plug-in, so the last
        // output line is the disable log.
        server.run(new BufferedReader(new StringReader(String.join("\n", lines))));
        List<String> out = bytes.toString(StandardCharsets.UTF_8).lines().toList();
        // The enable log has to come first; dropping it lets each test index only the replies to
        // its own lines.
        assertEquals("[FunnyDeathMessages] FunnyDeathMessages enabled. Loaded 0 messages.", out.get(0));
        return out.subList(1, out.size());
    }

    @Test
    void enableWritesDefaultConfigAndSetsCommand() throws Exception {
        // With no config the plug-in writes its default file, and a bare fdm prints help, whose
        // first line is this heading.
        assertEquals("§bFunnyDeathMessages Commands:", run(null, "fdm").get(0));
        assertTrue(Files.readString(config()).contains("environment:"));
    }

    @Test
    void disableLogsOnStop() throws Exception {
        // stop ends the loop, so the disable log is the only line left.
        assertEquals(List.of("[FunnyDeathMessages] FunnyDeathMessages disabled. Saved 0 messages."),
                run(ONE_EACH, "stop"));
    }

    @Test
    void deathMessageFollowsCategoryPrecedenceAndFillsPlaceholders() throws Exception {
        // Alex is no EntityType, so he counts as a player killer (pvp). wither_skeleton parses as
        // a mob and shows as "wither skeleton". No killer means environment, with {killer} filled
        // as Environment.
        assertEquals(List.of("§cSteve slain by Alex", "Steve eaten by wither skeleton", "Steve tripped, Environment laughed"),
                run(ONE_EACH, "kill Steve Alex", "kill Steve wither_skeleton", "kill Steve").subList(0, 3));
    }

    @Test
    void emptyCategoryFallsBack() throws Exception {
        // The pvp list exists but is empty, so the fixed grey fallback line is broadcast instead.
        assertEquals("§cSteve §7died mysteriously.", run("messages: {pvp: []}", "kill Steve Alex").get(0));
    }

    @Test
    void addIsStoredAndSurvivesRestart() throws Exception {
        // The console splits on runs of spaces, so the double space reaches the plug-in as one.
        assertEquals("§aAdded message to mob:", run(ONE_EACH, "fdm add mob &a{player}  hugged {killer}").get(0));
        // No config is passed here, so both completions must come from the file saved by the
        // previous run.
        assertEquals("[{player} eaten by {killer}, &a{player} hugged {killer}]", run(null, "tab fdm remove mob ").get(0));
    }

    @Test
    void addRefusesDuplicateMissingListBadCategoryAndNoMessage() throws Exception {
        // In flow YAML, [a b] is one item, "a b". mob fails because that list is absent, boss is
        // no category, and a bare add prints usage.
        List<String> out = run("messages: {pvp: [a b]}", "fdm add pvp a b", "fdm add mob x", "fdm add boss x", "fdm add pvp");
        assertTrue(out.containsAll(List.of("§cMessage already exists in pvp or is invalid.",
                "§cMessage already exists in mob or is invalid.", "§cInvalid category. Must be one of: pvp, mob, environment")));
        // This is the line just before the disable log.
        assertEquals("§7Valid categories: pvp, mob, environment", out.get(out.size() - 2));
        assertFalse(Files.readString(config()).contains("mob"));
    }

    @Test
    void removeTakesStoredMessageOnly() throws Exception {
        // Removal matches the raw stored text with its &c, and the reply echoes it in yellow.
        assertEquals(List.of("§aRemoved message from pvp:", "§e&c{player} slain by {killer}", "§cMessage not found in pvp"),
                run(ONE_EACH, "fdm remove pvp &c{player} slain by {killer}", "fdm remove pvp nope").subList(0, 3));
        assertFalse(Files.readString(config()).contains("slain"));
    }

    @Test
    void senderWithoutPermissionIsRefused() throws Exception {
        assertEquals("[to Steve] §cYou don’t have permission to use this command.", run(ONE_EACH, "as Steve fdm add pvp hi").get(0));
        // Every method of this proxy returns false, so hasPermission denies.
        CommandSender player = (CommandSender) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {CommandSender.class}, (proxy, method, args) -> false);
        // The completer gets a null plugin, so this passes only if the refusal needs no plugin.
        assertEquals(List.of(), new FdmTabCompleter(null).onTabComplete(player, null, "fdm", new String[] {""}));
    }

    @Test
    void tabCompletesActionsCategoriesAndStoredMessagesForRemove() throws Exception {
        // &C still matches the stored &c message, so prefixes compare without case. Messages are
        // offered only after remove, and an unknown category offers nothing.
        assertEquals(List.of("[add, remove]", "[pvp]", "[&c{player} slain by {killer}]", "[]", "[]", "[]"),
                run(ONE_EACH, "tab fdm ", "tab fdm remove p", "tab fdm remove pvp &C", "tab fdm remove pvp x",
                        "tab fdm add pvp ", "tab fdm remove boss ").subList(0, 6));
    }
}
