/*
 * Draws a fixed 240 by 80 panel centred on screen, with a title and a Close button. Close is its
 * only control. Like the backup browser, it enters, ticks and leaves the UI music manager from
 * init, tick and removed.
 */
package io.github.talsavik.maidfm.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The manager screen that the open-manager key shows: a titled panel with Close.
 */
public class MaidFileManagerScreen extends Screen {

    private static final int SCREEN_BG = 0xFF101010;
    private static final int PANEL_BG = 0xFF282018;
    private static final int PANEL_BORDER = 0xFF8B5A2B;
    private static final int HEADER_COLOR = 0xFFFFE082;

    private static final int PANEL_W = 240;
    private static final int PANEL_H = 80;

    private int panelX;
    private int panelY;

    public MaidFileManagerScreen() {
        super(Component.translatable("maid_file_manager.gui.manager.title"));
    }

    @Override
    protected void init() {
        UiMusicManager.enter(this);
        // Centred on screen; on a 320 by 240 screen the panel spans x 40 to 280 and y 80 to 160.
        panelX = (width - PANEL_W) / 2;
        panelY = (height - PANEL_H) / 2;
        // Close is 120 wide and centred, with its top 26 px above the panel bottom. onClose is not
        // overridden, so the default Screen close returns to the game.
        addRenderableWidget(Button.builder(Component.translatable("maid_file_manager.gui.close"), b -> onClose())
                .bounds(panelX + PANEL_W / 2 - 60, panelY + PANEL_H - 26, 120, 16).build());
    }

    @Override
    public void removed() {
        UiMusicManager.leave(this);
        super.removed();
    }

    @Override
    public void tick() {
        super.tick();
        UiMusicManager.tick();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, this.width, this.height, SCREEN_BG);
        graphics.fill(panelX, panelY, panelX + PANEL_W, panelY + PANEL_H, PANEL_BG);
        graphics.renderOutline(panelX, panelY, PANEL_W, PANEL_H, PANEL_BORDER);
        graphics.drawCenteredString(this.font, this.title, panelX + PANEL_W / 2, panelY + 10, HEADER_COLOR);
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game from pausing in single player.
        return false;
    }
}
