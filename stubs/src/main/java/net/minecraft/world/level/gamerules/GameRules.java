// Stand-in for Minecraft's GameRules: the stand-in plays by the default rules.
package net.minecraft.world.level.gamerules;

import net.minecraft.world.flag.FeatureFlagSet;

public class GameRules {
    public GameRules(FeatureFlagSet enabledFeatures) {}
}
