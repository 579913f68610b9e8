// Stand-in for Minecraft's ServerboundPlayerLoadedPacket.
package net.minecraft.network.protocol.game;

public record ServerboundPlayerLoadedPacket() {
}
