// Stand-in for the game client, not the real Minecraft. It holds what the mod reads (player,
// level, screen, crosshair target, font, server) and, for the host console, the world of this run,
// the key mappings, the HUD layers and the lang entries that the loader fills.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import com.mojang.blaze3d.platform.Window;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static final List<String> DIMENSIONS = List.of("overworld", "the_nether", "the_end");
    private static Minecraft instance = new Minecraft();

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public HitResult hitResult;
    public final Font font = new Font();

    public final List<KeyMapping> keyMappings = new ArrayList<>();
    /** Drawn in order each frame; the vanilla layers draw nothing here. */
    public final List<Map.Entry<Identifier, HudElement>> hudLayers =
        new ArrayList<>(List.of(Map.entry(VanillaHudElements.CHAT, (graphics, deltaTracker) -> {})));
    public final Map<String, String> language = new HashMap<>();
    public Consumer<String> chat = System.out::println;

    private final Window window = new Window();
    private final Map<String, ClientLevel> levels = new HashMap<>();
    private final LocalPlayer worldPlayer = new LocalPlayer();
    private ServerData server;
    private BlockPos aim;

    public static Minecraft getInstance() {
        return instance;
    }

    /** A fresh game: a new world, no key mappings, HUD layers or lang entries from before. */
    public static void restart() {
        instance = new Minecraft();
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    public ServerData getCurrentServer() {
        return server;
    }

    public Window getWindow() {
        return window;
    }

    /** Enters the world at 0 64 0 in the overworld; a null address is singleplayer. */
    public void join(String address) {
        server = address == null ? null : new ServerData(address);
        player = worldPlayer;
        player.setPos(0.5, 64, 0.5);
        changeDimension("overworld");
    }

    public void leave() {
        player = null;
        level = null;
        screen = null;
        server = null;
        aim(null);
    }

    public void changeDimension(String dimension) {
        if (!DIMENSIONS.contains(dimension)) {
            throw new IllegalArgumentException("unknown dimension: " + dimension);
        }
        level = levels.computeIfAbsent(dimension, ClientLevel::new);
        aim(aim);
    }

    public void setBlock(BlockPos pos, Block block) {
        level.setBlock(pos, block);
        aim(aim);
    }

    /** Aims the crosshair at a block (a miss where it is air), or at nothing when pos is null. */
    public void aim(BlockPos pos) {
        aim = pos;
        hitResult = pos == null || level == null ? null : new BlockHitResult(
            level.getBlockState(pos).getBlock() == Blocks.AIR ? HitResult.Type.MISS : HitResult.Type.BLOCK, pos);
    }

    public void tick() {
        ClientTickEvents.END_CLIENT_TICK.invoke(this);
    }

    public void pressKey(int keyCode) {
        for (KeyMapping mapping : keyMappings) {
            if (mapping.keyCode == keyCode) {
                mapping.click();
            }
        }
    }

    /** One frame: the HUD layers in order, then the open screen on top. */
    public GuiGraphicsExtractor frame() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        DeltaTracker deltaTracker = new DeltaTracker();
        for (Map.Entry<Identifier, HudElement> layer : hudLayers) {
            layer.getValue().extractRenderState(graphics, deltaTracker);
        }
        if (screen != null) {
            screen.extractRenderState(graphics, 0, 0, 0.0F);
        }
        return graphics;
    }
}
