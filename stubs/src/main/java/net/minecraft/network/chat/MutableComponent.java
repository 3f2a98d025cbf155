// Stand-in for the game's MutableComponent (written for this project): text or a translation key, with a colour.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text, key;
    private final Object[] args;
    private ChatFormatting style;

    MutableComponent(String text, String key, Object[] args) { this.text = text; this.key = key; this.args = args; }

    /**
     * Keeps only the last format, while the game merges formats, so bold plus a colour stack.
     */
    public MutableComponent withStyle(ChatFormatting format) { style = format; return this; }

    /** The colour the text is drawn in (white without a style). */
    public int color() { return style == null ? 0xFFFFFF : style.getColor(); }

    @Override
    public String getString() {
        if (key == null) return text;
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) shown[i] = args[i] instanceof Component c ? c.getString() : args[i];
        return Language.format(key, shown);
    }

    @Override
    public String toString() { return getString(); }
}
