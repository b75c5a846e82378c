// Stand-in for Minecraft's net.minecraft.locale.Language: reads the English language file,
// assets/<namespace>/lang/en_us.json, of every namespace found on the class path.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

public final class Language {
    private static Language instance;
    private final Map<String, String> entries = new HashMap<>();

    private Language() {
    }

    /**
     * Always English and read once, on the first call. The client's language setting and resource
     * reloads have no effect here, while in Minecraft the instance changes with the selected
     * language.
     */
    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
            try {
                for (URL url : Collections.list(Language.class.getClassLoader().getResources("assets"))) {
                    URI uri = url.toURI();
                    try (FileSystem jar = "jar".equals(uri.getScheme()) ? FileSystems.newFileSystem(uri, Map.of()) : null;
                         Stream<Path> files = Files.walk(jar == null ? Path.of(uri) : jar.getPath("/assets"), 3)) {
                        for (Path file : (Iterable<Path>) files.filter(path -> path.endsWith("lang/en_us.json"))::iterator) {
                            instance.load(file);
                        }
                    }
                }
            } catch (Exception exception) {
                throw new IllegalStateException("Could not read language files", exception);
            }
        }
        return instance;
    }

    private void load(Path file) throws IOException {
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(Files.readString(file)).getAsJsonObject().entrySet()) {
            entries.put(e.getKey(), e.getValue().getAsString());
        }
    }

    public String getOrDefault(String key) {
        return entries.getOrDefault(key, key);
    }
}
