// Stand-in for the host (Mojang library): only the members the mod calls, written from its call sites.
package com.mojang.blaze3d.platform;

public class NativeImage implements AutoCloseable {
    public void close() {}
}
