// Stand-in for the game's Component (written for this project): literal and translatable text.
package net.minecraft.network.chat;

public interface Component {
    /** The text as shown, translations resolved. */
    String getString();

    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }

    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }
}
