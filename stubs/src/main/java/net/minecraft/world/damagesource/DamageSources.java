// Stand-in for Minecraft's DamageSources.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.hurtingprojectile.Fireball;

public class DamageSources {
    public DamageSource playerAttack(Player player) { return new DamageSource(DamageTypes.PLAYER_ATTACK, player, player); }
    public DamageSource generic() { return new DamageSource(DamageTypes.GENERIC, null, null); }
    public DamageSource fellOutOfWorld() { return new DamageSource(DamageTypes.FELL_OUT_OF_WORLD, null, null); }

    /**
     * Always the fireball type, even with a null owner, where the game uses an unattributed
     * fireball type.
     */
    public DamageSource fireball(Fireball fireball, Entity owner) {
        return new DamageSource(DamageTypes.FIREBALL, fireball, owner);
    }

    public DamageSource thrown(Entity projectile, Entity owner) {
        return new DamageSource(DamageTypes.THROWN, projectile, owner);
    }
}
