// Paper server stand-in: loads the plugin jar, ticks, and plays typed lines.
package org.bukkit;

import java.net.*;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.*;

import org.bukkit.entity.*;
import org.bukkit.event.Event;
import org.bukkit.event.entity.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public class Server {
    public final PluginManager pluginManager = new PluginManager();
    public final Map<String, Player> online = new HashMap<>();
    public final Map<String, World> worlds = new HashMap<>();
    public final List<BukkitRunnable> tasks = new ArrayList<>();

    public Server() {
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        URLClassLoader loader = new URLClassLoader(new URL[] {Path.of(args[0]).toUri().toURL()},
                Server.class.getClassLoader());
        server.load(loader.findResource("plugin.yml"), loader, Path.of("plugins"));
        Executors.newSingleThreadScheduledExecutor()
                .scheduleAtFixedRate(() -> server.locked(server::tick), 0, 50, TimeUnit.MILLISECONDS);
        Scanner in = new Scanner(System.in);
        while (in.hasNextLine()) {
            String line = in.nextLine();
            if (line.trim().equals("stop")) break;
            server.locked(() -> server.handle(line));
        }
        System.exit(0);
    }

    /**
     * Constructs the plugin and calls onEnable at once, with no onLoad call like the one Bukkit
     * makes first.
     */
    public void load(URL pluginYml, ClassLoader loader, Path pluginsFolder) throws Exception {
        Map<String, Object> description = new Yaml().load(pluginYml.openStream());
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        plugin.server = this;
        plugin.dataFolder = pluginsFolder.resolve((String) description.get("name"));
        plugin.onEnable();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public World world(String name) {
        // Makes an unknown world on first use, whereas Bukkit's getWorld returns null for it.
        return worlds.computeIfAbsent(name, World::new);
    }

    public void tick() {
        for (BukkitRunnable task : tasks) {
            if (--task.delay < 0) {
                task.delay = task.period - 1;
                task.run();
            }
        }
    }

    private synchronized void locked(Runnable action) {
        try {
            action.run();
        } catch (RuntimeException e) {
            System.out.println("error: " + e.getMessage());
        }
    }

    public Event handle(String line) {
        String[] words = line.trim().split("\\s+");
        Event event = switch (words[0]) {
            case "join" -> {
                World world = world(words.length > 2 ? words[2] : "world");
                Player player = new Player(words[1], words.length > 5 ? at(world, words, 3) : new Location(world, 0, 64, 0));
                online.put(words[1], player);
                yield new PlayerJoinEvent(player);
            }
            // The player leaves online before the quit event fires; on Bukkit the quitting player
            // is still listed online while quit handlers run.
            case "quit" -> new PlayerQuitEvent(online.remove(player(words[1]).getName()));
            case "hit" -> new EntityDamageByEntityEvent(player(words[1]), player(words[2]), player(words[1]));
            case "shoot" -> new EntityDamageByEntityEvent(
                    new Projectile(player(words[1]).getLocation(), player(words[1])), player(words[2]), player(words[1]));
            case "crystal" -> new EntityDamageByEntityEvent(
                    new Entity(EntityType.END_CRYSTAL, player(words[2]).getLocation()), player(words[2]), player(words[1]));
            case "cmd" -> new PlayerCommandPreprocessEvent(player(words[1]), line.trim().split("\\s+", 3)[2]);
            case "use" -> new PlayerInteractEvent(player(words[1]), words.length > 2 ? new ItemStack(Material.valueOf(words[2].toUpperCase()), 1) : null);
            case "give" -> {
                player(words[1]).getInventory().add(new ItemStack(Material.valueOf(words[2].toUpperCase()),
                        words.length > 3 ? Integer.parseInt(words[3]) : 1));
                yield null;
            }
            case "kill" -> new PlayerDeathEvent(player(words[1]));
            case "pvp" -> {
                world(words[1]).pvp = words[2].equals("on");
                yield null;
            }
            default -> throw new IllegalArgumentException("unknown command: " + words[0]);
        };
        if (event != null) System.out.println(words[0] + (pluginManager.callEvent(event).cancelled ? " cancelled" : " went through"));
        return event;
    }

    private Player player(String name) {
        Player player = online.get(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    private static Location at(World world, String[] words, int from) {
        return new Location(world, Double.parseDouble(words[from]), Double.parseDouble(words[from + 1]),
                Double.parseDouble(words[from + 2]));
    }
}
