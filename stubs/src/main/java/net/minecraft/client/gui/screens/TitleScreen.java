// Stand-in for Minecraft's TitleScreen.
package net.minecraft.client.gui.screens;

import net.minecraft.SharedConstants;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    public TitleScreen() { super(Component.literal("Minecraft")); }
    @Override public boolean isPauseScreen() { return false; }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Only a fill and version line; Minecraft draws panorama and logo.
        graphics.fill(0, 0, width, height, 0xFF1B2A3A);
        graphics.drawString(font, "Minecraft " + SharedConstants.getCurrentVersion().id() + " (stand-in)", width / 2 - 60, height / 3, 0xFFFFFFFF);
    }
}
