/*
 * Fabric client entry point that builds one ShulkerTracker and connects it to the game: each
 * end-of-tick callback advances the tracker and then handles the open-tracker key, and a HUD
 * element asks the tracker to draw its waypoint every frame. The key mapping is created once
 * during initialization and read only from the tick callback.
 */
package com.fentania.shulkersentinel;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.KeyMapping;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class ShulkerSentinelClient implements ClientModInitializer {
    public static final String MOD_ID = "shulker_sentinel";

    /**
     * One instance is shared by the tick callback, the HUD callback and every screen opened, so
     * all of them see the same state.
     */
    private final ShulkerTracker tracker = new ShulkerTracker();
    private KeyMapping openTrackerKey;

    @Override
    public void onInitializeClient() {
        KeyMapping.Category category = KeyMapping.Category.register(Identifier.fromNamespaceAndPath(MOD_ID, "main"));
        openTrackerKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.shulker_sentinel.open_tracker",
                InputConstants.Type.KEYSYM,
                InputConstants.KEY_V,
                category
        ));

        // The tracker is ticked before key presses are handled, so a screen opened in this tick
        // sees state already updated for it.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            tracker.tick(client);
            // The loop drains every press queued since the last tick; pressing twice within one
            // tick calls setScreen twice, and the second screen replaces the first.
            while (openTrackerKey.consumeClick()) {
                // Presses made with no player or level are still consumed and simply dropped, so
                // they do not open the screen later on joining a world.
                if (client.player != null && client.level != null) {
                    client.setScreen(new ShulkerTrackerScreen(Component.translatable("screen.shulker_sentinel.title"), tracker));
                }
            }
        });

        // Attaching before the vanilla chat layer draws the waypoint beneath chat, so chat text
        // stays on top of it.
        HudElementRegistry.attachElementBefore(
                VanillaHudElements.CHAT,
                Identifier.fromNamespaceAndPath(MOD_ID, "waypoint_line"),
                (graphics, deltaTracker) -> tracker.renderWaypointHud(graphics)
        );
    }
}
