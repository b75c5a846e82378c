// Stand-in for Mojang's com.mojang.blaze3d.platform.InputConstants: kinds of input keys.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() {
    }

    public enum Type {
        KEYSYM,
        MOUSE
    }
}
