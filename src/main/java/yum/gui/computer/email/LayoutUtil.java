/*
 * Derives sizes from view width vw with floors: padding is 0.5% (at least 2), and preview width is
 * 28% (at least 32).
 */
package yum.gui.computer.email;

public class LayoutUtil {

    public static int padding(int vw) {
        return Math.max(2, (int)Math.round(vw * 0.005));
    }

    public static int previewWidth(int vw) {
        // 预览区宽度至少 32，缩放跟随 vw * 0.28
        return Math.max(32, (int)Math.round(vw * 0.28));
    }
}
