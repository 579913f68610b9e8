/*
 * The static initializer queues one deferred item per material and tool type, keyed "<id>_<type>"
 * in REGISTERED in catalogue order. Each item is built only when its supplier runs: it computes
 * Stats, picks the item class and records the Definition in DEFINITIONS. Catalogue aliases map old
 * item paths to new ones inside the mod namespace. One creative tab per distinct category lists
 * every type of each enabled material. The Powered subclasses send right-click, and sneak-use on a
 * block, to ActiveAbilities.use.
 */
package com.jalvivik.etw;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Registers an item for every material and tool type, its definition, item aliases, and the creative tabs. */
public final class Equipment {
    public record Definition(Catalogue.Material material, String type, List<String> abilities, Stats stats) {}
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(ExtraToolsWeapons.ID);
    public static final DeferredRegister<CreativeModeTab> TABS =
        DeferredRegister.create(Registries.CREATIVE_MODE_TAB, ExtraToolsWeapons.ID);
    /**
     * Keys exist as soon as class initialization ends, but DeferredItem.get only resolves once the
     * item registry has been filled.
     */
    public static final Map<String, DeferredItem<Item>> REGISTERED = new LinkedHashMap<>();
    /**
     * Keyed by Item instance identity and filled only as suppliers run, so it stays empty until
     * items are registered.
     */
    public static final Map<Item, Definition> DEFINITIONS = new IdentityHashMap<>();

    static {
        for (var m : Catalogue.MATERIALS) for (var type : Catalogue.TYPES) {
            String id = m.id() + "_" + type;
            REGISTERED.put(id, ITEMS.registerItem(id, p -> {
                var s = Stats.of(m); var tm = s.toolMaterial(m);
                // Vanilla adds the player's base damage of 1 and base speed of 4. Subtracting them
                // makes the final values match Stats: a sword with damage 6 is built with 5, and
                // speed 1.6 is built with -2.4.
                float damage = s.damage(m, type) - 1.0F, speed = s.attackSpeed(type) - 4.0F;
                // Only stages 6 and 7 are fire resistant.
                if (m.stage() >= 6) p.fireResistant();
                var item = switch (type) {
                    case "sword" -> new PoweredItem(p.sword(tm, damage, speed));
                    case "axe" -> new PoweredAxe(tm, damage, speed, p);
                    case "shovel" -> new PoweredShovel(tm, damage, speed, p);
                    case "hoe" -> new PoweredHoe(tm, damage, speed, p);
                    // Any type not matched above, including "pickaxe", becomes a pickaxe.
                    default -> new PoweredItem(p.pickaxe(tm, damage, speed));
                };
                DEFINITIONS.put(item, new Definition(m, type, m.abilities().get(type), s));
                return item;
            }));
        }
        Catalogue.ALIASES.forEach((from, to) -> ITEMS.addAlias(
            Identifier.fromNamespaceAndPath(ExtraToolsWeapons.ID, from),
            Identifier.fromNamespaceAndPath(ExtraToolsWeapons.ID, to)));

        // distinct keeps the order in which categories first appear, and that order sets the tab
        // registration order.
        for (var category : Catalogue.MATERIALS.stream().map(Catalogue.Material::category).distinct().toList()) {
            var members = Catalogue.MATERIALS.stream().filter(m -> m.category().equals(category)).toList();
            TABS.register(category, () -> CreativeModeTab.builder()
                .title(Component.translatable("itemGroup.extra_tools_weapons." + category))
                .icon(() -> REGISTERED.get(members.getFirst().id() + "_sword").get().getDefaultInstance())
                .displayItems((p, out) -> {
                    // Enablement is checked when tab contents are built. A disabled material stays
                    // registered but is left out of the tab.
                    for (var m : members) if (BalanceConfig.enabled(m.id()))
                        for (var t : Catalogue.TYPES) out.accept(REGISTERED.get(m.id() + "_" + t).get());
                })
                .build());
        }
    }

    private static InteractionResult blockPower(UseOnContext c) {
        return ActiveAbilities.use(c.getLevel(), c.getPlayer(), c.getHand());
    }
    /**
     * A use with no player counts as not sneaking.
     */
    private static boolean sneaking(UseOnContext c) {
        return c.getPlayer() != null && c.getPlayer().isShiftKeyDown();
    }

    /**
     * The four subclasses repeat the same overrides because each extends a different vanilla item
     * class.
     */
    private static class PoweredItem extends Item {
        PoweredItem(Properties p) { super(p); }
        @Override public InteractionResult use(Level l, Player p, InteractionHand h) { return ActiveAbilities.use(l, p, h); }
        /**
         * Sneak-use on a block triggers the ability instead of the normal tool action, such as
         * stripping, pathing or tilling.
         */
        @Override public InteractionResult useOn(UseOnContext c) { return sneaking(c) ? blockPower(c) : super.useOn(c); }
    }
    private static class PoweredAxe extends AxeItem {
        PoweredAxe(ToolMaterial m, float d, float s, Properties p) { super(m, d, s, p); }
        @Override public InteractionResult use(Level l, Player p, InteractionHand h) { return ActiveAbilities.use(l, p, h); }
        @Override public InteractionResult useOn(UseOnContext c) { return sneaking(c) ? blockPower(c) : super.useOn(c); }
    }
    private static class PoweredShovel extends ShovelItem {
        PoweredShovel(ToolMaterial m, float d, float s, Properties p) { super(m, d, s, p); }
        @Override public InteractionResult use(Level l, Player p, InteractionHand h) { return ActiveAbilities.use(l, p, h); }
        @Override public InteractionResult useOn(UseOnContext c) { return sneaking(c) ? blockPower(c) : super.useOn(c); }
    }
    private static class PoweredHoe extends HoeItem {
        PoweredHoe(ToolMaterial m, float d, float s, Properties p) { super(m, d, s, p); }
        @Override public InteractionResult use(Level l, Player p, InteractionHand h) { return ActiveAbilities.use(l, p, h); }
        @Override public InteractionResult useOn(UseOnContext c) { return sneaking(c) ? blockPower(c) : super.useOn(c); }
    }

    private Equipment() {}
}
