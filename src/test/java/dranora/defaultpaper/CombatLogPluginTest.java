/*
 * Replays typed lines through the Server class to check the plugin's combat tagging, per-world
 * timers, blocked commands and items, and what quitting, rejoining and dying do. Before each test
 * a new Server loads the plugin into a fresh temporary folder and joins alice at 0 64 0 and bob at
 * 2 64 0 in world.
 */
package dranora.defaultpaper;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.*;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class CombatLogPluginTest {
    @TempDir
    Path dir;
    /**
     * Its constructor sets Bukkit.server, so the last Server built is the one static lookups
     * reach.
     */
    Server server = new Server();

    @BeforeEach
    void enable() throws Exception {
        server.load(getClass().getClassLoader().getResource("plugin.yml"), getClass().getClassLoader(), dir);
        run("join alice", "join bob world 2 64 0");
    }

    /**
     * Returns the last line's event, which is null after give or pvp.
     */
    Event run(String... lines) {
        Event event = null;
        for (String line : lines) event = server.handle(line);
        return event;
    }

    /**
     * Counts by substring, so a prefix such as "message: " need not be given.
     */
    void assertSent(long times, String player, String text) {
        assertEquals(times, server.online.get(player).received.stream().filter(line -> line.contains(text)).count());
    }

    @Test
    void enableWritesConfigWhosePerWorldTimerOverridesDuration() throws Exception {
        // carol and dave are tagged in world_nether, so their message shows that world's timer,
        // unlike alice's.
        run("join carol world_nether", "join dave world_nether", "hit alice bob", "hit carol dave");
        Thread.sleep(100);
        server.tick();
        assertSent(1, "alice", "In combat: 20s");
        assertSent(1, "carol", "In combat: 10s");
    }

    @Test
    void meleeArrowAndCrystalTagBothOncePerTag() {
        // The repeated hit must not resend the message; the crystal hit is placed at frank, with
        // erin as the damage source's causing entity.
        run("join carol", "join dave", "join erin end", "join frank end 50 64 50",
                "hit alice bob", "hit alice bob", "shoot carol dave", "crystal erin frank");
        for (String[] pair : new String[][] {{"alice", "bob"}, {"carol", "dave"}, {"erin", "frank"}}) {
            assertSent(1, pair[0], "In combat with " + pair[1]);
            assertSent(1, pair[1], "In combat with " + pair[0]);
        }
    }

    @Test
    void noTagForOwnArrowCancelledHitOrPvpOff() {
        run("shoot alice alice", "pvp world off", "hit alice bob", "pvp world on");
        // LOWEST sorts ahead of NORMAL and MONITOR handlers, so the hit is cancelled before those
        // run.
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler(priority = EventPriority.LOWEST)
            void cancel(EntityDamageByEntityEvent event) {
                event.setCancelled(true);
            }
        }, null);
        run("hit alice bob");
        server.tick();
        for (Player player : server.online.values()) assertEquals(List.of(), player.received);
    }

    @Test
    void countdownEndsWithExitMessageAndSilencedEnter() throws Exception {
        Files.writeString(dir.resolve("CombatLog/config.yml"),
                "combat-timers: {world: 2}\nmessages: {combat-exit: out, action-bar: '%time%', enable-combat-enter: false}");
        // The new Server has no players, while the temp folder and the rewritten config carry
        // over; enable joins alice and bob again.
        server = new Server();
        enable();
        run("hit alice bob");
        // Each round is 20 ticks, one second at the 50 ms rate Server.main ticks at.
        for (int second = 0; second < 3; second++) {
            Thread.sleep(second == 0 ? 100 : 1000);
            for (int tick = 0; tick < 20; tick++) server.tick();
        }
        assertEquals(List.of("action bar: 2", "action bar: 1", "message: out", "action bar: "), server.online.get("alice").received);
    }

    @Test
    void blocksListedCommandByFirstWordOnlyWhileTagged() {
        assertFalse(run("cmd alice /spawn").cancelled);
        assertTrue(run("hit alice bob", "cmd alice /Spawn now").cancelled);
        assertFalse(run("cmd alice /msg bob spawn").cancelled);
        assertSent(1, "alice", "No commands in combat");
    }

    @Test
    void blocksListedItemWhileTagged() {
        assertTrue(run("hit alice bob", "use alice ender_pearl").cancelled);
        // || skips the second call once the first is cancelled, but assertFalse passes only if
        // both ran and neither was cancelled.
        assertFalse(run("use alice").cancelled || run("use alice bread").cancelled);
        assertSent(1, "alice", "No items in combat");
    }

    @Test
    void quittingWhileTaggedDropsKillsAndFreesOpponent() {
        // Read before quit, which takes alice out of online.
        Player alice = server.online.get("alice");
        run("give alice ender_pearl 16", "hit alice bob", "quit alice");
        assertEquals(List.of("16 ENDER_PEARL at 0.0 64.0 0.0"), server.world("world").drops);
        assertTrue(alice.getInventory().isEmpty());
        assertEquals(0, alice.health);
        assertSent(1, "bob", "alice logged out in combat");
        assertSent(1, "bob", "No longer in combat");
    }

    @Test
    void rejoinTellsOnce() {
        run("hit alice bob", "quit alice", "join alice");
        assertSent(1, "alice", "You logged out in combat");
        // join makes a new Player whose received list starts empty, so this counts the second join
        // only.
        run("quit alice", "join alice");
        assertSent(0, "alice", "You logged out in combat");
    }

    @Test
    void deathFreesOpponent() {
        assertFalse(run("hit alice bob", "kill alice", "cmd bob /spawn").cancelled);
        assertSent(1, "bob", "No longer in combat");
    }
}
