// Stand-in for the host (LWJGL): only the members the mod calls, written from its call sites.
package org.lwjgl.glfw;

public class GLFW {
}
