// Stand-in for the game's mouse click, not the real Minecraft: GUI coordinates only.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y) {
}
