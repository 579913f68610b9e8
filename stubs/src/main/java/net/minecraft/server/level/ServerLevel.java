// Stand-in for Minecraft's ServerLevel: the server's overworld.
package net.minecraft.server.level;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, boolean flat) {
        super(false, flat);
        this.server = server;
    }

    @Override public MinecraftServer getServer() { return server; }
    public RecipeManager recipeAccess() { return server.getRecipeManager(); }

    public int sendParticles(SimpleParticleType type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        for (int i = 0; i < count; i++) addParticle(type, x, y, z, dx, dy, dz);
        return count;
    }

    public boolean sendParticles(ServerPlayer player, SimpleParticleType type, boolean overrideLimiter, boolean alwaysShow,
            double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return sendParticles(type, x, y, z, count, dx, dy, dz, speed) > 0;
    }

    /**
     * Forces nothing and always returns true; the game adds or removes the chunk ticket and
     * returns whether that changed anything.
     */
    public boolean setChunkForced(int x, int z, boolean forced) { return true; }
}
