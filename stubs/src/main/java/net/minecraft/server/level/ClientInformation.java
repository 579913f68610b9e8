// Stand-in for Minecraft's ClientInformation: the client's settings, all default.
package net.minecraft.server.level;

public record ClientInformation() {
    public static ClientInformation createDefault() { return new ClientInformation(); }
}
