// Stand-in for a Bukkit server: loads the plug-in jars (or class folders) named as arguments, then runs
// console lines from standard input (see README.md) until `stop` or their end.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer implements Server, PluginManager, World, CommandSender {
    private static final Logger log = Logger.getLogger("Minecraft");
    private final PrintStream out;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, JavaPlugin> commands = new HashMap<>();
    /**
     * Keyed by method, so registering two listeners of one class keeps only the last, where Bukkit
     * would call both.
     */
    private final Map<Method, Listener> handlers = new LinkedHashMap<>();
    private final Map<String, StandInPlayer> online = new LinkedHashMap<>();
    private final Map<String, StandInPlayer> seen = new LinkedHashMap<>();
    private final Location spawn = new Location(0, 64, 0);

    private StandInServer(PrintStream out) {
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        run(System.in, new PrintStream(System.out, true, "UTF-8"), args);
    }

    public static void run(InputStream in, PrintStream out, String... jars) throws Exception {
        StandInServer server = new StandInServer(out);
        log.setUseParentHandlers(false);
        for (Handler handler : log.getHandlers()) {
            log.removeHandler(handler);
        }
        log.addHandler(new Handler() {
            public void publish(LogRecord record) {
                out.println("[" + record.getLevel() + "] " + record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
        Bukkit.server = server;
        for (String jar : jars) {
            server.load(new File(jar));
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        for (String line; (line = reader.readLine()) != null && !line.trim().equals("stop");) {
            if (!line.trim().isEmpty()) {
                try {
                    server.console(line.trim().split(" +"));
                } catch (Exception e) {
                    out.println(line + ": " + (e.getCause() != null ? e.getCause() : e));
                }
            }
        }
        for (JavaPlugin plugin : server.plugins) {
            plugin.onDisable();
        }
    }

    private void load(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        PluginDescriptionFile description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File("plugins", description.getName()));
        // Only top-level command names are mapped, so plugin.yml aliases do not resolve here as
        // they would in Bukkit.
        for (String label : description.getCommands()) {
            commands.put(label, plugin);
        }
        plugins.add(plugin);
        plugin.onEnable();
    }

    private void console(String[] words) throws Exception {
        String rest = String.join(" ", Arrays.asList(words).subList(Math.min(2, words.length), words.length));
        StandInPlayer player = online.get(words.length > 1 ? words[1] : null);
        switch (words[0]) {
        case "join":
            player = new StandInPlayer(words[1], seen.containsKey(words[1]), rest);
            seen.put(words[1], player);
            online.put(words[1], player);
            announce(new PlayerJoinEvent(player, words[1] + " joined the game"));
            break;
        case "quit":
            announce(new PlayerQuitEvent(player, words[1] + " left the game"));
            online.remove(words[1]);
            break;
        case "kick":
            announce(new PlayerKickEvent(player, rest, words[1] + " left the game"));
            online.remove(words[1]);
            break;
        case "die":
            announce(new PlayerDeathEvent(player, rest));
            break;
        case "use":
            String[] item = (words[2] + ":0").split(":");
            player.item = new ItemStack(Integer.parseInt(item[0]), Short.parseShort(item[1]));
            fire(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR));
            break;
        case "cmd":
            log.info(words[1] + " issued server command: " + rest);
            fire(new PlayerCommandPreprocessEvent(player, rest));
            dispatch(player, rest.substring(1).split(" +"));
            break;
        default:
            dispatch(this, words);
        }
    }

    private void dispatch(CommandSender sender, String[] words) {
        JavaPlugin plugin = commands.get(words[0].toLowerCase());
        if (plugin == null) {
            sender.sendMessage("Unknown command: " + words[0]);
        } else {
            // The result of onCommand is dropped, so a false return shows no usage text, unlike
            // Bukkit.
            plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    private void announce(PlayerEvent event) throws Exception {
        fire(event);
        if (event.getMessage() != null && !event.getMessage().isEmpty()) {
            out.println(event.getMessage());
        }
    }

    /**
     * A handler that throws ends the whole console line here, skipping later handlers, the message
     * print and any removal from online. Bukkit logs the error and calls the next handler.
     */
    private void fire(Object event) throws Exception {
        List<Method> sorted = new ArrayList<>(handlers.keySet());
        sorted.sort(Comparator.comparing(method -> method.getAnnotation(EventHandler.class).priority()));
        for (Method method : sorted) {
            if (method.getParameterTypes()[0].isInstance(event)) {
                method.invoke(handlers.get(method), event);
            }
        }
    }

    /**
     * The plugin argument is ignored, so handlers are not tied to their plugin as in Bukkit.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.put(method, listener);
            }
        }
    }

    public PluginManager getPluginManager() {
        return this;
    }

    public Player[] getOnlinePlayers() {
        return online.values().toArray(new Player[0]);
    }

    public OfflinePlayer[] getOfflinePlayers() {
        return seen.values().toArray(new OfflinePlayer[0]);
    }

    public List<World> getWorlds() {
        return Collections.singletonList(this);
    }

    public Location getSpawnLocation() {
        return spawn;
    }

    // The console: it holds every permission, and its messages are printed as they are.
    public void sendMessage(String message) {
        out.println(message);
    }

    public boolean hasPermission(String permission) {
        return true;
    }

    // A player on this server: holds the permissions named when it joined, and the item last put in its hand.
    private class StandInPlayer implements Player {
        private final String name;
        private final boolean playedBefore;
        private final List<String> permissions;
        private ItemStack item;

        StandInPlayer(String name, boolean playedBefore, String permissions) {
            this.name = name;
            this.playedBefore = playedBefore;
            this.permissions = Arrays.asList(permissions.split(" "));
        }

        public String getName() {
            return name;
        }

        public boolean hasPlayedBefore() {
            return playedBefore;
        }

        /**
         * Only permissions named on the join line count. plugin.yml permission defaults are not
         * applied as in Bukkit.
         */
        public boolean hasPermission(String permission) {
            return permissions.contains(permission);
        }

        public void sendMessage(String message) {
            out.println("to " + name + ": " + message);
        }

        public ItemStack getItemInHand() {
            return item;
        }

        /**
         * Prints the move instead of moving anything.
         */
        public boolean teleport(Location location) {
            out.println(name + " moved to " + location);
            return true;
        }
    }
}
