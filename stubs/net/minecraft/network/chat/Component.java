// Stand-in for the game's chat text, not the real Minecraft: a literal or a lang key.
package net.minecraft.network.chat;

import net.minecraft.client.Minecraft;

public final class Component {
    private final String text;
    private final boolean translatable;

    private Component(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    public static Component literal(String text) {
        return new Component(text, false);
    }

    public static Component translatable(String key) {
        return new Component(key, true);
    }

    /** A key with no lang entry shows as the key itself, as the game does. */
    public String getString() {
        return translatable ? Minecraft.getInstance().language.getOrDefault(text, text) : text;
    }
}
