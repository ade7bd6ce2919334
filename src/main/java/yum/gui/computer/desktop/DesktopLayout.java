/*
 * Fits a texW×texH desktop texture inside a targetW×targetH box centred on the screen, keeping its
 * aspect ratio, and converts mouse positions back to texture pixels. windowFor does the same kind
 * of fit for an app view inside the texture, returning the result as an AppWindow.
 */
package yum.gui.computer.desktop;

public final class DesktopLayout {
    public final int screenW;
    public final int screenH;
    public final int texW;
    public final int texH;
    public final int targetW;
    public final int targetH;

    /**
     * Uniform screen-pixels-per-texture-pixel factor, the smaller of the two axis ratios, so the
     * whole texture fits the box.
     */
    public final float s;
    public final int scaledW;
    public final int scaledH;
    public final int lbx;
    public final int lby;

    public DesktopLayout(int screenW, int screenH, int texW, int texH, int targetW, int targetH) {
        this.screenW = screenW;
        this.screenH = screenH;
        this.texW = texW;
        this.texH = texH;
        this.targetW = targetW;
        this.targetH = targetH;

        // Example: screen 800×600, texture 256×256, target 400×250 gives x=200, y=175,
        // s=min(1.5625, 0.9765625)=0.9765625, scaled 250×250, lbx=275, lby=175.
        int x = (screenW - targetW) / 2;
        int y = (screenH - targetH) / 2;
        this.s = Math.min((float) targetW / texW, (float) targetH / texH);
        this.scaledW = (int) (texW * s);
        this.scaledH = (int) (texH * s);
        this.lbx = x + (targetW - scaledW) / 2;
        this.lby = y + (targetH - scaledH) / 2;
    }

    public boolean contains(double mouseX, double mouseY) {
        double lx = mouseX - lbx;
        double ly = mouseY - lby;
        // Both edges are inclusive, so a point exactly on the right or bottom edge counts as
        // inside.
        return lx >= 0 && lx <= scaledW && ly >= 0 && ly <= scaledH;
    }

    public double toTexX(double mouseX) {
        // Inverse of the fit: with the example above, mouseX=400 gives (400-275)*256/250 = 128.
        return (mouseX - lbx) * texW / (double) scaledW;
    }

    public double toTexY(double mouseY) {
        return (mouseY - lby) * texH / (double) scaledH;
    }

    /** Карта окна приложения (viewW/viewH) в текстуру рабочего стола. */
    public AppWindow windowFor(int viewW, int viewH, float viewScale) {
        // Example: view 320×180 with viewScale 0.9 on a 256 texture gives a box of 230×230,
        // es=0.71875, a window of 230×129 and an offset of 13,63.
        int maxViewW = (int) (texW * viewScale);
        int maxViewH = (int) (texH * viewScale);
        float es = Math.min((float) maxViewW / viewW, (float) maxViewH / viewH);
        int ew = (int) (viewW * es);
        int eh = (int) (viewH * es);
        int ex = (texW - ew) / 2;
        int ey = (texH - eh) / 2;
        return new AppWindow(viewW, viewH, es, ew, eh, ex, ey);
    }

    /**
     * ew, eh, ex and ey are in texture pixels, and es converts view units to texture units.
     */
    public static final class AppWindow {
        public final int viewW;
        public final int viewH;
        public final float es;
        public final int ew;
        public final int eh;
        public final int ex;
        public final int ey;

        public AppWindow(int viewW, int viewH, float es, int ew, int eh, int ex, int ey) {
            this.viewW = viewW;
            this.viewH = viewH;
            this.es = es;
            this.ew = ew;
            this.eh = eh;
            this.ex = ex;
            this.ey = ey;
        }
    }
}
