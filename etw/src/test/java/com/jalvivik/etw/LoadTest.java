package com.jalvivik.etw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

class LoadTest {
    @BeforeAll
    static void load() throws Exception {
        Host.start(Dist.DEDICATED_SERVER);
    }

    @Test
    void loadRegistersEveryToolATabPerCategoryTheConditionAndTheConfigs() {
        for (var material : Catalogue.MATERIALS)
            for (var type : Catalogue.TYPES) {
                var item = BuiltInRegistries.ITEM.getValue(Host.id(material.id() + "_" + type));
                assertSame(material, Equipment.DEFINITIONS.get(item).material(), material.id() + "_" + type);
            }
        assertEquals(Catalogue.MATERIALS.size() * Catalogue.TYPES.size(), Equipment.DEFINITIONS.size());
        for (var category : Catalogue.MATERIALS.stream().map(Catalogue.Material::category).distinct().toList()) {
            var tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(Host.id(category));
            assertNotEquals("itemGroup.extra_tools_weapons." + category, tab.getDisplayName().getString());
        }
        assertTrue(BuiltInRegistries.CREATIVE_MODE_TAB.getValue(Host.id("glass")) != null);
        assertSame(MaterialEnabledCondition.CODEC, NeoForgeRegistries.CONDITION_SERIALIZERS.getValue(Host.id("material_enabled")));
        assertTrue(Files.exists(Path.of(Host.STARTUP)) && Files.exists(Path.of(Host.SERVER)));
    }

    @Test
    void oldIdsResolveToTheirNewTools() {
        assertFalse(Catalogue.ALIASES.isEmpty());
        Catalogue.ALIASES.forEach((from, to) ->
                assertSame(Equipment.REGISTERED.get(to).get(), BuiltInRegistries.ITEM.getValue(Host.id(from)), from));
    }
}
