/*
 * Drives an automated client-side render audit, and always registers the ClientEffects tick
 * listener. When the etw.clientAudit property is set, the tick handler waits for the game to
 * settle, creates a fresh creative, peaceful, flat world with small render and simulation
 * distances, and opens AtlasScreen once the player and level exist. AtlasScreen shows material
 * grid pages and then one page per featured item with its tooltip. It screenshots each page after
 * 8 ticks and waits for the screenshot callback before moving on. After the last page it writes a
 * JSON summary and stops the client.
 */
package com.jalvivik.etw;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.SharedConstants;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Difficulty;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

// Client entry point; the render audit only runs with -Detw.clientAudit=true.
@Mod(value = ExtraToolsWeapons.ID, dist = Dist.CLIENT)
public final class ClientAudit {

    /**
     * Counts client ticks, but only while the audit listener is registered; loading and opened are
     * one-way latches that make world creation and screen opening happen once each, and they are
     * never reset.
     */
    private int ticks;
    private boolean opened;
    private boolean loading;

    public ClientAudit() {
        NeoForge.EVENT_BUS.addListener(ClientEffects::tick);
        // Boolean.getBoolean is true only when the property exists and equals "true" ignoring
        // case; the ClientEffects listener above is registered either way.
        if (!Boolean.getBoolean("etw.clientAudit")) return;
        NeoForge.EVENT_BUS.addListener(this::tick);
    }

    private void tick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        ticks++;
        // The first pass can happen at tick 101 at the earliest, and only with no loading overlay
        // and some screen showing, since that screen becomes the parent passed to
        // createFreshLevel.
        if (!loading && ticks > 100 && minecraft.getOverlay() == null && minecraft.screen != null) {
            loading = true;
            // Stops the game from pausing when the window loses focus.
            minecraft.options.pauseOnLostFocus = false;
            minecraft.options.renderDistance().set(2);
            minecraft.options.simulationDistance().set(2);
            WorldDataConfiguration config = WorldDataConfiguration.DEFAULT;
            LevelSettings settings = new LevelSettings(
                    "Equipment render audit", GameType.CREATIVE, false, Difficulty.PEACEFUL, true,
                    new GameRules(config.enabledFeatures()), config);
            // The millisecond suffix gives each run a distinct level name; WorldOptions holds a
            // fixed seed with structures and bonus chest both off, and the dimensions come from
            // the flat preset.
            minecraft.createWorldOpenFlows().createFreshLevel(
                    "audit-" + System.currentTimeMillis(), settings, new WorldOptions(120501L, false, false),
                    dynamic -> dynamic.lookupOrThrow(Registries.WORLD_PRESET)
                            .getOrThrow(WorldPresets.FLAT).value().createWorldDimensions(), minecraft.screen);
        }
        // Runs only after this handler requested the world, and once the player and level exist
        // with no overlay, meaning the world has finished loading.
        if (loading && !opened && minecraft.player != null && minecraft.level != null
                && minecraft.getOverlay() == null) {
            opened = true;
            minecraft.options.guiScale().set(2);
            // Applies the new GUI scale now, so the screen opened next lays out against the
            // rescaled width and height.
            minecraft.resizeDisplay();
            minecraft.setScreen(new AtlasScreen());
        }
    }

    private static final class AtlasScreen extends Screen {

        /**
         * The page index is zero-based; ticks counts ticks on the current page; saved is volatile
         * so the screenshot callback's write is seen by tick whatever thread runs it; capturing
         * marks a pending screenshot.
         */
        private int page;
        private int ticks;
        private volatile boolean saved;
        private boolean capturing;

        private static final int ROWS = 15;
        private static final int COLS = 3;
        private static final int PER_PAGE = ROWS * COLS;
        private static final String[] FEATURED = {
                "glass_sword", "red_stained_glass_axe", "magma_block_pickaxe",
                "breeze_rod_shovel", "ender_pearl_hoe", "totem_of_undying_sword",
                "nether_star_axe" };
        /**
         * Ceiling division: for example, 100 materials with 45 per page give (100 + 44) / 45 = 3
         * grid pages, and no materials give 0.
         */
        private final int gridPages = (Catalogue.MATERIALS.size() + PER_PAGE - 1) / PER_PAGE;
        private final int totalPages = gridPages + FEATURED.length;

        AtlasScreen() {
            super(Component.literal("Extra Tools/Weapons v2 audit"));
        }

        @Override
        public void tick() {
            // Waits while a screenshot is pending, so the page cannot change under the capture.
            if (capturing && !saved) return;
            // Once the callback has fired, advances to the next page and resets the tick count, so
            // that page also gets its 8 ticks before capture.
            if (capturing && saved) {
                page++;
                ticks = 0;
                capturing = false;
                saved = false;
            }
            // Reached only after the final page's screenshot has been saved; the report path is
            // resolved against the working directory's parent.
            if (page >= totalPages) {
                try {
                    Files.createDirectories(Path.of("../reports"));
                    Files.writeString(Path.of("../reports/client-audit-v2.json"),
                            "{\"status\":\"rendered\",\"items\":" + Equipment.REGISTERED.size()
                                    + ",\"pages\":" + totalPages + ",\"minecraft\":\""
                                    + SharedConstants.getCurrentVersion().id()
                                    + "\",\"neoforge\":\""
                                    + ModList.get().getModContainerById("neoforge")
                                    .orElseThrow().getModInfo().getVersion()
                                    + "\"}\n");
                } catch (Exception exception) {
                    // Rethrows unchecked so a failed report write surfaces instead of the client
                    // stopping as though the audit had finished.
                    throw new IllegalStateException(exception);
                }
                minecraft.stop();
                return;
            }
            // Capture the page after 8 ticks; the screenshot callback advances to the next page.
            if (++ticks == 8) {
                // Set before grabbing so the ticks after this one return early until saved flips;
                // the file name uses the one-based page, for example page 0 gives
                // etw-v2-atlas-01.png.
                capturing = true;
                Screenshot.grab(minecraft.gameDirectory,
                        "etw-v2-atlas-" + String.format("%02d", page + 1) + ".png",
                        minecraft.getMainRenderTarget(), 1, component -> saved = true);
            }
        }

        @Override
        public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
            graphics.fill(0, 0, width, height, 0xFF181D25);
            graphics.drawString(font, "EXTRA TOOLS / WEAPONS 2.0 | Example Studio",
                    16, 12, 0xFFF1E4C7);
            graphics.drawString(font, "Minecraft " + SharedConstants.getCurrentVersion().id()
                            + " | Page " + (page + 1) + " / " + totalPages
                            + " | Sword, pickaxe, axe, shovel, hoe",
                    16, 27, 0xFF9EB9C9);
            if (page < gridPages) {
                // The material index is page * PER_PAGE + position, and the bound check ends the
                // last grid page early when it is only partly filled.
                for (int position = 0; position < PER_PAGE
                        && page * PER_PAGE + position < Catalogue.MATERIALS.size(); position++) {
                    Catalogue.Material material = Catalogue.MATERIALS.get(page * PER_PAGE + position);
                    // Column-major layout: positions 0 to 14 fill the left column, and position 17
                    // lands in column 1, row 2.
                    int column = position / ROWS;
                    int row = position % ROWS;
                    int x = 12 + column * (width - 24) / COLS;
                    int y = 50 + row * 25;
                    graphics.fill(x, y - 2, x + (width - 24) / COLS - 3, y + 22,
                            row % 2 == 0 ? 0xFF242E39 : 0xFF1E2730);
                    // Names longer than 16 characters are cut to 15 plus "~", so a label never
                    // exceeds 16 characters.
                    String name = material.name().length() > 16
                            ? material.name().substring(0, 15) + "~" : material.name();
                    graphics.drawString(font, name, x + 3, y + 4, 0xFFE3E3DB);
                    for (int type = 0; type < Catalogue.TYPES.size(); type++) {
                        // Each item is looked up by material id, underscore and type name, and the
                        // icons sit 18 pixels apart starting 107 pixels into the cell.
                        ItemStack stack = new ItemStack(Equipment.REGISTERED.get(
                                material.id() + "_" + Catalogue.TYPES.get(type)).get());
                        graphics.renderItem(stack, x + 107 + type * 18, y + 1);
                    }
                }
            } else if (page < totalPages) {
                // Featured pages follow the grid pages, so page gridPages shows FEATURED[0].
                ItemStack stack = new ItemStack(Equipment.REGISTERED
                        .get(FEATURED[page - gridPages]).get());
                graphics.renderItem(stack, 20, 54);
                int y = 84;
                // Tooltip lines are built with an empty context and no player, then drawn 12
                // pixels apart below the icon.
                for (Component line : stack.getTooltipLines(Item.TooltipContext.EMPTY, null,
                        TooltipFlag.NORMAL)) {
                    graphics.drawString(font, line, 20, y, 0xFFEEEEEE);
                    y += 12;
                }
            }
        }
    }
}
