// Stand-in for the host (LWJGL): only the members the mod calls, written from its call sites.
package org.lwjgl.glfw;

import java.util.HashSet;
import java.util.Set;

// Key and mouse button states come from what the host console holds down, not from a native window.
public class GLFW {
    public static final int GLFW_RELEASE = 0;
    public static final int GLFW_PRESS = 1;
    public static final int GLFW_MOD_SHIFT = 1;
    public static final int GLFW_MOD_CONTROL = 2;
    public static final int GLFW_MOUSE_BUTTON_LEFT = 0;
    public static final int GLFW_MOUSE_BUTTON_RIGHT = 1;
    public static final int GLFW_KEY_A = 65;
    public static final int GLFW_KEY_C = 67;
    public static final int GLFW_KEY_D = 68;
    public static final int GLFW_KEY_S = 83;
    public static final int GLFW_KEY_V = 86;
    public static final int GLFW_KEY_W = 87;
    public static final int GLFW_KEY_ESCAPE = 256;
    public static final int GLFW_KEY_ENTER = 257;
    public static final int GLFW_KEY_BACKSPACE = 259;
    public static final int GLFW_KEY_RIGHT = 262;
    public static final int GLFW_KEY_LEFT = 263;
    public static final int GLFW_KEY_DOWN = 264;
    public static final int GLFW_KEY_UP = 265;
    public static final int GLFW_KEY_KP_ENTER = 335;
    public static final int GLFW_KEY_LEFT_SHIFT = 340;
    public static final int GLFW_KEY_LEFT_CONTROL = 341;
    public static final int GLFW_KEY_RIGHT_SHIFT = 344;
    public static final int GLFW_KEY_RIGHT_CONTROL = 345;

    private static final Set<Integer> keys = new HashSet<>();
    private static final Set<Integer> buttons = new HashSet<>();

    public static void setKey(int key, boolean down) {
        if (down) keys.add(key); else keys.remove(key);
    }

    public static void setMouseButton(int button, boolean down) {
        if (down) buttons.add(button); else buttons.remove(button);
    }

    /**
     * The window handle is ignored in this stub, unlike GLFW, which reports the key's last state
     * for that window; here the state comes only from setKey.
     */
    public static int glfwGetKey(long window, int key) { return keys.contains(key) ? GLFW_PRESS : GLFW_RELEASE; }

    /**
     * Likewise, the window is ignored and button state comes only from setMouseButton.
     */
    public static int glfwGetMouseButton(long window, int button) { return buttons.contains(button) ? GLFW_PRESS : GLFW_RELEASE; }
}
