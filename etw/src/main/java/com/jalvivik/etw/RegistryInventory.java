/*
 * On server start, walks the item registry and keeps only the minecraft namespace. For each item
 * it records the id and, for block items, the default block state's destroy speed; other items get
 * an explicit null. It writes the list as pretty-printed JSON to the path in etw.inventoryOutput,
 * then halts the server.
 */
package com.jalvivik.etw;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.EmptyBlockGetter;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

// Exports vanilla item ids with their block hardness as JSON, then halts the server.
public final class RegistryInventory {

    public static void dump(ServerStartedEvent event) {
        JsonArray items = new JsonArray();
        for (Item item : BuiltInRegistries.ITEM) {
            Identifier id = BuiltInRegistries.ITEM.getKey(item);
            if (!id.getNamespace().equals("minecraft")) continue;
            JsonObject row = new JsonObject();
            row.addProperty("id", id.toString());
            if (item instanceof BlockItem block) {
                // Hardness is read from the default state against an empty block getter at the
                // origin, so it reflects no surrounding world.
                row.addProperty("block_hardness", block.getBlock().defaultBlockState()
                        .getDestroySpeed(EmptyBlockGetter.INSTANCE, BlockPos.ZERO));
            } else {
                row.add("block_hardness", JsonNull.INSTANCE);
            }
            items.add(row);
        }
        try {
            Path output = Path.of(System.getProperty("etw.inventoryOutput"));
            // Resolving to an absolute path first gives even a bare file name a parent directory
            // to create.
            Files.createDirectories(output.toAbsolutePath().getParent());
            // serializeNulls keeps the null block_hardness entries in the output instead of
            // dropping the key.
            Files.writeString(output, new GsonBuilder().serializeNulls().setPrettyPrinting().create().toJson(items));
        } catch (Exception exception) {
            throw new IllegalStateException("Cannot export target item registry", exception);
        }
        // Halts only after the file is written, because a write failure throws above and skips
        // this call.
        event.getServer().halt(false);
    }

    private RegistryInventory() {
    }
}
