// Stand-in for Forge 49 (Minecraft 1.20.4): only the members this project calls, plain behaviour.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    // stand-in key mappings are live from their constructor on
    public void register(KeyMapping mapping) {
    }
}
