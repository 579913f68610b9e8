/*
 * Sets up the mod at load time. It registers startup and server balance configs under their file
 * names, a condition serializer named material_enabled, and the item and creative-tab registers on
 * the mod bus. It also adds game-bus listeners for tooltips, hit and drop abilities, and
 * active-ability events. Two system properties add test registration and a registry export at
 * server start.
 */
package com.jalvivik.etw;

import com.mojang.serialization.MapCodec;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

// Common entry point: configs, registries and game event listeners.
@Mod(ExtraToolsWeapons.ID)
public final class ExtraToolsWeapons {

    public static final String ID = "extra_tools_weapons";

    public ExtraToolsWeapons(IEventBus bus, ModContainer container) {
        container.registerConfig(ModConfig.Type.STARTUP, BalanceConfig.STARTUP,
                "extra_tools_weapons-v2-startup.toml");
        container.registerConfig(ModConfig.Type.SERVER, BalanceConfig.SERVER,
                "extra_tools_weapons-v2-server.toml");

        // The register is created locally, and its entry must be added before the register is
        // attached to the mod bus.
        DeferredRegister<MapCodec<? extends ICondition>> conditions = DeferredRegister
                .create(NeoForgeRegistries.CONDITION_SERIALIZERS, ID);
        conditions.register("material_enabled", () -> MaterialEnabledCondition.CODEC);
        conditions.register(bus);
        Equipment.ITEMS.register(bus);
        Equipment.TABS.register(bus);
        NeoForge.EVENT_BUS.addListener(Tooltips::append);
        NeoForge.EVENT_BUS.addListener(Abilities::hit);
        NeoForge.EVENT_BUS.addListener(Abilities::drops);
        NeoForge.EVENT_BUS.addListener(ActiveAbilities::impact);
        NeoForge.EVENT_BUS.addListener(ActiveAbilities::death);
        NeoForge.EVENT_BUS.addListener(ActiveAbilities::windExplosion);
        // Runtime tests are only registered with -Detw.tests=true.
        if (Boolean.getBoolean("etw.tests")) {
            RuntimeTests.register(bus);
        }
        // Any value enables the export, and RegistryInventory.dump reads that same value as its
        // output path.
        if (System.getProperty("etw.inventoryOutput") != null) {
            NeoForge.EVENT_BUS.addListener(RegistryInventory::dump);
        }
    }
}
