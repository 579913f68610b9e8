// Stand-in for Minecraft's MutableComponent.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final boolean translated;
    private Style style = Style.EMPTY;

    MutableComponent(String text, boolean translated) {
        this.text = text;
        this.translated = translated;
    }

    @Override public String getString() { return translated ? Language.getInstance().getOrDefault(text) : text; }
    @Override public Style getStyle() { return style; }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, translated);
        copy.style = style;
        return copy;
    }

    /**
     * Only color formats take effect, and they replace the whole style; the game merges any
     * format, bold included, into the existing style.
     */
    public MutableComponent withStyle(ChatFormatting format) {
        if (format.isColor()) style = new Style(new TextColor(format.getColor()));
        return this;
    }
}
