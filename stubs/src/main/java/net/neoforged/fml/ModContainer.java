// Stand-in for NeoForge's ModContainer: a loaded mod, its event bus and its configs.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public class ModContainer {
    private final ModInfo info;
    private final IEventBus bus;
    private final List<ModConfig> configs = new ArrayList<>();

    public ModContainer(String modId, String version, IEventBus bus) {
        info = new ModInfo(modId, version);
        this.bus = bus;
    }

    public record ModInfo(String modId, String version) {
        /**
         * Returns a String, where NeoForge's mod info gives an ArtifactVersion.
         */
        public String getVersion() { return version; }
    }

    public String getModId() { return info.modId(); }
    public ModInfo getModInfo() { return info; }
    public IEventBus getEventBus() { return bus; }
    public List<ModConfig> getConfigs() { return configs; }

    public void registerConfig(ModConfig.Type type, IConfigSpec spec, String fileName) {
        configs.add(new ModConfig(type, spec, this, fileName));
    }
}
