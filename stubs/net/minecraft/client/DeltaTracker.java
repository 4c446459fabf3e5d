// Stand-in for the game's frame timing, not the real Minecraft: nothing reads it here.
package net.minecraft.client;

public final class DeltaTracker {
}
