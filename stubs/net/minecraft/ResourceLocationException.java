// Stand-in for Minecraft 1.20.4 (official names): only the members this project calls, plain behaviour.
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) {
        super(message);
    }
}
