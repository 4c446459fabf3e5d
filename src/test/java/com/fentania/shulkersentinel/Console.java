package com.fentania.shulkersentinel;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.client.main.Main;

/** Boots the host on a game folder and runs a script of console commands, one per ';'. */
final class Console {
    // Where the tracker draws its parts on the host's 960 x 540 window.
    private static final Map<String, String> CLICKS = Map.ofEntries(
        Map.entry("@all", "click 67 28"),
        Map.entry("@overworld", "click 112 28"),
        Map.entry("@nether", "click 157 28"),
        Map.entry("@end", "click 202 28"),
        Map.entry("@settings", "click 247 28"),
        Map.entry("@colorCard", "click 480 216"),
        Map.entry("@languageCard", "click 480 268"),
        Map.entry("@lineCard", "click 480 320"),
        Map.entry("@colorButton", "click 178 470"),
        Map.entry("@languageButton", "click 448 470"),
        Map.entry("@lineButton", "click 718 470"),
        Map.entry("@ok", "click 885 470"),
        Map.entry("@red", "click 560 296"),
        Map.entry("@pickerX", "click 605 229"),
        Map.entry("@pickerBlank", "click 350 268"));

    /** What the console printed; split on "-- frame", part i is the i-th frame. */
    static String run(Path gameDir, String script) throws Exception {
        for (Map.Entry<String, String> click : CLICKS.entrySet()) {
            script = script.replace(click.getKey(), click.getValue());
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        Main.run(gameDir, new BufferedReader(new StringReader(script.replace(';', '\n'))),
            new PrintStream(output, true, StandardCharsets.UTF_8));
        return output.toString(StandardCharsets.UTF_8);
    }

    static String[] frames(Path gameDir, String script) throws Exception {
        return run(gameDir, script).split("-- frame");
    }
}
