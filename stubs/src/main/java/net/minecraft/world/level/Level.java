// Stand-in for Minecraft's Level: blocks (a flat world's layers or air where none was set), entities, game time and counted particles.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public abstract class Level implements BlockGetter {
    private final boolean clientSide;
    private final boolean flat;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final WorldBorder border = new WorldBorder();
    public final List<SimpleParticleType> particles = new ArrayList<>();
    private long gameTime;

    protected Level(boolean clientSide, boolean flat) {
        this.clientSide = clientSide;
        this.flat = flat;
    }

    public boolean isClientSide() { return clientSide; }
    /**
     * Always null in this stub; Minecraft's server levels return their server.
     */
    public MinecraftServer getServer() { return null; }
    public RegistryAccess registryAccess() { return RegistryAccess.BUILTIN; }
    public long getGameTime() { return gameTime; }

    // A flat world: bedrock at y -64, dirt above it and grass at y -61.
    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState set = blocks.get(pos);
        if (set != null) return set;
        Block layer = !flat || pos.getY() < -64 || pos.getY() > -61 ? Blocks.AIR
                : pos.getY() == -64 ? Blocks.BEDROCK : pos.getY() == -61 ? Blocks.GRASS_BLOCK : Blocks.DIRT;
        return layer.defaultBlockState();
    }

    /**
     * This stub updates no neighbors, block entities or block callbacks; Minecraft does.
     */
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
        return true;
    }

    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }
    public boolean hasChunkAt(BlockPos pos) { return true; }
    public WorldBorder getWorldBorder() { return border; }

    /**
     * In this stub only solid full cubes block; Minecraft checks block shapes, entities and the
     * world border.
     */
    public boolean noCollision(Entity entity, AABB box) {
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(new Vec3(box.minX(), box.minY(), box.minZ())),
                BlockPos.containing(new Vec3(box.maxX(), box.maxY(), box.maxZ()))))
            if (getBlockState(pos).getBlock().solid()
                    && box.intersects(new AABB(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1)))
                return false;
        return true;
    }

    // Steps along the ray; the first solid block (or fluid, when asked) is the hit.
    public BlockHitResult clip(ClipContext context) {
        Vec3 ray = context.to().subtract(context.from());
        int steps = Math.max(1, (int) Math.ceil(ray.length() * 16));
        for (int i = 0; i <= steps; i++) {
            Vec3 point = context.from().add(ray.scale(i / (double) steps));
            BlockState state = getBlockState(BlockPos.containing(point));
            // In this stub the face is always UP and the point is the sample where the hit is
            // found; Minecraft reports the exact face and point.
            if (state.getBlock().solid() || context.fluid() != ClipContext.Fluid.NONE && !state.getFluidState().isEmpty())
                return new BlockHitResult(point, Direction.UP, BlockPos.containing(point), false);
        }
        return BlockHitResult.miss(context.to(), Direction.UP, BlockPos.containing(context.to()));
    }

    public boolean addFreshEntity(Entity entity) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entities.add(entity);
        return true;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        return entities.stream().filter(e -> !e.isRemoved() && type.isInstance(e) && box.intersects(e.getBoundingBox()))
                .map(type::cast).filter(filter).toList();
    }

    public List<Player> players() {
        return entities.stream().filter(e -> e instanceof Player && !e.isRemoved()).map(Player.class::cast).toList();
    }

    public void addParticle(SimpleParticleType type, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(type);
    }

    public void broadcastEntityEvent(Entity entity, byte event) {}

    public void tick() {
        gameTime++;
        for (Entity entity : List.copyOf(entities)) if (!entity.isRemoved()) entity.tick();
        entities.removeIf(Entity::isRemoved);
    }
}
