// Stand-in for Minecraft 1.20.4 (official names): only the members this project calls, plain behaviour.
package net.minecraft.client.sounds;

public class MusicManager {
    private int stops;

    public void stopPlaying() {
        stops++;
        System.out.println("[sound] vanilla music stopped");
    }

    // stub-only
    public int stops() {
        return stops;
    }
}
