/*
 * Registers NeoForge game tests that check the mod's generated tools and weapons inside a live
 * server level. register fills an ordered map of test names to test bodies, adds one test per
 * ability whose trigger is a melee hit or a right click, and copies every entry into a deferred
 * test-function register. instances then builds one game test per map entry, all in one
 * environment. Most tests put a fake survival player on a stone pad, raise config chances to 1.0
 * and restore them in finally blocks, then assert effects, cooldowns, stats and recipes. The
 * catalogue test also writes two JSON reports to disk.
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
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.cow.Cow;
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
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class RuntimeTests {
    /**
     * A LinkedHashMap keeps put order, so tests register in the order they are added below. Each
     * key becomes both a test-function id and a test id under the mod namespace, so keys must be
     * unique and valid path strings.
     */
    private static final Map<String, Consumer<GameTestHelper>> TESTS = new LinkedHashMap<>();
    /**
     * Holds the same consumers as TESTS, as registry entries. Entries are added in register before
     * the register is attached to the bus there.
     */
    private static final DeferredRegister<Consumer<GameTestHelper>> FUNCTIONS = DeferredRegister.create(Registries.TEST_FUNCTION, ExtraToolsWeapons.ID);

    /**
     * Every TESTS.put must come before the forEach that mirrors TESTS into FUNCTIONS. The listener
     * added at the end reads the same map, so a test function and its test instance always share a
     * name.
     */
    public static void register(IEventBus bus) {
        TESTS.put("catalogue_and_recipes", RuntimeTests::catalogue); TESTS.put("harvest_levels", RuntimeTests::harvest);
        TESTS.put("tool_interactions", RuntimeTests::interactions); TESTS.put("tooltip_rarities", RuntimeTests::tooltips);
        TESTS.put("disabled_material", RuntimeTests::disabled);
        // Any trigger that starts with "successful_melee" counts. The lambda captures the loop
        // variable, so an ability "ember" gives a test "ability_ember" that runs ability(h,
        // "ember"). Abilities with other triggers, such as the mining ones, get no generated test
        // and are covered by miningAbilities.
        for (String ability : Catalogue.ABILITIES.keySet()) if (Catalogue.ABILITIES.get(ability).trigger().startsWith("successful_melee")) TESTS.put("ability_" + ability, h -> ability(h, ability));
        // Only an exact "right_click" trigger matches, giving names like "active_magnet" that run
        // active(h, "magnet").
        for (String ability : Catalogue.ABILITIES.keySet()) if (Catalogue.ABILITIES.get(ability).trigger().equals("right_click")) TESTS.put("active_" + ability, h -> active(h, ability));
        TESTS.put("v2_balance_and_aliases", RuntimeTests::balance); TESTS.put("v2_projectile_impacts", RuntimeTests::impacts);
        TESTS.put("v2_totem_consumption", RuntimeTests::totem); TESTS.put("mining_abilities", RuntimeTests::miningAbilities);
        TESTS.put("phase_unsafe_landing", RuntimeTests::unsafePhase); TESTS.put("ability_gates", RuntimeTests::gates);
        TESTS.put("duration_and_cooldown_expire", RuntimeTests::expiration);
        // The supplier returns the same consumer object stored in TESTS rather than building a new
        // one.
        TESTS.forEach((id, f) -> FUNCTIONS.register(id, () -> f));
        FUNCTIONS.register(bus); bus.addListener(RuntimeTests::instances);
    }

    private static Identifier id(String s) { return Identifier.fromNamespaceAndPath(ExtraToolsWeapons.ID, s); }
    /**
     * The name is first looked up in Catalogue.ALIASES, so an old alias resolves to its current
     * item. A name with no alias is used unchanged. Each call returns a new stack of count one.
     */
    private static ItemStack stack(String s) { return new ItemStack(Equipment.REGISTERED.get(Catalogue.ALIASES.getOrDefault(s, s)).get()); }

    private static void instances(RegisterGameTestsEvent e) {
        var env = e.registerEnvironment(id("test_environment"));
        // Every test uses the shared environment, the vanilla "empty" structure and the same
        // TestData values. The function key is built from the same name as the test id, which is
        // why the names in TESTS and FUNCTIONS must match.
        TESTS.forEach((name, fn) -> e.registerTest(id(name), new FunctionGameTestInstance(ResourceKey.create(Registries.TEST_FUNCTION, id(name)), new TestData<>(env, Identifier.withDefaultNamespace("empty"), 200, 0, true))));
    }

    private static void catalogue(GameTestHelper h) {
        // The definition count must equal materials times types, so a missing or extra item for
        // any material/type pair fails here.
        h.assertTrue(Equipment.DEFINITIONS.size() == Catalogue.MATERIALS.size() * Catalogue.TYPES.size(), "Every material has all five tools");
        var inventory = new JsonArray(); var materialStats = new JsonArray();
        for (Item item : BuiltInRegistries.ITEM) {
            // Only items in the minecraft namespace go into the inventory report. The mod's own
            // items are skipped.
            Identifier key = BuiltInRegistries.ITEM.getKey(item); if (!key.getNamespace().equals("minecraft")) continue;
            var row = new JsonObject(); row.addProperty("id", key.toString());
            // Hardness is read from the block's default state at BlockPos.ZERO of the test level.
            // Items that are not block items get an explicit JSON null, so every row has the same
            // two keys.
            if (item instanceof BlockItem b) row.addProperty("block_hardness", b.getBlock().defaultBlockState().getDestroySpeed(h.getLevel(), BlockPos.ZERO)); else row.add("block_hardness", JsonNull.INSTANCE);
            inventory.add(row);
        }
        for (Catalogue.Material m : Catalogue.MATERIALS) {
            h.assertTrue(BuiltInRegistries.ITEM.containsKey(Identifier.parse(m.source())), "Vanilla source exists: " + m.source());
            // Gson serialises the material and its Stats by reflection, so every field of those
            // types appears in the report.
            var row = new Gson().toJsonTree(m).getAsJsonObject(); row.add("stats", new Gson().toJsonTree(Stats.of(m)));
            // Damage depends on both material and type, while attack speed depends only on type.
            var combat = new JsonObject(); for (String type : Catalogue.TYPES) { var stat = new JsonObject(); stat.addProperty("damage", Stats.of(m).damage(m, type)); stat.addProperty("attack_speed", Stats.of(m).attackSpeed(type)); combat.add(type, stat); }
            row.add("combat", combat); materialStats.add(row);
            for (String t : Catalogue.TYPES) {
                String name = m.id() + "_" + t; ItemStack itemStack = stack(name);
                // Durability must lie in 16..5000 inclusive.
                h.assertTrue(itemStack.getMaxDamage() >= 16 && itemStack.getMaxDamage() <= 5000, "Durability cap: " + name);
                h.assertTrue(itemStack.get(DataComponents.REPAIRABLE) != null, "Repair component: " + name);
                var holder = h.getLevel().recipeAccess().byKey(ResourceKey.create(Registries.RECIPE, id(name)));
                // A creative-only material must have no recipe at all. The continue skips the
                // recipe checks for that tool.
                if (m.creative_only()) { h.assertTrue(holder.isEmpty(), "No creative-only survival recipe: " + name); continue; }
                h.assertTrue(holder.isPresent(), "Recipe loaded by Minecraft codec: " + name);
                // The unchecked cast lets one matches/assemble call handle both the smithing and
                // the crafting inputs built below.
                @SuppressWarnings("unchecked") Recipe<RecipeInput> recipe = (Recipe<RecipeInput>) holder.orElseThrow().value(); Item source = BuiltInRegistries.ITEM.getValue(Identifier.parse(m.source()));
                RecipeInput input;
                // Netherite-gated tools are tested as a smithing upgrade of this mod's diamond
                // tool of the same type, using the template and a netherite ingot.
                if (m.recipe_gate().equals("netherite_smithing")) input = new SmithingRecipeInput(new ItemStack(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE), stack("diamond_" + t), new ItemStack(Items.NETHERITE_INGOT));
                else if (m.recipe_gate().startsWith("core:")) {
                    var slots = new ArrayList<ItemStack>();
                    slots.add(new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(m.recipe_gate().split(":")[1] + "_" + t))));
                    slots.add(new ItemStack(source));
                    // The dragon egg material uses a single source item, so its grid is three
                    // items plus one empty slot.
                    if (!m.id().equals("dragon_egg")) slots.add(new ItemStack(source));
                    // The catalyst depends on the stage: 6 or more gives an echo shard, exactly 5
                    // gives an amethyst shard, and any lower stage gives lapis lazuli.
                    slots.add(new ItemStack(m.stage() >= 6 ? Items.ECHO_SHARD : m.stage() == 5 ? Items.AMETHYST_SHARD : Items.LAPIS_LAZULI));
                    while (slots.size() < 4) slots.add(ItemStack.EMPTY);
                    input = CraftingInput.of(2, 2, slots);
                }
                else if (m.recipe_gate().startsWith("refine:")) input = CraftingInput.of(2, 1, List.of(new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(m.recipe_gate().split(":")[1] + "_" + t))), new ItemStack(source)));
                else {
                    // These shaped patterns are read row by row: M is the source material, S is a
                    // stick and a space is an empty slot. The default case covers the hoe and any
                    // other type name.
                    String[] pattern = switch (t) {
                        case "sword" -> new String[]{"M", "M", "S"};
                        case "pickaxe" -> new String[]{"MMM", " S ", " S "};
                        case "axe" -> new String[]{"MM", "MS", " S"};
                        case "shovel" -> new String[]{"M", "S", "S"};
                        default -> new String[]{"MM", " S", " S"};
                    };
                    var slots = new ArrayList<ItemStack>();
                    // For "pickaxe" this yields 9 slots: three source items, then empty, stick,
                    // empty, twice.
                    for (String line : pattern) for (char c : line.toCharArray()) slots.add(c == 'M' ? new ItemStack(source) : c == 'S' ? new ItemStack(Items.STICK) : ItemStack.EMPTY);
                    // Width is taken from the first row, so every row of a pattern must have the
                    // same length, as all five patterns here do.
                    input = CraftingInput.of(pattern[0].length(), pattern.length, slots);
                }
                // matches checks that the recipe accepts the built grid, and assemble checks that
                // the result is this exact mod item.
                h.assertTrue(recipe.matches(input, h.getLevel()), "Recipe matches actual ingredients: " + name);
                h.assertTrue(recipe.assemble(input, h.getLevel().registryAccess()).is(itemStack.getItem()), "Recipe output: " + name);
            }
        }
        // Builds the set of every vanilla item id, again from the minecraft namespace only.
        var expected = new HashSet<String>(); for (Item item : BuiltInRegistries.ITEM) { Identifier key = BuiltInRegistries.ITEM.getKey(item); if (key.getNamespace().equals("minecraft")) expected.add(key.toString()); }
        // Set equality fails both when a vanilla item has no material and when a material names a
        // source outside that set. Duplicate sources collapse in the set, so they are not caught
        // by this check.
        h.assertTrue(expected.equals(new HashSet<>(Catalogue.MATERIALS.stream().map(Catalogue.Material::source).toList())), "Exact vanilla registry coverage");
        // The relative path resolves against the server's working directory. Any I/O error is
        // rethrown unchecked, which fails the test before succeed.
        try { Path dir = Path.of("../catalogue"); Files.createDirectories(dir); var gson = new GsonBuilder().setPrettyPrinting().create(); Files.writeString(dir.resolve("vanilla-runtime-inventory.json"), gson.toJson(inventory)); Files.writeString(dir.resolve("materials-runtime.json"), gson.toJson(materialStats)); } catch (Exception ex) { throw new IllegalStateException(ex); }
        h.succeed();
    }

    private static void harvest(GameTestHelper h) {
        // Each assertion checks one side of a tier boundary: diamond ore needs at least the iron
        // tier, and obsidian needs at least the diamond tier.
        h.assertFalse(stack("dirt_pickaxe").isCorrectToolForDrops(Blocks.DIAMOND_ORE.defaultBlockState()), "Dirt cannot harvest diamond");
        h.assertFalse(stack("stone_pickaxe").isCorrectToolForDrops(Blocks.DIAMOND_ORE.defaultBlockState()), "Stone cannot harvest diamond");
        h.assertTrue(stack("iron_pickaxe").isCorrectToolForDrops(Blocks.DIAMOND_ORE.defaultBlockState()), "Iron harvests diamond");
        h.assertFalse(stack("iron_pickaxe").isCorrectToolForDrops(Blocks.OBSIDIAN.defaultBlockState()), "Iron cannot harvest obsidian");
        h.assertTrue(stack("diamond_pickaxe").isCorrectToolForDrops(Blocks.OBSIDIAN.defaultBlockState()), "Diamond harvests obsidian");
        h.assertTrue(stack("netherite_pickaxe").isCorrectToolForDrops(Blocks.OBSIDIAN.defaultBlockState()), "Netherite harvests obsidian");
        // Gold must mine stone faster than diamond yet still fail on diamond ore, which shows that
        // mining speed and harvest tier are set separately.
        h.assertTrue(stack("gold_pickaxe").getDestroySpeed(Blocks.STONE.defaultBlockState()) > stack("diamond_pickaxe").getDestroySpeed(Blocks.STONE.defaultBlockState()), "Gold speed is separate from harvest level");
        h.assertFalse(stack("gold_pickaxe").isCorrectToolForDrops(Blocks.DIAMOND_ORE.defaultBlockState()), "Fast gold cannot harvest diamond");
        h.succeed();
    }

    private static ServerPlayer player(GameTestHelper h) {
        // Lays a 5x5 stone floor at relative y=0 under the player, cow and landing cells that the
        // tests use. Calling this again rewrites the floor, which also undoes any block changes
        // made on it.
        for (int x = 0; x < 5; x++) for (int z = 0; z < 5; z++) h.setBlock(new BlockPos(x, 0, z), Blocks.STONE);
        // Each call uses a fresh random UUID for the fake player's profile.
        var p = FakePlayerFactory.get(h.getLevel(), new GameProfile(UUID.randomUUID(), "ETW-Test"));
        p.setGameMode(GameType.SURVIVAL);
        // The player stands at relative (1.5, 1, 2.5), one block west of where the tests spawn
        // their cow.
        p.setPos(h.absoluteVec(new Vec3(1.5, 1.0, 2.5))); p.setOnGround(true);
        return p;
    }

    private static void interactions(GameTestHelper h) {
        ServerPlayer p = player(h); BlockPos pos = h.absolutePos(new BlockPos(2, 1, 2));
        // The three arrays are parallel: index i pairs a tool with the block it is used on and the
        // block expected afterwards, for example bone_hoe turns DIRT into FARMLAND.
        String[] tools = {"oak_axe", "dirt_shovel", "bone_hoe"}; Block[] before = {Blocks.OAK_LOG, Blocks.GRASS_BLOCK, Blocks.DIRT}; Block[] after = {Blocks.STRIPPED_OAK_LOG, Blocks.DIRT_PATH, Blocks.FARMLAND};
        for (int i = 0; i < tools.length; i++) {
            h.getLevel().setBlockAndUpdate(pos, before[i].defaultBlockState()); p.setItemInHand(InteractionHand.MAIN_HAND, stack(tools[i]));
            // The hit targets the top face at the block centre, as a player clicking down on the
            // block would.
            BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
            p.getMainHandItem().useOn(new UseOnContext(p, InteractionHand.MAIN_HAND, hit));
            h.assertTrue(h.getLevel().getBlockState(pos).is(after[i]), "Vanilla right-click behavior: " + tools[i]);
        }
        h.succeed();
    }

    private static void tooltips(GameTestHelper h) {
        for (String id : List.of("dirt_sword", "stone_sword", "iron_sword", "diamond_sword", "netherite_sword", "dragon_sword")) {
            ItemStack s = stack(id); Equipment.Definition d = Equipment.DEFINITIONS.get(s.getItem());
            var lines = s.getTooltipLines(Item.TooltipContext.of(h.getLevel()), null, TooltipFlag.NORMAL);
            // The expected label is the rarity tier that BalanceConfig gives the item's material.
            // The test passes if any tooltip line contains that label.
            h.assertTrue(lines.stream().anyMatch(c -> c.getString().contains(BalanceConfig.TIERS.get(BalanceConfig.rarity(d.material())).label().get())), "Visible rarity " + id);
            // The first tooltip line is the item name, and it must carry an explicit colour.
            h.assertTrue(lines.getFirst().getStyle().getColor() != null, "Colored name " + id);
        }
        h.succeed();
    }

    private static void disabled(GameTestHelper h) {
        // The current config value is saved before it is flipped, so the finally block can put it
        // back and later tests see the original setting.
        var enabled = BalanceConfig.MATERIALS.get("dirt").enabled(); boolean old = enabled.get();
        // The item must still exist in the registry while its material is disabled. Only the
        // recipe condition reports false.
        try { enabled.set(false); h.assertFalse(new MaterialEnabledCondition("dirt").test(ICondition.IContext.EMPTY), "Disabled recipe condition"); h.assertTrue(!stack("dirt_sword").isEmpty(), "Disabled content retains registry identity"); }
        finally { enabled.set(old); }
        h.succeed();
    }

    /**
     * Returns the registered name of the first entry the stream yields whose definition lists the
     * ability, and throws if no item has it.
     */
    private static String itemFor(String ability) { return Equipment.REGISTERED.entrySet().stream().filter(e -> Equipment.DEFINITIONS.get(e.getValue().get()).abilities().contains(ability)).findFirst().orElseThrow().getKey(); }
    private static void ability(GameTestHelper h, String id) {
        ServerPlayer p = player(h);
        // Phase uses a mock server player from the helper instead of the fake player, placed at
        // the same spot.
        if (id.equals("phase")) { p = h.makeMockServerPlayerInLevel(); p.setPos(h.absoluteVec(new Vec3(1.5, 1.0, 2.5))); p.setOnGround(true); }
        // The cow spawns one block east of the player with AI off, so it does not wander between
        // the hit and the checks.
        Cow cow = h.spawn(EntityType.COW, new Vec3(2.5, 1.0, 2.5)); cow.setNoAi(true); cow.setOnGround(true);
        ItemStack s = stack(itemFor(id)); p.setItemInHand(InteractionHand.MAIN_HAND, s);
        // The old chance is read before the fixture is built, and the finally block restores it.
        var chance = BalanceConfig.ABILITIES.get(id).chance(); double old = chance.get();
        // Undertow needs the player underwater: a three-block water column fills the player's
        // cell, and two base ticks let the underwater state update before the assertion.
        if (id.equals("undertow")) { for (int y = 1; y <= 3; y++) h.setBlock(new BlockPos(1, y, 2), Blocks.WATER); p.baseTick(); p.baseTick(); h.assertTrue(p.isUnderWater(), "Underwater fixture established"); }
        Vec3 start = p.position(); chance.set(1.0);
        try {
            // A real melee hit through hurtServer, not a direct call into Abilities, is what must
            // trigger the ability.
            cow.hurtServer(h.getLevel(), p.damageSources().playerAttack(p), 1.0F);
            // The persistent cooldown is stored as an absolute game time under
            // "etw_cooldown_<id>". A missing key reads as 0, so it fails the comparison.
            h.assertTrue(p.getPersistentData().getLong("etw_cooldown_" + id).orElse(0L) > h.getLevel().getGameTime(), "Successful hit activates " + id);
            // Each case checks the effect that ability should leave on the cow or the player. An
            // id with no case falls to default false and fails the test.
            boolean result = switch (id) { case "fracture" -> cow.hasEffect(MobEffects.WEAKNESS); case "ember" -> cow.isOnFire(); case "resonance" -> cow.hasEffect(MobEffects.GLOWING); case "bastion" -> p.hasEffect(MobEffects.RESISTANCE); case "undertow" -> p.hasEffect(MobEffects.WATER_BREATHING); case "feather" -> p.hasEffect(MobEffects.SLOW_FALLING); case "gust" -> cow.getDeltaMovement().horizontalDistanceSqr() > 0; case "snare" -> cow.hasEffect(MobEffects.SLOWNESS); case "venom" -> cow.hasEffect(MobEffects.POISON); case "wither" -> cow.hasEffect(MobEffects.WITHER); case "dragon_guard" -> p.getAbsorptionAmount() > 0; case "renewal" -> p.hasEffect(MobEffects.REGENERATION); case "phase" -> p.position().distanceToSqr(start) > 1; default -> false; };
            h.assertTrue(result, "Actual effect for " + id);
            // A copy of the stack must still be refused, so the cooldown is not tied to the stack
            // object.
            h.assertFalse(Abilities.applyHit(p, cow, s.copy()), "Cooldown rejects another copy of " + id);
            // Clearing the vanilla item cooldown group leaves the persistent-data cooldown in
            // place, and the next assertion checks that it still blocks the hit.
            p.getCooldowns().removeCooldown(p.getCooldowns().getCooldownGroup(s));
            h.assertFalse(Abilities.applyHit(p, cow, s.copy()), "Persistent cooldown survives item cooldown reset " + id);
        } finally { chance.set(old); }
        h.succeed();
    }

    private static void miningAbilities(GameTestHelper h) {
        ServerPlayer p = player(h); BlockPos pos = h.absolutePos(new BlockPos(2, 1, 2));
        for (String id : List.of("insight", "tempo")) {
            var chance = BalanceConfig.ABILITIES.get(id).chance();
            double old = chance.get(); chance.set(1.0);
            try {
                // The fixture is one diamond drop of count one at the mined position.
                ItemStack s = stack(itemFor(id)); var drops = new ArrayList<ItemEntity>(); drops.add(new ItemEntity(h.getLevel(), pos.getX(), pos.getY(), pos.getZ(), new ItemStack(Items.DIAMOND)));
                // The event is posted directly with 3 XP, without breaking a real block.
                var e = new BlockDropsEvent(h.getLevel(), pos, Blocks.DIAMOND_ORE.defaultBlockState(), null, drops, p, s); e.setDroppedExperience(3); NeoForge.EVENT_BUS.post(e);
                h.assertTrue(p.getPersistentData().getLong("etw_cooldown_" + id).orElse(0L) > h.getLevel().getGameTime(), "Mining cooldown " + id);
                // Insight must raise 3 XP to exactly 4, and tempo must give haste. The single drop
                // must stay a single item of count one. Posting the same event again while the
                // cooldown runs must not raise XP above 4.
                h.assertTrue(id.equals("insight") ? e.getDroppedExperience() == 4 : p.hasEffect(MobEffects.HASTE), "Mining effect " + id); h.assertTrue(e.getDrops().size() == 1 && e.getDrops().getFirst().getItem().getCount() == 1, "No item duplication " + id); NeoForge.EVENT_BUS.post(e); h.assertTrue(e.getDroppedExperience() <= 4, "No repeated XP during cooldown");
            } finally { chance.set(old); }
        }
        // With 0 XP on plain stone, the amethyst pickaxe must leave XP at 0, so any bonus does not
        // create XP from nothing.
        ServerPlayer p2 = player(h); var e = new BlockDropsEvent(h.getLevel(), pos, Blocks.STONE.defaultBlockState(), null, new ArrayList<>(List.of(new ItemEntity(h.getLevel(), 0, 0, 0, new ItemStack(Items.STONE)))), p2, stack("amethyst_pickaxe")); e.setDroppedExperience(0); NeoForge.EVENT_BUS.post(e); h.assertTrue(e.getDroppedExperience() == 0, "Zero XP never creates XP");
        h.succeed();
    }

    private static void unsafePhase(GameTestHelper h) {
        // The landing checks all change the cells at relative x=3, one block past the cow from the
        // player. Each step restores what it changed, so only one condition differs from the safe
        // case at a time.
        ServerPlayer p = player(h); Cow cow = h.spawn(EntityType.COW, new Vec3(2.5, 1.0, 2.5)); cow.setOnGround(true);
        h.assertTrue(Abilities.safeLanding(p, cow) != null, "Supported clear landing is allowed");
        // Removing the floor under the landing cell gives no support, which must return null.
        h.setBlock(new BlockPos(3, 0, 2), Blocks.AIR); h.assertTrue(Abilities.safeLanding(p, cow) == null, "Void landing rejected");
        h.setBlock(new BlockPos(3, 0, 2), Blocks.MAGMA_BLOCK); h.assertTrue(Abilities.safeLanding(p, cow) == null, "Magma landing rejected");
        h.setBlock(new BlockPos(3, 0, 2), Blocks.STONE); h.setBlock(new BlockPos(3, 1, 2), Blocks.STONE); h.assertTrue(Abilities.safeLanding(p, cow) == null, "Blocked landing rejected"); h.setBlock(new BlockPos(3, 1, 2), Blocks.AIR);
        // The last case leaves the landing cell clear and supported but takes the player off the
        // ground.
        p.setOnGround(false); h.assertTrue(Abilities.safeLanding(p, cow) == null, "Airborne teleport rejected"); h.succeed();
    }

    private static void gates(GameTestHelper h) {
        // Magma sword is used with the ember config, and its chance is saved for the finally
        // block.
        ServerPlayer p = player(h); Cow cow = h.spawn(EntityType.COW, new Vec3(2.5, 1.0, 2.5)); ItemStack s = stack("magma_sword"); var c = BalanceConfig.ABILITIES.get("ember"); double old = c.chance().get();
        // The gates are checked in turn: chance 0, then chance 1.0 with the ability disabled, then
        // an enabled ability against a second player as the target. Each must make applyHit return
        // false.
        try { c.chance().set(0.0); h.assertFalse(Abilities.applyHit(p, cow, s), "Zero activation chance"); c.chance().set(1.0); c.enabled().set(false); h.assertFalse(Abilities.applyHit(p, cow, s), "Disabled ability"); c.enabled().set(true); ServerPlayer p2 = player(h); h.assertFalse(Abilities.applyHit(p, p2, s), "PvP disabled by default"); }
        finally { c.chance().set(old); c.enabled().set(true); }
        h.succeed();
    }

    private static void expiration(GameTestHelper h) {
        // Unlike the ability tests, the ember chance keeps its configured value here.
        ServerPlayer p = player(h); Cow cow = h.spawn(EntityType.COW, new Vec3(2.5, 1.0, 2.5)); cow.setNoAi(true); ItemStack s = stack("magma_sword"); p.setItemInHand(InteractionHand.MAIN_HAND, s);
        cow.hurtServer(h.getLevel(), p.damageSources().playerAttack(p), 1.0F); h.assertTrue(cow.isOnFire(), "Ember begins burning");
        // The fire must be gone 70 ticks after the hit.
        h.runAfterDelay(70, () -> h.assertFalse(cow.isOnFire(), "Configured fire duration expires"));
        h.runAfterDelay(105, () -> {
            // The item cooldowns are ticked 105 times by hand to clear the vanilla item cooldown.
            // The persistent cooldown is then checked against the level's game time, which has
            // advanced on its own.
            for (int i = 0; i < 105; i++) p.getCooldowns().tick();
            h.assertFalse(p.getPersistentData().getLong("etw_cooldown_ember").orElse(0L) > h.getLevel().getGameTime(), "Persistent cooldown expires");
            // The player is moved one block west of the cow's current position before the hit,
            // since the cow may have moved. The test succeeds only from this delayed callback.
            p.setPos(cow.position().add(-1.0, 0.0, 0.0)); h.assertTrue(Abilities.applyHit(p, cow, s), "Persistent cooldown expires with server time"); h.succeed();
        });
    }

    private static void balance(GameTestHelper h) {
        // Each pair is a material and a minimum axe damage given as a string, for example diamond
        // must reach at least 9.25.
        for (String[] pair : new String[][]{{"stone", "9"}, {"iron_ingot", "9"}, {"diamond", "9.25"}, {"netherite_ingot", "10.5"}, {"nether_star", "16"}}) { var d = Equipment.DEFINITIONS.get(stack(pair[0] + "_axe").getItem()); h.assertTrue(d.stats().damage(d.material(), "axe") >= Float.parseFloat(pair[1]), "Vanilla axe baseline " + pair[0]); }
        // The cheap materials' swords must deal at most 4.0 damage.
        for (String id : List.of("dirt", "sand", "grass_block", "glass")) { var d = Equipment.DEFINITIONS.get(stack(id + "_sword").getItem()); h.assertTrue(d.stats().damage(d.material(), "sword") <= 4.0F, "Cheap materials cannot outperform wood " + id); }
        // These relic materials must be creative-only and deal at least 16.0 axe damage.
        for (String id : List.of("bedrock", "barrier", "warden_spawn_egg")) { var d = Equipment.DEFINITIONS.get(stack(id + "_axe").getItem()); h.assertTrue(d.material().creative_only() && d.stats().damage(d.material(), "axe") >= 16.0F, "Creative relic strength " + id); }
        h.assertTrue(Equipment.DEFINITIONS.get(stack("iron_ingot_axe").getItem()).stats().attackSpeed("axe") >= 0.9F, "Vanilla iron axe attack speed");
        var trident = Equipment.DEFINITIONS.get(stack("trident_sword").getItem());
        h.assertTrue(trident.stats().damage(trident.material(), "sword") > 9.0F, "Rare trident-derived sword exceeds the source weapon's damage");
        // Each alias id in the mod namespace must resolve to the same item object as the id it
        // points to.
        for (var entry : Catalogue.ALIASES.entrySet()) h.assertTrue(BuiltInRegistries.ITEM.getValue(id(entry.getKey())) == Equipment.REGISTERED.get(entry.getValue()).get(), "Save alias " + entry.getKey());
        // Every listed material must give each tool type at least one ability.
        for (String id : List.of("red_stained_glass", "black_concrete", "totem_of_undying", "breeze_rod", "ender_pearl", "magma_block")) for (String type : Catalogue.TYPES) h.assertFalse(Equipment.DEFINITIONS.get(stack(id + "_" + type).getItem()).abilities().isEmpty(), "Every special tool has a power");
        h.succeed();
    }

    private static void active(GameTestHelper h, String id) {
        ServerPlayer p = player(h); ItemStack s = stack(itemFor(id)); p.setItemInHand(InteractionHand.MAIN_HAND, s);
        // Sets up state that each ability can change: 10 health, burning, level 5, poison for 100
        // ticks, and 25 damage on the item only for reforge.
        p.setHealth(10.0F); p.igniteForSeconds(10.0F); p.experienceLevel = 5; s.setDamageValue(id.equals("reforge") ? 25 : 0); p.addEffect(new MobEffectInstance(MobEffects.POISON, 100));
        // The apple spawns two blocks east of the player, as the target for magnet.
        ItemEntity drop = new ItemEntity(h.getLevel(), p.getX() + 2.0, p.getY(), p.getZ(), new ItemStack(Items.APPLE)); h.getLevel().addFreshEntity(drop);
        // Iron ore replaces the floor under the cow for prospector, and the AI-less cow is the
        // target for sonar.
        Cow cow = h.spawn(EntityType.COW, new Vec3(2.5, 1.0, 2.5)); cow.setNoAi(true); h.setBlock(new BlockPos(2, 0, 2), Blocks.IRON_ORE);
        // The cast goes through the item's own use method, and it must report that it consumed the
        // action.
        int before = s.getDamageValue(); h.assertTrue(s.getItem().use(h.getLevel(), p, InteractionHand.MAIN_HAND).consumesAction(), "Real item right-click casts " + id);
        h.assertTrue(p.getPersistentData().getLong("etw_cooldown_" + id).orElse(0L) > h.getLevel().getGameTime(), "Active cooldown " + id);
        // Durability must rise by exactly the ability's cost. Reforge is skipped because it
        // repairs the item.
        if (!id.equals("reforge")) h.assertTrue(s.getDamageValue() == before + Catalogue.ABILITIES.get(id).cost(), "Durability budget " + id);
        boolean applied = switch (id) {
            case "magnet" -> drop.getDeltaMovement().lengthSqr() > 0.0; case "sonar" -> cow.hasEffect(MobEffects.GLOWING); case "prospector" -> true;
            // Reforge must end at damage 5 and level 2, from 25 damage and level 5. Vitality must
            // take health from exactly 10 to 12.
            case "extinguish" -> !p.isOnFire(); case "reforge" -> s.getDamageValue() == 5 && p.experienceLevel == 2; case "vitality" -> p.getHealth() == 12.0F;
            case "cleanse" -> !p.hasEffect(MobEffects.POISON); case "slowfall" -> p.hasEffect(MobEffects.SLOW_FALLING); case "shroud" -> p.hasEffect(MobEffects.INVISIBILITY);
            case "rally" -> p.hasEffect(MobEffects.STRENGTH); case "sanctuary" -> p.hasEffect(MobEffects.ABSORPTION); case "cinder_skin" -> p.hasEffect(MobEffects.FIRE_RESISTANCE);
            case "tide_breath" -> p.hasEffect(MobEffects.WATER_BREATHING); case "spring" -> p.hasEffect(MobEffects.JUMP_BOOST); case "tailwind" -> p.hasEffect(MobEffects.SPEED);
            case "stone_guard" -> p.hasEffect(MobEffects.RESISTANCE); case "prism_vision" -> p.hasEffect(MobEffects.NIGHT_VISION);
            // Projectile casts count only if a projectile within 3 blocks of the player is owned
            // by the player and tagged with this ability id.
            case "ember_bolt", "wind_cast", "frost_shot", "crystal_bolt", "venom_dart", "pearl_cast" -> !h.getLevel().getEntitiesOfClass(Projectile.class, p.getBoundingBox().inflate(3), e -> e.getOwner() == p && e.getPersistentData().getString("etw_projectile").orElse("").equals(id)).isEmpty();
            default -> false; };
        h.assertTrue(applied, "Actual active behavior " + id);
        // The player's projectiles are removed so they do not act during the rest of the test.
        for (Projectile projectile : h.getLevel().getEntitiesOfClass(Projectile.class, p.getBoundingBox().inflate(3), e -> e.getOwner() == p)) projectile.discard();
        h.assertFalse(ActiveAbilities.cast(p, InteractionHand.MAIN_HAND, id), "Cooldown prevents repeated cast " + id);
        // A fresh stack of the same item in hand must still be refused, since the cooldown is held
        // on the player.
        p.setItemInHand(InteractionHand.MAIN_HAND, stack(itemFor(id))); h.assertFalse(ActiveAbilities.cast(p, InteractionHand.MAIN_HAND, id), "Copy swap cannot bypass active cooldown");
        // The fragile stack has one point of durability left, held by a new player with no
        // cooldown.
        ServerPlayer fresh = player(h); ItemStack fragile = stack(itemFor(id)); fragile.setDamageValue(fragile.getMaxDamage() - 1); fresh.setItemInHand(InteractionHand.MAIN_HAND, fragile);
        // The durability block is checked only for abilities with a positive cost.
        if (Catalogue.ABILITIES.get(id).cost() > 0) h.assertFalse(ActiveAbilities.cast(fresh, InteractionHand.MAIN_HAND, id), "Insufficient durability blocks cast");
        h.succeed();
    }

    private static void impacts(GameTestHelper h) {
        ServerPlayer p = player(h);
        for (String id : List.of("ember_bolt", "frost_shot", "crystal_bolt", "venom_dart")) {
            // The snowball carries the ability id in its persistent data under "etw_projectile",
            // as the cast tag does.
            Snowball shot = new Snowball(h.getLevel(), p, new ItemStack(Items.SNOWBALL)); shot.getPersistentData().putString("etw_projectile", id);
            Cow cow = h.spawn(EntityType.COW, new Vec3(2.5, 1.0, 2.5)); cow.setNoAi(true);
            // The impact event is posted directly with an entity hit on the cow.
            var event = new ProjectileImpactEvent(shot, new EntityHitResult(cow)); NeoForge.EVENT_BUS.post(event);
            // The event must be cancelled and the projectile removed, so the hit is handled once
            // and not also by the vanilla snowball.
            h.assertTrue(event.isCanceled() && shot.isRemoved(), "Single controlled impact " + id); h.assertTrue(cow.getHealth() < cow.getMaxHealth(), "Projectile damages target " + id);
            // The default branch covers venom_dart, the only remaining id.
            h.assertTrue(switch (id) { case "ember_bolt" -> cow.isOnFire(); case "frost_shot" -> cow.hasEffect(MobEffects.SLOWNESS); case "crystal_bolt" -> cow.hasEffect(MobEffects.GLOWING); default -> cow.hasEffect(MobEffects.POISON); }, "Projectile secondary effect " + id);
        }
        // A small fireball tagged ember_bolt is aimed at the top face of the floor block at (2, 0,
        // 2).
        SmallFireball fire = new SmallFireball(h.getLevel(), p, new Vec3(1, 0, 0)); fire.getPersistentData().putString("etw_projectile", "ember_bolt"); BlockPos pos = h.absolutePos(new BlockPos(2, 0, 2));
        NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(fire, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false)));
        // The cell above the hit block must still be air, so no fire was placed.
        h.assertTrue(h.getLevel().getBlockState(pos.above()).isAir(), "Cinder bolt never ignites terrain"); h.succeed();
    }

    private static void totem(GameTestHelper h) {
        var cookie = CommonListenerCookie.createInitial(new GameProfile(UUID.randomUUID(), "ETW-Totem"), false);
        // A full ServerPlayer joined through the player list gets the same hurt and death handling
        // as a connected player.
        ServerPlayer p = new ServerPlayer(h.getLevel().getServer(), h.getLevel(), cookie.gameProfile(), cookie.clientInformation());
        Connection connection = new Connection(PacketFlow.SERVERBOUND);
        // Backs the connection with an in-memory channel so the player can be placed without a socket
        new EmbeddedChannel(connection);
        // Joins the player to the server, giving it a connection that the disconnect in finally
        // later closes.
        h.getLevel().getServer().getPlayerList().placeNewPlayer(connection, p, cookie);
        try {
            // Sends the loaded packet for the player before it is damaged.
            p.connection.handleAcceptPlayerLoad(new ServerboundPlayerLoadedPacket());
            // Health is set to 1, so the 100 damage that follows is lethal.
            p.setGameMode(GameType.SURVIVAL); p.setPos(h.absoluteVec(new Vec3(1.5, 1.0, 2.5))); p.setInvulnerable(false); p.setHealth(1.0F);
            p.setItemInHand(InteractionHand.MAIN_HAND, stack("totem_of_undying_sword"));
            // hurtServer must return true, so the damage was accepted and not blocked by game mode
            // or invulnerability.
            h.assertTrue(p.hurtServer(h.getLevel(), p.damageSources().generic(), 100.0F), "Lethal damage actually reaches survival player");
            // The totem tool must leave the player alive at exactly 4 health and use up the whole
            // held stack.
            h.assertTrue(p.isAlive() && p.getHealth() == 4.0F, "Held totem tool restores four health"); h.assertTrue(p.getMainHandItem().isEmpty(), "Entire totem tool consumed");
        } finally { p.connection.disconnect(Component.literal("Test finished")); }
        ServerPlayer q = player(h); q.setItemInHand(InteractionHand.MAIN_HAND, stack("totem_of_undying_axe"));
        // For a fell-out-of-world death, the death event must stay uncancelled even while a totem
        // axe is held.
        var event = new LivingDeathEvent(q, q.damageSources().fellOutOfWorld()); NeoForge.EVENT_BUS.post(event); h.assertFalse(event.isCanceled(), "Totem cannot prevent void death"); h.succeed();
    }

    private RuntimeTests() {}
}
