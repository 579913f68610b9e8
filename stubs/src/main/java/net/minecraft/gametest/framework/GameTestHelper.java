// Stand-in for Minecraft's GameTestHelper: positions relative to the test's origin; the launcher's `gametest` creates one a test.
package net.minecraft.gametest.framework;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.FakePlayerFactory;

public class GameTestHelper {
    private final ServerLevel level;
    private final BlockPos origin;
    private boolean succeeded;

    public GameTestHelper(ServerLevel level, BlockPos origin) {
        this.level = level;
        this.origin = origin;
    }

    public ServerLevel getLevel() { return level; }
    public BlockPos absolutePos(BlockPos pos) { return pos.offset(origin.getX(), origin.getY(), origin.getZ()); }
    public Vec3 absoluteVec(Vec3 pos) { return pos.add(origin.getX(), origin.getY(), origin.getZ()); }
    public void setBlock(BlockPos pos, Block block) { level.setBlockAndUpdate(absolutePos(pos), block.defaultBlockState()); }

    public <E extends Entity> E spawn(EntityType<E> type, Vec3 pos) {
        E entity = type.create(level);
        entity.setPos(absoluteVec(pos));
        level.addFreshEntity(entity);
        return entity;
    }

    public ServerPlayer makeMockServerPlayerInLevel() {
        ServerPlayer player = FakePlayerFactory.get(level, new GameProfile(UUID.randomUUID(), "test-mock-player"));
        level.addFreshEntity(player);
        return player;
    }

    public void runAfterDelay(long ticks, Runnable task) { level.getServer().schedule(ticks, task); }

    /**
     * Throws a plain AssertionError; the game throws its own GameTestAssertException, which its
     * test runner reports as a failure.
     */
    public void assertTrue(boolean condition, Component message) {
        if (!condition) throw new AssertionError(message.getString());
    }

    /**
     * Only sets the flag that succeeded() reads; the game's helper finishes the test at once.
     */
    public void succeed() { succeeded = true; }
    public boolean succeeded() { return succeeded; }
}
