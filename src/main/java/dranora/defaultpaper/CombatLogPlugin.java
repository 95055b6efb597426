/*
 * Puts two players into combat when one hurts the other in person, with a projectile, or with an
 * end crystal they set off, and keeps them tagged for a per-world or default number of seconds.
 * All combat state lives in maps keyed by player UUID. The damage handler fills them, and a
 * repeating task counts down, updates the action bar and clears expired or offline entries. While
 * tagged, listed commands and item uses are cancelled. Quitting while tagged drops the inventory
 * and kills the player, and death or quitting frees the opponent.
 */
package dranora.defaultpaper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.scheduler.BukkitRunnable;

public class CombatLogPlugin extends JavaPlugin implements Listener {

    /**
     * Expiry time in epoch milliseconds; having a key here is what every handler treats as being
     * in combat.
     */
    private final Map<UUID, Long> combatTimers = new HashMap<>();
    /**
     * Links both sides of a fight; a new attacker overwrites the victim's entry, so only the
     * latest opponent is freed on death or quit.
     */
    private final Map<UUID, UUID> combatOpponents = new HashMap<>();
    /**
     * Keeps the enter message to once per tag period instead of once per hit; cleared when the tag
     * ends so the next fight announces again.
     */
    private final Map<UUID, Boolean> combatMessageSent = new HashMap<>();
    /**
     * Filled on a combat-log quit and consumed on the next join; held only in memory.
     */
    private final Set<UUID> recentlyCombatLogged = new HashSet<>();

    private List<String> blockedCommands;
    private List<String> blockedItems;
    /**
     * World name to tag duration in seconds, overriding defaultCombatDuration.
     */
    private Map<String, Integer> worldTimers = new HashMap<>();
    private int defaultCombatDuration;
    private boolean requireDamage;

    private String msgCombatEnter;
    private String msgCombatExit;
    private String msgCombatLog;
    private String msgCombatLogRejoin;
    private String msgCommandBlocked;
    private String msgItemBlocked;
    private String msgActionBar;

    private boolean showEnter, showExit, showLog, showLogRejoin, showCmdBlock, showItemBlock;

    @Override
    public void onEnable() {
        // Writes the bundled config only if none exists, then fields are loaded before events are
        // registered or the task starts, so handlers never see them unset.
        saveDefaultConfig();
        loadConfig();
        getServer().getPluginManager().registerEvents(this, this);
        startCombatTimerTask();
    }

    private void loadConfig() {
        FileConfiguration config = getConfig();
        blockedCommands = config.getStringList("blocked-commands");
        blockedItems = config.getStringList("blocked-items");
        // Seconds; 20 when the key is absent.
        defaultCombatDuration = config.getInt("combat-duration", 20);
        requireDamage = config.getBoolean("require-damage", true);
        msgCombatEnter = color(config.getString("messages.combat-enter"));
        msgCombatExit = color(config.getString("messages.combat-exit"));
        msgCombatLog = color(config.getString("messages.combat-log"));
        msgCombatLogRejoin = color(config.getString("messages.combat-log-rejoin"));
        msgCommandBlocked = color(config.getString("messages.command-blocked"));
        msgItemBlocked = color(config.getString("messages.item-blocked"));
        msgActionBar = color(config.getString("messages.action-bar"));
        showEnter = config.getBoolean("messages.enable-combat-enter", true);
        showExit = config.getBoolean("messages.enable-combat-exit", true);
        showLog = config.getBoolean("messages.enable-combat-log", true);
        showLogRejoin = config.getBoolean("messages.enable-combat-log-rejoin", true);
        showCmdBlock = config.getBoolean("messages.enable-command-blocked", true);
        showItemBlock = config.getBoolean("messages.enable-item-blocked", true);
        // Each key is a world name with its seconds, e.g. combat-timers.world_nether: 30 stores
        // "world_nether" -> 30.
        if (config.isConfigurationSection("combat-timers")) {
            for (String world : config.getConfigurationSection("combat-timers").getKeys(false)) {
                worldTimers.put(world, config.getInt("combat-timers." + world));
            }
        }
    }

    /**
     * A missing message becomes an empty string so later replace calls and sends do not fail; '&'
     * codes become colour codes.
     */
    private String color(String s) {
        return s == null ? "" : ChatColor.translateAlternateColorCodes('&', s);
    }

    /**
     * Runs on the main thread every 20 ticks starting at once, so it shares the maps with the
     * event handlers without races.
     */
    private void startCombatTimerTask() {
        new BukkitRunnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                Iterator<Map.Entry<UUID, Long>> iter = combatTimers.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<UUID, Long> entry = iter.next();
                    UUID uuid = entry.getKey();
                    Player player = Bukkit.getPlayer(uuid);
                    // Offline players are dropped quietly; online ones whose expiry has passed get
                    // the exit message.
                    if (player == null || now >= entry.getValue()) {
                        if (player != null && showExit) {
                            player.sendMessage(msgCombatExit);
                            player.sendActionBar("");
                        }
                        combatOpponents.remove(uuid);
                        combatMessageSent.remove(uuid);
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // on combatTimers.
                        iter.remove();
                        continue;
                    }
                    // Rounds up so the bar never shows 0 while still tagged: 4300 ms left gives
                    // 4300/1000 = 4, plus 1 = 5.
                    int remaining = (int) ((entry.getValue() - now) / 1000) + 1;
                    if (player != null) {
                        player.sendActionBar(msgActionBar.replace("%time%", String.valueOf(remaining)));
                    }
                }
            }
        }.runTaskTimer(this, 0L, 20L);
    }

    /**
     * MONITOR with ignoreCancelled tags only damage that other listeners let through.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof Player victim)) return;
        Player attacker = null;
        if (event.getDamager() instanceof Player p) {
            attacker = p;
        } else if (event.getDamager() instanceof Projectile projectile) {
            ProjectileSource shooter = projectile.getShooter();
            if (shooter instanceof Player shooterPlayer) {
                attacker = shooterPlayer;
            }
        } else if (event.getDamager().getType() == EntityType.END_CRYSTAL) {
            // Crystal damage is credited to the player who detonated the crystal
            if (event.getDamageSource().getCausingEntity() instanceof Player p) {
                attacker = p;
            }
        }
        // Self-damage never tags. This covers the player's own arrow, or a crystal the victim
        // detonated.
        if (attacker == null || attacker.equals(victim)) return;
        // Uses the attacker's world PvP flag.
        if (!attacker.getWorld().getPVP()) return;
        if (requireDamage && !(event.getDamager() instanceof Player) && !(event.getDamager() instanceof Projectile)
                && event.getDamager().getType() != EntityType.END_CRYSTAL) {
            return;
        }
        String world = victim.getWorld().getName();
        // A victim in "world_nether" with that world set to 30 gets 30 seconds; other worlds get
        // the default.
        int duration = worldTimers.getOrDefault(world, defaultCombatDuration);

        // The long multiplier keeps large durations from overflowing int; both players share one
        // expiry, reset on every hit.
        long expire = System.currentTimeMillis() + (duration * 1000L);
        combatTimers.put(victim.getUniqueId(), expire);
        combatTimers.put(attacker.getUniqueId(), expire);
        combatOpponents.put(victim.getUniqueId(), attacker.getUniqueId());
        combatOpponents.put(attacker.getUniqueId(), victim.getUniqueId());

        // The flag is set only when the message is sent.
        if (!combatMessageSent.getOrDefault(victim.getUniqueId(), false) && showEnter) {
            victim.sendMessage(msgCombatEnter.replace("%player%", attacker.getName()));
            combatMessageSent.put(victim.getUniqueId(), true);
        }
        if (!combatMessageSent.getOrDefault(attacker.getUniqueId(), false) && showEnter) {
            attacker.sendMessage(msgCombatEnter.replace("%player%", victim.getName()));
            combatMessageSent.put(attacker.getUniqueId(), true);
        }
    }

    @EventHandler
    public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
        Player player = event.getPlayer();
        if (!combatTimers.containsKey(player.getUniqueId())) return;
        // Only the first word is compared, so "/Home set" becomes "/home" and matches a blocked
        // entry "home".
        String cmd = event.getMessage().split(" ")[0].toLowerCase();
        for (String blocked : blockedCommands) {
            if (cmd.equalsIgnoreCase("/" + blocked)) {
                event.setCancelled(true);
                if (showCmdBlock) player.sendMessage(msgCommandBlocked);
                return;
            }
        }
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        if (!combatTimers.containsKey(player.getUniqueId())) return;
        ItemStack item = event.getItem();
        if (item == null) return;
        // Material names are lowercased, e.g. ENDER_PEARL becomes "ender_pearl", so blockedItems
        // entries must be lowercase for contains to match.
        String name = item.getType().toString().toLowerCase();
        if (blockedItems.contains(name)) {
            event.setCancelled(true);
            if (showItemBlock) player.sendMessage(msgItemBlocked);
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();
        if (!combatTimers.containsKey(uuid)) return;
        if (showLog) Bukkit.broadcastMessage(msgCombatLog.replace("%player%", player.getName()));
        // Each non-air stack is dropped at the player's location, then the inventory is cleared so
        // the death from setHealth(0) has nothing left to drop again.
        for (ItemStack item : player.getInventory().getContents()) {
            if (item != null && item.getType() != Material.AIR)
                player.getWorld().dropItemNaturally(player.getLocation(), item);
        }
        player.getInventory().clear();
        player.setHealth(0);
        recentlyCombatLogged.add(uuid);

        // The opponent is freed only if online; an offline opponent's timer is removed by the
        // repeating task on its next run.
        UUID opponentId = combatOpponents.remove(uuid);
        if (opponentId != null) {
            Player opponent = Bukkit.getPlayer(opponentId);
            if (opponent != null) {
                combatTimers.remove(opponentId);
                combatMessageSent.remove(opponentId);
                if (showExit) {
                    opponent.sendMessage(msgCombatExit);
                    opponent.sendActionBar("");
                }
            }
        }
        // The quitter's own entries go last, after the opponent has been handled.
        combatTimers.remove(uuid);
        combatMessageSent.remove(uuid);
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // remove returns true only when the UUID was present, so the rejoin message shows once per
        // combat log.
        if (recentlyCombatLogged.remove(player.getUniqueId())) {
            if (showLogRejoin) player.sendMessage(msgCombatLogRejoin);
        }
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        UUID uuid = player.getUniqueId();
        // A tagged player's death ends the fight for both; the opponent gets the exit message, the
        // dead player does not.
        if (!combatTimers.containsKey(uuid)) return;
        UUID opponentId = combatOpponents.remove(uuid);
        if (opponentId != null) {
            Player opponent = Bukkit.getPlayer(opponentId);
            if (opponent != null) {
                combatTimers.remove(opponentId);
                combatMessageSent.remove(opponentId);
                if (showExit) {
                    opponent.sendMessage(msgCombatExit);
                    opponent.sendActionBar("");
                }
            }
        }
        combatTimers.remove(uuid);
        combatMessageSent.remove(uuid);
    }
}
