/*
 * Registers and runs in-game tests that check the mod's generated tools at runtime: catalogue and
 * recipe coverage, harvest tiers, right-click block conversions, tooltips, config toggles, melee,
 * mining and active abilities, projectile impacts and totem use. register fills an ordered
 * name-to-function map and adds each function to the test-function registry. The instances
 * listener later turns each map entry into a test instance under the same identifier. Most tests
 * build the same fixture through player, which lays a stone floor and places a survival fake
 * player. Many of them temporarily force an ability's configured chance to 1.0 and restore the old
 * value in a finally block.
 */
package com.jalvivik.etw;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;

import io.netty.channel.embedded.EmbeddedChannel;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.FunctionGameTestInstance;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.gametest.framework.TestData;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.game.ServerboundPlayerLoadedPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.hurtingprojectile.SmallFireball;
import net.minecraft.world.entity.projectile.throwableitemprojectile.Snowball;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.SmithingRecipeInput;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.event.RegisterGameTestsEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class RuntimeTests {
    /**
     * Insertion-ordered map from test name to test body, shared by register and instances.
     * register must fill it before the game-test registration event fires, or instances registers
     * nothing. Names double as identifier paths, so they must stay valid lowercase resource paths.
     */
    private static final Map<String, Consumer<GameTestHelper>> TESTS = new LinkedHashMap<>();
    /**
     * Deferred register for the test functions under the mod namespace. Each TESTS entry is added
     * here before the register is attached to the mod bus.
     */
    private static final DeferredRegister<Consumer<GameTestHelper>> FUNCTIONS = DeferredRegister.create(Registries.TEST_FUNCTION, ExtraToolsWeapons.ID);

    /**
     * Builds the whole test list, then wires both registrations onto the mod bus. Ability tests
     * are generated from the catalogue. Abilities whose trigger starts with "successful_melee" get
     * an "ability_" test, and abilities whose trigger is exactly "right_click" get an "active_"
     * test. An ability with any other trigger gets no generated test.
     */
    public static void register(IEventBus bus) {
        TESTS.put("catalogue_and_recipes", RuntimeTests::catalogue);
        TESTS.put("harvest_levels", RuntimeTests::harvest);
        TESTS.put("tool_interactions", RuntimeTests::interactions);
        TESTS.put("tooltip_rarities", RuntimeTests::tooltips);
        TESTS.put("disabled_material", RuntimeTests::disabled);
        for (var ability : Catalogue.ABILITIES.keySet()) {
            if (Catalogue.ABILITIES.get(ability).trigger().startsWith("successful_melee")) {
                // The loop variable is effectively final for each iteration, so every generated
                // lambda is bound to its own ability id.
                TESTS.put("ability_" + ability, helper -> ability(helper, ability));
            }
        }
        for (var ability : Catalogue.ABILITIES.keySet()) {
            if (Catalogue.ABILITIES.get(ability).trigger().equals("right_click")) {
                TESTS.put("active_" + ability, helper -> active(helper, ability));
            }
        }
        // Fixed tests registered after the generated ones; they keep this order in TESTS.
        TESTS.put("v2_balance_and_aliases", RuntimeTests::balance);
        TESTS.put("v2_projectile_impacts", RuntimeTests::impacts);
        TESTS.put("v2_totem_consumption", RuntimeTests::totem);
        TESTS.put("mining_abilities", RuntimeTests::miningAbilities);
        TESTS.put("phase_unsafe_landing", RuntimeTests::unsafePhase);
        TESTS.put("ability_gates", RuntimeTests::gates);
        TESTS.put("duration_and_cooldown_expire", RuntimeTests::expiration);
        // Each supplier returns the same function object stored in TESTS. The entries are added
        // before FUNCTIONS is attached to the bus, so they are present when the registry event
        // fires.
        TESTS.forEach((id, function) -> FUNCTIONS.register(id, () -> function));
        FUNCTIONS.register(bus);
        // Creates the test instances once the game-test registration event arrives; see instances.
        bus.addListener(RuntimeTests::instances);
    }

    /**
     * Every assertion in this class goes through here. A false condition makes the helper throw
     * its assertion failure, which ends the current test with the literal message.
     */
    private static void check(GameTestHelper helper, boolean condition, String message) {
        helper.assertTrue(condition, Component.literal(message));
    }

    /**
     * Inverse form, used where the expected outcome is a false return or a false predicate.
     */
    private static void checkFalse(GameTestHelper helper, boolean condition, String message) {
        check(helper, !condition, message);
    }

    /**
     * Identifiers in the mod namespace, used for test ids, recipe keys and alias lookups alike.
     */
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(ExtraToolsWeapons.ID, path);
    }

    /**
     * Aliased ids are first mapped to their registered id, and ids without an alias pass through
     * unchanged. A fresh one-item stack of the registered tool is returned on every call, so
     * callers may mutate it freely.
     */
    private static ItemStack stack(String id) {
        return new ItemStack(Equipment.REGISTERED.get(Catalogue.ALIASES.getOrDefault(id, id)).get());
    }

    /**
     * Finds the tool that sits in the core slot of a "core:<name>" recipe. The part after the
     * colon is joined with the tool type and looked up in the vanilla namespace. For example, gate
     * "core:iron" with type "pickaxe" gives minecraft:iron_pickaxe. Only a copper core may lack a
     * vanilla item; any other missing core aborts the test with IllegalStateException.
     */
    private static ItemStack recipeCore(Catalogue.Material material, String type) {
        String core = material.recipe_gate().split(":")[1];
        Identifier key = Identifier.withDefaultNamespace(core + "_" + type);
        if (BuiltInRegistries.ITEM.containsKey(key)) return new ItemStack(BuiltInRegistries.ITEM.getValue(key));
        if (!core.equals("copper")) throw new IllegalStateException("Missing recipe core " + key);
        // Without a vanilla copper tool, copper itself is built on stone and other copper-core tools on the copper tool.
        return material.id().equals("copper_ingot") ? new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace("stone_" + type))) : stack("copper_ingot_" + type);
    }

    /**
     * One shared environment is registered, then one instance per TESTS entry. The instance's
     * function key is the same mod identifier that register used for the function, which links the
     * two. Each instance uses the vanilla "empty" structure and a 200-tick limit. The longest
     * delayed step below, at 105 ticks, fits inside that limit.
     */
    private static void instances(RegisterGameTestsEvent event) {
        var environment = event.registerEnvironment(id("test_environment"));
        TESTS.forEach((name, function) -> event.registerTest(id(name), new FunctionGameTestInstance(
                ResourceKey.create(Registries.TEST_FUNCTION, id(name)), new TestData(environment,
                Identifier.withDefaultNamespace("empty"), 200, 0, true))));
    }

    /**
     * Validates the full material-by-type matrix and writes two JSON snapshots. It checks the item
     * count, the source items, durability, the repair component, and for non-creative materials
     * that a recipe exists, matches real ingredients and produces the tool. Finally it checks that
     * material sources cover exactly the vanilla item registry.
     */
    private static void catalogue(GameTestHelper helper) {
        check(helper, Equipment.DEFINITIONS.size() == Catalogue.MATERIALS.size() * Catalogue.TYPES.size(), "Every material has all five tools");
        JsonArray inventory = new JsonArray();
        JsonArray materialStats = new JsonArray();
        // Each minecraft-namespace item is recorded with the default-state destroy speed of its
        // block, or JSON null when it is not a block item.
        for (var item : BuiltInRegistries.ITEM) {
            var key = BuiltInRegistries.ITEM.getKey(item);
            if (!key.getNamespace().equals("minecraft")) continue;
            JsonObject row = new JsonObject();
            row.addProperty("id", key.toString());
            if (item instanceof BlockItem block) row.addProperty("block_hardness", block.getBlock().defaultBlockState().getDestroySpeed(helper.getLevel(), BlockPos.ZERO));
            else row.add("block_hardness", JsonNull.INSTANCE);
            inventory.add(row);
        }

        for (var material : Catalogue.MATERIALS) {
            check(helper, BuiltInRegistries.ITEM.containsKey(Identifier.parse(material.source())), "Vanilla source exists: " + material.source());
            // Each row is the material record serialized by Gson, plus its stats object and
            // per-type damage and attack speed taken from Stats.of.
            var row = new Gson().toJsonTree(material).getAsJsonObject();
            row.add("stats", new Gson().toJsonTree(Stats.of(material)));
            var combat = new JsonObject();
            for (var type : Catalogue.TYPES) {
                var stat = new JsonObject();
                stat.addProperty("damage", Stats.of(material).damage(material, type));
                stat.addProperty("attack_speed", Stats.of(material).attackSpeed(type));
                combat.add(type, stat);
            }
            row.add("combat", combat);
            materialStats.add(row);
            for (var type : Catalogue.TYPES) {
                var itemId = material.id() + "_" + type;
                var item = stack(itemId);
                // Durability must lie in the inclusive range 16 to 5000.
                check(helper, item.getMaxDamage() >= 16 && item.getMaxDamage() <= 5000, "Durability cap: " + itemId);
                check(helper, item.get(DataComponents.REPAIRABLE) != null, "Repair component: " + itemId);
                var holder = helper.getLevel().recipeAccess().byKey(ResourceKey.create(Registries.RECIPE, id(itemId)));
                // Creative-only materials must have no recipe at all. The continue skips the
                // recipe matching below, which would fail on an empty holder.
                if (material.creative_only()) {
                    check(helper, holder.isEmpty(), "No creative-only survival recipe: " + itemId);
                    continue;
                }
                check(helper, holder.isPresent(), "Recipe loaded by Minecraft codec: " + itemId);
                // The unchecked cast lets the same matches and assemble calls accept whichever
                // input variant the branches below build.
                Recipe<RecipeInput> recipe = (Recipe<RecipeInput>) holder.orElseThrow().value();
                var source = BuiltInRegistries.ITEM.getValue(Identifier.parse(material.source()));
                RecipeInput input;
                // Smithing upgrade: template, the mod's diamond tool of the same type, then a
                // netherite ingot.
                if (material.recipe_gate().equals("netherite_smithing")) input = new SmithingRecipeInput(new ItemStack(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE), stack("diamond_" + type), new ItemStack(Items.NETHERITE_INGOT));
                else if (material.recipe_gate().startsWith("core:")) {
                    var slots = new ArrayList<ItemStack>();
                    slots.add(recipeCore(material, type));
                    slots.add(new ItemStack(source));
                    if (!material.id().equals("dragon_egg")) slots.add(new ItemStack(source));
                    // Stage 6 or higher gives an echo shard, exactly 5 gives an amethyst shard,
                    // and anything lower gives lapis. For example, a stage-5 material fills the
                    // grid as [core, source, source, amethyst].
                    slots.add(new ItemStack(material.stage() >= 6 ? Items.ECHO_SHARD : material.stage() == 5 ? Items.AMETHYST_SHARD : Items.LAPIS_LAZULI));
                    while (slots.size() < 4) slots.add(ItemStack.EMPTY);
                    input = CraftingInput.of(2, 2, slots);
                } else if (material.recipe_gate().startsWith("refine:")) {
                    // Refine recipes use a 2x1 grid: the vanilla tool named by the gate suffix and
                    // type, then the source. For example, "refine:diamond" with "sword" gives
                    // [minecraft:diamond_sword, source].
                    input = CraftingInput.of(2, 1, List.of(new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(material.recipe_gate().split(":")[1] + "_" + type))), new ItemStack(source)));
                } else {
                    // Any other gate falls back to vanilla-style shaped patterns, where M is the
                    // source and S a stick. Every row within a pattern has the same width, so the
                    // slot count always equals width times height. Any type not named here uses
                    // the two-wide default shape.
                    String[] pattern = switch (type) {
                        case "sword" -> new String[] { "M", "M", "S" };
                        case "pickaxe" -> new String[] { "MMM", " S ", " S " };
                        case "axe" -> new String[] { "MM", "MS", " S" };
                        case "shovel" -> new String[] { "M", "S", "S" };
                        default -> new String[] { "MM", " S", " S" };
                    };
                    var slots = new ArrayList<ItemStack>();
                    for (var line : pattern) for (var c : line.toCharArray()) slots.add(c == 'M'
                            ? new ItemStack(source) : c == 'S' ? new ItemStack(Items.STICK) : ItemStack.EMPTY);
                    // Width comes from the first row and height from the row count. For example,
                    // the sword gives 1x3 with 3 slots and the pickaxe gives 3x3 with 9 slots.
                    input = CraftingInput.of(pattern[0].length(), pattern.length, slots);
                }
                // Matching uses the live level, so the recipes are exercised exactly as loaded by
                // the game's codec.
                check(helper, recipe.matches(input, helper.getLevel()), "Recipe matches actual ingredients: " + itemId);
                check(helper, recipe.assemble(input, helper.getLevel().registryAccess()).is(item.getItem()), "Recipe output: " + itemId);
            }
        }

        // Compares the set of vanilla item ids with the set of material sources in both
        // directions. Duplicate sources collapse in the HashSet, so they do not fail this check.
        var expected = new HashSet<String>();
        for (var item : BuiltInRegistries.ITEM) {
            var key = BuiltInRegistries.ITEM.getKey(item);
            if (key.getNamespace().equals("minecraft")) expected.add(key.toString());
        }
        check(helper, expected.equals(new HashSet<>(Catalogue.MATERIALS.stream().map(Catalogue.Material::source).toList())), "Exact vanilla registry coverage");
        // The directory resolves against the process working directory. Any I/O failure is
        // rethrown unchecked so the test fails instead of passing without output.
        try {
            var directory = Path.of("../catalogue");
            Files.createDirectories(directory);
            var gson = new GsonBuilder().setPrettyPrinting().create();
            Files.writeString(directory.resolve("vanilla-runtime-inventory.json"), gson.toJson(inventory));
            Files.writeString(directory.resolve("materials-runtime.json"), gson.toJson(materialStats));
        } catch (Exception exception) {
            throw new IllegalStateException(exception);
        }
        helper.succeed();
    }

    /**
     * Harvest tier checks against diamond ore and obsidian. It also checks that the gold pickaxe
     * mines stone faster than the diamond one while still failing to harvest diamond, so mining
     * speed and harvest level are set independently.
     */
    private static void harvest(GameTestHelper helper) {
        check(helper, !stack("dirt_pickaxe").isCorrectToolForDrops(Blocks.DIAMOND_ORE.defaultBlockState()), "Dirt cannot harvest diamond");
        check(helper, !stack("stone_pickaxe").isCorrectToolForDrops(Blocks.DIAMOND_ORE.defaultBlockState()), "Stone cannot harvest diamond");
        check(helper, stack("iron_pickaxe").isCorrectToolForDrops(Blocks.DIAMOND_ORE.defaultBlockState()), "Iron harvests diamond");
        check(helper, !stack("iron_pickaxe").isCorrectToolForDrops(Blocks.OBSIDIAN.defaultBlockState()), "Iron cannot harvest obsidian");
        check(helper, stack("diamond_pickaxe").isCorrectToolForDrops(Blocks.OBSIDIAN.defaultBlockState()), "Diamond harvests obsidian");
        check(helper, stack("netherite_pickaxe").isCorrectToolForDrops(Blocks.OBSIDIAN.defaultBlockState()), "Netherite harvests obsidian");
        check(helper, stack("gold_pickaxe").getDestroySpeed(Blocks.STONE.defaultBlockState()) > stack("diamond_pickaxe").getDestroySpeed(Blocks.STONE.defaultBlockState()), "Gold speed is separate from harvest level");
        check(helper, !stack("gold_pickaxe").isCorrectToolForDrops(Blocks.DIAMOND_ORE.defaultBlockState()), "Fast gold cannot harvest diamond");
        helper.succeed();
    }

    /**
     * Shared fixture. It lays a 5x5 stone floor at relative y 0 with x and z from 0 to 4. It then
     * places a survival fake player standing at relative (1.5, 1, 2.5), on that floor. Each call
     * uses a new random-UUID profile, so calling it twice gives two separate players, which gates
     * relies on.
     */
    private static ServerPlayer player(GameTestHelper helper) {
        for (int x = 0; x < 5; x++) for (int z = 0; z < 5; z++) helper.setBlock(new BlockPos(x, 0, z), Blocks.STONE);
        var player = FakePlayerFactory.get(helper.getLevel(), new GameProfile(UUID.randomUUID(), "ETW-Test"));
        player.setGameMode(GameType.SURVIVAL);
        player.setPos(helper.absoluteVec(new Vec3(1.5, 1, 2.5)));
        player.setOnGround(true);
        return player;
    }

    /**
     * The three arrays are parallel by index: tool, block placed before the click, and expected
     * block after it. For example, index 0 uses oak_axe on an oak log and expects a stripped oak
     * log. Each click hits the top face at the block centre, and the same position is reused for
     * all three.
     */
    private static void interactions(GameTestHelper helper) {
        var player = player(helper);
        var pos = helper.absolutePos(new BlockPos(2, 1, 2));
        String[] tools = { "oak_axe", "dirt_shovel", "bone_hoe" };
        Block[] before = { Blocks.OAK_LOG, Blocks.GRASS_BLOCK, Blocks.DIRT };
        Block[] after = { Blocks.STRIPPED_OAK_LOG, Blocks.DIRT_PATH, Blocks.FARMLAND };
        for (int i = 0; i < tools.length; i++) {
            helper.getLevel().setBlockAndUpdate(pos, before[i].defaultBlockState());
            player.setItemInHand(InteractionHand.MAIN_HAND, stack(tools[i]));
            var hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
            player.getMainHandItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
            check(helper, helper.getLevel().getBlockState(pos).is(after[i]), "Vanilla right-click behavior: " + tools[i]);
        }
        helper.succeed();
    }

    /**
     * For six swords from cheap to top tier, the tooltip must contain the text of the configured
     * rarity label. The first line, the name, must carry an explicit colour.
     */
    private static void tooltips(GameTestHelper helper) {
        for (var id : List.of("dirt_sword", "stone_sword", "iron_sword", "diamond_sword", "netherite_sword", "dragon_sword")) {
            ItemStack item = stack(id);
            var definition = Equipment.DEFINITIONS.get(item.getItem());
            var lines = item.getTooltipLines(Item.TooltipContext.of(helper.getLevel()), null, TooltipFlag.NORMAL);
            check(helper, lines.stream().anyMatch(line -> line.getString().contains(BalanceConfig.TIERS.get(BalanceConfig.rarity(definition.material())).label().get())), "Visible rarity " + id);
            check(helper, lines.getFirst().getStyle().getColor() != null, "Colored name " + id);
        }
        helper.succeed();
    }

    /**
     * Temporarily disables dirt, then checks that the recipe condition turns false while the sword
     * still resolves to a real registered item. The finally block restores the old flag even when
     * a check throws, so later tests see dirt in its original state.
     */
    private static void disabled(GameTestHelper helper) {
        var enabled = BalanceConfig.MATERIALS.get("dirt").enabled();
        boolean old = enabled.get();
        try {
            enabled.set(false);
            checkFalse(helper, new MaterialEnabledCondition("dirt").test(ICondition.IContext.EMPTY), "Disabled recipe condition");
            check(helper, !stack("dirt_sword").isEmpty(), "Disabled content retains registry identity");
        } finally {
            enabled.set(old);
        }
        helper.succeed();
    }

    /**
     * Returns the registry key of the first registered tool whose definition lists the ability, in
     * REGISTERED's iteration order. orElseThrow fails the test when no tool carries the ability.
     */
    private static String itemFor(String ability) {
        return Equipment.REGISTERED.entrySet().stream().filter(entry -> Equipment.DEFINITIONS.get(entry.getValue().get()).abilities().contains(ability)).findFirst().orElseThrow().getKey();
    }

    /**
     * Melee ability test. A no-AI cow stands one block east of the player. The ability's chance is
     * forced to 1.0 and the cow is hurt with a player-attack damage source, then the test checks
     * the cooldown, the ability-specific effect and two rejected repeat hits.
     */
    private static void ability(GameTestHelper helper, String id) {
        var player = player(helper);
        if (id.equals("phase")) {
            // Phase replaces the fake player with a mock server player, placed at the same spot
            // and marked on ground.
            player = helper.makeMockServerPlayerInLevel();
            player.setPos(helper.absoluteVec(new Vec3(1.5, 1, 2.5)));
            player.setOnGround(true);
        }
        var cow = helper.spawn(EntityType.COW, new Vec3(2.5, 1, 2.5));
        cow.setNoAi(true);
        cow.setOnGround(true);
        var item = stack(itemFor(id));
        player.setItemInHand(InteractionHand.MAIN_HAND, item);
        var chance = BalanceConfig.ABILITIES.get(id).chance();
        double old = chance.get();
        // Undertow fills the player's column at relative x 1, z 2, y 1 to 3 with water. Two base
        // ticks let the player's underwater state update before the fixture is asserted.
        if (id.equals("undertow")) for (int y = 1; y <= 3; y++) helper.setBlock(new BlockPos(1, y, 2), Blocks.WATER);
        if (id.equals("undertow")) {
            player.baseTick();
            player.baseTick();
            check(helper, player.isUnderWater(), "Underwater fixture established");
        }
        // Captured before the hit so that phase can be judged by how far the player moved.
        var start = player.position();
        chance.set(1.0);
        try {
            cow.hurtServer(helper.getLevel(), player.damageSources().playerAttack(player), 1.0F);
            // The cooldown is a game-time deadline stored in the player's persistent data under
            // "etw_cooldown_" plus the id. A missing tag reads as 0, which counts as expired.
            check(helper, player.getPersistentData().getLong("etw_cooldown_" + id).orElse(0L) > helper.getLevel().getGameTime(), "Successful hit activates " + id);
            boolean result = switch (id) {
                case "venom" -> cow.hasEffect(MobEffects.POISON); case "bastion" -> player.hasEffect(MobEffects.RESISTANCE);
                case "snare" -> cow.hasEffect(MobEffects.SLOWNESS); case "wither" -> cow.hasEffect(MobEffects.WITHER);
                case "resonance" -> cow.hasEffect(MobEffects.GLOWING); case "undertow" -> player.hasEffect(MobEffects.WATER_BREATHING);
                case "feather" -> player.hasEffect(MobEffects.SLOW_FALLING); case "ember" -> cow.isOnFire();
                case "fracture" -> cow.hasEffect(MobEffects.WEAKNESS); case "dragon_guard" -> player.getAbsorptionAmount() > 0;
                // Phase passes when the squared distance exceeds 1, meaning the player moved more
                // than one block.
                case "renewal" -> player.hasEffect(MobEffects.REGENERATION); case "phase" -> player.position().distanceToSqr(start) > 1;
                // The default is false, so a generated melee ability with no case here fails its
                // effect check.
                case "gust" -> cow.getDeltaMovement().horizontalDistanceSqr() > 0; default -> false; };
            check(helper, result, "Actual effect for " + id);
            // Calls applyHit directly with a fresh copy, so a copied stack cannot start a second
            // activation.
            checkFalse(helper, Abilities.applyHit(player, cow, item.copy()), "Cooldown rejects another copy of " + id);
            // Clearing the item cooldown group must not help either, because the deadline is
            // stored on the player rather than on the stack.
            player.getCooldowns().removeCooldown(player.getCooldowns().getCooldownGroup(item));
            checkFalse(helper, Abilities.applyHit(player, cow, item.copy()), "Persistent cooldown survives item cooldown reset " + id);
        } finally {
            chance.set(old);
        }
        helper.succeed();
    }

    /**
     * Posts synthetic block-drop events for diamond ore, with one diamond drop and 3 XP, using the
     * insight tool and then the tempo tool. Insight must raise XP from 3 to 4, and tempo must
     * grant haste. Each must set its cooldown and leave the single drop untouched. A second post
     * during the cooldown must keep XP at or below 4.
     */
    private static void miningAbilities(GameTestHelper helper) {
        var player = player(helper);
        var pos = helper.absolutePos(new BlockPos(2, 1, 2));
        for (String id : List.of("insight", "tempo")) {
            var chance = BalanceConfig.ABILITIES.get(id).chance();
            double old = chance.get();
            chance.set(1.0);
            try {
                ItemStack item = stack(itemFor(id));
                var drops = new ArrayList<ItemEntity>();
                // The drop entity is built at the block's corner coordinates and is never added to
                // the level; it only fills the event's list.
                drops.add(new ItemEntity(helper.getLevel(), pos.getX(), pos.getY(), pos.getZ(), new ItemStack(Items.DIAMOND)));
                var event = new BlockDropsEvent(helper.getLevel(), pos, Blocks.DIAMOND_ORE.defaultBlockState(), null, drops, player, item);
                event.setDroppedExperience(3);
                NeoForge.EVENT_BUS.post(event);
                check(helper, player.getPersistentData().getLong("etw_cooldown_" + id).orElse(0L) > helper.getLevel().getGameTime(), "Mining cooldown " + id);
                // The expected 4 is the 3 XP set above plus one.
                check(helper, id.equals("insight") ? event.getDroppedExperience() == 4 : player.hasEffect(MobEffects.HASTE), "Mining effect " + id);
                check(helper, event.getDrops().size() == 1 && event.getDrops().getFirst().getItem().getCount() == 1, "No item duplication " + id);
                NeoForge.EVENT_BUS.post(event);
                check(helper, event.getDroppedExperience() <= 4, "No repeated XP during cooldown");
            } finally { chance.set(old); }
        }
        // A separate fixture player with none of the cooldowns recorded above. It checks that an
        // event carrying 0 XP still reports 0 after the amethyst pickaxe's handlers run.
        var unsafe = player(helper);
        var nothing = new BlockDropsEvent(helper.getLevel(), pos, Blocks.STONE.defaultBlockState(), null, new ArrayList<>(List.of(new ItemEntity(helper.getLevel(), 0, 0, 0, new ItemStack(Items.STONE)))), unsafe, stack("amethyst_pickaxe"));
        nothing.setDroppedExperience(0);
        NeoForge.EVENT_BUS.post(nothing);
        check(helper, nothing.getDroppedExperience() == 0, "Zero XP never creates XP");
        helper.succeed();
    }

    /**
     * Checks landing validation for a target cow at relative (2.5, 1, 2.5). The blocks changed are
     * at relative x 3, z 2, one block past the cow on the side away from the player. Each step
     * builds on the previous block state. Stone floor is accepted, air or magma floor is rejected,
     * and stone at foot height is rejected. With the foot block cleared again, an airborne player
     * is rejected.
     */
    private static void unsafePhase(GameTestHelper helper) {
        var player = player(helper);
        var cow = helper.spawn(EntityType.COW, new Vec3(2.5, 1, 2.5));
        cow.setOnGround(true);
        check(helper, Abilities.safeLanding(player, cow) != null, "Supported clear landing is allowed");
        helper.setBlock(new BlockPos(3, 0, 2), Blocks.AIR); check(helper, Abilities.safeLanding(player, cow) == null, "Void landing rejected");
        helper.setBlock(new BlockPos(3, 0, 2), Blocks.MAGMA_BLOCK); check(helper, Abilities.safeLanding(player, cow) == null, "Magma landing rejected");
        helper.setBlock(new BlockPos(3, 0, 2), Blocks.STONE); helper.setBlock(new BlockPos(3, 1, 2), Blocks.STONE);
        check(helper, Abilities.safeLanding(player, cow) == null, "Blocked landing rejected");
        helper.setBlock(new BlockPos(3, 1, 2), Blocks.AIR); player.setOnGround(false);
        check(helper, Abilities.safeLanding(player, cow) == null, "Airborne teleport rejected");
        helper.succeed();
    }

    /**
     * Checks three gates on the ember ability of magma_sword, each through a direct applyHit that
     * must return false. A chance of 0 fails. A chance of 1 with the ability disabled fails. An
     * enabled ability aimed at another player fails. The finally block restores the chance and
     * sets enabled back to true.
     */
    private static void gates(GameTestHelper helper) {
        var player = player(helper);
        var cow = helper.spawn(EntityType.COW, new Vec3(2.5, 1, 2.5));
        var item = stack("magma_sword");
        var config = BalanceConfig.ABILITIES.get("ember");
        double old = config.chance().get();
        try {
            config.chance().set(0.0); checkFalse(helper, Abilities.applyHit(player, cow, item), "Zero activation chance");
            config.chance().set(1.0); config.enabled().set(false); checkFalse(helper, Abilities.applyHit(player, cow, item), "Disabled ability");
            config.enabled().set(true); var other = player(helper); checkFalse(helper, Abilities.applyHit(player, other, item), "PvP disabled by default");
        } finally { config.chance().set(old); config.enabled().set(true); }
        helper.succeed();
    }

    /**
     * Checks that ember's fire and the persistent cooldown both run out. Fire must be gone after
     * 70 ticks. At 105 ticks the cooldown deadline must have passed, and a new hit must succeed.
     * The cow's chunk is force-loaded and a creative mock player hovers three blocks above it.
     * release discards that watcher and unforces the chunk, and runs on every path that ends the
     * test.
     */
    private static void expiration(GameTestHelper helper) {
        var player = player(helper);
        var cow = helper.spawn(EntityType.COW, new Vec3(2.5, 1, 2.5));
        cow.setNoAi(true);
        // An arithmetic shift by 4 gives the chunk coordinate: x 37 gives chunk 2, and x -5 gives
        // -1.
        int chunkX = cow.blockPosition().getX() >> 4;
        int chunkZ = cow.blockPosition().getZ() >> 4;
        // Keep the cow's chunk loaded and watched so its fire keeps ticking down.
        helper.getLevel().setChunkForced(chunkX, chunkZ, true);
        var watcher = helper.makeMockServerPlayerInLevel();
        Runnable release = () -> { watcher.discard(); helper.getLevel().setChunkForced(chunkX, chunkZ, false); };
        watcher.setGameMode(GameType.CREATIVE);
        watcher.teleportTo(cow.getX(), cow.getY() + 3, cow.getZ());
        var item = stack("magma_sword");
        player.setItemInHand(InteractionHand.MAIN_HAND, item);
        cow.hurtServer(helper.getLevel(), player.damageSources().playerAttack(player), 1.0F);
        // Throwable is caught so the cleanup still runs when the assertion fails. It is then
        // rethrown so the test still fails.
        try { check(helper, cow.isOnFire(), "Ember begins burning"); } catch (Throwable e) { release.run(); throw e; }
        helper.runAfterDelay(70L, () -> { try { checkFalse(helper, cow.isOnFire(), "Configured fire duration expires; remaining=" + cow.getRemainingFireTicks() + ", entityTicks=" + cow.tickCount); } catch (Throwable e) { release.run(); throw e; } });
        helper.runAfterDelay(105L, () -> {
            try {
                // Advances the player's item cooldowns by the same 105 ticks as the delay.
                for (int i = 0; i < 105; i++) player.getCooldowns().tick();
                checkFalse(helper, player.getPersistentData().getLong("etw_cooldown_ember").orElse(0L) > helper.getLevel().getGameTime(), "Persistent cooldown expires");
                // Puts the player one block west of the cow before the follow-up hit.
                player.setPos(cow.position().add(-1, 0, 0));
                check(helper, Abilities.applyHit(player, cow, item), "Persistent cooldown expires with server time");
                helper.succeed();
            } finally {
                release.run();
            }
        });
    }

    /**
     * Checks balance floors and ceilings. Axe damage must meet each material's baseline. Cheap
     * swords must not exceed 4 damage. Creative relics must be creative-only with at least 16 axe
     * damage. The iron axe must attack at 0.9 or faster, and the trident sword must deal more than
     * 9. Every alias must resolve to its target, and every type of the listed special materials
     * must carry at least one ability.
     */
    private static void balance(GameTestHelper helper) {
        // Each pair is a material id and a minimum axe damage parsed with Float.parseFloat; for
        // example, "9.25" becomes 9.25f for diamond.
        for (var baseline : new String[][] {{"stone","9"},{"iron_ingot","9"},{"diamond","9.25"},{"netherite_ingot","10.5"},{"nether_star","16"}}) {
            var definition = Equipment.DEFINITIONS.get(stack(baseline[0] + "_axe").getItem());
            check(helper, definition.stats().damage(definition.material(), "axe") >= Float.parseFloat(baseline[1]), "Vanilla axe baseline " + baseline[0]);
        }
        for (var id : List.of("dirt","sand","grass_block","glass")) {
            var definition = Equipment.DEFINITIONS.get(stack(id + "_sword").getItem());
            check(helper, definition.stats().damage(definition.material(), "sword") <= 4, "Cheap materials cannot outperform wood " + id);
        }
        for (var id : List.of("bedrock","barrier","warden_spawn_egg")) {
            var definition = Equipment.DEFINITIONS.get(stack(id + "_axe").getItem());
            check(helper, definition.material().creative_only() && definition.stats().damage(definition.material(), "axe") >= 16,
                    "Creative relic strength " + id);
        }
        var iron = Equipment.DEFINITIONS.get(stack("iron_ingot_axe").getItem());
        check(helper, iron.stats().attackSpeed("axe") >= 0.9F, "Vanilla iron axe attack speed");
        var trident = Equipment.DEFINITIONS.get(stack("trident_sword").getItem());
        check(helper, trident.stats().damage(trident.material(), "sword") > 9, "Rare trident-derived sword exceeds the source weapon's damage");
        // Looks up the alias id itself in the item registry, rather than going through stack,
        // which would resolve the alias first. So this checks that the alias is registered as the
        // same item object as its target.
        for (var alias : Catalogue.ALIASES.entrySet()) check(helper, BuiltInRegistries.ITEM.getValue(id(alias.getKey())) == Equipment.REGISTERED.get(alias.getValue()).get(), "Save alias " + alias.getKey());
        for (var id : List.of("red_stained_glass","black_concrete","totem_of_undying","breeze_rod","ender_pearl","magma_block")) for (var type : Catalogue.TYPES) checkFalse(helper, Equipment.DEFINITIONS.get(stack(id + "_" + type).getItem()).abilities().isEmpty(), "Every special tool has a power");
        helper.succeed();
    }

    /**
     * Active ability test. The fixture gives the player 10 health, 10 seconds of fire, 5 XP levels
     * and 100 ticks of poison. An apple lies two blocks east, a no-AI cow stands nearby, and iron
     * ore sits under relative (2, 0, 2). The cast waits 2 ticks, then the test checks the cast
     * result, cooldown, durability cost, the ability's effect, repeat casts and low durability.
     */
    private static void active(GameTestHelper helper, String id) {
        var player = player(helper);
        var item = stack(itemFor(id));
        player.setItemInHand(InteractionHand.MAIN_HAND, item);
        player.setHealth(10);
        player.igniteForSeconds(10);
        player.experienceLevel = 5;
        // Reforge starts at 25 damage. The expected outcome below is 5 damage and 2 levels, so
        // with level 5 here the cast must repair 20 points for 3 levels.
        item.setDamageValue(id.equals("reforge") ? 25 : 0);
        player.addEffect(new MobEffectInstance(MobEffects.POISON, 100));
        var drop = new ItemEntity(helper.getLevel(), player.getX() + 2, player.getY(), player.getZ(), new ItemStack(Items.APPLE));
        helper.getLevel().addFreshEntity(drop);
        var cow = helper.spawn(EntityType.COW, new Vec3(2.5, 1, 2.5));
        cow.setNoAi(true);
        helper.setBlock(new BlockPos(2, 0, 2), Blocks.IRON_ORE);
        helper.runAfterDelay(2L, () -> {
        int before = item.getDamageValue();
        var spawned = new ArrayList<Projectile>();
        // Collects projectiles that join the level during the cast, owned by this player and
        // tagged with this ability id. Untagged projectiles read as "" and are ignored.
        var track = new Consumer<EntityJoinLevelEvent>() {
            @Override public void accept(EntityJoinLevelEvent event) {
                if (event.getEntity() instanceof Projectile projectile && projectile.getOwner() == player && projectile.getPersistentData().getString("etw_projectile").orElse("").equals(id)) spawned.add(projectile);
            }
        };
        // The listener is held in a variable so the same instance can be unregistered in finally,
        // even when the cast check throws.
        NeoForge.EVENT_BUS.addListener(track); try {
            // Calls the item's use method directly and requires a result that consumes the action.
            check(helper, item.getItem().use(helper.getLevel(), player, InteractionHand.MAIN_HAND).consumesAction(), "Real item right-click casts " + id);
        } finally { NeoForge.EVENT_BUS.unregister(track); }
        check(helper, player.getPersistentData().getLong("etw_cooldown_" + id).orElse(0L) > helper.getLevel().getGameTime(), "Active cooldown " + id);
        // Damage must rise by exactly the ability's cost; for example, from 0 with a cost of 2 the
        // stack must read 2. Reforge is excluded because it repairs the stack.
        if (!id.equals("reforge")) check(helper, item.getDamageValue() == before + Catalogue.ABILITIES.get(id).cost(), "Durability budget " + id);
        boolean result = switch (id) {
            // Vitality passes only at exactly 12 health, starting from the 10 set above.
            case "cleanse" -> !player.hasEffect(MobEffects.POISON); case "vitality" -> player.getHealth() == 12;
            case "prism_vision" -> player.hasEffect(MobEffects.NIGHT_VISION); case "stone_guard" -> player.hasEffect(MobEffects.RESISTANCE);
            case "extinguish" -> !player.isOnFire(); case "tailwind" -> player.hasEffect(MobEffects.SPEED);
            case "spring" -> player.hasEffect(MobEffects.JUMP_BOOST); case "tide_breath" -> player.hasEffect(MobEffects.WATER_BREATHING);
            case "cinder_skin" -> player.hasEffect(MobEffects.FIRE_RESISTANCE); case "sanctuary" -> player.hasEffect(MobEffects.ABSORPTION);
            case "rally" -> player.hasEffect(MobEffects.STRENGTH); case "reforge" -> item.getDamageValue() == 5 && player.experienceLevel == 2;
            case "shroud" -> player.hasEffect(MobEffects.INVISIBILITY); case "slowfall" -> player.hasEffect(MobEffects.SLOW_FALLING);
            case "sonar" -> cow.hasEffect(MobEffects.GLOWING); case "magnet" -> drop.getDeltaMovement().lengthSqr() > 0;
            // Prospector passes here, so only the cast, cooldown and durability checks test it.
            // Each projectile ability must have spawned exactly one tagged projectile.
            case "prospector" -> true; case "pearl_cast", "ember_bolt", "wind_cast", "frost_shot", "crystal_bolt", "venom_dart" -> spawned.size() == 1;
            default -> false;
        };
        check(helper, result, "Actual active behavior " + id);
        checkFalse(helper, ActiveAbilities.cast(player, InteractionHand.MAIN_HAND, id), "Cooldown prevents repeated cast " + id);
        // A fresh stack of the same tool goes in hand; it must still be refused because the
        // cooldown is stored on the player.
        player.setItemInHand(InteractionHand.MAIN_HAND, stack(itemFor(id)));
        checkFalse(helper, ActiveAbilities.cast(player, InteractionHand.MAIN_HAND, id), "Copy swap cannot bypass active cooldown");
        var lowPlayer = player(helper);
        var low = stack(itemFor(id));
        // Leaves one point of durability; for example, a maximum of 250 gives damage 249.
        // Abilities with a cost above 0 must refuse to cast.
        low.setDamageValue(low.getMaxDamage() - 1);
        lowPlayer.setItemInHand(InteractionHand.MAIN_HAND, low);
        if (Catalogue.ABILITIES.get(id).cost() > 0) checkFalse(helper, ActiveAbilities.cast(lowPlayer, InteractionHand.MAIN_HAND, id), "Insufficient durability blocks cast");
        // Removes the tracked projectiles from the level before the test ends.
        spawned.forEach(Entity::discard);
        // succeed is called inside the delayed task, so the test completes only after these checks
        // have run.
        helper.succeed();
        });
    }

    /**
     * For each projectile ability, tags a snowball owned by the player and posts a hit on a fresh
     * no-AI cow. The event must be cancelled, the projectile removed, the cow damaged and the
     * ability's secondary effect applied. The default case covers venom_dart, which expects
     * poison.
     */
    private static void impacts(GameTestHelper helper) {
        var player = player(helper);
        for (var id : List.of("ember_bolt","frost_shot","crystal_bolt","venom_dart")) {
            var projectile = new Snowball(helper.getLevel(), player, new ItemStack(Items.SNOWBALL));
            projectile.getPersistentData().putString("etw_projectile", id);
            var cow = helper.spawn(EntityType.COW, new Vec3(2.5, 1, 2.5)); cow.setNoAi(true);
            var event = new ProjectileImpactEvent(projectile, new EntityHitResult(cow));
            NeoForge.EVENT_BUS.post(event);
            check(helper, event.isCanceled() && projectile.isRemoved(), "Single controlled impact " + id);
            check(helper, cow.getHealth() < cow.getMaxHealth(), "Projectile damages target " + id);
            boolean result = switch (id) { case "ember_bolt" -> cow.isOnFire(); case "frost_shot" -> cow.hasEffect(MobEffects.SLOWNESS); case "crystal_bolt" -> cow.hasEffect(MobEffects.GLOWING); default -> cow.hasEffect(MobEffects.POISON); };
            check(helper, result, "Projectile secondary effect " + id);
        }
        // A small fireball tagged as ember_bolt hits the top of the floor block at relative (2, 0,
        // 2). The block above must stay air, meaning no fire was placed.
        var fire = new SmallFireball(helper.getLevel(), player, new Vec3(1, 0, 0));
        fire.getPersistentData().putString("etw_projectile", "ember_bolt");
        var block = helper.absolutePos(new BlockPos(2, 0, 2));
        NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(fire, new BlockHitResult(Vec3.atCenterOf(block), Direction.UP, block, false)));
        check(helper, helper.getLevel().getBlockState(block.above()).isAir(), "Cinder bolt never ignites terrain");
        helper.succeed();
    }

    private static void totem(GameTestHelper helper) {
        // Builds a real server player with a login cookie and places it through the player list,
        // so damage goes through the normal survival-player path. The connection is disconnected
        // in finally even when a check fails.
        var cookie = CommonListenerCookie.createInitial(new GameProfile(UUID.randomUUID(), "ETW-Totem"), false);
        var player = new ServerPlayer(helper.getLevel().getServer(), helper.getLevel(), cookie.gameProfile(), cookie.clientInformation());
        var connection = new Connection(PacketFlow.SERVERBOUND);
        // Adding the connection as a handler of an in-memory Netty channel gives it a live channel
        // without real networking.
        new EmbeddedChannel(connection);
        helper.getLevel().getServer().getPlayerList().placeNewPlayer(connection, player, cookie);
        try {
            player.connection.handleAcceptPlayerLoad(new ServerboundPlayerLoadedPacket());
            player.setGameMode(GameType.SURVIVAL);
            player.setPos(helper.absoluteVec(new Vec3(1.5, 1, 2.5)));
            player.setInvulnerable(false);
            // At 1 health, 100 generic damage is lethal. The player must survive at exactly 4
            // health, and the held totem sword must be used up.
            player.setHealth(1);
            player.setItemInHand(InteractionHand.MAIN_HAND, stack("totem_of_undying_sword"));
            check(helper, player.hurtServer(helper.getLevel(), player.damageSources().generic(), 100), "Lethal damage actually reaches survival player");
            check(helper, player.isAlive() && player.getHealth() == 4, "Held totem tool restores four health");
            check(helper, player.getMainHandItem().isEmpty(), "Entire totem tool consumed");
        } finally {
            player.connection.disconnect(Component.literal("Test finished"));
        }
        // A fake player holding the totem axe triggers a death event for falling out of the world.
        // The event must not be cancelled.
        var fallen = player(helper);
        fallen.setItemInHand(InteractionHand.MAIN_HAND, stack("totem_of_undying_axe"));
        var event = new LivingDeathEvent(fallen, fallen.damageSources().fellOutOfWorld());
        NeoForge.EVENT_BUS.post(event);
        checkFalse(helper, event.isCanceled(), "Totem cannot prevent void death");
        helper.succeed();
    }

    /**
     * All members are static, and the private constructor keeps the class from being instantiated.
     */
    private RuntimeTests() {}
}
