// Stand-in for Minecraft's Screenshot: writes the window's last frame as a PNG into <game dir>/screenshots/.
package net.minecraft.client;

import java.io.File;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.network.chat.Component;

public final class Screenshot {
    /**
     * The downscale argument is ignored in this stub; the game shrinks the saved image by that
     * factor.
     */
    public static void grab(File gameDirectory, String name, RenderTarget target, int downscale, Consumer<Component> callback) {
        File file = new File(new File(gameDirectory, "screenshots"), name);
        try {
            file.getParentFile().mkdirs();
            ImageIO.write(target.image, "png", file);
            callback.accept(Component.literal("Saved screenshot as " + file.getName()));
        } catch (Exception e) {
            callback.accept(Component.literal("Couldn't save screenshot: " + e.getMessage()));
        }
    }

    private Screenshot() {}
}
