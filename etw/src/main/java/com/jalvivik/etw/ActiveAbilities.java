/*
 * Runs the right-click abilities of the mod's equipment and the server events that follow them.
 * use picks a right_click ability from the held item's definition and hands it to cast. cast
 * checks the ability and then applies an effect or launches a projectile tagged with
 * "etw_projectile". If that succeeds, it spends the cooldown through Abilities.consume, sets a
 * 10-tick cast lock in the player's persistent data, and charges durability. impact and
 * windExplosion read that tag to apply hit effects and to spare players the PvP setting protects.
 * death uses a held last_stand item to cancel the player's death.
 */
package com.jalvivik.etw;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.hurtingprojectile.Fireball;
import net.minecraft.world.entity.projectile.hurtingprojectile.windcharge.WindCharge;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEnderpearl;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

public final class ActiveAbilities {
    /**
     * Returns PASS when the item has no definition or no right_click abilities, so the normal item
     * use still runs.
     */
    public static InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (player == null) return InteractionResult.PASS;
        ItemStack stack = player.getItemInHand(hand);
        Equipment.Definition d = Equipment.DEFINITIONS.get(stack.getItem());
        if (d == null) return InteractionResult.PASS;
        List<String> active = d.abilities().stream()
                .filter(id -> Catalogue.ABILITIES.get(id).trigger().equals("right_click")).toList();
        if (active.isEmpty()) return InteractionResult.PASS;
        // The client only reports success and never casts; the server does the actual work below.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        // Sneaking picks the second ability when there are several. With abilities [a, b, c],
        // sneaking selects b and otherwise a, so c is never reached from here. With a single
        // ability, sneaking still selects index 0.
        String id = active.get(player.isShiftKeyDown() && active.size() > 1 ? 1 : 0);
        return cast((ServerPlayer) player, hand, id) ? InteractionResult.SUCCESS : InteractionResult.FAIL;
    }

    /**
     * Checks everything again from the id alone, so it does not rely on use having filtered the
     * ability. It returns true only when the ability took effect and its costs were paid.
     */
    public static boolean cast(ServerPlayer p, InteractionHand hand, String id) {
        ItemStack stack = p.getItemInHand(hand);
        Equipment.Definition d = Equipment.DEFINITIONS.get(stack.getItem());
        if (d == null || !d.abilities().contains(id) || !Catalogue.ABILITIES.get(id).trigger().equals("right_click")
                || !BalanceConfig.enabled(d.material().id()) || p.isSpectator()) {
            return false;
        }
        Catalogue.Ability a = Catalogue.ABILITIES.get(id);
        // Uses the overworld's game time, so the cast lock compares against one clock whichever
        // dimension the player is in.
        long now = p.level().getServer().overworld().getGameTime();
        // etw_cast_lock holds the tick before which no cast is allowed. A missing key reads as 0,
        // which never blocks.
        if (!Abilities.ready(p, id, stack)
                || p.getPersistentData().getLong("etw_cast_lock").orElse(0L) > now) {
            message(p, "Ability unavailable or cooling down");
            return false;
        }
        // Remaining durability must be strictly greater than the cost, so the cast cannot use the
        // last point. For example, max 250 with 245 damage leaves 5, and a cost of 5 is refused.
        if (!p.isCreative() && stack.getMaxDamage() - stack.getDamageValue() <= a.cost()) {
            message(p, "Not enough durability");
            return false;
        }
        // Converts configured seconds to ticks with truncation, e.g. 7.5 s becomes 150 ticks.
        int duration = (int) (BalanceConfig.ABILITIES.get(id).duration().get() * 20.0);
        // Effect cases overwrite this. Projectile cases leave it true until addFreshEntity decides
        // it further down.
        boolean applied = true;
        Projectile shot = null;
        switch (id) {
            case "wind_cast" -> shot = new WindCharge(p, p.level(), p.getX(), p.getEyeY() - 0.1, p.getZ());
            case "pearl_cast" -> shot = new ThrownEnderpearl(p.level(), p, new ItemStack(Items.ENDER_PEARL));
            case "ember_bolt" -> shot = LegacyFireballs.create(p.level(), p, p.getLookAngle());
            // These three share one snowball-style projectile that differs only by its displayed
            // item. Their damage and effects come later from impact, through the id tag.
            case "frost_shot", "crystal_bolt", "venom_dart" -> shot = LegacyProjectiles.snowball(p.level(), p,
                    new ItemStack(id.equals("frost_shot") ? Items.ICE : id.equals("crystal_bolt")
                            ? Items.AMETHYST_SHARD : Items.SPIDER_EYE));
            // addEffect returns false when the effect is not added and does not change an existing
            // one. That counts as a failed cast and charges nothing.
            case "stone_guard" -> applied = p.addEffect(new MobEffectInstance(
                    MobEffects.RESISTANCE, duration, 0));
            case "tide_breath" -> applied = p.addEffect(new MobEffectInstance(
                    MobEffects.WATER_BREATHING, duration, 0));
            case "tailwind" -> applied = p.addEffect(new MobEffectInstance(
                    MobEffects.SPEED, duration, 0));
            case "spring" -> applied = p.addEffect(new MobEffectInstance(
                    MobEffects.JUMP_BOOST, duration, 0));
            case "sanctuary" -> applied = p.addEffect(new MobEffectInstance(
                    MobEffects.ABSORPTION, duration, 0));
            case "cinder_skin" -> applied = p.addEffect(new MobEffectInstance(
                    MobEffects.FIRE_RESISTANCE, duration, 0));
            case "cleanse" -> {
                // Succeeds only if at least one of the four effects was actually removed.
                applied = false;
                for (Holder<MobEffect> effect : List.of(MobEffects.POISON, MobEffects.WITHER,
                        MobEffects.HUNGER, MobEffects.WEAKNESS)) applied |= p.removeEffect(effect);
            }
            case "vitality" -> {
                // Heals 2 health (one heart), and only when the player is below max health.
                applied = p.getHealth() < p.getMaxHealth();
                if (applied) p.heal(2.0F);
            }
            case "extinguish" -> {
                applied = p.isOnFire();
                if (applied) p.clearFire();
            }
            case "slowfall" -> applied = p.addEffect(new MobEffectInstance(
                    MobEffects.SLOW_FALLING, duration, 0));
            case "sonar" -> {
                // The box of radius 10 is narrowed to a sphere by the squared-distance test (100 =
                // 10²). Sonar never sets applied to false, so it spends its cooldown even when it
                // finds zero creatures.
                List<LivingEntity> targets = p.level().getEntitiesOfClass(LivingEntity.class, p.getBoundingBox().inflate(10.0),
                        e -> !(e instanceof Player) && e.isAlive() && e.distanceToSqr(p) <= 100.0);
                for (LivingEntity e : targets) {
                    e.addEffect(new MobEffectInstance(MobEffects.GLOWING, duration, 0), p);
                }
                message(p, "Echo: " + targets.size() + " creatures nearby");
            }
            case "magnet" -> {
                // Keeps items within a radius of 6 (36 = 6²), skips items still on pickup delay,
                // and skips items reserved for another player's UUID.
                List<ItemEntity> items = p.level().getEntitiesOfClass(ItemEntity.class, p.getBoundingBox().inflate(6.0),
                        e -> e.distanceToSqr(p) <= 36.0 && !e.hasPickUpDelay()
                                && (e.getTarget() == null || e.getTarget().equals(p.getUUID())));
                applied = !items.isEmpty();
                // Each item gets a velocity of length 0.65 aimed at a point 0.7 blocks above the
                // player's position.
                for (ItemEntity item : items) item.setDeltaMovement(p.position().add(0, .7, 0)
                        .subtract(item.position()).normalize().scale(.65));
            }
            case "rally" -> applied = p.addEffect(new MobEffectInstance(
                    MobEffects.STRENGTH, duration, 0));
            case "prism_vision" -> applied = p.addEffect(new MobEffectInstance(
                    MobEffects.NIGHT_VISION, duration, 0));
            case "shroud" -> applied = p.addEffect(new MobEffectInstance(
                    MobEffects.INVISIBILITY, duration, 0));
            case "reforge" -> {
                // Needs at least 20 damage so the full 20-point repair fits. For example, 35
                // damage becomes 15. Outside creative, it also takes 3 levels.
                applied = stack.getDamageValue() >= 20 && (p.isCreative() || p.experienceLevel >= 3);
                if (applied) {
                    if (!p.isCreative()) p.giveExperienceLevels(-3);
                    stack.setDamageValue(stack.getDamageValue() - 20);
                }
            }
            case "prospector" -> {
                int found = 0;
                BlockPos nearest = null;
                double distance = Double.MAX_VALUE;
                // Scans a 9×9×9 cube (729 positions) around the player. betweenClosed reuses one
                // mutable position, which is why nearest stores an immutable copy.
                for (BlockPos pos : BlockPos.betweenClosed(
                        p.blockPosition().offset(-4, -4, -4), p.blockPosition().offset(4, 4, 4))) {
                    // Positions in unloaded chunks are skipped rather than read.
                    if (!p.level().hasChunkAt(pos)) continue;
                    Identifier key = BuiltInRegistries.BLOCK.getKey(p.level().getBlockState(pos).getBlock());
                    // Counts only minecraft-namespace blocks whose path ends in _ore or equals
                    // ancient_debris, so deepslate_iron_ore counts. The check reads as !namespace
                    // || (!endsWith && !equals).
                    if (!key.getNamespace().equals("minecraft")
                            || !key.getPath().endsWith("_ore") && !key.getPath().equals("ancient_debris")) continue;
                    ++found;
                    double dist = pos.distSqr(p.blockPosition());
                    if (dist < distance) {
                        distance = dist;
                        nearest = pos.immutable();
                    }
                    // This overload sends the markers to the caster alone, one puff above each ore
                    // block.
                    p.level().sendParticles(p, ParticleTypes.END_ROD, true, false,
                            pos.getX() + .5, pos.getY() + 1, pos.getZ() + .5, 3, .1, .1, .1, 0);
                }
                // With nothing found this reads "Prospector: 0 ore blocks nearby"; otherwise it
                // gives the closest ore's coordinates.
                message(p, "Prospector: " + found + " ore blocks" + (nearest == null ? " nearby"
                        : " | nearest: " + nearest.getX() + ", " + nearest.getY() + ", " + nearest.getZ()));
            }
            // Unknown ids fail before any cooldown, lock or durability is spent.
            default -> {
                return false;
            }
        }
        if (shot != null) {
            // Overrides whatever spawn position the constructor chose, placing the shot just below
            // eye height before aiming.
            shot.setPos(p.getX(), p.getEyeY() - .1, p.getZ());
            // impact and windExplosion recognise the mod's shots only through this tag.
            shot.getPersistentData().putString("etw_projectile", id);
            shot.shootFromRotation(p, p.getXRot(), p.getYRot(), 0,
                    id.equals("wind_cast") ? 1.5F : 1.3F, 0.5F);
            applied = p.level().addFreshEntity(shot);
        }
        if (!applied) {
            message(p, "No valid target or condition for " + a.name());
            return false;
        }
        // Costs are paid only after success, in this order: ability cooldown, then a 10-tick lock
        // against rapid repeat casts, then durability.
        Abilities.consume(p, id, stack);
        p.getPersistentData().putLong("etw_cast_lock", now + 10L);
        if (!p.isCreative() && a.cost() > 0) {
            stack.hurtAndBreak(a.cost(), p, hand);
        }
        p.level().sendParticles(particle(d.material()), p.getX(), p.getEyeY(), p.getZ(),
                8, .3, .25, .3, .02);
        return true;
    }

    /**
     * Maps the material's motif to a particle. Motifs not listed fall back to ENCHANT.
     */
    public static SimpleParticleType particle(Catalogue.Material m) {
        return switch (m.motif()) {
            case "glass", "crystal" -> ParticleTypes.END_ROD;
            case "lava" -> ParticleTypes.FLAME;
            case "wind" -> ParticleTypes.CLOUD;
            case "rune", "star" -> ParticleTypes.PORTAL;
            case "totem" -> ParticleTypes.TOTEM_OF_UNDYING;
            case "metal" -> ParticleTypes.ELECTRIC_SPARK;
            case "scale" -> ParticleTypes.BUBBLE;
            default -> ParticleTypes.ENCHANT;
        };
    }

    /**
     * Acts only on the server and only for projectiles owned by a ServerPlayer. Untagged
     * projectiles read as "" and pass through both checks below unchanged.
     */
    public static void impact(ProjectileImpactEvent event) {
        Projectile shot = event.getProjectile();
        if (shot.level().isClientSide() || !(shot.getOwner() instanceof ServerPlayer p)) return;
        String id = shot.getPersistentData().getString("etw_projectile").orElse("");
        // A wind_cast hitting another player is cancelled and removed unless PvP abilities are
        // allowed and canHarmPlayer permits it. Wind charges that hit anything else keep their
        // normal impact.
        if (id.equals("wind_cast") && event.getRayTraceResult() instanceof EntityHitResult hit
                && hit.getEntity() instanceof Player target
                && target != p && (!BalanceConfig.ALLOW_PVP.get() || !p.canHarmPlayer(target))) {
            event.setCanceled(true);
            shot.discard();
            return;
        }
        // Only these four ids get custom handling. Every other projectile keeps its normal impact.
        if (!Set.of("ember_bolt", "frost_shot", "crystal_bolt", "venom_dart").contains(id)) return;
        // The shot is cancelled and removed before the config checks, so a disabled ability's shot
        // simply vanishes with no damage or particles.
        event.setCanceled(true);
        shot.discard();
        if (!BalanceConfig.ENABLE_ABILITIES.get() || !BalanceConfig.ABILITIES.get(id).enabled().get()) return;
        if (event.getRayTraceResult() instanceof EntityHitResult entityHit
                && entityHit.getEntity() instanceof LivingEntity living && living != p) {
            // A protected player takes nothing and shows no hit particles; the projectile has
            // already been removed.
            if (living instanceof Player player && (!BalanceConfig.ALLOW_PVP.get() || !p.canHarmPlayer(player))) return;
            // Damage per ability: ember_bolt 5, crystal_bolt 3, frost_shot 2, venom_dart 1.
            float damage = id.equals("ember_bolt") ? 5F : id.equals("crystal_bolt") ? 3F
                    : id.equals("frost_shot") ? 2F : 1F;
            // A Fireball shot uses the fireball damage source; other shots use the thrown source,
            // both credited to the caster.
            DamageSource source = shot instanceof Fireball fire ? p.damageSources().fireball(fire, p)
                    : p.damageSources().thrown(shot, p);
            // Side effects apply only when hurtServer reports that damage was dealt.
            if (living.hurtServer(p.level(), source, damage)) {
                int duration = (int) (BalanceConfig.ABILITIES.get(id).duration().get() * 20.0);
                switch (id) {
                    case "ember_bolt" -> {
                        // Ignites for a fixed 3 seconds, ignoring the configured duration, and
                        // does nothing to fire-immune targets.
                        if (!living.fireImmune()) living.igniteForSeconds(3);
                    }
                    case "frost_shot" -> living.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, duration, 0), p);
                    case "crystal_bolt" -> living.addEffect(new MobEffectInstance(MobEffects.GLOWING, duration, 0), p);
                    case "venom_dart" -> living.addEffect(new MobEffectInstance(MobEffects.POISON, duration, 0), p);
                }
            }
        }
        // Reached for both block and entity hits, so particles mark every landing spot except the
        // protected-player case.
        Vec3 pos = event.getRayTraceResult().getLocation();
        p.level().sendParticles(id.equals("ember_bolt") ? ParticleTypes.FLAME : ParticleTypes.CRIT,
                pos.x, pos.y, pos.z, 8, .1, .1, .1, .03);
    }

    /**
     * Removes protected players from the explosion's affected list, so the owner's wind burst does
     * not move them. The owner stays in the list.
     */
    public static void windExplosion(ExplosionEvent.Detonate event) {
        if (!(event.getExplosion().getDirectSourceEntity() instanceof WindCharge shot)
                || !shot.getPersistentData().getString("etw_projectile").orElse("").equals("wind_cast")
                || !(shot.getOwner() instanceof ServerPlayer owner)) return;
        event.getAffectedEntities().removeIf(e -> e instanceof Player p && p != owner
                && (!BalanceConfig.ALLOW_PVP.get() || !owner.canHarmPlayer(p)));
    }

    /**
     * Damage tagged as bypassing invulnerability cannot be prevented by last_stand.
     */
    public static void death(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)
                || event.getSource().is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return;
        // Checks the main hand, then the off hand, and uses only the first stack that is ready.
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = p.getItemInHand(hand);
            Equipment.Definition d = Equipment.DEFINITIONS.get(stack.getItem());
            if (d == null || !d.abilities().contains("last_stand")
                    || !Abilities.ready(p, "last_stand", stack)) continue;
            event.setCanceled(true);
            // Leaves the player at 4 health. It clears fire and all effects, then grants
            // Regeneration II and Fire Resistance for 100 ticks (5 s) each.
            p.setHealth(4F);
            p.clearFire();
            p.removeAllEffects();
            p.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 100, 1));
            p.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 100, 0));
            Abilities.consume(p, "last_stand", stack);
            // Uses up one item from the stack, like a totem.
            stack.shrink(1);
            // 35: totem-of-undying animation
            p.level().broadcastEntityEvent(p, (byte) 35);
            p.level().sendParticles(ParticleTypes.TOTEM_OF_UNDYING,
                    p.getX(), p.getY() + 1, p.getZ(), 30, .5, .7, .5, .05);
            return;
        }
    }

    /**
     * The true flag shows the text above the hotbar instead of in chat.
     */
    private static void message(ServerPlayer p, String text) {
        p.displayClientMessage(Component.literal(text), true);
    }

    private ActiveAbilities() {
    }
}
