/*
 * Holds one remembered shulker location: identifying strings, dimension, source, name, color,
 * block coordinates and a last-seen timestamp, plus a display formatter for the coordinates.
 */
package com.fentania.shulkersentinel;

import java.util.Locale;

public final class ShulkerRecord {
    String id;
    String dimension;
    String source;
    String name;
    String color;
    int x;
    int y;
    int z;
    long lastSeen;

    ShulkerRecord(String id, String dimension, String source, String name, String color, int x, int y, int z, long lastSeen) {
        this.id = id;
        this.dimension = dimension;
        this.source = source;
        this.name = name;
        this.color = color;
        this.x = x;
        this.y = y;
        this.z = z;
        this.lastSeen = lastSeen;
    }

    /**
     * Locale.ROOT keeps the digits ASCII on any system locale, e.g. x=-12, y=64, z=300 gives "-12,
     * 64, 300".
     */
    String positionText() {
        return String.format(Locale.ROOT, "%d, %d, %d", x, y, z);
    }
}
