/*
 * Wires the mod's client side into Forge. On the mod bus it registers the open-manager key mapping
 * and, at client setup, installs a ForgeNetwork in the network holder and adds two game-bus
 * listeners. One adds a profile browser button to the title screen. The other, at the end of each
 * client tick while a player exists and no screen is open, drains key presses and opens the file
 * manager screen.
 */
package io.github.talsavik.maidfm;

import io.github.talsavik.maidfm.client.MaidBackupBrowserScreen;
import io.github.talsavik.maidfm.client.MaidFileKeyMappings;
import io.github.talsavik.maidfm.client.MaidFileManagerScreen;
import io.github.talsavik.maidfm.network.ForgeNetwork;
import io.github.talsavik.maidfm.network.IMaidFileNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "maid_file_manager", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class MaidFileModForgeClient {

    private MaidFileModForgeClient() {}

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(MaidFileKeyMappings.OPEN_MANAGER);
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Installed before either listener is added, so it is in place before the tick or screen
        // listener can open a screen.
        IMaidFileNetwork.Holder.set(new ForgeNetwork());
        // These listeners go on the game event bus, not the mod bus this class is subscribed to,
        // so they are added here by method reference.
        MinecraftForge.EVENT_BUS.addListener(MaidFileModForgeClient::onClientTick);
        MinecraftForge.EVENT_BUS.addListener(MaidFileModForgeClient::onScreenInit);
    }

    private static void onScreenInit(ScreenEvent.Init.Post event) {
        // Init.Post fires after every screen init, so the button is rebuilt each time the title
        // screen is initialised, including on resize.
        if (!(event.getScreen() instanceof TitleScreen)) return;
        Minecraft mc = Minecraft.getInstance();
        // mc.screen is read at click time, when it is the title screen, and is handed to the
        // browser as its parent.
        Button button = Button.builder(Component.translatable("maid_file_manager.gui.button.profile_browser"),
                        btn -> mc.setScreen(new MaidBackupBrowserScreen(mc.screen)))
                .bounds(6, 6, 56, 20)
                .tooltip(Tooltip.create(Component.translatable("maid_file_manager.gui.button.profile_browser.tooltip")))
                .build();
        event.addListener(button);
    }

    private static void onClientTick(TickEvent.ClientTickEvent event) {
        // Client ticks fire in both START and END phases; filtering to END handles presses once
        // per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.getInstance();
        // Skips polling unless player is set and screen is null.
        if (mc.player == null || mc.screen != null) return;
        // Repeats until consumeClick returns false, so every press it reports within one tick is
        // handled.
        while (MaidFileKeyMappings.OPEN_MANAGER.consumeClick()) {
            openGui();
        }
    }

    public static void openGui() {
        Minecraft mc = Minecraft.getInstance();
        // Replaces whatever screen is current, with no parent screen passed in.
        mc.setScreen(new MaidFileManagerScreen());
    }
}
