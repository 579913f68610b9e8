/*
 * Applies equipment-bound abilities for server players on melee hits and on block drops. Damage
 * events are filtered down to direct player attacks and passed to applyHit, which runs each
 * melee-triggered ability of the held item through applyOne. The block-drop path handles insight
 * and tempo itself. Both paths gate each ability with ready (config switches, a per-player
 * cooldown, a random roll) and call consume after success to start the cooldown, while safeLanding
 * supplies the teleport point for phase.
 */
package com.jalvivik.etw;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;

public final class Abilities {
    public static void hit(LivingDamageEvent.Post e) {
        // Only damage that actually landed, dealt in person with the player-attack type, counts; a
        // direct entity other than the player, such as a projectile, is ignored.
        if (e.getNewDamage() <= 0 || !(e.getSource().getEntity() instanceof ServerPlayer p)
                || e.getSource().getDirectEntity() != p || !e.getSource().is(DamageTypes.PLAYER_ATTACK)) return;
        applyHit(p, e.getEntity(), p.getMainHandItem());
    }

    public static boolean applyHit(ServerPlayer p, LivingEntity target, ItemStack stack) {
        // Items with no equipment definition, or whose material is disabled in the balance config,
        // get no abilities.
        var d = Equipment.DEFINITIONS.get(stack.getItem());
        if (d == null || !BalanceConfig.enabled(d.material().id())) return false;
        boolean applied = false;
        for (String id : d.abilities()) {
            // Every listed id needs a catalogue entry, since the lookup is not null-checked; |=
            // still calls applyOne for later abilities after one succeeds.
            if (Catalogue.ABILITIES.get(id).trigger().startsWith("successful_melee"))
                applied |= applyOne(p, target, stack, id);
        }
        return applied;
    }

    private static boolean applyOne(ServerPlayer p, LivingEntity target, ItemStack stack, String id) {
        // A player target is affected only when the config allows PvP and the attacker may harm
        // that player.
        if (target instanceof Player victim && !(BalanceConfig.ALLOW_PVP.get() && p.canHarmPlayer(victim))) return false;
        // 36 is a squared distance, so the reach limit is 6 blocks.
        if (!target.isAlive() || target == p || p.isSpectator() || p.distanceToSqr(target) > 36) return false;
        var c = BalanceConfig.ABILITIES.get(id);
        if (id.equals("undertow") && !p.isUnderWater()) return false;
        // Phase needs its landing point before the roll; null means there is no safe spot.
        Vec3 landing = id.equals("phase") ? safeLanding(p, target) : null;
        if (id.equals("phase") && landing == null) return false;
        if (!ready(p, id, stack)) return false;
        // Config durations are seconds; times 20 gives ticks, e.g. 3.5 s becomes 70.
        int duration = (int) Math.round(c.duration().get() * 20D);
        // Strength is floored, reduced by one and clamped to 0..1. For example, 2.7 becomes 2,
        // then 1 (level II); 0.5 becomes -1, then 0; 5 becomes 4, then 1.
        int amplifier = Math.max(0, Math.min(1, (int) Math.floor(c.strength().get()) - 1));
        boolean applied = true;
        switch (id) {
            case "ember" -> {
                // The tick duration is divided back to seconds for igniteForSeconds.
                if (target.fireImmune() || duration == 0) return false;
                target.igniteForSeconds(duration / 20F);
            }
            // applied follows addEffect's result, so a refused effect sets no cooldown and shows
            // no particles.
            case "fracture" -> applied = target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, duration, 0), p);
            case "resonance" -> applied = target.addEffect(new MobEffectInstance(MobEffects.GLOWING, duration, 0), p);
            case "bastion" -> applied = p.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, duration, amplifier));
            case "undertow" -> applied = p.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING, duration, 0));
            case "feather" -> applied = p.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, duration, 0));
            // Knockback is capped at 1.2 and uses the target-to-player vector, pushing the target
            // away from the attacker; gust and phase always count as applied.
            case "gust" -> target.knockback(Math.min(1.2, c.strength().get()), p.getX() - target.getX(), p.getZ() - target.getZ());
            case "snare" -> applied = target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, duration, amplifier), p);
            case "venom" -> applied = target.addEffect(new MobEffectInstance(MobEffects.POISON, duration, amplifier), p);
            case "wither" -> applied = target.addEffect(new MobEffectInstance(MobEffects.WITHER, duration, amplifier), p);
            case "dragon_guard" -> applied = p.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, duration, amplifier));
            case "renewal" -> applied = p.addEffect(new MobEffectInstance(MobEffects.REGENERATION, duration, amplifier));
            // Clearing fallDistance stops fall height built up before the teleport from carrying
            // over.
            case "phase" -> { p.teleportTo(landing.x, landing.y, landing.z); p.fallDistance = 0; }
            // A melee-triggered id with no case here does nothing.
            default -> { return false; }
        }
        if (applied) {
            consume(p, id, stack);
            p.level().sendParticles(ParticleTypes.ENCHANT, target.getX(), target.getY() + 1, target.getZ(), 8, .25, .3, .25, .03);
        }
        return applied;
    }

    public static void drops(BlockDropsEvent e) {
        // Cancelled events, non-player breakers, creative mode and empty drops are skipped.
        if (e.isCanceled() || !(e.getBreaker() instanceof ServerPlayer p) || p.isCreative() || e.getDrops().isEmpty()) return;
        var d = Equipment.DEFINITIONS.get(e.getTool().getItem());
        if (d == null) return;
        for (String id : d.abilities()) {
            if (!id.equals("insight") && !id.equals("tempo")) continue;
            // These are returns, not continues: no XP for insight, or a failed readiness check,
            // also skips any later ability on the tool.
            if (id.equals("insight") && e.getDroppedExperience() <= 0) return;
            if (!ready(p, id, e.getTool())) return;
            // Insight adds one XP point, capped at 100; tempo's haste duration is truncated to
            // ticks rather than rounded.
            if (id.equals("insight")) e.setDroppedExperience(Math.min(100, e.getDroppedExperience() + 1));
            else p.addEffect(new MobEffectInstance(MobEffects.HASTE, (int) (BalanceConfig.ABILITIES.get(id).duration().get() * 20D), 0));
            consume(p, id, e.getTool());
        }
    }

    public static boolean ready(ServerPlayer p, String id, ItemStack stack) {
        var c = BalanceConfig.ABILITIES.get(id);
        if (!BalanceConfig.ENABLE_ABILITIES.get() || c == null || !c.enabled().get()) return false;
        // Overworld game time serves as one clock in every dimension, matching what consume
        // stores.
        long now = p.level().getServer().overworld().getGameTime();
        // A missing key reads as 0, meaning no cooldown is active.
        if (p.getPersistentData().getLong("etw_cooldown_" + id).orElse(0L) > now) return false;
        var d = Equipment.DEFINITIONS.get(stack.getItem());
        // The roll passes when nextDouble in [0,1) is below the chance. A chance of 0.25 passes
        // about one time in four, 1 always passes and 0 never does.
        return d != null && BalanceConfig.enabled(d.material().id()) && p.getRandom().nextDouble() < c.chance().get();
    }

    // Cooldown end is stored as an overworld game time in the player's persistent data.
    public static void consume(ServerPlayer p, String id, ItemStack stack) {
        // The time is rounded up, e.g. 2.01 s gives 40.2, which becomes 41 ticks.
        int ticks = (int) Math.ceil(BalanceConfig.ABILITIES.get(id).cooldown().get() * 20D);
        p.getPersistentData().putLong("etw_cooldown_" + id, p.level().getServer().overworld().getGameTime() + ticks);
    }

    // Point just past the target on the far side, or null if it is not a safe, visible place to stand.
    public static Vec3 safeLanding(ServerPlayer p, LivingEntity target) {
        if (!p.onGround() || !target.onGround() || p.isPassenger() || p.isFallFlying()
                || target instanceof EnderDragon || target instanceof WitherBoss) return null;
        // Only horizontal offset counts; the vertical part is zeroed.
        Vec3 delta = target.position().subtract(p.position()).multiply(1, 0, 1);
        // Under half a block apart horizontally, there is no usable direction.
        if (delta.lengthSqr() < 0.25) return null;
        // The landing point is 1.2 blocks beyond the target, along the line from the player.
        Vec3 dest = target.position().add(delta.normalize().scale(1.2));
        // The landing must be within 4 blocks of the player and within half a block of the
        // player's height.
        if (p.position().distanceToSqr(dest) > 16 || Math.abs(p.getY() - dest.y) > 0.5) return null;
        ServerLevel level = p.level();
        BlockPos feet = BlockPos.containing(dest);
        BlockPos floor = feet.below();
        // The chunk must be loaded and the spot inside the world border.
        if (!level.hasChunkAt(feet) || !level.getWorldBorder().isWithinBounds(feet)) return null;
        BlockState support = level.getBlockState(floor);
        // The floor must have a sturdy top and not be a damaging block, there must be no fluid at
        // feet or head height, and the player's box must fit at the destination.
        if (!support.isFaceSturdy(level, floor, Direction.UP) || support.is(Blocks.MAGMA_BLOCK)
                || support.is(Blocks.CACTUS) || support.is(Blocks.CAMPFIRE) || support.is(Blocks.SOUL_CAMPFIRE)
                || !level.getFluidState(feet).isEmpty() || !level.getFluidState(feet.above()).isEmpty()
                || !level.noCollision(p, p.getBoundingBox().move(dest.subtract(p.position())))) return null;
        // Sight runs from the eyes to eye height above the landing; block collision shapes and any
        // fluid both block it.
        HitResult hit = level.clip(new ClipContext(p.getEyePosition(), dest.add(0, p.getEyeHeight(), 0), ClipContext.Block.COLLIDER, ClipContext.Fluid.ANY, p));
        return hit.getType() == HitResult.Type.MISS ? dest : null;
    }

    /**
     * Only static members; no instances.
     */
    private Abilities() {}
}
