// Stand-in for the game's launcher and client loop, not the real Minecraft: a console that boots
// the loader on a game folder, then reads one command a line and prints what the game would show.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public final class Main {
    public static void main(String[] args) throws Exception {
        // Only a --gameDir given as the first two arguments is read, and the folder otherwise
        // defaults to run; the game's launcher parses its options by name in any order.
        Path gameDir = Path.of(args.length > 1 && args[0].equals("--gameDir") ? args[1] : "run");
        run(gameDir, new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)),
            new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
    }

    /** Boots the game on gameDir, then runs each command line from in until quit or the end. */
    public static void run(Path gameDir, BufferedReader in, PrintStream out) throws Exception {
        FabricLoader.boot(gameDir);
        Minecraft game = Minecraft.getInstance();
        // Chat lines go to the console with a [chat] prefix instead of the game's chat box.
        game.chat = text -> out.println("[chat] " + text);
        for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
            String[] args = line.trim().split("\\s+");
            if (args[0].isEmpty() || args[0].startsWith("#")) {
                continue;
            }
            try {
                command(game, args, out);
            } catch (IllegalStateException e) {
                out.println(e.getMessage());
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                out.println("bad argument: " + line.trim());
            }
        }
    }

    private static void command(Minecraft game, String[] args, PrintStream out) {
        switch (args[0]) {
            case "join" -> game.join(args.length > 1 ? rest(args, 1) : null);
            case "leave" -> game.leave();
            case "dimension" -> {
                player(game);
                game.changeDimension(args[1]);
            }
            case "tp" -> {
                LocalPlayer player = player(game);
                BlockPos pos = pos(args, 1);
                player.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
                if (args.length > 4) {
                    player.setRot(Float.parseFloat(args[4]), Float.parseFloat(args[5]));
                }
            }
            case "look" -> {
                player(game);
                game.aim(args.length > 1 ? pos(args, 1) : null);
            }
            case "setblock" -> {
                player(game);
                game.setBlock(pos(args, 1), Blocks.byId(args[4]));
            }
            case "give" -> {
                ItemStack stack = new ItemStack(Items.byId(args[1]), args.length > 2 ? Integer.parseInt(args[2]) : 1);
                if (args.length > 3) {
                    stack.setCustomName(rest(args, 3));
                }
                if (!player(game).getInventory().addItem(stack)) {
                    out.println("inventory full");
                }
            }
            case "remove" -> {
                ItemStack stack = player(game).getInventory().getItem(Integer.parseInt(args[1]));
                stack.shrink(Math.min(stack.getCount(), args.length > 2 ? Integer.parseInt(args[2]) : stack.getCount()));
            }
            case "drop" -> {
                LocalPlayer player = player(game);
                int slot = Integer.parseInt(args[1]);
                game.level.entities.add(new ItemEntity(player.getX(), player.getY(), player.getZ(), player.getInventory().getItem(slot)));
                player.getInventory().setItem(slot, ItemStack.EMPTY);
            }
            case "pickup" -> {
                LocalPlayer player = player(game);
                game.level.entities.removeIf(entity -> entity instanceof ItemEntity item
                    && Math.pow(item.getX() - player.getX(), 2) + Math.pow(item.getY() - player.getY(), 2)
                        + Math.pow(item.getZ() - player.getZ(), 2) <= 4.0
                    && player.getInventory().addItem(item.getItem()));
            }
            case "open" -> {
                LocalPlayer player = player(game);
                if (!(game.hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK
                    || !game.level.getBlockState(hit.getBlockPos()).getBlock().toString().matches(".*(chest|barrel|shulker_box)")) {
                    throw new IllegalStateException("no container under the crosshair");
                }
                player.containerMenu = new AbstractContainerMenu(game.level.containerAt(hit.getBlockPos()), player.getInventory()) {};
            }
            case "store" -> {
                LocalPlayer player = player(game);
                if (player.containerMenu == player.inventoryMenu) {
                    throw new IllegalStateException("no container open");
                }
                Inventory inventory = player.getInventory();
                int slot = Integer.parseInt(args[1]);
                if (player.containerMenu.slots.get(0).container.addItem(inventory.getItem(slot))) {
                    inventory.setItem(slot, ItemStack.EMPTY);
                } else {
                    out.println("container full");
                }
            }
            case "close" -> {
                if (game.screen != null) {
                    game.screen.onClose();
                } else if (game.player != null) {
                    game.player.containerMenu = game.player.inventoryMenu;
                }
            }
            case "tick" -> {
                // The world advances only when this command asks; the game ticks on its own about
                // twenty times a second.
                for (int i = args.length > 1 ? Integer.parseInt(args[1]) : 1; i > 0; i--) {
                    game.tick();
                }
            }
            case "key" -> {
                if (args[1].length() != 1) {
                    throw new IllegalArgumentException(args[1]);
                }
                game.pressKey(Character.toUpperCase(args[1].charAt(0)));
            }
            case "keys" -> {
                for (KeyMapping mapping : game.keyMappings) {
                    out.println(Component.translatable(mapping.category.translationKey()).getString() + ": "
                        + Component.translatable(mapping.name).getString() + " = " + (char) mapping.keyCode);
                }
            }
            case "click" -> screen(game).mouseClicked(new MouseButtonEvent(Double.parseDouble(args[1]), Double.parseDouble(args[2])), false);
            case "scroll" -> screen(game).mouseScrolled(0, 0, 0, Double.parseDouble(args[1]));
            case "frame" -> {
                out.println("-- frame");
                // A frame is drawn only on request, while the game renders frames continuously.
                game.frame().drawn.forEach(out::println);
            }
            default -> out.println("unknown command: " + args[0]);
        }
    }

    private static LocalPlayer player(Minecraft game) {
        if (game.player == null) {
            throw new IllegalStateException("not in a world");
        }
        return game.player;
    }

    private static Screen screen(Minecraft game) {
        if (game.screen == null) {
            throw new IllegalStateException("no screen open");
        }
        return game.screen;
    }

    private static BlockPos pos(String[] args, int from) {
        return new BlockPos(Integer.parseInt(args[from]), Integer.parseInt(args[from + 1]), Integer.parseInt(args[from + 2]));
    }

    private static String rest(String[] args, int from) {
        return String.join(" ", Arrays.copyOfRange(args, from, args.length));
    }
}
