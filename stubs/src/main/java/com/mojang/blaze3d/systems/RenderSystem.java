// Stand-in for the host (Mojang library): only the members the mod calls, written from its call sites.
package com.mojang.blaze3d.systems;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

import java.util.function.Supplier;

// Nothing is drawn: every call is a no-op.
public class RenderSystem {
    public static void setShaderTexture(int unit, ResourceLocation texture) {}

    public static void setShader(Supplier<ShaderInstance> shader) {}

    public static void setShaderColor(float r, float g, float b, float a) {}

    public static void enableBlend() {}

    public static void disableBlend() {}

    public static void defaultBlendFunc() {}

    public static void enableDepthTest() {}

    public static void disableDepthTest() {}

    public static void depthMask(boolean flag) {}

    public static void enableScissor(int x, int y, int width, int height) {}

    public static void disableScissor() {}
}
