/*
 * Tests the tool mod end to end against one dedicated-server host started before all tests: tool
 * stats and harvest tiers, recipe matching, creative tab contents and the two config files. Both
 * config files are read once right after start, so later tests can compare the files as first
 * written with their state after edits. The host, registries and config objects are shared by
 * every test, so each test that changes a value restores it in a finally block. The static helpers
 * look up vanilla items by path, fetch recipes by key, check recipes against inputs and list a
 * tab's items by path.
 */
package com.jalvivik.etw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.SmithingRecipeInput;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;

class ToolsTest {
    /**
     * Text of the startup and server config files as read just after the host started; later tests
     * compare parsed files against these.
     */
    static String startupFile, serverFile;

    @BeforeAll
    static void load() throws Exception {
        // The files are read only after the host is up, because the tests expect them to have been
        // written by this first start.
        Host.start(Dist.DEDICATED_SERVER);
        startupFile = text(Host.STARTUP);
        serverFile = text(Host.SERVER);
    }

    static String text(String file) throws Exception {
        return Files.readString(Path.of(file));
    }

    /**
     * Vanilla item by path in the minecraft namespace, for example "iron_ingot" gives a stack of
     * one iron ingot.
     */
    static ItemStack mc(String path) {
        return new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(path)));
    }

    /**
     * Equipment definition keyed by the item of the mod's tool with this name.
     */
    static Equipment.Definition definition(String tool) {
        return Equipment.DEFINITIONS.get(Host.tool(tool).getItem());
    }

    /**
     * Takes the server as an argument so tests can query a freshly built server as well as the
     * shared one.
     */
    static Optional<RecipeHolder<?>> recipe(MinecraftServer host, String tool) {
        return host.overworld().recipeAccess().byKey(ResourceKey.create(Registries.RECIPE, Host.id(tool)));
    }

    /**
     * The unchecked cast lets one helper take both crafting grids and smithing inputs. orElseThrow
     * fails the test when the tool has no recipe. Three checks follow: the right input matches,
     * assembling it gives the tool's item, and the wrong input does not match.
     */
    @SuppressWarnings("unchecked")
    static void crafts(String tool, RecipeInput right, RecipeInput wrong) {
        var recipe = (Recipe<RecipeInput>) recipe(Host.server, tool).orElseThrow().value();
        assertTrue(recipe.matches(right, Host.level()), tool);
        assertTrue(recipe.assemble(right, Host.level().registryAccess()).is(Host.tool(tool).getItem()), tool);
        assertFalse(recipe.matches(wrong, Host.level()), tool);
    }

    static Config toml(String text) {
        return new TomlParser().parse(text);
    }

    /**
     * Stacks fill the grid row by row, so grid(3, 3, ...) needs nine stacks and the first three
     * form the top row.
     */
    static CraftingInput grid(int width, int height, ItemStack... items) {
        return CraftingInput.of(width, height, List.of(items));
    }

    /**
     * Rebuilds the tab with no feature flags and the permission flag on, then returns each shown
     * item's path in display order. Because the result is an ordered list, assertEquals on it also
     * checks the order.
     */
    static List<String> tab(String category) {
        var tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(Host.id(category));
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(new FeatureFlagSet(), true));
        return tab.getDisplayItems().stream().map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).getPath()).toList();
    }

    @Test
    void statsAndHarvestTierComeFromTheMaterialsStage() {
        var stone = Blocks.STONE.defaultBlockState();
        var ore = Blocks.DIAMOND_ORE.defaultBlockState();
        ItemStack iron = Host.tool("iron_ingot_pickaxe"), gold = Host.tool("gold_ingot_pickaxe");
        // Diamond ore separates the tiers: the iron ingot pickaxe may harvest it, while the stone
        // and gold ingot pickaxes may not.
        assertTrue(iron.isCorrectToolForDrops(ore));
        assertFalse(Host.tool("stone_pickaxe").isCorrectToolForDrops(ore));
        assertFalse(gold.isCorrectToolForDrops(ore));
        // Gold mines stone faster than the diamond pickaxe even though its harvest tier is lower.
        assertTrue(gold.getDestroySpeed(stone) > Host.tool("diamond_pickaxe").getDestroySpeed(stone));
        assertEquals(6F, iron.getDestroySpeed(stone));
        assertEquals(254, iron.getMaxDamage());
        var sword = definition("iron_ingot_sword");
        // Damage takes the material and the tool type. The same lookup gives 12 at 6 under a
        // damage multiplier of 2.0 in a later test.
        assertEquals(6F, sword.stats().damage(sword.material(), "sword"));
        assertEquals(1.6F, sword.stats().attackSpeed("sword"));
        // For each definition, the item's max damage must equal the stats' durability. The
        // damage-resistant component must be present exactly when the material's stage is 6 or
        // more.
        Equipment.DEFINITIONS.forEach((item, d) -> {
            var stack = new ItemStack(item);
            assertEquals(d.stats().durability(), stack.getMaxDamage(), d.material().id());
            assertEquals(d.material().stage() >= 6, stack.get(DataComponents.DAMAGE_RESISTANT) != null, d.material().id());
        });
    }

    @Test
    void eachRecipeGateCraftsItsToolOnlyFromTheIngredientsItNames() {
        ItemStack iron = mc("iron_ingot"), stick = new ItemStack(Items.STICK), e = ItemStack.EMPTY, rod = mc("breeze_rod");
        // Right input: three ingots across the top and sticks down the middle column. Wrong input:
        // the middle ingot swapped for a stick.
        crafts("iron_ingot_pickaxe", grid(3, 3, iron, iron, iron, e, stick, e, e, stick, e),
                grid(3, 3, iron, stick, iron, e, stick, e, e, stick, e));
        // Upgrades a vanilla iron sword with two breeze rods and an amethyst shard; a lapis lazuli
        // in the shard's slot must not match.
        crafts("breeze_rod_sword", grid(2, 2, mc("iron_sword"), rod, rod, mc("amethyst_shard")),
                grid(2, 2, mc("iron_sword"), rod, rod, mc("lapis_lazuli")));
        // The magma axe must start from a stone axe; an iron axe in its place must fail.
        crafts("magma_block_axe", grid(2, 1, mc("stone_axe"), mc("magma_block")), grid(2, 1, mc("iron_axe"), mc("magma_block")));
        ItemStack template = new ItemStack(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE), ingot = new ItemStack(Items.NETHERITE_INGOT);
        // The smithing base must be the mod's diamond pickaxe; vanilla's diamond pickaxe must not
        // match.
        crafts("netherite_ingot_pickaxe", new SmithingRecipeInput(template, Host.tool("diamond_pickaxe"), ingot),
                new SmithingRecipeInput(template, mc("diamond_pickaxe"), ingot));
        // For every material and tool type, a recipe is absent exactly when the material is
        // creative only.
        for (var m : Catalogue.MATERIALS)
            for (var type : Catalogue.TYPES)
                assertEquals(m.creative_only(), recipe(Host.server, m.id() + "_" + type).isEmpty(), m.id() + "_" + type);
    }

    @Test
    void aMaterialDisabledInTheStartupFileLosesItsRecipesButKeepsItsItems() throws Exception {
        try {
            // The finally block puts the flag back even when an assertion fails, so later tests
            // see dirt enabled.
            Host.edit(Host.STARTUP, "materials.dirt.enabled", false);
            // A fresh server is built after the edit so that its recipes reflect the file. The
            // item registry is shared, so the dirt tools must still be registered.
            var host = new MinecraftServer(true);
            for (var type : Catalogue.TYPES) {
                assertTrue(recipe(host, "dirt_" + type).isEmpty(), type);
                assertTrue(BuiltInRegistries.ITEM.containsKey(Host.id("dirt_" + type)), type);
            }
            // Only the disabled material loses recipes; sand keeps its own.
            assertTrue(recipe(host, "sand_sword").isPresent());
        } finally {
            Host.edit(Host.STARTUP, "materials.dirt.enabled", true);
        }
        // After the flag is restored, yet another new server has the dirt recipe again.
        assertTrue(recipe(new MinecraftServer(true), "dirt_sword").isPresent());
    }

    @Test
    void creativeTabsListTheToolsOfEnabledMaterialsOnly() {
        // For each category, in the order first seen, the tab must list every material of that
        // category, each followed by its tools in type order. For example, the first material's
        // tools for every type come before the second material's.
        for (var category : Catalogue.MATERIALS.stream().map(Catalogue.Material::category).distinct().toList())
            assertEquals(Catalogue.MATERIALS.stream().filter(m -> m.category().equals(category))
                    .flatMap(m -> Catalogue.TYPES.stream().map(t -> m.id() + "_" + t)).toList(), tab(category), category);
        // Flips the value in memory rather than in the file. tab() rebuilds the contents on every
        // call, so the plain glass tools vanish while the stained glass ones stay.
        var enabled = BalanceConfig.MATERIALS.get("glass").enabled();
        try {
            enabled.set(false);
            var glass = tab("glass");
            assertTrue(glass.contains("red_stained_glass_sword"));
            assertTrue(Catalogue.TYPES.stream().noneMatch(t -> glass.contains("glass_" + t)));
        } finally {
            enabled.set(true);
        }
        assertTrue(tab("glass").contains("glass_hoe"));
    }

    @Test
    void bothConfigFilesAreWrittenWithDefaultsAndCommentsOnFirstStart() {
        // One default value and one comment line are checked in each file the host wrote on start.
        assertTrue(startupFile.contains("damageMultiplier = 1.0") && startupFile.contains("#Restart required."));
        assertTrue(serverFile.contains("allowPvpAbilities = false") && serverFile.contains("#Range: 0.0 ~ 1.0"));
    }

    @Test
    void valuesEditedInTheFilesAreWhatTheModReadsAfterReload() throws Exception {
        var sword = definition("iron_ingot_sword");
        var attacker = Host.player(GameType.SURVIVAL);
        var victim = Host.player(GameType.SURVIVAL);
        // A tool with the venom ability. The configured chance is saved first so the finally block
        // can put it back.
        var venom = Host.tool(Host.toolWith("venom"));
        double chance = BalanceConfig.ABILITIES.get("venom").chance().get();
        try {
            Host.edit(Host.STARTUP, "balance.damageMultiplier", 2.0);
            assertEquals(12F, sword.stats().damage(sword.material(), "sword"));
            Host.edit(Host.SERVER, "abilities.venom.chance", 1.0);
            // Even with chance 1.0, the hit applies nothing while PvP abilities are off, since
            // both sides are players.
            assertFalse(Abilities.applyHit(attacker, victim, venom));
            Host.edit(Host.SERVER, "allowPvpAbilities", true);
            // Once PvP abilities are allowed, the same hit succeeds and poisons the victim.
            assertTrue(Abilities.applyHit(attacker, victim, venom));
            assertTrue(victim.hasEffect(MobEffects.POISON));
        } finally {
            Host.edit(Host.STARTUP, "balance.damageMultiplier", 1.0);
            Host.edit(Host.SERVER, "abilities.venom.chance", chance);
            Host.edit(Host.SERVER, "allowPvpAbilities", false);
        }
        assertEquals(6F, sword.stats().damage(sword.material(), "sword"));
        // After every edited key is restored, both files must parse to the same TOML as when first
        // written.
        assertEquals(toml(startupFile), toml(text(Host.STARTUP)));
        assertEquals(toml(serverFile), toml(text(Host.SERVER)));
    }

    @Test
    void anOutOfRangeValueIsPutBackToItsDefaultInMemoryAndInTheFile() throws Exception {
        // Default chance from the catalogue, read before the edit.
        double chance = Catalogue.ABILITIES.get("venom").chance();
        // 5.0 lies outside the allowed range, so the value must end at its default both in memory
        // and in the rewritten file. No finally block is needed because the value ends at its
        // default anyway.
        Host.edit(Host.SERVER, "abilities.venom.chance", 5.0);
        assertEquals(chance, BalanceConfig.ABILITIES.get("venom").chance().get());
        assertEquals(chance, toml(text(Host.SERVER)).<Number>get("abilities.venom.chance").doubleValue());
    }
}
