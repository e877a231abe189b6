/*
 * Shows a read-only list of the file names found directly in the backup folder under the client's
 * game directory. init rebuilds that list and computes the panel layout that render then reuses,
 * so files added or removed while the screen is open appear only after init runs again, on resize
 * or reopen. Each screen hook drives the UI music manager: enter from init, tick from tick and
 * leave from removed. Back restores the screen that opened this one rather than returning to the
 * game.
 */
package io.github.talsavik.maidfm.client;

import io.github.talsavik.maidfm.Constants;
import io.github.talsavik.maidfm.platform.Services;
import io.github.talsavik.maidfm.service.MaidBackupService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Lists the files in the local backup folder, {@code <gameDir>/maid_backups}; Back returns to the
 * screen that opened it.
 */
public class MaidBackupBrowserScreen extends Screen {

    /**
     * ARGB colours; the leading FF makes each one fully opaque.
     */
    private static final int SCREEN_BG = 0xFF101010;
    private static final int PANEL_BG = 0xFF282018;
    private static final int PANEL_BORDER = 0xFF8B5A2B;
    private static final int HEADER_COLOR = 0xFFFFE082;
    private static final int TEXT_COLOR = 0xFFFFFFFF;
    private static final int HINT_COLOR = 0xFFC8B890;

    /**
     * Panel width and row height are in GUI pixels; LIST_Y is the first row's offset below the
     * panel top.
     */
    private static final int PANEL_W = 300;
    private static final int ROW_H = 12;
    private static final int LIST_Y = 26;

    private final Screen parent;
    /**
     * Holds file names only, sorted in natural String order; init fills it and render reads it.
     */
    private final List<String> files = new ArrayList<>();
    private int panelX;
    private int panelY;
    private int panelH;

    public MaidBackupBrowserScreen(Screen parent) {
        super(Component.translatable("maid_file_manager.gui.browser.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        UiMusicManager.enter(this);
        // Cleared first because init runs again on resize and would otherwise append duplicates.
        files.clear();
        Path root = Services.PLATFORM.get().getGameDir().resolve(MaidBackupService.BACKUP_DIR);
        // A missing folder leaves the list empty, and render then shows the empty hint.
        if (Files.isDirectory(root)) {
            // try-with-resources closes the directory stream. Subfolders are skipped. An I/O
            // failure is only logged and keeps whatever names were added before it.
            try (Stream<Path> list = Files.list(root)) {
                list.filter(Files::isRegularFile).map(p -> p.getFileName().toString()).sorted().forEach(files::add);
            } catch (Exception e) {
                Constants.LOG.warn("[maid_file_manager] 读取备份目录失败: {}", e.toString());
            }
        }
        // The panel fills the height with 10 px margins; e.g. a 240-high screen gives panelH 220
        // and a panel from y 10 to 230.
        panelH = height - 20;
        panelX = (width - PANEL_W) / 2;
        panelY = 10;
        // Back is 120 wide and centred, with its top 22 px above the panel bottom.
        addRenderableWidget(Button.builder(Component.translatable("maid_file_manager.gui.back"), b -> onClose())
                .bounds(panelX + PANEL_W / 2 - 60, panelY + panelH - 22, 120, 16).build());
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
    public void onClose() {
        if (minecraft != null) minecraft.setScreen(parent);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, this.width, this.height, SCREEN_BG);
        graphics.fill(panelX, panelY, panelX + PANEL_W, panelY + panelH, PANEL_BG);
        graphics.renderOutline(panelX, panelY, PANEL_W, panelH, PANEL_BORDER);
        graphics.drawCenteredString(this.font, this.title, panelX + PANEL_W / 2, panelY + 8, HEADER_COLOR);
        if (files.isEmpty()) {
            graphics.drawCenteredString(this.font, Component.translatable("maid_file_manager.gui.browser.empty"),
                    panelX + PANEL_W / 2, panelY + LIST_Y, HINT_COLOR);
        }
        // Rows that would reach the Back button are not drawn.
        int rows = (panelH - LIST_Y - 28) / ROW_H;
        for (int i = 0; i < files.size() && i < rows; i++) {
            graphics.drawString(this.font, files.get(i), panelX + 12, panelY + LIST_Y + i * ROW_H, TEXT_COLOR, false);
        }
        // super.render draws the Back button after the panel, so it sits on top of the fill.
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the world running behind the screen in single player.
        return false;
    }
}
