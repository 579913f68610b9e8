// Stand-in for Minecraft's FeatureFlagSet: the stand-in has only the vanilla features.
package net.minecraft.world.flag;

public record FeatureFlagSet() {
}
