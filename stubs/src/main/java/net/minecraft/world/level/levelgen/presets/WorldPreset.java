// Stand-in for Minecraft's WorldPreset.
package net.minecraft.world.level.levelgen.presets;

import net.minecraft.world.level.levelgen.WorldDimensions;

public record WorldPreset(boolean flat) {
    public WorldDimensions createWorldDimensions() { return new WorldDimensions(flat); }
}
