// Stand-in for Fabric Loader's net.fabricmc.loader.impl.FabricLoaderImpl: reads every fabric.mod.json on the class path.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.loader.api.FabricLoader;

public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    private List<JsonObject> mods;
    private final Map<String, Object> entrypointInstances = new HashMap<>();

    private FabricLoaderImpl() {
    }

    @Override
    public Path getConfigDir() {
        String dir = System.getProperty("fabric.configDir");
        Path path = Path.of(dir != null ? dir : "config").toAbsolutePath().normalize();
        try {
            Files.createDirectories(path);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not create the config directory " + path, e);
        }
        return path;
    }

    @Override
    public synchronized <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        for (JsonObject mod : mods()) {
            JsonObject all = mod.getAsJsonObject("entrypoints");
            if (all == null || !all.has(key)) {
                continue;
            }
            for (JsonElement entry : all.getAsJsonArray(key)) {
                // Each entry must be a plain class name; Fabric Loader also accepts objects with
                // an adapter and a value, and Class::member references.
                String className = entry.getAsString();
                Object instance = entrypointInstances.get(className);
                if (instance == null) {
                    instance = instantiate(className, key);
                    entrypointInstances.put(className, instance);
                }
                if (!type.isInstance(instance)) {
                    throw new RuntimeException("Entrypoint '" + key + "' class " + className
                            + " does not implement " + type.getName());
                }
                entrypoints.add(type.cast(instance));
            }
        }
        return entrypoints;
    }

    /** Calls {@code invoker} on every entrypoint of {@code key}; like Fabric Loader, runs them all, then rethrows. */
    public <T> void invokeEntrypoints(String key, Class<T> type, Consumer<? super T> invoker) {
        RuntimeException failure = null;
        for (T entrypoint : getEntrypoints(key, type)) {
            try {
                invoker.accept(entrypoint);
            } catch (Throwable t) {
                if (failure == null) {
                    failure = new RuntimeException("Could not execute entrypoint stage '" + key + "' due to errors", t);
                } else {
                    failure.addSuppressed(t);
                }
            }
        }
        if (failure != null) {
            throw failure;
        }
    }

    /** The "mixins" entries of every fabric.mod.json: plain strings, or objects with a "config" field. */
    public synchronized List<String> mixinConfigs() {
        List<String> configs = new ArrayList<>();
        for (JsonObject mod : mods()) {
            if (!mod.has("mixins")) {
                continue;
            }
            for (JsonElement entry : mod.getAsJsonArray("mixins")) {
                // Object entries give only their config here; the environment field, which Fabric
                // Loader uses to apply a config on one side only, is ignored.
                configs.add(entry.isJsonObject() ? entry.getAsJsonObject().get("config").getAsString() : entry.getAsString());
            }
        }
        return configs;
    }

    private List<JsonObject> mods() {
        if (mods == null) {
            List<JsonObject> found = new ArrayList<>();
            try {
                // Mods come only from fabric.mod.json resources on the system class path, with no
                // mods folder and no dependency checks as in Fabric Loader.
                for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json"))) {
                    try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        found.add(JsonParser.parseReader(reader).getAsJsonObject());
                    } catch (RuntimeException e) {
                        throw new RuntimeException("Could not parse " + url, e);
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Could not read the fabric.mod.json files", e);
            }
            mods = found;
        }
        return mods;
    }

    private static Object instantiate(String className, String key) {
        try {
            Class<?> c = Class.forName(className, true, ClassLoader.getSystemClassLoader());
            return c.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError e) {
            throw new RuntimeException("Could not create entrypoint '" + key + "' class " + className, e);
        }
    }
}
