// Stand-in for Fabric Loader, not the real loader: it boots a fresh game, reads every
// fabric.mod.json on the class path with its mod's lang file, then creates each client entrypoint
// and calls onInitializeClient() once.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;

public final class FabricLoader {
    private static final Gson GSON = new Gson();
    private static FabricLoader instance;
    private final Path gameDir;

    private FabricLoader(Path gameDir) {
        this.gameDir = gameDir;
    }

    /**
     * Gives null until boot has run, whereas Fabric Loader's own getInstance returns its loader
     * whenever mod code runs.
     */
    public static FabricLoader getInstance() {
        return instance;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public static void boot(Path gameDir) throws IOException, ReflectiveOperationException {
        instance = new FabricLoader(gameDir);
        Minecraft.restart();
        ClientTickEvents.END_CLIENT_TICK.clear();
        ClassLoader classLoader = FabricLoader.class.getClassLoader();
        List<String> entrypoints = new ArrayList<>();
        for (URL url : Collections.list(classLoader.getResources("fabric.mod.json"))) {
            JsonObject mod;
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                mod = GSON.fromJson(reader, JsonObject.class);
            }
            String id = mod.get("id").getAsString();
            try (InputStream lang = classLoader.getResourceAsStream("assets/" + id + "/lang/en_us.json")) {
                if (lang != null) {
                    Map<String, String> entries = GSON.fromJson(new InputStreamReader(lang, StandardCharsets.UTF_8),
                        new TypeToken<Map<String, String>>() {}.getType());
                    Minecraft.getInstance().language.putAll(entries);
                }
            }
            JsonObject points = mod.getAsJsonObject("entrypoints");
            if (points != null && points.has("client")) {
                // Each client entrypoint must be a plain class name here; Fabric Loader also
                // accepts objects with an adapter and a value, on which getAsString throws.
                for (JsonElement entrypoint : points.getAsJsonArray("client")) {
                    entrypoints.add(entrypoint.getAsString());
                }
            }
        }
        for (String entrypoint : entrypoints) {
            ClientModInitializer initializer = (ClientModInitializer) Class.forName(entrypoint, true, classLoader)
                .getDeclaredConstructor().newInstance();
            initializer.onInitializeClient();
        }
    }
}
