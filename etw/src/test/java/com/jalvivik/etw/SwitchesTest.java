package com.jalvivik.etw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.core.BlockPos;
import net.neoforged.fml.Launcher;

// The server started with -Detw.tests=true -Detw.inventoryOutput=inventory.json, as a developer would, then the game tests run as `gametest` runs them.
class SwitchesTest {
    static final ByteArrayOutputStream OUTPUT = new ByteArrayOutputStream();
    static int failedRequired;

    @BeforeAll
    static void startServerWithSwitches() throws Exception {
        Files.deleteIfExists(Path.of("inventory.json"));
        System.setProperty("etw.tests", "true");
        System.setProperty("etw.inventoryOutput", "inventory.json");
        System.setIn(new ByteArrayInputStream(new byte[0]));
        PrintStream console = System.out;
        System.setOut(new PrintStream(OUTPUT, true));
        try {
            Launcher.main(new String[] {"server"});
            failedRequired = Launcher.runGameTests();
        } finally {
            System.setOut(console);
        }
    }

    @Test
    void inventoryListsEveryVanillaItemWithItsBlockHardnessThenHaltsTheServer() throws Exception {
        var rows = JsonParser.parseString(Files.readString(Path.of("inventory.json"))).getAsJsonArray();
        int vanilla = 0;
        for (var item : BuiltInRegistries.ITEM) {
            var id = BuiltInRegistries.ITEM.getKey(item);
            if (!id.getNamespace().equals("minecraft")) continue;
            var row = rows.get(vanilla++).getAsJsonObject();
            assertEquals(id.toString(), row.get("id").getAsString());
            JsonElement hardness = row.get("block_hardness");
            if (item instanceof BlockItem block)
                assertEquals(block.getBlock().defaultBlockState().getDestroySpeed(EmptyBlockGetter.INSTANCE, BlockPos.ZERO), hardness.getAsFloat());
            else assertTrue(hardness.isJsonNull(), id.toString());
        }
        assertEquals(vanilla, rows.size());
        assertTrue(OUTPUT.toString().contains("Server stopped"));
    }

    @Test
    void gametestRunsEveryRegisteredTestAndOnlyTheCoverageCheckFailsOnThisPartialCatalogue() {
        long melee = Catalogue.ABILITIES.values().stream().filter(a -> a.trigger().startsWith("successful_melee")).count();
        long active = Catalogue.ABILITIES.values().stream().filter(a -> a.trigger().equals("right_click")).count();
        int expected = (int) (5 + melee + active + 7);
        assertEquals(expected, BuiltInRegistries.TEST_FUNCTION.size());
        assertEquals(expected, BuiltInRegistries.TEST_INSTANCE.size());
        assertEquals(1, failedRequired);
        var lines = OUTPUT.toString().lines().toList();
        for (var test : BuiltInRegistries.TEST_INSTANCE) {
            var id = BuiltInRegistries.TEST_INSTANCE.getKey(test);
            assertTrue(lines.contains(id + (id.getPath().equals("catalogue_and_recipes") ? " failed: Exact vanilla registry coverage" : " passed")), id + "\n" + OUTPUT);
        }
        assertTrue(lines.contains((expected - 1) + " passed, 1 failed"), OUTPUT.toString());
    }
}
