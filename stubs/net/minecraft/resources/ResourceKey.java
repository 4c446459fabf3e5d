// Stand-in for the game's registry key, not the real Minecraft: only its printed form is used.
package net.minecraft.resources;

public record ResourceKey(Identifier registry, Identifier location) {
    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + location + "]";
    }
}
