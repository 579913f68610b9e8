package com.jalvivik.etw;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.mojang.authlib.GameProfile;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.Launcher;

// Loads the mod as the launcher does (each test class runs in a fresh JVM) and plays on a flat-world server.
final class Host {
    static final String STARTUP = "config/extra_tools_weapons-v2-startup.toml";
    static final String SERVER = "config/extra_tools_weapons-v2-server.toml";
    static MinecraftServer server;

    static MinecraftServer start(Dist dist) throws Exception {
        Files.deleteIfExists(Path.of(STARTUP));
        Files.deleteIfExists(Path.of(SERVER));
        Launcher.load(dist);
        server = new MinecraftServer(true);
        server.start();
        return server;
    }

    static ServerLevel level() {
        return server.overworld();
    }

    // A player standing on the flat world's grass at x 0.5, z 0.5.
    static ServerPlayer player(GameType mode) {
        GameProfile profile = new GameProfile(UUID.randomUUID(), "Tester");
        ServerPlayer player = new ServerPlayer(server, level(), profile, ClientInformation.createDefault());
        server.getPlayerList().placeNewPlayer(new Connection(PacketFlow.SERVERBOUND), player, CommonListenerCookie.createInitial(profile, false));
        player.setGameMode(mode);
        player.setPos(0.5, -60, 0.5);
        player.setOnGround(true);
        return player;
    }

    static Cow cow(double x, double z) {
        Cow cow = EntityType.COW.create(level());
        cow.setPos(x, -60, z);
        cow.setOnGround(true);
        level().addFreshEntity(cow);
        return cow;
    }

    static ItemStack tool(String id) {
        return new ItemStack(Equipment.REGISTERED.get(id).get());
    }

    // The first registered tool that carries the ability, as RuntimeTests picks it.
    static String toolWith(String ability) {
        return Equipment.REGISTERED.keySet().stream()
                .filter(id -> Equipment.DEFINITIONS.get(Equipment.REGISTERED.get(id).get()).abilities().contains(ability))
                .findFirst().orElseThrow();
    }

    static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(ExtraToolsWeapons.ID, path);
    }

    // Edits a config file as a user would, then has the host load the configs again.
    static void edit(String file, String path, Object value) throws Exception {
        try (CommentedFileConfig config = CommentedFileConfig.builder(Path.of(file), TomlFormat.instance()).preserveInsertionOrder().sync().build()) {
            config.load();
            config.set(path, value);
            config.save();
        }
        Launcher.loadConfigs();
    }

    private Host() {
    }
}
