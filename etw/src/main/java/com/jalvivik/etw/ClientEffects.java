/*
 * Every 10 game ticks, on an unpaused client with particles enabled, it draws two orbiting
 * particles in front of each of up to eight nearby visible players holding an enabled mod item
 * that has abilities. Only glass items or items of stage 3 and above qualify.
 */
package com.jalvivik.etw;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.ClientTickEvent;

public final class ClientEffects {
    public static void tick(ClientTickEvent.Post event) {
        var mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null || mc.isPaused()
                || !BalanceConfig.PARTICLES.get() || mc.level.getGameTime() % 10 != 0) return;
        int shown = 0;
        for (var p : mc.level.players()) {
            // 256 is a squared distance, so only players within 16 blocks are counted.
            if (p.distanceToSqr(mc.player) > 256 || p.isInvisible() || shown >= 8) continue;
            var d = Equipment.DEFINITIONS.get(p.getMainHandItem().getItem());
            if (d == null || d.abilities().isEmpty()
                    || !BalanceConfig.enabled(d.material().id())
                    || d.material().stage() < 3 && !d.material().category().equals("glass")) continue;
            shown++;
            double angle = mc.level.getGameTime() * 0.12;
            var center = p.getEyePosition().add(p.getLookAngle().scale(0.55)).add(0.0, -0.35, 0.0);
            for (int i = 0; i < 2; i++) {
                // The two particles sit π apart on an ellipse 0.18 wide and 0.12 tall, turning
                // 0.12 rad per game tick.
                double a = angle + i * Math.PI;
                mc.level.addParticle(ActiveAbilities.particle(d.material()),
                    center.x + Math.cos(a) * 0.18, center.y + Math.sin(a) * 0.12,
                    center.z + Math.sin(a) * 0.18, 0.0, 0.008, 0.0);
            }
        }
    }

    private ClientEffects() {}
}
