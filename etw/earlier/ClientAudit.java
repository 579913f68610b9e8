/*
 * Client-only entry that always hooks ClientEffects.tick onto the client tick and, only when the
 * JVM property etw.clientAudit is true, runs an unattended visual audit. After more than 100
 * client ticks, once a screen is open and no loading overlay is shown, it forces GUI scale 2 and
 * opens AtlasScreen. That screen first shows grid pages of every catalogue material with one icon
 * per tool type, then one page per featured item with its tooltip, and saves a screenshot of each
 * page. After the last page it writes a JSON summary to ../reports and stops the client.
 */
package com.jalvivik.etw;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

/** Renders an item atlas and featured tooltips, saving a screenshot of each page. */
@Mod(value = ExtraToolsWeapons.ID, dist = Dist.CLIENT)
public final class ClientAudit {
    public ClientAudit() {
        NeoForge.EVENT_BUS.addListener(ClientEffects::tick);
        // Boolean.getBoolean reads a system property, so without -Detw.clientAudit=true only the
        // particle listener is registered.
        if (!Boolean.getBoolean("etw.clientAudit")) return;
        NeoForge.EVENT_BUS.addListener(this::tick);
    }
    private int ticks; private boolean opened;
    private void tick(ClientTickEvent.Post e) {
        var mc = Minecraft.getInstance();
        // The opened flag makes the atlas open once; later ticks return at the first check.
        if (opened || ++ticks <= 100 || mc.getOverlay() != null || mc.screen == null) return;
        opened = true;
        // resizeDisplay applies the new scale at once, so the width and height used by the atlas
        // layout are those of scale 2.
        mc.options.guiScale().set(2); mc.resizeDisplay(); mc.setScreen(new AtlasScreen());
    }

    private static final class AtlasScreen extends Screen {
        private int page, ticks;
        /**
         * Written from the screenshot callback and read in tick; volatile makes that write visible
         * to the next tick.
         */
        private volatile boolean saved;
        private boolean capturing;
        private static final int ROWS = 15, COLS = 3, PER_PAGE = ROWS * COLS;
        private static final String[] FEATURED = {
            "glass_sword", "red_stained_glass_axe", "magma_block_pickaxe", "breeze_rod_shovel",
            "ender_pearl_hoe", "totem_of_undying_sword", "nether_star_axe"
        };
        /**
         * Ceiling division: 100 materials at 45 per page gives (100 + 44) / 45 = 3 grid pages.
         */
        private final int gridPages = (Catalogue.MATERIALS.size() + PER_PAGE - 1) / PER_PAGE;
        private final int totalPages = gridPages + FEATURED.length;
        AtlasScreen() { super(Component.literal("Extra Tools/Weapons v2 audit")); }

        @Override
        public void tick() {
            // While a grab is pending, the screen stays on this page. Once the callback has set
            // saved, it moves to the next page and resets the tick count.
            if (capturing && !saved) return;
            if (capturing && saved) { page++; ticks = 0; capturing = saved = false; }
            if (page >= totalPages) {
                try {
                    Files.createDirectories(Path.of("../reports"));
                    Files.writeString(Path.of("../reports/client-audit-v2.json"),
                        "{\"status\":\"rendered\",\"items\":" + Equipment.REGISTERED.size()
                        + ",\"pages\":" + totalPages + ",\"minecraft\":\"1.21.11\",\"neoforge\":\"21.11.45\"}\n");
                } catch (Exception ex) { throw new IllegalStateException(ex); }
                // The client stops only after the report is written; a write failure is thrown as
                // IllegalStateException instead.
                minecraft.stop(); return;
            }
            // Capturing on the 8th tick of a page gives it several frames to draw before the grab.
            if (++ticks == 8) {
                capturing = true;
                Screenshot.grab(minecraft.gameDirectory,
                    "etw-v2-atlas-" + String.format("%02d", page + 1) + ".png",
                    minecraft.getMainRenderTarget(), 1, c -> saved = true);
            }
        }

        @Override
        public void render(GuiGraphics g, int x, int y, float partial) {
            g.fill(0, 0, width, height, 0xFF181D25);
            g.drawString(font, "EXTRA TOOLS / WEAPONS 2.0 | ExampleStudio", 16, 12, 0xFFF1E4C7);
            g.drawString(font, "Minecraft 1.21.11 | Page " + (page + 1) + " / " + totalPages +
                " | Sword, pickaxe, axe, shovel, hoe", 16, 27, 0xFF9EB9C9);
            if (page < gridPages) {
                for (int i = 0; i < PER_PAGE && page * PER_PAGE + i < Catalogue.MATERIALS.size(); i++) {
                    var m = Catalogue.MATERIALS.get(page * PER_PAGE + i);
                    // Cells fill column by column: i = 17 gives col 1, row 2, so left = 12 +
                    // (width - 24) / 3 and top = 50 + 2 * 25 = 100.
                    int col = i / ROWS, row = i % ROWS;
                    int left = 12 + col * (width - 24) / COLS, top = 50 + row * 25;
                    g.fill(left, top - 2, left + (width - 24) / COLS - 3, top + 22,
                        row % 2 == 0 ? 0xFF242E39 : 0xFF1E2730);
                    // Names over 16 characters become their first 15 plus "~", so every label is
                    // at most 16 characters.
                    String label = m.name().length() > 16 ? m.name().substring(0, 15) + "~" : m.name();
                    g.drawString(font, label, left + 3, top + 4, 0xFFE3E3DB);
                    // Icons start 107 px right of the cell edge, 18 px apart, and are looked up by
                    // the same "<id>_<type>" key Equipment uses.
                    for (int j = 0; j < Catalogue.TYPES.size(); j++)
                        g.renderItem(new ItemStack(Equipment.REGISTERED.get(m.id() + "_" + Catalogue.TYPES.get(j)).get()),
                            left + 107 + j * 18, top + 1);
                }
            } else if (page < totalPages) {
                // Featured pages follow the grid pages: with 3 grid pages, page 4 shows
                // FEATURED[1].
                var s = new ItemStack(Equipment.REGISTERED.get(FEATURED[page - gridPages]).get());
                g.renderItem(s, 20, 54);
                int top = 84;
                // Tooltip lines come from an empty context with no player and are stacked 12 px
                // apart.
                for (var line : s.getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL)) {
                    g.drawString(font, line, 20, top, 0xFFEEEEEE); top += 12;
                }
            }
        }
    }
}
