package com.jalvivik.etw;

import static net.minecraft.world.effect.MobEffects.*;
import static net.minecraft.world.level.block.Blocks.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.hurtingprojectile.SmallFireball;
import net.minecraft.world.entity.projectile.hurtingprojectile.windcharge.WindCharge;
import net.minecraft.world.entity.projectile.throwableitemprojectile.Snowball;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

/**
 * All tests share one overworld. Each test puts back the blocks it changes so the others see the
 * default terrain.
 */
class AbilitiesTest {
    static final InteractionHand MAIN = InteractionHand.MAIN_HAND;
    static ServerLevel level;

    @BeforeAll
    static void load() throws Exception {
        level = Host.start(Dist.DEDICATED_SERVER).overworld();
    }

    /**
     * The old value is restored even when the body throws, so a failed assertion cannot leak
     * config into later tests.
     */
    static <T> void with(ModConfigSpec.ConfigValue<T> value, T set, Runnable body) {
        T old = value.get();
        value.set(set);
        try { body.run(); } finally { value.set(old); }
    }

    static List<String> ids(String trigger) {
        return Catalogue.ABILITIES.keySet().stream().filter(id -> Catalogue.ABILITIES.get(id).trigger().equals(trigger)).toList();
    }

    static ServerPlayer holding(String tool) {
        var p = Host.player(GameType.SURVIVAL);
        p.setItemInHand(MAIN, Host.tool(tool));
        return p;
    }

    static BalanceConfig.AbilityOptions config(String id) { return BalanceConfig.ABILITIES.get(id); }
    static boolean hit(ServerPlayer p, LivingEntity target) { return target.hurtServer(level, p.damageSources().playerAttack(p), 1); }
    static InteractionResult use(ServerPlayer p) { return p.getMainHandItem().getItem().use(level, p, MAIN); }
    static BlockHitResult at(BlockPos pos) { return new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false); }
    static String lastMessage(ServerPlayer p) { return p.messages.getLast().getString(); }
    static void put(BlockPos pos, Block block) { level.setBlockAndUpdate(pos, block.defaultBlockState()); }
    static Block block(BlockPos pos) { return level.getBlockState(pos).getBlock(); }
    static List<Component> lines(ItemStack stack) { return stack.getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL); }
    static List<String> tooltip(ItemStack stack) { return lines(stack).stream().map(Component::getString).toList(); }
    /**
     * Returns "" for an untagged projectile, and that never equals an ability id.
     */
    static String tag(Projectile shot) { return shot.getPersistentData().getString("etw_projectile").orElse(""); }

    /**
     * A cooldown is stored as the game time at which it expires. A missing key reads as 0, meaning
     * not cooling.
     */
    static boolean cooling(ServerPlayer p, String id) {
        return p.getPersistentData().getLong("etw_cooldown_" + id).orElse(0L) > level.getGameTime();
    }

    static <P extends Projectile> P tagged(P shot, String id) {
        shot.getPersistentData().putString("etw_projectile", id);
        return shot;
    }

    /**
     * True means a handler canceled the impact, which is how the abilities claim a tagged shot.
     */
    static boolean lands(Projectile shot, HitResult where) {
        return NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(shot, where)).isCanceled();
    }

    static WindCharge wind(ServerPlayer owner) {
        return tagged(new WindCharge(owner, level, owner.getX(), owner.getEyeY(), owner.getZ()), "wind_cast");
    }

    static List<?> blast(WindCharge shot, LivingEntity... caught) {
        // The list must be mutable because handlers remove spared entities from it.
        var event = new ExplosionEvent.Detonate(level, () -> shot, new ArrayList<>(List.of(caught)));
        return NeoForge.EVENT_BUS.post(event).getAffectedEntities();
    }

    /**
     * Simulates breaking diamond ore that drops one diamond and the given experience.
     */
    static BlockDropsEvent mine(ServerPlayer p, int xp) {
        var drops = new ArrayList<>(List.of(new ItemEntity(level, 2, -61, 0, new ItemStack(Items.DIAMOND))));
        var event = new BlockDropsEvent(level, new BlockPos(2, -61, 0), DIAMOND_ORE.defaultBlockState(), null, drops, p, p.getMainHandItem());
        event.setDroppedExperience(xp);
        return NeoForge.EVENT_BUS.post(event);
    }

    @Test
    void tooltipShowsRarityMaterialStatsAbilitiesWithTriggersAndTheCastHint() {
        ItemStack hoe = Host.tool("breeze_rod_hoe");
        int max = hoe.getMaxDamage();
        assertEquals(new TextColor(ChatFormatting.LIGHT_PURPLE.getColor()), lines(hoe).getFirst().getStyle().getColor());
        var text = tooltip(hoe);
        assertEquals("Epic | Breeze Rod", text.get(1));
        assertTrue(text.get(2).matches("Durability " + max + "/" + max + " \\| Mining \\d+\\.\\d"), text.get(2));
        assertTrue(text.get(3).matches("Base damage \\d+\\.\\d\\d \\| Attack speed \\d+\\.\\d\\d"), text.get(3));
        // The description sits between the trigger header and the cost line. It is wrapped at 53
        // characters, and joining the lines with spaces gives back the catalogue text.
        var description = text.subList(text.indexOf("Right-click: Wind Cast") + 1, text.indexOf("8s cooldown | 100% chance | 3 durability"));
        assertTrue(description.size() > 1, text.toString());
        assertEquals(Catalogue.ABILITIES.get("wind_cast").description(), String.join(" ", description));
        description.forEach(line -> assertTrue(line.length() <= 53, line));
        assertTrue(text.containsAll(List.of("Right-click: Tailwind", "30s cooldown | 100% chance | 2 durability")), text.toString());
        assertEquals("Aim into air; sneak-use to cast on blocks", text.getLast());
        assertFalse(text.contains("Creative-only source | No survival recipe"));
        var relic = tooltip(Host.tool("barrier_sword"));
        assertTrue(relic.containsAll(List.of("Mythic | Barrier", "Creative-only source | No survival recipe", "On hit: Bastion")), relic.toString());
        assertFalse(relic.getLast().startsWith("Aim"));
        assertTrue(tooltip(Host.tool("amethyst_shard_pickaxe")).contains("Mining: Insight"));
        assertTrue(tooltip(Host.tool("totem_of_undying_sword")).contains("While held: Last Stand"));
        with(config("wind_cast").enabled(), false, () -> assertTrue(tooltip(hoe).contains("Right-click: Wind Cast (disabled)")));
    }

    @Test
    void everyOnHitAbilityLandsOnAMeleeHitAndItsCooldownCoversOtherCopies() {
        // Chance is forced to 1 so every on-hit ability fires on the first hit.
        for (String id : ids("successful_melee")) with(config(id).chance(), 1.0, () -> {
            var p = holding(Host.toolWith(id));
            var cow = Host.cow(2, .5);
            BlockPos eyes = BlockPos.containing(p.getEyePosition());
            // Undertow needs water at the player's eyes.
            if (id.equals("undertow")) put(eyes, WATER);
            try {
                assertTrue(hit(p, cow), id);
                assertTrue(switch (id) {
                    case "venom" -> cow.hasEffect(POISON); case "snare" -> cow.hasEffect(SLOWNESS);
                    case "wither" -> cow.hasEffect(WITHER); case "resonance" -> cow.hasEffect(GLOWING);
                    case "fracture" -> cow.hasEffect(WEAKNESS); case "ember" -> cow.isOnFire();
                    case "bastion" -> p.hasEffect(RESISTANCE); case "undertow" -> p.hasEffect(WATER_BREATHING);
                    case "feather" -> p.hasEffect(SLOW_FALLING); case "renewal" -> p.hasEffect(REGENERATION);
                    case "dragon_guard" -> p.getAbsorptionAmount() > 0;
                    case "phase" -> p.getX() > cow.getX() + 1;
                    case "gust" -> cow.getDeltaMovement().horizontalDistanceSqr() > 0;
                    default -> false;
                }, id);
                assertTrue(cooling(p, id), id);
                // A copy of the tool is still refused, so the cooldown belongs to the player, not
                // to the stack.
                assertFalse(Abilities.applyHit(p, cow, p.getMainHandItem().copy()), id);
            } finally {
                put(eyes, AIR);
            }
        });
    }

    @Test
    void miningInsightAddsOneXpAndTempoGivesHasteWithoutDuplicatingDrops() {
        with(config("insight").chance(), 1.0, () -> {
            ServerPlayer p = holding(Host.toolWith("insight")), fresh = holding(Host.toolWith("insight"));
            var event = mine(p, 3);
            // 3 experience plus the 1 from insight gives 4.
            assertEquals(4, event.getDroppedExperience());
            assertTrue(cooling(p, "insight"));
            // Posting the same event again adds nothing while insight is cooling.
            assertEquals(4, NeoForge.EVENT_BUS.post(event).getDroppedExperience());
            assertEquals(1, event.getDrops().size());
            assertEquals(1, event.getDrops().getFirst().getItem().getCount());
            // An event with 0 experience gains nothing and starts no cooldown.
            assertEquals(0, mine(fresh, 0).getDroppedExperience());
            assertFalse(cooling(fresh, "insight"));
        });
        with(config("tempo").chance(), 1.0, () -> {
            var p = holding(Host.toolWith("tempo"));
            var event = mine(p, 3);
            assertTrue(p.hasEffect(HASTE) && cooling(p, "tempo"));
            assertEquals(1, event.getDrops().size());
            p.removeEffect(HASTE);
            mine(p, 3);
            assertFalse(p.hasEffect(HASTE));
        });
    }

    @Test
    void everyRightClickAbilityDoesItsCaseSpendsItsCostAndLocksARepeat() {
        for (String id : ids("right_click")) {
            var p = holding(Host.toolWith(id));
            ItemStack tool = p.getMainHandItem();
            // Reforge needs damage to repair. Starting at 25, it ends at 5 and costs 3 of the 5
            // levels.
            tool.setDamageValue(id.equals("reforge") ? 25 : 0);
            // Every state one of the abilities removes or reacts to is set up here, so each case
            // has something to act on.
            p.setHealth(10); p.igniteForSeconds(10); p.experienceLevel = 5;
            p.addEffect(new MobEffectInstance(POISON, 100));
            var drop = new ItemEntity(level, p.getX() + 2, p.getY(), p.getZ(), new ItemStack(Items.APPLE));
            level.addFreshEntity(drop);
            var cow = Host.cow(3, .5);
            BlockPos ore = new BlockPos(2, -61, 0);
            put(ore, IRON_ORE);
            try {
                assertTrue(use(p).consumesAction(), id);
                assertEquals(id.equals("reforge") ? 5 : Catalogue.ABILITIES.get(id).cost(), tool.getDamageValue(), id);
                var shots = level.getEntitiesOfClass(Projectile.class, p.getBoundingBox().inflate(2), s -> s.getOwner() == p && tag(s).equals(id));
                assertTrue(switch (id) {
                    case "stone_guard" -> p.hasEffect(RESISTANCE); case "tide_breath" -> p.hasEffect(WATER_BREATHING);
                    case "tailwind" -> p.hasEffect(SPEED); case "spring" -> p.hasEffect(JUMP_BOOST);
                    case "sanctuary" -> p.hasEffect(ABSORPTION); case "cinder_skin" -> p.hasEffect(FIRE_RESISTANCE);
                    case "slowfall" -> p.hasEffect(SLOW_FALLING); case "rally" -> p.hasEffect(STRENGTH);
                    case "prism_vision" -> p.hasEffect(NIGHT_VISION); case "shroud" -> p.hasEffect(INVISIBILITY);
                    case "cleanse" -> !p.hasEffect(POISON); case "vitality" -> p.getHealth() == 12;
                    case "extinguish" -> !p.isOnFire(); case "reforge" -> p.experienceLevel == 2;
                    case "sonar" -> cow.hasEffect(GLOWING) && lastMessage(p).startsWith("Echo: ");
                    // The apple lies 2 blocks toward +x, so a pull toward the player gives a
                    // negative x velocity.
                    case "magnet" -> drop.getDeltaMovement().x < 0;
                    case "prospector" -> lastMessage(p).equals("Prospector: 1 ore blocks | nearest: 2, -61, 0");
                    case "pearl_cast", "ember_bolt", "wind_cast", "frost_shot", "crystal_bolt", "venom_dart" -> shots.size() == 1;
                    default -> false;
                }, id);
                assertTrue(cooling(p, id), id);
                // A second use right away must be refused by the cooldown.
                assertFalse(use(p).consumesAction(), id);
            } finally {
                put(ore, GRASS_BLOCK);
                drop.discard();
            }
        }
    }

    @Test
    void sneakingPicksTheSecondAbilityAndCastsOnBlocksWhilePlainUseStripsLogs() {
        ServerPlayer p = holding("ender_pearl_hoe"), sneaking = holding("ender_pearl_hoe");
        assertTrue(use(p).consumesAction());
        assertTrue(cooling(p, "pearl_cast") && !cooling(p, "slowfall"));
        p.setShiftKeyDown(true);
        // Right after a cast, a sneaking use by the same player is refused, even though slowfall
        // itself is not cooling.
        assertFalse(use(p).consumesAction());
        assertEquals("Ability unavailable or cooling down", lastMessage(p));
        sneaking.setShiftKeyDown(true);
        assertTrue(use(sneaking).consumesAction());
        assertTrue(sneaking.hasEffect(SLOW_FALLING) && cooling(sneaking, "slowfall") && !cooling(sneaking, "pearl_cast"));
        BlockPos log = new BlockPos(1, -60, 0);
        try {
            put(log, OAK_LOG);
            var caster = holding("black_concrete_axe");
            caster.setShiftKeyDown(true);
            // A sneaking use on a block casts the second ability instead of stripping, so the log
            // stays oak.
            assertTrue(caster.getMainHandItem().useOn(new UseOnContext(caster, MAIN, at(log))).consumesAction());
            assertTrue(caster.hasEffect(INVISIBILITY) && cooling(caster, "shroud"));
            assertSame(OAK_LOG, block(log));
            // A plain use strips the log the same way on a tool with abilities as on one without.
            for (String axe : List.of("black_concrete_axe", "oak_planks_axe")) {
                put(log, OAK_LOG);
                var plain = holding(axe);
                assertTrue(plain.getMainHandItem().useOn(new UseOnContext(plain, MAIN, at(log))).consumesAction(), axe);
                assertSame(STRIPPED_OAK_LOG, block(log), axe);
                assertFalse(plain.hasEffect(INVISIBILITY), axe);
            }
        } finally {
            put(log, AIR);
        }
    }

    @Test
    void taggedShotsLandOnceWithTheirEffectAndWindCastSparesOtherPlayers() {
        var p = Host.player(GameType.SURVIVAL);
        // Maps each shot id to the health it should take from the cow.
        Map.of("ember_bolt", 5, "frost_shot", 2, "crystal_bolt", 3, "venom_dart", 1).forEach((id, damage) -> {
            Projectile shot = tagged(id.equals("ember_bolt") ? new SmallFireball(level, p, new Vec3(1, 0, 0))
                    : new Snowball(level, p, new ItemStack(Items.SNOWBALL)), id);
            var cow = Host.cow(2, .5);
            assertTrue(lands(shot, new EntityHitResult(cow)) && shot.isRemoved(), id);
            assertEquals(cow.getMaxHealth() - damage, cow.getHealth(), id);
            assertTrue(switch (id) {
                case "ember_bolt" -> cow.isOnFire(); case "frost_shot" -> cow.hasEffect(SLOWNESS);
                case "crystal_bolt" -> cow.hasEffect(GLOWING); default -> cow.hasEffect(POISON);
            }, id);
        });
        BlockPos ground = new BlockPos(2, -61, 0);
        // A fireball landing on the ground is still canceled and leaves no fire above the grass.
        assertTrue(lands(tagged(new SmallFireball(level, p, new Vec3(1, 0, 0)), "ember_bolt"), at(ground)));
        assertTrue(level.getBlockState(ground.above()).isAir() && block(ground) == GRASS_BLOCK);
        var other = Host.player(GameType.SURVIVAL);
        other.setPos(2, -60, .5);
        var cow = Host.cow(2, 1.5);
        WindCharge gust = wind(p);
        // With PvP off, a wind cast hitting another player is canceled and removed.
        assertTrue(lands(gust, new EntityHitResult(other)) && gust.isRemoved());
        // The blast keeps the owner and the cow and spares the other player.
        assertEquals(List.of(p, cow), blast(wind(p), p, other, cow));
    }

    @Test
    void lastStandSurvivesAFatalBlowOnceUsingUpTheToolButNotTheVoid() {
        ServerPlayer p = holding("totem_of_undying_sword"), fallen = holding("totem_of_undying_sword");
        p.setHealth(1);
        // At 1 health a 100-damage blow is survived at 4 health, and the tool is used up.
        assertTrue(p.hurtServer(level, p.damageSources().generic(), 100));
        assertTrue(p.isAlive());
        assertEquals(4, p.getHealth());
        assertTrue(p.getMainHandItem().isEmpty());
        // Void damage is not prevented, so the player dies and keeps the tool.
        fallen.hurtServer(level, fallen.damageSources().fellOutOfWorld(), 100);
        assertFalse(fallen.isAlive() || fallen.getMainHandItem().isEmpty());
    }

    static void emberMisses() {
        var p = holding("magma_block_sword");
        var cow = Host.cow(2, .5);
        assertTrue(hit(p, cow));
        assertFalse(cow.isOnFire() || cooling(p, "ember"));
    }

    @Test
    void zeroChanceADisabledAbilityOrADisabledMaterialDoNothing() {
        with(config("ember").chance(), 0.0, AbilitiesTest::emberMisses);
        with(config("ember").enabled(), false, AbilitiesTest::emberMisses);
        // Disabling a material turns off the abilities of all its tools, both on hit and on use.
        with(BalanceConfig.MATERIALS.get("magma_block").enabled(), false, () -> {
            emberMisses();
            var p = holding("magma_block_shovel");
            p.igniteForSeconds(5);
            assertFalse(use(p).consumesAction());
            assertTrue(p.isOnFire() && !cooling(p, "extinguish"));
        });
    }

    @Test
    void abilitiesSparePlayersUntilPvpIsAllowed() {
        // PvP is off by default, so ember neither burns players nor starts its cooldown.
        ServerPlayer p = holding("magma_block_sword"), other = Host.player(GameType.SURVIVAL);
        other.setPos(2, -60, .5);
        assertTrue(hit(p, other));
        assertFalse(other.isOnFire() || cooling(p, "ember"));
        with(BalanceConfig.ALLOW_PVP, true, () -> {
            assertTrue(hit(p, other));
            assertTrue(other.isOnFire());
            WindCharge shot = wind(p);
            // With PvP on, the impact is left to run normally and the blast keeps the other
            // player.
            assertFalse(lands(shot, new EntityHitResult(other)) || shot.isRemoved());
            assertEquals(List.of(p, other), blast(shot, p, other));
        });
    }

    @Test
    void aCastNeedsMoreDurabilityLeftThanItsCost() {
        var p = holding("breeze_rod_hoe");
        ItemStack hoe = p.getMainHandItem();
        int left = Catalogue.ABILITIES.get("wind_cast").cost();
        hoe.setDamageValue(hoe.getMaxDamage() - left);
        assertFalse(use(p).consumesAction());
        assertEquals("Not enough durability", lastMessage(p));
        assertFalse(cooling(p, "wind_cast"));
        hoe.setDamageValue(hoe.getMaxDamage() - left - 1);
        assertTrue(use(p).consumesAction());
        assertEquals(hoe.getMaxDamage() - 1, hoe.getDamageValue());
    }

    @Test
    void phaseRefusesVoidMagmaBlockedAndAirborneLandings() {
        BlockPos floor = new BlockPos(3, -61, 0), feet = floor.above();
        with(config("phase").chance(), 1.0, () -> {
            var p = holding("ender_pearl_sword");
            var cow = Host.cow(2, .5);
            // A refused landing leaves the player at x 0.5 and starts no cooldown.
            Runnable refused = () -> {
                assertTrue(hit(p, cow));
                assertEquals(.5, p.getX());
                assertFalse(cooling(p, "phase"));
            };
            try {
                // Landings are refused over air, over magma, with a block at the feet, and while
                // airborne. Only the last setup succeeds.
                put(floor, AIR); refused.run();
                put(floor, MAGMA_BLOCK); refused.run();
                put(floor, GRASS_BLOCK); put(feet, STONE); refused.run();
                put(feet, AIR); p.setOnGround(false); refused.run();
                p.setOnGround(true);
                assertTrue(hit(p, cow));
                assertTrue(p.getX() > cow.getX() && cooling(p, "phase"));
            } finally {
                put(floor, GRASS_BLOCK);
                put(feet, AIR);
            }
        });
    }
}
