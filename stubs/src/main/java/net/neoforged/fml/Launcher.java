// Stand-in launcher: plays the host's part (NeoForge's loader, the dedicated server, its game-test server and the client) for `server`, `gametest` and `client`, with the working directory as the game directory.
package net.neoforged.fml;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;

import net.minecraft.SharedConstants;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.FunctionGameTestInstance;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.gametest.framework.GameTestInstance;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.event.RegisterGameTestsEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Launcher {
    public static void main(String[] args) throws Exception {
        boolean client = args.length > 0 && args[0].equals("client");
        if (!client && (args.length == 0 || !args[0].matches("server|gametest"))) {
            System.err.println("Usage: Launcher server|gametest|client");
            System.exit(2);
        }
        load(client ? Dist.CLIENT : Dist.DEDICATED_SERVER);
        // Game tests run in the same process right after loading, with the exit code 1 when any
        // required test fails.
        if (args[0].equals("gametest")) System.exit(runGameTests() > 0 ? 1 : 0);
        if (client) {
            new Minecraft(new File(".")).run();
            System.out.println("Client stopped");
            return;
        }
        MinecraftServer server = new MinecraftServer(true);
        Thread console = new Thread(() -> {
            try (var in = new BufferedReader(new InputStreamReader(System.in))) {
                // Only a line reading stop is acted on, and any other console input is ignored,
                // whereas NeoForge's dedicated server runs each line as a command.
                for (String line; (line = in.readLine()) != null; ) if (line.trim().equals("stop")) server.halt(false);
            } catch (Exception ignored) {
            }
        });
        console.setDaemon(true);
        console.start();
        System.out.println("Server started; type stop to stop it");
        server.runServer();
        System.out.println("Server stopped");
    }

    // Constructs the @Mod classes of each mod on the classpath, loads their configs and posts registration.
    public static void load(Dist dist) throws Exception {
        System.setProperty("java.awt.headless", "true");
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        // Bootstrap, as the game's: the vanilla blocks and items, then NeoForge's registries.
        Items.AIR.getDescriptionId();
        NeoForgeRegistries.CONDITION_SERIALIZERS.size();
        ModList.get().add(new ModContainer("minecraft", SharedConstants.getCurrentVersion().id(), null));
        // The neoforge entry has a fixed version and a null event bus, so the registration loop
        // below skips it, unlike NeoForge, whose own container receives events.
        ModList.get().add(new ModContainer("neoforge", "21.11.45", null));
        for (URL url : Collections.list(Launcher.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
            Config toml;
            try (InputStream in = url.openStream()) { toml = new TomlParser().parse(in); }
            List<String> classes = classesBeside(url);
            for (Config mod : toml.<List<Config>>get("mods")) {
                String id = mod.get("modId");
                ModContainer container = new ModContainer(id, mod.get("version"), BusBuilder.builder().build());
                ModList.get().add(container);
                for (String name : classes) {
                    Class<?> type = Class.forName(name, false, Launcher.class.getClassLoader());
                    Mod annotation = type.getAnnotation(Mod.class);
                    if (annotation != null && annotation.value().equals(id) && Arrays.asList(annotation.dist()).contains(dist))
                        construct(type, container, dist);
                }
                System.out.println("Loaded mod " + id + " " + container.getModInfo().getVersion());
            }
        }
        loadConfigs();
        for (ModContainer container : ModList.get().getContainers()) {
            if (container.getEventBus() == null) continue;
            // Each mod's bus gets every registry's RegisterEvent before the next mod gets any,
            // whereas NeoForge posts one registry at a time to all mods in order.
            for (Registry<?> registry : BuiltInRegistries.REGISTRY) container.getEventBus().post(new RegisterEvent(registry));
            container.getEventBus().post(new RegisterGameTestsEvent());
        }
        if (BuiltInRegistries.TEST_INSTANCE.size() > 0)
            System.out.println("Registered " + BuiltInRegistries.TEST_INSTANCE.size() + " game tests and "
                    + BuiltInRegistries.TEST_FUNCTION.size() + " test functions; `gametest` runs them");
    }

    // Starts a server and runs each registered test 32 blocks beside the last until it succeeds, throws or times out; returns how many required tests failed.
    public static int runGameTests() {
        MinecraftServer server = new MinecraftServer(true);
        server.start();
        int passed = 0, failed = 0, x = 0;
        for (GameTestInstance test : BuiltInRegistries.TEST_INSTANCE) {
            GameTestHelper helper = new GameTestHelper(server.overworld(), new BlockPos(x += 32, -60, 0));
            String result = "timed out";
            try {
                BuiltInRegistries.TEST_FUNCTION.getValue(((FunctionGameTestInstance) test).function().identifier()).accept(helper);
                for (int tick = 0; !helper.succeeded() && tick < test.info().maxTicks(); tick++) server.tickServer();
                if (helper.succeeded()) result = "passed";
            } catch (Throwable e) {
                result = "failed: " + (e instanceof AssertionError ? e.getMessage() : e);
            }
            if (result.equals("passed")) passed++; else if (test.info().required()) failed++;
            System.out.println(BuiltInRegistries.TEST_INSTANCE.getKey(test) + " " + result);
        }
        System.out.println(passed + " passed, " + (BuiltInRegistries.TEST_INSTANCE.size() - passed) + " failed");
        return failed;
    }

    private static void construct(Class<?> type, ModContainer container, Dist dist) throws Exception {
        // NeoForge requires exactly one public constructor and rejects parameter types other than
        // the event bus, container and dist; here the first public constructor is taken and any
        // other parameter gets null.
        Constructor<?> constructor = type.getConstructors()[0];
        Object[] arguments = Arrays.stream(constructor.getParameterTypes()).map(parameter -> parameter == IEventBus.class
                ? container.getEventBus() : parameter == ModContainer.class ? container : parameter == Dist.class ? dist : null).toArray();
        constructor.newInstance(arguments);
    }

    // Reads each registered config from config/<file name>, puts defaults where values are missing or invalid, and writes it back.
    public static void loadConfigs() throws Exception {
        // Every config, whatever its type, is read from and written to this folder, whereas
        // NeoForge keeps server configs per world under serverconfig.
        Path directory = Files.createDirectories(Path.of("config"));
        for (ModContainer container : ModList.get().getContainers())
            for (ModConfig config : container.getConfigs())
                try (CommentedFileConfig file = CommentedFileConfig.builder(directory.resolve(config.fileName()), TomlFormat.instance())
                        .preserveInsertionOrder().sync().build()) {
                    if (Files.exists(file.getNioPath())) file.load();
                    config.spec().acceptConfig(file);
                    file.save();
                }
    }

    private static List<String> classesBeside(URL modsToml) throws Exception {
        return entries(modsToml, "META-INF/neoforge.mods.toml").stream().filter(name -> name.endsWith(".class"))
                .map(name -> name.substring(0, name.length() - 6).replace('/', '.')).toList();
    }

    // The files of the classpath root holding the given resource, by path within that root.
    private static List<String> entries(URL resource, String name) throws Exception {
        if (resource.getProtocol().equals("jar")) {
            JarURLConnection connection = (JarURLConnection) resource.openConnection();
            connection.setUseCaches(false);
            try (var jar = connection.getJarFile()) {
                return jar.stream().filter(entry -> !entry.isDirectory()).map(entry -> entry.getName()).toList();
            }
        }
        Path root = Path.of(resource.toURI());
        for (int i = 0; i < name.split("/").length; i++) root = root.getParent();
        Path base = root;
        try (Stream<Path> files = Files.walk(base)) {
            return files.filter(Files::isRegularFile).map(file -> base.relativize(file).toString().replace(File.separatorChar, '/')).toList();
        }
    }

    // Every classpath resource under the given folder, such as "data/" or "assets/".
    public static List<String> resources(String folder) {
        List<String> found = new ArrayList<>();
        try {
            for (URL url : Collections.list(Launcher.class.getClassLoader().getResources(folder)))
                entries(url, folder.substring(0, folder.length() - 1)).stream().filter(path -> path.startsWith(folder)).forEach(found::add);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot list " + folder, e);
        }
        return found;
    }

    public static InputStream open(String path) { return Launcher.class.getClassLoader().getResourceAsStream(path); }
    private Launcher() {}
}
