/*
 * Adds item tooltip detail for items found in Equipment.DEFINITIONS: it tints the name line in the
 * material's color, then inserts rarity and material, durability and mining, damage and attack
 * speed, a creative-only note and one block per ability. A running insertion index keeps the added
 * lines in order ahead of the stack's other tooltip lines. Ability state, cooldown and chance come
 * from BalanceConfig once its server config is loaded, and from Catalogue defaults before that.
 */
package com.jalvivik.etw;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

public final class Tooltips {
    public static void append(ItemTooltipEvent event) {
        Equipment.Definition definition = Equipment.DEFINITIONS.get(event.getItemStack().getItem());
        // Items without a definition keep their tooltip unchanged.
        if (definition == null) return;

        List<Component> lines = event.getToolTip();
        ChatFormatting color = BalanceConfig.color(definition.material());
        if (!lines.isEmpty()) lines.set(0, lines.getFirst().copy().withStyle(color));

        // Insert right after the item name line
        int pos = Math.min(1, lines.size());
        lines.add(pos++, Component.literal(
                BalanceConfig.TIERS.get(BalanceConfig.rarity(definition.material())).label().get()
                        + " | " + definition.material().name()
        ).withStyle(color));
        lines.add(pos++, Component.literal(String.format(
                Locale.ROOT,
                "Durability %d/%d | Mining %.1f",
                event.getItemStack().getMaxDamage() - event.getItemStack().getDamageValue(),
                event.getItemStack().getMaxDamage(),
                definition.stats().mining()
        )).withStyle(ChatFormatting.GRAY));
        lines.add(pos++, Component.literal(String.format(
                Locale.ROOT,
                "Base damage %.2f | Attack speed %.2f",
                definition.stats().damage(definition.material(), definition.type()),
                definition.stats().attackSpeed(definition.type())
        )).withStyle(ChatFormatting.GRAY));
        if (definition.material().creative_only()) {
            lines.add(pos++, Component.literal("Creative-only source | No survival recipe")
                    .withStyle(ChatFormatting.DARK_PURPLE));
        }

        for (String id : definition.abilities()) {
            Catalogue.Ability ability = Catalogue.ABILITIES.get(id);
            BalanceConfig.AbilityOptions options = BalanceConfig.ABILITIES.get(id);
            boolean loaded = BalanceConfig.SERVER.isLoaded();
            // Before the config loads every ability reads as enabled; afterwards both the global
            // switch and the ability's own switch must be on.
            boolean enabled = !loaded || BalanceConfig.ENABLE_ABILITIES.get() && options.enabled().get();
            // Only an exact "right_click" means Right-click; the "block_" and "fatal_" prefixes
            // are tested next, and any other trigger falls back to On hit.
            String trigger = ability.trigger().equals("right_click")
                    ? "Right-click"
                    : ability.trigger().startsWith("block_")
                    ? "Mining"
                    : ability.trigger().startsWith("fatal_")
                    ? "While held" : "On hit";
            lines.add(pos++, Component.literal(trigger + ": " + ability.name() + (enabled ? "" : " (disabled)"))
                    .withStyle(ChatFormatting.AQUA));

            // Wrap the description into lines of roughly 52 characters
            StringBuilder line = new StringBuilder();
            for (String word : ability.description().split(" ")) {
                // The joining space is not counted, so a line can reach 53 characters: a
                // 47-character line plus a 5-word totals 52, which is not over 52, so the word is
                // appended.
                if (line.length() + word.length() > 52) {
                    lines.add(pos++, Component.literal(line.toString()).withStyle(ChatFormatting.DARK_GRAY));
                    line.setLength(0);
                }
                if (!line.isEmpty()) line.append(' ');
                line.append(word);
            }
            if (!line.isEmpty()) {
                lines.add(pos++, Component.literal(line.toString()).withStyle(ChatFormatting.DARK_GRAY));
            }
            lines.add(pos++, Component.literal(String.format(
                    Locale.ROOT,
                    "%.0fs cooldown | %.0f%% chance%s",
                    loaded ? options.cooldown().get() : ability.cooldown(),
                    100.0 * (loaded ? options.chance().get() : ability.chance()),
                    ability.cost() > 0 ? " | " + ability.cost() + " durability" : ""
            )).withStyle(ChatFormatting.GRAY));
        }
        // Added once, after all ability blocks, when any ability is right-click triggered; pos is
        // not advanced because nothing is inserted after it.
        if (definition.abilities().stream().anyMatch(abilityId -> Catalogue.ABILITIES.get(abilityId).trigger().equals("right_click"))) {
            lines.add(pos, Component.literal("Aim into air; sneak-use to cast on blocks")
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
    }

    private Tooltips() {
    }
}
