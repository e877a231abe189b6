/*
 * Plays one looping music sound shared by every screen that calls enter, which are tracked in
 * ACTIVE. When leave removes the last screen, a stop is scheduled on a daemon timer thread after
 * STOP_DELAY_MS, and the next enter cancels it. current holds the playing instance, and null means
 * silent. tick must be called regularly so vanilla music stays stopped while current is set. The
 * actual sound stop is handed to the client's main thread.
 */
package io.github.talsavik.maidfm.client;

import io.github.talsavik.maidfm.Constants;
import io.github.talsavik.maidfm.config.MaidConfigManager;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * 界面背景音乐（全局共享）。
 *
 * 所有本模组界面共用同一个播放实例：进入界面时取消待执行的停止并启动播放，
 * 最后一个界面离开后延迟 STOP_DELAY_MS 再停，这样“刚退出又马上打开下一个界面”
 * 的间隙里音乐不会中断。播放期间 tick 时抑制原版音乐，避免两套音乐叠加。
 *
 * 开关与音量由配置控制。
 */
public final class UiMusicManager {
    private static final String SOUND_ID = "maid_file_manager:ui_music";
    /** 离开最后一个界面后，延迟这么久再停音乐，覆盖界面间的切换间隙。 */
    private static final long STOP_DELAY_MS = 600L;

    /**
     * Concurrent because the timer thread reads it while client code adds and removes screens.
     */
    private static final Set<Screen> ACTIVE = ConcurrentHashMap.newKeySet();
    /**
     * Volatile because stop, which may run on the timer thread, clears it while tick reads it on
     * the client side.
     */
    private static volatile SoundInstance current;
    private static int quietTicks;
    private static ScheduledExecutorService timer;
    private static ScheduledFuture<?> pendingStop;
    private static boolean failureLogged;

    private UiMusicManager() {
    }

    /** 进入（或保持）某个界面。需要音乐时启动，否则确保已停止。 */
    public static synchronized void enter(Screen screen) {
        if (screen == null) {
            return;
        }
        // The screen is registered even when music is disabled, so a later leave still balances
        // this call.
        ACTIVE.add(screen);
        cancelPendingStop();
        if (!MaidConfigManager.isClientUiMusic()) {
            stop();
            return;
        }
        // Volume is read only when playback starts, so a volume change takes effect only after the
        // next stop and start.
        if (current != null) {
            return;
        }
        startPlayback();
    }

    private static void startPlayback() {
        if (current != null) {
            return;
        }
        float volume = MaidConfigManager.getClientUiMusicVolume();
        // With zero volume nothing plays and current stays null, so each later enter checks the
        // volume again.
        if (volume <= 0.0f) {
            return;
        }
        try {
            ResourceLocation id = ResourceLocation.tryParse(SOUND_ID);
            if (id == null) {
                return;
            }
            // 循环播放、无距离衰减、相对于听者的音乐实例。
            SimpleSoundInstance instance = new SimpleSoundInstance(
                    id, SoundSource.MUSIC, volume, 1.0f, RandomSource.create(),
                    true, 0, SoundInstance.Attenuation.NONE, 0.0, 0.0, 0.0, true);
            Minecraft.getInstance().getSoundManager().play(instance);
            // current is set only after play succeeds; after an exception it stays null, and the
            // next enter retries without logging again.
            current = instance;
            quietTicks = 0;
        } catch (Throwable t) {
            if (!failureLogged) {
                failureLogged = true;
                Constants.LOG.warn("[maid_file_manager] 界面背景音乐无法播放，已静默停用: {}", t.toString());
            }
        }
    }

    /** 离开某个界面。最后一个也离开时延迟停止（界面间切换间隙会被下一个 enter 取消）。 */
    public static void leave(Screen screen) {
        if (screen != null) {
            ACTIVE.remove(screen);
        }
        // Leaving a screen that was never entered still schedules a stop when no screens remain.
        if (!ACTIVE.isEmpty()) {
            return;
        }
        scheduleStop();
    }

    /** 播放期间持续抑制原版背景音乐（每 10 tick 清一次）。 */
    public static void tick() {
        if (current == null) {
            return;
        }
        quietTicks++;
        // Reset to 0 when playback starts; stopPlaying then runs on every 10th tick, e.g. ticks
        // 10, 20, 30.
        if (quietTicks < 10) {
            return;
        }
        quietTicks = 0;
        try {
            Minecraft.getInstance().getMusicManager().stopPlaying();
        } catch (Throwable ignored) {
        }
    }

    private static void scheduleStop() {
        // Cancels any earlier stop first, so at most one stop is pending.
        cancelPendingStop();
        try {
            if (timer == null) {
                // Created on first need and reused; the daemon flag keeps it from holding the JVM
                // open.
                timer = Executors.newSingleThreadScheduledExecutor(r -> {
                    Thread t = new Thread(r, "maidfm-ui-music");
                    t.setDaemon(true);
                    return t;
                });
            }
            // Under enter()'s lock, a stop that has already begun skips when a screen has entered.
            pendingStop = timer.schedule(() -> {
                synchronized (UiMusicManager.class) {
                    if (ACTIVE.isEmpty()) stop();
                }
            }, STOP_DELAY_MS, TimeUnit.MILLISECONDS);
        } catch (Throwable t) {
            // 计时线程起不来就退化为立即停止，保证不会留下残音
            stop();
        }
    }

    private static void cancelPendingStop() {
        ScheduledFuture<?> pending = pendingStop;
        if (pending != null) {
            // cancel(false) does not interrupt a stop already running; that task rechecks ACTIVE
            // under the class lock.
            pending.cancel(false);
            pendingStop = null;
        }
    }

    private static void stop() {
        SoundInstance instance = current;
        // Cleared at once on the calling thread, so a following enter starts a fresh instance even
        // before the main thread stops the old one.
        current = null;
        if (instance == null) {
            return;
        }
        Runnable task = () -> {
            try {
                Minecraft.getInstance().getSoundManager().stop(instance);
            } catch (Throwable ignored) {
            }
        };
        try {
            // 在主线程停止，避免跨线程修改 SoundManager
            Minecraft.getInstance().execute(task);
        } catch (Throwable ignored) {
        }
    }
}
