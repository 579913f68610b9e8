/*
 * Generates the mod's game tests from the legacy function map, one test per map entry.
 */
package com.jalvivik.etw;

import java.util.Collection;

import net.minecraft.gametest.framework.GameTestGenerator;
import net.minecraft.gametest.framework.TestFunction;
import net.neoforged.neoforge.gametest.GameTestHolder;

@GameTestHolder(ExtraToolsWeapons.ID)
public final class ClassicTests {
    @GameTestGenerator
    public static Collection<TestFunction> generate() {
        // Each key gets the mod namespace; every test uses the empty structure, a 200-tick limit
        // and no setup delay, and is marked required.
        return RuntimeTests.legacyFunctions().entrySet().stream().map(e -> new TestFunction(ExtraToolsWeapons.ID, "extra_tools_weapons:" + e.getKey(), "extra_tools_weapons:empty", 200, 0L, true, e.getValue())).toList();
    }
}
