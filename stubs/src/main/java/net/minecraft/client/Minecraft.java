// Stand-in for Minecraft's client: a title screen, then the integrated server's overworld and player; each tick posts NeoForge's ClientTickEvent.Post, ticks the screen and renders it.
package net.minecraft.client;

import java.io.File;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static Minecraft instance;
    public final File gameDirectory;
    public final Options options = new Options();
    public final Font font = new Font();
    private final RenderTarget mainRenderTarget = new RenderTarget(1280, 960);
    private volatile boolean running = true;
    private MinecraftServer server;
    public Screen screen;
    public Level level;
    public Player player;

    public Minecraft(File gameDirectory) {
        instance = this;
        this.gameDirectory = gameDirectory;
        setScreen(new TitleScreen());
    }

    public static Minecraft getInstance() { return instance; }
    /**
     * Always null in this stub; the game returns the overlay being shown, such as the loading
     * overlay at start-up.
     */
    public Overlay getOverlay() { return null; }
    public boolean isPaused() { return server != null && screen != null && screen.isPauseScreen(); }
    public RenderTarget getMainRenderTarget() { return mainRenderTarget; }

    // Gui scale 0 is automatic: the largest that keeps 320 x 240 gui pixels on screen.
    private int guiScale() {
        int scale = options.guiScale().get();
        return scale > 0 ? scale : Math.max(1, Math.min(mainRenderTarget.image.getWidth() / 320, mainRenderTarget.image.getHeight() / 240));
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        resizeDisplay();
    }

    public void resizeDisplay() {
        if (screen != null) screen.init(this, mainRenderTarget.image.getWidth() / guiScale(), mainRenderTarget.image.getHeight() / guiScale());
    }

    public WorldOpenFlows createWorldOpenFlows() { return new WorldOpenFlows(this); }

    public void startIntegratedServer(LevelSettings settings, WorldDimensions dimensions) {
        server = new MinecraftServer(dimensions.flat());
        server.start();
        GameProfile profile = new GameProfile(UUID.randomUUID(), "Player");
        ServerPlayer joined = new ServerPlayer(server, server.overworld(), profile, ClientInformation.createDefault());
        joined.setGameMode(settings.gameType());
        joined.setPos(0.5, -60, 0.5);
        joined.setOnGround(true);
        server.getPlayerList().placeNewPlayer(new Connection(PacketFlow.SERVERBOUND), joined, CommonListenerCookie.createInitial(profile, false));
        level = server.overworld();
        player = joined;
        setScreen(null);
    }

    /**
     * The server ticks on this client thread in this stub; the game's integrated server runs and
     * ticks on its own thread.
     */
    public void runTick() {
        if (server != null && !isPaused()) server.tickServer();
        if (screen != null) screen.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        GuiGraphics graphics = new GuiGraphics(mainRenderTarget.image, guiScale());
        graphics.fill(0, 0, mainRenderTarget.image.getWidth(), mainRenderTarget.image.getHeight(), level == null ? 0xFF000000 : 0xFF78A7FF);
        if (screen != null) screen.render(graphics, 0, 0, 0);
    }

    /**
     * Ticks and renders once per 50 ms sleep; the game renders every frame and times its ticks to
     * run 20 per second.
     */
    public void run() throws InterruptedException {
        while (running) {
            runTick();
            Thread.sleep(50);
        }
        if (server != null) server.halt(false);
    }

    public void stop() { running = false; }
}
