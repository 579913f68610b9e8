// Stand-in for Minecraft's ServerGamePacketListenerImpl: a joined player's connection.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundPlayerLoadedPacket;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    public final Connection connection;
    private boolean clientLoaded;

    public ServerGamePacketListenerImpl(Connection connection, ServerPlayer player) {
        this.connection = connection;
        this.player = player;
    }

    public void handleAcceptPlayerLoad(ServerboundPlayerLoadedPacket packet) { clientLoaded = true; }
    /**
     * Just discards the player; Minecraft sends the reason and closes the connection.
     */
    public void disconnect(Component reason) { player.discard(); }
}
