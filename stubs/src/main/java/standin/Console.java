// Stand-in of a Bukkit server's console, written for this project: not the real server.
// It starts the plug-ins and the web stand-ins, then takes one action or command a line, between ticks.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.attribute.Attribute;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public final class Console {
    /** The plug-in's settings for the addresses of the profile and update services. */
    public static final String PROFILE_URL = "attributesrevamped.profile.url";
    public static final String UPDATE_URL = "attributesrevamped.update.url";

    private static final String HELP = "Lines: join <name> [op] | quit|respawn|sprint|swim|info <name> | water <name> on|off"
            + " | air <name> <amount> | damage <name> <CAUSE> <amount> | as|tab <name> <command line> | stop | <console command>";

    private final StandInServer server;

    private Console(StandInServer server) {
        this.server = server;
    }

    /** Arguments: [--newest-version <version>] [plug-in jar or folder of jars, default plugins]. */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %3$s: %5$s%6$s%n");
        String newestVersion = null;
        File plugins = new File("plugins");
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--newest-version") && i + 1 < args.length) {
                newestVersion = args[++i];
            } else {
                plugins = new File(args[i]);
            }
        }
        System.setProperty(PROFILE_URL, WebServices.address(WebServices.profileService(), WebServices.PROFILE_PATH));
        StandInServer server = new StandInServer(new File("."));
        File[] jars = plugins.isDirectory() ? plugins.listFiles((dir, name) -> name.endsWith(".jar")) : new File[] {plugins};
        for (File jar : jars == null ? new File[0] : jars) {
            JavaPlugin plugin = server.loadPlugin(jar);
            if (newestVersion == null) {
                newestVersion = plugin.getDescription().getVersion();
            }
        }
        System.setProperty(UPDATE_URL, WebServices.address(WebServices.updateService(newestVersion), WebServices.UPDATE_PATH));
        System.out.println("Update service stand-in answers " + newestVersion + ". " + HELP);
        server.getPlugins().forEach(server::enablePlugin);
        new Console(server).run();
        server.shutdown();
        System.exit(0);
    }

    /** Twenty ticks a second; the lines typed run on this thread between them, until stop or the end of input. */
    private void run() throws InterruptedException {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (Exception ignored) {
                // the end of input stops the server too
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        long next = System.nanoTime();
        while (true) {
            for (String line = lines.poll(); line != null; line = lines.poll()) {
                if (line.trim().equals("stop")) {
                    return;
                }
                if (!line.trim().isEmpty()) {
                    try {
                        handle(line.stripLeading());
                    } catch (Exception e) {
                        System.out.println("Could not run \"" + line.trim() + "\": " + e.getMessage() + ". " + HELP);
                    }
                }
            }
            server.tick();
            next += 50_000_000L;
            Thread.sleep(Math.max(0, (next - System.nanoTime()) / 1_000_000));
        }
    }

    /** A trailing space stays, so that tab can complete an empty last word. */
    private void handle(String line) {
        String[] words = line.trim().split("\\s+");
        String rest = words.length > 2 ? line.split("\\s+", 3)[2] : "";
        switch (words[0]) {
            // Unlike a real server's console, which takes only commands, the words join through
            // tab act out player actions or run a command as a named player, and any other first
            // word goes to the console sender as a command.
            case "join":
                server.join(words[1], words.length > 2 && words[2].equals("op"));
                break;
            case "quit":
                player(words).quit();
                break;
            case "respawn":
                player(words).respawn();
                break;
            case "sprint":
                player(words).toggleSprint();
                break;
            case "swim":
                player(words).toggleSwim();
                break;
            case "water":
                player(words).setInWater(words[2].equals("on"));
                break;
            case "air":
                player(words).changeAir(Integer.parseInt(words[2]));
                break;
            case "damage":
                player(words).damage(DamageCause.valueOf(words[2].toUpperCase(Locale.ROOT)), Double.parseDouble(words[3]));
                break;
            case "info":
                info(player(words));
                break;
            case "as":
                server.dispatchCommand(player(words), rest.replaceFirst("^/", ""));
                break;
            case "tab":
                List<String> completions = server.tabComplete(player(words), rest.replaceFirst("^/", ""));
                System.out.println("[tab] " + (completions.isEmpty() ? "(none)" : String.join(", ", completions)));
                break;
            default:
                server.dispatchCommand(server.getConsoleSender(), line.replaceFirst("^/", ""));
        }
    }

    private StandInPlayer player(String[] words) {
        StandInPlayer player = words.length > 1 ? (StandInPlayer) server.getPlayer(words[1]) : null;
        if (player == null || !player.getName().equalsIgnoreCase(words[1])) {
            throw new IllegalArgumentException("no player " + (words.length > 1 ? words[1] : "") + " is online");
        }
        return player;
    }

    private static void info(StandInPlayer p) {
        Vector v = p.getVelocity();
        System.out.println(String.format(Locale.ROOT, "%s: health %.2f/%.2f, walk speed %.3f, velocity (%.3f, %.3f, %.3f), air %d/%d,"
                + " sprinting %b, swimming %b, in water %b", p.getName(), p.getHealth(),
                p.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue(), p.getWalkSpeed(), v.getX() + 0.0, v.getY() + 0.0,
                v.getZ() + 0.0, p.getRemainingAir(), p.getMaximumAir(), p.isSprinting(), p.isSwimming(), p.isInWater()));
    }
}
