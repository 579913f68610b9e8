// Stand-in for Minecraft's Overlay: the stand-in shows no loading overlay.
package net.minecraft.client.gui.screens;

public abstract class Overlay {
}
