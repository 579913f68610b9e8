// Stand-in for Minecraft's GuiGraphics: draws on the window's image with Java2D at the GUI scale; items are placeholder squares.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final Graphics2D graphics;

    public GuiGraphics(BufferedImage image, int scale) {
        graphics = image.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        graphics.scale(scale, scale);
    }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        graphics.setColor(new Color(argb, true));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /**
     * No drop shadow is drawn, though the game's drawString with these arguments draws one.
     */
    public void drawString(Font font, String text, int x, int y, int argb) {
        graphics.setFont(font.awt);
        graphics.setColor(new Color(argb, true));
        graphics.drawString(text, x, y + font.lineHeight - 2);
    }

    public void drawString(Font font, Component text, int x, int y, int argb) {
        var color = text.getStyle().getColor();
        drawString(font, text.getString(), x, y, color == null ? argb : 0xFF000000 | color.value());
    }

    public void renderItem(ItemStack stack, int x, int y) {
        fill(x, y, x + 16, y + 16, 0xFF8B8B8B);
        fill(x + 1, y + 1, x + 15, y + 15, 0xFF5A5A5A);
    }
}
