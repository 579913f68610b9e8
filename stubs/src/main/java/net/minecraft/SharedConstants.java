// Stand-in for Minecraft's SharedConstants: the game version.
package net.minecraft;

public final class SharedConstants {
    public record Version(String id) {}
    public static Version getCurrentVersion() { return new Version("1.21.11"); }
    private SharedConstants() {}
}
