// Stand-in for Minecraft 1.20.4 (official names): only the members this project calls, plain behaviour.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class ChatComponent {
    private final List<String> lines = new ArrayList<>();

    public void addMessage(Component message) {
        String text = message.getString();
        lines.add(text);
        System.out.println("[chat] " + text);
    }

    // stub-only
    public List<String> lines() {
        return List.copyOf(lines);
    }
}
