// Stand-in for Minecraft 1.20.4's client entry point (official names): only the host's part, plain behaviour.
package net.minecraft.client.main;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLPaths;

public class Main {
    private static final String USAGE = "commands: join [op] | leave | key <K> | tick [n] | click <x> <y> | type <text>"
            + " | esc | show | wait <ms> | quit";

    private static Path gameDir;
    private static IntegratedServer server;
    private static ServerPlayer serverPlayer;
    private static Screen lastScreen;

    public static void main(String[] args) throws IOException {
        // Takes the game directory as the first bare argument, defaulting to run; the real entry
        // point reads it from a --gameDir option and opens a window instead of reading console
        // commands.
        boot(Paths.get(args.length > 0 ? args[0] : "run"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
            try {
                execute(line);
            } catch (RuntimeException e) {
                System.out.println("[error] " + e);
            }
        }
        System.exit(0);
    }

    public static synchronized void boot(Path dir) {
        if (gameDir != null) return;
        gameDir = dir.toAbsolutePath().normalize();
        FMLPaths.loadAbsolutePaths(gameDir);
        try {
            Files.createDirectories(FMLPaths.CONFIGDIR.get());
            Files.createDirectories(FMLPaths.MODSDIR.get());
        } catch (IOException e) {
            throw new IllegalStateException("cannot create " + gameDir, e);
        }
        // Only these five items are registered, while the real game registers every vanilla item
        // before mods load.
        for (String id : List.of("air", "stone", "apple", "diamond", "totem_of_undying")) {
            Registry.register(BuiltInRegistries.ITEM, new ResourceLocation("minecraft", id), new Item(new Item.Properties()));
        }
        ModLoader.loadMods();
        Minecraft.getInstance().setScreen(new TitleScreen());
        reportScreen();
    }

    public static ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    public static void execute(String line) {
        String[] words = line.trim().split("\\s+");
        String cmd = words[0].toLowerCase(Locale.ROOT);
        Minecraft mc = Minecraft.getInstance();
        try {
            if (mc.screen == null && List.of("click", "type", "esc").contains(cmd)) System.out.println("no screen open");
            else run(mc, mc.screen, cmd, words, line);
        } catch (NumberFormatException e) {
            System.out.println(USAGE);
        }
        reportScreen();
    }

    private static void run(Minecraft mc, Screen screen, String cmd, String[] words, String line) {
        switch (cmd) {
            case "", "quit" -> {
            }
            case "join" -> join(mc, words.length > 1 && words[1].equals("op"));
            case "leave" -> leave(mc);
            case "key" -> {
                int code = words.length == 2 ? keyCode(words[1].toUpperCase(Locale.ROOT)) : -1;
                if (code < 0) System.out.println("keys: A-Z, 0-9, ESCAPE, ENTER, BACKSPACE");
                else if (screen != null) screen.keyPressed(code, 0, 0);
                else KeyMapping.click(code);
            }
            case "tick" -> {
                // Each step ticks the client and then the server in turn on this thread; the real
                // client and its integrated server tick on separate threads.
                for (int n = words.length > 1 ? Integer.parseInt(words[1]) : 1; n > 0; n--) {
                    mc.tick();
                    if (server != null) server.tick();
                }
            }
            case "click" -> {
                if (words.length != 3) System.out.println(USAGE);
                else screen.mouseClicked(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0);
            }
            case "type" -> {
                for (char c : line.trim().substring(4).trim().toCharArray()) screen.charTyped(c, 0);
            }
            case "esc" -> screen.keyPressed(256, 0, 0);
            case "show" -> show(screen);
            case "wait" -> {
                try {
                    Thread.sleep(words.length > 1 ? Long.parseLong(words[1]) : 0);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            default -> System.out.println(USAGE);
        }
    }

    private static void join(Minecraft mc, boolean op) {
        if (mc.player != null) {
            System.out.println("already in the world");
            return;
        }
        if (server == null) {
            // The server is created on the first join and kept after leave, so a later join reuses
            // it; the real client starts a fresh integrated server for each world it opens.
            server = new IntegratedServer(gameDir);
            mc.setSingleplayerServer(server);
        }
        String name = "Dev";
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        int permission = op ? 4 : 0;
        serverPlayer = server.placeNewPlayer(name, uuid, permission);
        mc.player = new LocalPlayer(mc, uuid, name, permission);
        mc.setScreen(null);
        System.out.println("[world] joined as " + name + " (permission " + permission + ")");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(serverPlayer));
    }

    private static void leave(Minecraft mc) {
        if (serverPlayer == null) {
            System.out.println("not in a world");
            return;
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(serverPlayer));
        server.getPlayerList().remove(serverPlayer);
        serverPlayer = null;
        mc.player = null;
        System.out.println("[world] left");
        mc.setScreen(null);
    }

    private static int keyCode(String name) {
        if (name.matches("[A-Z0-9]")) return name.charAt(0);
        return switch (name) {
            case "ESCAPE" -> 256;
            case "ENTER" -> 257;
            case "BACKSPACE" -> 259;
            default -> -1;
        };
    }

    private static void show(Screen screen) {
        if (screen == null) {
            System.out.println("== no screen (in the world)");
            return;
        }
        System.out.println("== " + screen.getTitle().getString() + " (" + screen.getClass().getSimpleName() + ")");
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, -1, -1, 0f);
        for (String t : graphics.texts()) {
            int space = t.indexOf(' ');
            System.out.println("  text " + t.substring(0, space) + " \"" + t.substring(space + 1) + "\"");
        }
        for (GuiEventListener child : screen.children()) {
            if (!(child instanceof AbstractWidget w)) continue;
            String label = w instanceof EditBox box ? box.getValue() : w.getMessage().getString();
            String out = String.format("  %s \"%s\" at %d,%d %dx%d", w.getClass().getSimpleName(), label,
                    w.getX(), w.getY(), w.getWidth(), w.getHeight());
            if (!w.active) out += " inactive";
            if (w.getTooltip() != null) out += " tooltip \"" + w.getTooltip().message().getString() + "\"";
            System.out.println(out);
        }
    }

    private static void reportScreen() {
        Screen now = Minecraft.getInstance().screen;
        if (now != lastScreen) {
            lastScreen = now;
            System.out.println("[screen] " + (now == null ? "none (in the world)" : now.getTitle().getString()));
        }
    }
}
