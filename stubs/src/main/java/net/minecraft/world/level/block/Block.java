// Stand-in for Minecraft's Block: hardness, whether it is a full solid cube, whether it is a fluid.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final float hardness;
    private final boolean solid;
    private final boolean fluid;
    private final BlockState state = new BlockState(this);

    public Block(float hardness, boolean solid, boolean fluid) {
        this.hardness = hardness;
        this.solid = solid;
        this.fluid = fluid;
    }

    public BlockState defaultBlockState() { return state; }
    public float hardness() { return hardness; }
    public boolean solid() { return solid; }
    public boolean fluid() { return fluid; }
}
