// Stand-in for the game's button, not the real Minecraft: drawn as its centred text, grey when
// inactive.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class Button {
    public boolean active = true;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final OnPress onPress;
    private Component message;

    private Button(Component message, OnPress onPress, int x, int y, int width, int height) {
        this.message = message;
        this.onPress = onPress;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    public void draw(GuiGraphicsExtractor graphics, Font font) {
        String text = message.getString();
        graphics.text(font, text, x + (width - font.width(text)) / 2, y + (height - 8) / 2,
            active ? 0xFFFFFFFF : 0xFFA0A0A0, true);
    }

    /** Presses the button when it is active and under the pointer. */
    public boolean click(double mouseX, double mouseY) {
        // Visibility is not checked here, unlike the game's button, which also needs to be visible
        // before it can be pressed.
        if (!active || mouseX < x || mouseX >= x + width || mouseY < y || mouseY >= y + height) {
            return false;
        }
        onPress.onPress(this);
        return true;
    }

    public interface OnPress {
        void onPress(Button button);
    }

    public static final class Builder {
        private final Component message;
        private final OnPress onPress;
        /**
         * Width and height start at 0 here, against 150 and 20 in the game's builder, so a button
         * built without bounds can never be clicked.
         */
        private int x;
        private int y;
        private int width;
        private int height;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button build() {
            return new Button(message, onPress, x, y, width, height);
        }
    }
}
