// Stand-in for Minecraft's LivingEntity: health, absorption, effects and hands; hurtServer posts NeoForge's damage and death events.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);
    private float health;
    private float absorption;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        health = getMaxHealth();
    }

    public float getMaxHealth() { return getType().maxHealth(); }
    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0, Math.min(getMaxHealth(), health)); }
    public void heal(float amount) { setHealth(health + amount); }
    public float getAbsorptionAmount() { return absorption; }
    @Override public boolean isAlive() { return super.isAlive() && health > 0; }
    /**
     * Always false in this stub; Minecraft reports whether the entity is gliding.
     */
    public boolean isFallFlying() { return false; }
    @Override public boolean isInvisible() { return hasEffect(MobEffects.INVISIBILITY); }
    public ItemStack getItemInHand(InteractionHand hand) { return hands.getOrDefault(hand, ItemStack.EMPTY); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { hands.put(hand, stack); }
    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }
    public boolean addEffect(MobEffectInstance effect) { return addEffect(effect, null); }

    public boolean addEffect(MobEffectInstance effect, Entity source) {
        MobEffectInstance old = effects.get(effect.getEffect());
        if (old != null && old.getAmplifier() >= effect.getAmplifier() && old.getDuration() >= effect.getDuration()) return false;
        effects.put(effect.getEffect(), effect);
        if (effect.getEffect() == MobEffects.ABSORPTION) absorption = Math.max(absorption, 4 * (effect.getAmplifier() + 1));
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return effects.containsKey(effect); }

    public boolean removeEffect(Holder<MobEffect> effect) {
        if (effect == MobEffects.ABSORPTION) absorption = 0;
        return effects.remove(effect) != null;
    }

    public void removeAllEffects() {
        effects.clear();
        absorption = 0;
    }

    /**
     * This stub applies no knockback resistance and posts no LivingKnockBackEvent; Minecraft with
     * NeoForge does both.
     */
    public void knockback(double strength, double x, double z) {
        Vec3 push = new Vec3(x, 0, z).normalize().scale(strength);
        Vec3 old = getDeltaMovement();
        setDeltaMovement(new Vec3(old.x / 2 - push.x, onGround() ? Math.min(.4, old.y / 2 + strength) : old.y, old.z / 2 - push.z));
    }

    /**
     * This stub skips armor, the hurt cooldown, LivingIncomingDamageEvent and
     * LivingDamageEvent.Pre; Minecraft with NeoForge applies all of them before
     * LivingDamageEvent.Post.
     */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableTo(source) || !isAlive() || amount <= 0) return false;
        float absorbed = Math.min(absorption, amount);
        absorption -= absorbed;
        setHealth(health - (amount - absorbed));
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, amount - absorbed));
        if (health <= 0 && !NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) die();
        return true;
    }

    /**
     * This stub removes the entity at once; Minecraft drops loot and removes the entity only after
     * the death animation.
     */
    protected void die() { discard(); }

    @Override
    public void baseTick() {
        super.baseTick();
        effects.values().removeIf(effect -> {
            if (effect.tick()) return false;
            if (effect.getEffect() == MobEffects.ABSORPTION) absorption = 0;
            return true;
        });
    }
}
