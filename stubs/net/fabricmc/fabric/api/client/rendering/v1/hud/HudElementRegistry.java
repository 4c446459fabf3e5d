// Stand-in for Fabric API's HUD registry, not the real library.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    /** Inserts the layer just before the layer named before, so it draws under it. */
    public static void attachElementBefore(Identifier before, Identifier id, HudElement element) {
        List<Map.Entry<Identifier, HudElement>> layers = Minecraft.getInstance().hudLayers;
        int index = 0;
        while (!layers.get(index).getKey().equals(before)) {
            index++;
        }
        layers.add(index, Map.entry(id, element));
    }
}
