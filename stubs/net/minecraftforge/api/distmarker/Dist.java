// Stand-in for Forge 49 (Minecraft 1.20.4): only the members this project calls, plain behaviour.
package net.minecraftforge.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
