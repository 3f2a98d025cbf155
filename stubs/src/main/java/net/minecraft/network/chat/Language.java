// Stand-in for the game's Language (written for this project): each loaded mod's assets/<modid>/lang/en_us.json.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.Map;

import net.neoforged.fml.ModLoader;

public final class Language {
    private static Map<String, String> table;

    private Language() {}

    /** The translation of key formatted with args like String.format; the key itself when untranslated. */
    public static String format(String key, Object... args) {
        String pattern = table().getOrDefault(key, key);
        try {
            // Any String.format conversion works here, while the game allows only %s, %n$s and %%.
            return String.format(Locale.ROOT, pattern, args);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }

    private static synchronized Map<String, String> table() {
        if (table != null) return table;
        table = new HashMap<>();
        try {
            ClassLoader loader = Language.class.getClassLoader();
            for (String mod : ModLoader.modIds()) {
                // Only en_us is read, while the game layers the chosen language over it.
                InputStream file = loader.getResourceAsStream("assets/" + mod + "/lang/en_us.json");
                if (file == null) continue;
                try (Reader in = new InputStreamReader(file, StandardCharsets.UTF_8)) {
                    table.putAll(new Gson().<Map<String, String>>fromJson(in, new TypeToken<Map<String, String>>() {}.getType()));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("language files unreadable", e);
        }
        return table;
    }
}
