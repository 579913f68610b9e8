// Stand-in for NeoForge's FakePlayerFactory: a server player that no client controls.
package net.neoforged.neoforge.common.util;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class FakePlayerFactory {
    public static ServerPlayer get(ServerLevel level, GameProfile profile) {
        return new ServerPlayer(level.getServer(), level, profile, ClientInformation.createDefault());
    }

    private FakePlayerFactory() {}
}
