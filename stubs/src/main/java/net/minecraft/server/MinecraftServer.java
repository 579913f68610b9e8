// Stand-in for Minecraft's MinecraftServer: one overworld, the players, the recipes, and a 20 tick-per-second loop until halted.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

public class MinecraftServer {
    private final RecipeManager recipes = new RecipeManager();
    private final PlayerList players = new PlayerList();
    private final ServerLevel overworld;
    private final List<Runnable> tasks = new ArrayList<>();
    private volatile boolean running = true;
    public MinecraftServer(boolean flat) { overworld = new ServerLevel(this, flat); }
    public ServerLevel overworld() { return overworld; }
    public PlayerList getPlayerList() { return players; }
    public RecipeManager getRecipeManager() { return recipes; }
    /**
     * The waitForShutdown argument is ignored; the game's halt joins the server thread when it is
     * true.
     */
    public void halt(boolean waitForShutdown) { running = false; }
    public void start() { NeoForge.EVENT_BUS.post(new ServerStartedEvent(this)); }

    // Runs the task once the overworld's game time has advanced by the given ticks.
    public void schedule(long ticks, Runnable task) {
        long due = overworld.getGameTime() + ticks;
        tasks.add(() -> {
            if (overworld.getGameTime() < due) schedule(due - overworld.getGameTime(), task);
            else task.run();
        });
    }

    /**
     * Only the one overworld ticks; the game ticks every dimension.
     */
    public void tickServer() {
        overworld.tick();
        List<Runnable> due = List.copyOf(tasks);
        tasks.clear();
        due.forEach(Runnable::run);
    }

    public void runServer() throws InterruptedException {
        start();
        while (running) {
            tickServer();
            Thread.sleep(50);
        }
    }
}
