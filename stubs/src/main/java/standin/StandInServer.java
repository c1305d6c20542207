// Stand-in of a Bukkit server (the host program), written for this project: not the real server.
// It loads plug-ins, calls their event handlers, runs their tasks on ticks and dispatches their commands.
package standin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandInServer implements Server, PluginManager, BukkitScheduler {
    private final File root;
    private final Logger logger = Logger.getLogger("Minecraft");
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final Set<String> water = new HashSet<>();
    private long currentTick;
    private int nextTaskId = 1;

    /** Blocks are AIR but where water was let in. */
    final World world = (x, y, z) -> {
        Material type = water.contains(x + "," + y + "," + z) ? Material.WATER : Material.AIR;
        return () -> type;
    };

    /** Messages to the console, as sent. */
    public final List<String> consoleMessages = new ArrayList<>();

    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override
        public void sendMessage(String message) {
            consoleMessages.add(message);
            System.out.println(ChatColor.stripColor(message));
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public Server getServer() {
            return StandInServer.this;
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public boolean isOp() {
            return true;
        }

        @Override
        public void setOp(boolean value) {
        }
    };

    /** The server's folder: plug-ins keep their data in plugins/<name>/ under it. */
    public StandInServer(File root) {
        this.root = root;
        Bukkit.setServer(this);
    }

    /** Loads the plug-in of a jar, as a server does with each jar in plugins/. */
    public JavaPlugin loadPlugin(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        return loadPlugin(loader, loader.findResource("plugin.yml"));
    }

    /** Loads the plug-in whose plugin.yml the class loader holds, such as the class path of tests. */
    public JavaPlugin loadPlugin(ClassLoader loader) throws Exception {
        return loadPlugin(loader, loader.getResource("plugin.yml"));
    }

    private JavaPlugin loadPlugin(ClassLoader loader, URL pluginYml) throws Exception {
        if (pluginYml == null) {
            throw new IllegalArgumentException("No plugin.yml");
        }
        PluginDescriptionFile description;
        try (InputStream in = pluginYml.openStream()) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(root, "plugins/" + description.getName()), loader);
        description.getCommands().forEach((name, properties) -> {
            PluginCommand command = new PluginCommand(name, plugin);
            command.setUsage(properties == null || properties.get("usage") == null ? "" : properties.get("usage").toString());
            commands.put(name.toLowerCase(), command);
        });
        permissionDefaults.putAll(description.getPermissionDefaults());
        plugins.add(plugin);
        logger.info("Loading " + description.getName() + " v" + description.getVersion());
        plugin.onLoad();
        return plugin;
    }

    public List<JavaPlugin> getPlugins() {
        return plugins;
    }

    /** A plug-in whose onEnable throws is logged and disabled, as on a server. */
    @Override
    public void enablePlugin(Plugin plugin) {
        logger.info("Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
        try {
            ((JavaPlugin) plugin).setEnabled(true);
        } catch (Throwable e) {
            logger.log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), e);
            disablePlugin(plugin);
        }
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) {
            return;
        }
        logger.info("Disabling " + plugin.getName());
        try {
            ((JavaPlugin) plugin).setEnabled(false);
        } catch (Throwable e) {
            logger.log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), e);
        }
        cancelTasks(plugin);
        handlers.removeIf(handler -> handler.plugin == plugin);
    }

    // Events

    private static final class Handler {
        final EventPriority priority;
        final boolean ignoreCancelled;
        final Listener listener;
        final Method method;
        final Plugin plugin;

        Handler(EventHandler annotation, Listener listener, Method method, Plugin plugin) {
            this.priority = annotation.priority();
            this.ignoreCancelled = annotation.ignoreCancelled();
            this.listener = listener;
            this.method = method;
            this.plugin = plugin;
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned, so a private @EventHandler method is never called here,
        // where Bukkit also registers declared ones; nor must the plug-in be enabled, as Bukkit
        // requires.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                method.setAccessible(true);
                handlers.add(new Handler(annotation, listener, method, plugin));
            }
        }
    }

    /**
     * Handlers of the event's type run by priority, LOWEST first, then in the order registered;
     * those that ignore cancelled events are skipped once the event is cancelled.
     */
    @Override
    public void callEvent(Event event) {
        List<Handler> ordered = new ArrayList<>(handlers);
        ordered.sort(Comparator.comparing(handler -> handler.priority));
        for (Handler handler : ordered) {
            boolean skipped = handler.ignoreCancelled && event instanceof Cancellable && ((Cancellable) event).isCancelled();
            if (handler.method.getParameterTypes()[0].isInstance(event) && !skipped) {
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (InvocationTargetException | IllegalAccessException e) {
                    logger.log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + handler.plugin.getName(),
                            e instanceof InvocationTargetException ? e.getCause() : e);
                }
            }
        }
    }

    // Scheduler

    private final class Task implements BukkitTask {
        final int id = nextTaskId++;
        final Plugin owner;
        final Runnable runnable;
        final long period;
        long nextRun;
        boolean cancelled;

        Task(Plugin owner, Runnable runnable, long delay, long period) {
            this.owner = owner;
            this.runnable = runnable;
            this.period = period;
            this.nextRun = currentTick + Math.max(1, delay);
        }

        @Override
        public int getTaskId() {
            return id;
        }
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        // No check is made that the plug-in is enabled, where Bukkit's scheduler refuses tasks
        // from a disabled plug-in.
        return schedule(new Task(plugin, task, 0, -1));
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(new Task(plugin, task, delay, Math.max(1, period)));
    }

    private Task schedule(Task task) {
        tasks.add(task);
        return task;
    }

    @Override
    public void cancelTask(int taskId) {
        tasks.forEach(task -> task.cancelled |= task.id == taskId);
    }

    @Override
    public void cancelTasks(Plugin plugin) {
        tasks.forEach(task -> task.cancelled |= task.owner == plugin);
    }

    /** One server tick: every task that is due runs once. */
    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (!task.cancelled && task.nextRun <= currentTick) {
                try {
                    task.runnable.run();
                } catch (Throwable e) {
                    logger.log(Level.WARNING, "Task #" + task.id + " for " + task.owner.getName() + " generated an exception", e);
                }
                task.nextRun += task.period;
                task.cancelled |= task.period < 0;
            }
        }
        tasks.removeIf(task -> task.cancelled);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    // Players

    /** A player joins, as a non-op or op; the same name comes back as the same player. */
    public StandInPlayer join(String name, boolean op) {
        StandInPlayer player = players.computeIfAbsent(name.toLowerCase(), key -> new StandInPlayer(this, name, players.size() * 4));
        player.setOp(op);
        player.online = true;
        callEvent(new PlayerJoinEvent(player, name + " joined the game"));
        return player;
    }

    void letWater(int x, int y, int z, boolean in) {
        if (in) {
            water.add(x + "," + y + "," + z);
        } else {
            water.remove(x + "," + y + "," + z);
        }
    }

    /** Undeclared permissions belong to operators. */
    boolean hasPermission(StandInPlayer player, String permission) {
        // Only these spellings are read, so a default such as "!op" falls to the op case, whereas
        // Bukkit reads it as not op; permissions granted by parents or attachments are not looked
        // at either.
        switch (permissionDefaults.getOrDefault(permission, "op").toLowerCase()) {
            case "true":
                return true;
            case "false":
                return false;
            case "not op":
            case "notop":
                return !player.isOp();
            default:
                return player.isOp();
        }
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        List<Player> online = new ArrayList<>();
        players.values().stream().filter(StandInPlayer::isOnline).forEach(online::add);
        return online;
    }

    /** Players who joined, then a player of each other record in world/playerdata/, whose name is not known. */
    @Override
    public OfflinePlayer[] getOfflinePlayers() {
        List<OfflinePlayer> offline = new ArrayList<>(players.values());
        String[] records = new File(root, "world/playerdata").list();
        for (String record : records == null ? new String[0] : records) {
            UUID id = UUID.fromString(record.replace(".dat", ""));
            if (players.values().stream().noneMatch(player -> player.getUniqueId().equals(id))) {
                offline.add(new OfflinePlayer() {
                    @Override
                    public String getName() {
                        return null;
                    }

                    @Override
                    public UUID getUniqueId() {
                        return id;
                    }

                    @Override
                    public boolean isOnline() {
                        return false;
                    }

                    @Override
                    public boolean isOp() {
                        return false;
                    }

                    @Override
                    public void setOp(boolean value) {
                    }
                });
            }
        }
        return offline.toArray(new OfflinePlayer[0]);
    }

    /** The online player of that name, any case, or else the first whose name starts so. */
    @Override
    public Player getPlayer(String name) {
        Player match = null;
        for (Player player : getOnlinePlayers()) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
            // The first prefix match wins here, in join order; Bukkit instead picks the online
            // player whose name is closest in length to the one asked for.
            if (match == null && player.getName().toLowerCase().startsWith(name.toLowerCase())) {
                match = player;
            }
        }
        return match;
    }

    // Commands

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (Throwable e) {
            logger.log(Level.SEVERE, "Unhandled exception executing command '" + commandLine + "' in plugin " + command.getPlugin().getName(), e);
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
            return false;
        }
    }

    /** The completions for the last word of the line, which may be empty. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        return command == null ? new ArrayList<>() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    // The server itself

    /** Disables every plug-in, as a server does when it stops. */
    public void shutdown() {
        // Plug-ins are disabled in the order they loaded, where Bukkit disables them last-loaded
        // first.
        for (JavaPlugin plugin : plugins) {
            disablePlugin(plugin);
        }
    }

    @Override
    public String getName() {
        return "StandIn";
    }

    @Override
    public String getVersion() {
        return "stand-in (MC: 1.21.1)";
    }

    @Override
    public boolean getOnlineMode() {
        return false;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }
}
