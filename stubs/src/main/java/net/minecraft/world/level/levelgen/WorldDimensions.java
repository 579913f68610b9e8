// Stand-in for Minecraft's WorldDimensions: a flat overworld or an empty one.
package net.minecraft.world.level.levelgen;

public record WorldDimensions(boolean flat) {
}
