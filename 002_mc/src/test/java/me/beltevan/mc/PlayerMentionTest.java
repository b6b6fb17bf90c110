/*
 * Drives the PlayerMention plug-in end to end. Each test builds a Server over a JUnit temporary
 * folder, loads the plug-in from the test class path and joins players by name. It then sends
 * chat, commands and ticks. The assertions read two things: the lines each player received, in
 * order, and config.yml and pInfo.yml as saved under plugins/PlayerMention. A player's UUID is
 * made from his name and start builds a new Server on each call, so calling start again within one
 * test acts as a restart over the same saved files.
 */
package me.beltevan.mc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the plug-in as the stand-in server loads it from the test class path: plugin.yml, onEnable,
 * the listener and the command.
 */
class PlayerMentionTest {

    /**
     * Expected lines as the server's Player records them: a sound as its name, volume and pitch,
     * and a boss bar as its title, colour and style.
     */
    static final String SOUND = "sound BLOCK_NOTE_BLOCK_PLING 1.0 1.0";
    static final String BAR = "bossbar §bYou've been mentioned! Look in chat WHITE SOLID";

    @TempDir
    File dir;
    Server server;
    PlayerMentionMain plugin;

    /**
     * Each call replaces the server, and the Server constructor points Bukkit at the new one, so
     * the plug-in and the helpers below act on the newest server only.
     */
    void start(String... names) throws Exception {
        server = new Server(dir);
        plugin = (PlayerMentionMain) server.load(getClass().getClassLoader());
        for (String name : names) {
            server.join(name);
        }
    }

    List<String> got(String name) {
        return server.player(name).received;
    }

    /**
     * Throws IndexOutOfBoundsException when the player has received nothing, because size() - 1 is
     * then -1, so it is called only after a line is expected.
     */
    String last(String name) {
        return got(name).get(got(name).size() - 1);
    }

    long count(String name, String line) {
        return got(name).stream().filter(line::equals).count();
    }

    /**
     * Reads the file from disk on every call, so a test sees only what the plug-in has saved and
     * not its in-memory config; a missing file gives an empty configuration.
     */
    YamlConfiguration file(String name) {
        return YamlConfiguration.loadConfiguration(new File(dir, "plugins/PlayerMention/" + name));
    }

    String player(String name) {
        return "players." + server.player(name).getUniqueId();
    }

    @Test
    void enableWritesConfigAndData() throws Exception {
        start();
        YamlConfiguration config = file("config.yml");
        assertEquals("@", config.getString("label"));
        assertEquals(30, config.getInt("cooldown"));
        assertTrue(config.getBoolean("enableTitle"));
        assertEquals("WHITE", config.getString("barsettings.color"));
        assertTrue(config.contains("cooldownMinutesMessage"));
        assertTrue(new File(dir, "plugins/PlayerMention/pInfo.yml").exists());
    }

    @Test
    void enableKeepsAnExistingConfig() throws Exception {
        new File(dir, "plugins/PlayerMention").mkdirs();
        // Only two keys are written. The test then expects both kept, mentionOp filled in as true
        // and boldMessage still absent, so enabling must not overwrite the file with the full
        // defaults.
        Files.writeString(new File(dir, "plugins/PlayerMention/config.yml").toPath(), "cooldown: 5\nenableTitle: false\n");
        start();
        YamlConfiguration config = file("config.yml");
        assertEquals(5, config.getInt("cooldown"));
        assertFalse(config.getBoolean("enableTitle"));
        assertTrue(config.getBoolean("mentionOp"));
        assertFalse(config.contains("boldMessage"));
    }

    @Test
    void joinSeedsNewPlayersAndKeepsReturningOnes() throws Exception {
        start("Steve", "Alex");
        assertTrue(file("pInfo.yml").contains(player("Steve") + ".isMuted"));
        assertEquals(0, file("pInfo.yml").getLong(player("Steve") + ".cooldown"));
        server.chat("Alex", "hi @Steve");
        long stamp = file("pInfo.yml").getLong(player("Alex") + ".cooldown");
        assertTrue(stamp > 0);
        // A second start over the same folder: Alex joins again, and his saved cooldown stamp must
        // not be reset to 0.
        start("Alex");
        assertEquals(stamp, file("pInfo.yml").getLong(player("Alex") + ".cooldown"));
    }

    @Test
    void mentionNotifiesTheTarget() throws Exception {
        start("Steve", "Alex");
        // Changes only the in-memory config, so the plug-in must read it at mention time for the
        // boss bar to appear.
        plugin.getConfig().set("enableBossBar", true);
        assertEquals("<Alex> §lhi @Steve", server.chat("Alex", "hi @Steve"));
        assertEquals(List.of(SOUND, BAR, "title §4You've been mentioned! | §cLook in the chat for the message | 10 60 10"), got("Steve"));
        assertTrue(file("pInfo.yml").getLong(player("Alex") + ".cooldown") > 0);
        // After 99 ticks the bar is still shown and Steve has 3 lines; the hundredth tick removes
        // it.
        server.tick(99);
        assertEquals(3, got("Steve").size());
        server.tick(1);
        assertEquals("bossbar removed §bYou've been mentioned! Look in chat", last("Steve"));
        plugin.getConfig().set("boldMessage", false);
        assertEquals("<Steve> hi @Alex", server.chat("Steve", "hi @Alex"));
    }

    @Test
    void refusals() throws Exception {
        start("Steve", "Alex", "Bob", "Op");
        server.player("Op").setOp(true);
        plugin.getConfig().set("mentionOp", false);
        server.chat("Alex", "@Op");
        assertEquals("§4You cannot mention OPs", last("Alex"));
        server.player("Steve").setPermission("pmention.get", false);
        server.chat("Alex", "@Steve");
        assertEquals("§4Player cannot be mentioned", last("Alex"));
        server.player("Bob").setPermission("pmention.mention", false);
        server.chat("Bob", "hi @Steve");
        assertEquals("§4You do not have permission!", last("Bob"));
        assertTrue(got("Op").isEmpty() && got("Steve").isEmpty());
        // Alex was refused twice above, yet this mention goes through, so a refused mention must
        // not start his cooldown.
        server.player("Alex").setPermission("pmention.mentop", true);
        server.chat("Alex", "@Op");
        assertEquals(SOUND, got("Op").get(0));
    }

    @Test
    void cooldownHoldsBackASecondMention() throws Exception {
        start("Steve", "Alex");
        server.chat("Alex", "@Steve");
        server.chat("Alex", "@Steve");
        // Either 29 or 30 is accepted because the seconds left, just under 30 after the short gap
        // between the two chats, may be rounded down or up.
        assertTrue(last("Alex").matches("§cUh oh! You must wait (29|30) seconds before mentioning someone again"), last("Alex"));
        // At a cooldown of 120 the wait is given in minutes; about 119.9 seconds left reads as 1
        // or 2 depending on rounding.
        plugin.getConfig().set("cooldown", 120);
        server.chat("Alex", "@Steve");
        assertTrue(last("Alex").matches("§cUh oh! You must wait [12] minutes before mentioning someone again"), last("Alex"));
        server.player("Alex").setPermission("pmention.bypass", true);
        server.chat("Alex", "@Steve");
        assertEquals(2, count("Steve", SOUND));
    }

    @Test
    void pmmuteTogglesMentions() throws Exception {
        start("Steve", "Alex");
        server.chat("Steve", "/pmmute");
        assertEquals("§7[§cPlayerMention§7] §7 Toggled mute to on", last("Steve"));
        server.chat("Alex", "@Steve");
        assertEquals("§cError, this player has muted themselves and cannot be mentioned", last("Alex"));
        server.chat("Steve", "/pmmute");
        assertEquals("§7[§cPlayerMention§7] §7 Toggled mute to off", last("Steve"));
        server.chat("Alex", "@Steve");
        assertEquals(1, count("Steve", SOUND));
        server.player("Alex").setPermission("pmention.pmute", false);
        server.chat("Alex", "/pmmute");
        assertEquals("§cYou do not have permission", last("Alex"));
    }

    @Test
    void aJoinKeepsOthersMutes() throws Exception {
        start("Steve", "Alex");
        server.chat("Steve", "/pmmute");
        // A third player joins after Steve has muted himself. The join must add Bob's record and
        // leave Steve's isMuted as it was, both in memory and in pInfo.yml.
        server.join("Bob");
        server.chat("Alex", "hi @Steve");
        assertEquals("§cError, this player has muted themselves and cannot be mentioned", last("Alex"));
        // Steve's one line is his own mute toggle; the refused mention sent him nothing.
        assertEquals(1, got("Steve").size());
        assertTrue(file("pInfo.yml").getBoolean(player("Steve") + ".isMuted"));
        assertTrue(file("pInfo.yml").contains(player("Alex")) && file("pInfo.yml").contains(player("Bob")));
    }

    @Test
    void aMessageIsCheckedOnce() throws Exception {
        start("Steve", "Carl", "Alex");
        // Two names in one message: Steve is notified once and Alex gets no line at all, so the
        // second name must not raise a cooldown warning.
        server.chat("Alex", "@Steve @Carl");
        assertEquals(1, count("Steve", SOUND));
        assertTrue(got("Alex").isEmpty());
    }

    @Test
    void anOlderConfigWithoutLabelWorks() throws Exception {
        new File(dir, "plugins/PlayerMention").mkdirs();
        // An older config with no label key and a lower-case sound name under mnoise. The mention
        // with @ must still work, and the sound must play as BLOCK_NOTE_BLOCK_PLING.
        Files.writeString(new File(dir, "plugins/PlayerMention/config.yml").toPath(), "cooldown: 30\nmnoise:\n  sound: block_note_block_pling\n  volume: 1.0\n  pitch: 1.0\n");
        start("Steve", "Alex");
        server.chat("Alex", "hi @Steve");
        assertEquals(SOUND, got("Steve").get(0));
    }
}
