// Stand-in for NeoForge's RegisterGameTestsEvent: test environments and instances go into their registries.
package net.neoforged.neoforge.event;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestInstance;
import net.minecraft.gametest.framework.TestEnvironmentDefinition;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;

public class RegisterGameTestsEvent extends Event {
    public Holder<TestEnvironmentDefinition> registerEnvironment(Identifier name) {
        return Holder.direct(BuiltInRegistries.TEST_ENVIRONMENT.register(name, new TestEnvironmentDefinition(name)));
    }

    public void registerTest(Identifier name, GameTestInstance test) { BuiltInRegistries.TEST_INSTANCE.register(name, test); }
}
