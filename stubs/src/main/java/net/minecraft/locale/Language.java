// Stand-in for Minecraft's Language: en_us names from every assets/<namespace>/lang/en_us.json on the classpath.
package net.minecraft.locale;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;

import net.neoforged.fml.Launcher;

public final class Language {
    private static Language instance;
    private final Map<String, String> names = new HashMap<>();

    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
            for (String path : Launcher.resources("assets/"))
                if (path.endsWith("/lang/en_us.json"))
                    try (var reader = new InputStreamReader(Launcher.open(path), StandardCharsets.UTF_8)) {
                        new Gson().fromJson(reader, Map.class).forEach((k, v) -> instance.names.put((String) k, (String) v));
                    } catch (Exception e) {
                        // A bad lang file throws here; Minecraft's default loader logs it and
                        // keeps going.
                        throw new IllegalStateException("Cannot read " + path, e);
                    }
        }
        return instance;
    }

    public String getOrDefault(String key) { return names.getOrDefault(key, key); }
}
