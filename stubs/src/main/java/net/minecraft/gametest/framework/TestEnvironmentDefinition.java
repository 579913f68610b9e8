// Stand-in for Minecraft's TestEnvironmentDefinition.
package net.minecraft.gametest.framework;

import net.minecraft.resources.Identifier;

public record TestEnvironmentDefinition(Identifier id) {
}
