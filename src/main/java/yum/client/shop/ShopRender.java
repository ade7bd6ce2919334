/*
 * Holds GUI drawing helpers for a shop screen, plus static counters that measure their cost.
 * RenderStats keeps timing sums and draw counts in static fields. endFrame measures from the
 * latest beginFrame call, and the draw methods add to its counters. SlotBarRenderer keeps state:
 * begin stores the GuiGraphics and background texture that every later draw call uses, so it has
 * to be called first. Its draw methods lay rows out at a fixed pitch and shift them by a scroll
 * offset. They skip rows that lie wholly above the list top or start at or below inputY; the Range
 * variants do the same for a slice whose first row has an absolute index.
 */
package yum.client.shop;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ShopRender {
    private static final Logger LOGGER = LogManager.getLogger(ShopRender.class);

    /**
     * Every field is static, so the whole client has one set of sums, fed by all SlotBarRenderer
     * instances.
     */
    public static class RenderStats {
        private static long frameStartNs;
        private static long lastFrameEndNs;
        private static long uiAccumNs;
        private static long frameAccumNs;
        private static int frames;
        private static long lastLogNs;

        private static int blits;
        private static int fills;
        private static int items;
        private static int strings;

        private static boolean enableLog = false;

        public static void beginFrame() {
            long now = System.nanoTime();
            frameStartNs = now;
            // On the first frame the previous end time is set to the start time. The first frame's
            // length therefore equals its UI time, instead of being measured from the nanoTime
            // origin.
            if (lastFrameEndNs == 0L) {
                lastFrameEndNs = now;
            }
        }

        public static void endFrame() {
            long now = System.nanoTime();
            // uiNs is the time since the latest beginFrame, and frameNs is the time since the
            // previous endFrame, which covers the whole frame. Both are floored at zero.
            long uiNs = Math.max(0L, now - frameStartNs);
            long frameNs = Math.max(0L, now - lastFrameEndNs);
            uiAccumNs += uiNs;
            frameAccumNs += frameNs;
            frames++;
            lastFrameEndNs = now;

            if (lastLogNs == 0L) {
                lastLogNs = now;
            }

            // Sums and counters are cleared only inside the log branch below, so while enableLog
            // is false they keep adding up across frames.
            if (!enableLog) {
                return;
            }

            // Logs at most once every 5 seconds. For example, 300 frames with 600 ms of UI time
            // and 5000 ms in total give avg_ui_ms 2.000, avg_frame_ms 16.667 and ui_pct 12.00.
            // frames is at least 1 here because it was incremented just above.
            if (now - lastLogNs >= 5_000_000_000L) {
                double avgUiMs = (uiAccumNs / (double) frames) / 1_000_000.0;
                double avgFrameMs = (frameAccumNs / (double) frames) / 1_000_000.0;
                double pct = avgFrameMs <= 0 ? 0.0 : (avgUiMs / avgFrameMs) * 100.0;

                LOGGER.debug("ShopUI frames={} avg_ui_ms={} avg_frame_ms={} ui_pct={} blits={} fills={} items={} strings={}",
                    frames,
                    String.format(Locale.ROOT, "%.3f", avgUiMs),
                    String.format(Locale.ROOT, "%.3f", avgFrameMs),
                    String.format(Locale.ROOT, "%.2f", pct),
                    blits,
                    fills,
                    items,
                    strings);

                uiAccumNs = 0L;
                frameAccumNs = 0L;
                frames = 0;
                blits = 0;
                fills = 0;
                items = 0;
                strings = 0;
                lastLogNs = now;
            }
        }
        /**
         * Negative arguments are clamped to zero, so these helpers can only raise a counter.
         */
        private static void addBlits(int n) { blits += Math.max(0, n); }
        private static void addFills(int n) { fills += Math.max(0, n); }
        private static void addItems(int n) { items += Math.max(0, n); }
        private static void addStrings(int n) { strings += Math.max(0, n); }
    }


    public static class SlotBarRenderer {
        /**
         * Stays null until begin runs, and every draw method uses it.
         */
        private GuiGraphics g;
        private ResourceLocation atlas;

        // Begin rendering with GUI graphics and atlas to use for backgrounds
        public void begin(GuiGraphics graphics, ResourceLocation tex) {
            this.g = graphics;
            this.atlas = tex;
        }


        /**
         * Row i's top is bYStart + aH + i * bH - scrollOffset. With bYStart 40, aH 10, bH 24 and
         * scroll 30, row 0 spans 20 to 44. Its bottom is past 40, so it is drawn even though it
         * sits partly above the list. Each drawn row blits atlas from source offset 0,0 with both
         * size pairs set to bW by bH.
         */
        public void drawBackgrounds(int rows, int bX, int bYStart, int aH, int bW, int bH, int scrollOffset, int inputY) {
            if (rows <= 0) return;
            // Draw the atlas background for every visible row
            for (int i = 0; i < rows; i++) {
                int bY = bYStart + aH + i * bH - scrollOffset;
                if (bY + bH <= bYStart || bY >= inputY) continue;
                g.m_280163_(atlas, bX, bY, 0, 0, bW, bH, bW, bH);
                RenderStats.addBlits(1);
            }
        }

        /**
         * start and end are both inclusive, so start 2 and end 4 draw rows 2, 3 and 4 at their
         * absolute positions. An end below start draws nothing.
         */
        public void drawBackgroundsRange(int start, int end, int bX, int bYStart, int aH, int bW, int bH, int scrollOffset, int inputY) {
            if (end < start) return;
            for (int i = start; i <= end; i++) {
                int bY = bYStart + aH + i * bH - scrollOffset;
                if (bY + bH <= bYStart || bY >= inputY) continue;
                g.m_280163_(atlas, bX, bY, 0, 0, bW, bH, bW, bH);
                RenderStats.addBlits(1);
            }
        }

        // Draw item icons for the visible rows
        public void drawIcons(List<ItemStack> stacks, int bX, int aH, int bH, int listTop, int scrollOffset, int inputY) {
            // Visibility here is measured against listTop, not bYStart. Each icon sits 6 pixels in
            // from the row's corner and is scaled to 0.75, so a 16-pixel icon covers 12. Null or
            // skipped stacks leave their row empty.
            if (stacks == null || stacks.isEmpty()) return;
            for (int i = 0; i < stacks.size(); i++) {
                int bY = listTop + aH + i * bH - scrollOffset;
                if (bY + bH <= listTop || bY >= inputY) continue;
                int itemX = bX + 6;
                int itemY = bY + 6;
                ItemStack s = stacks.get(i);
                if (s == null || s.m_41619_()) continue;
                g.m_280168_().m_85836_();
                g.m_280168_().m_252880_(itemX, itemY, 0.0F);
                g.m_280168_().m_85841_(0.75f, 0.75f, 1.0F);
                g.m_280480_(s, 0, 0);
                g.m_280168_().m_85849_();
                RenderStats.addItems(1);
            }
        }

        public void drawIconsRange(List<ItemStack> stacks, int start, int bX, int aH, int bH, int listTop, int scrollOffset, int inputY) {
            if (stacks == null || stacks.isEmpty()) return;
            // List element k belongs to absolute row start + k, so with start 5 the first stack is
            // laid out as row 5.
            for (int i = start; i < start + stacks.size(); i++) {
                int bY = listTop + aH + i * bH - scrollOffset;
                if (bY + bH <= listTop || bY >= inputY) continue;
                int itemX = bX + 6;
                int itemY = bY + 6;
                ItemStack s = stacks.get(i - start);
                if (s == null || s.m_41619_()) continue;
                g.m_280168_().m_85836_();
                g.m_280168_().m_252880_(itemX, itemY, 0.0F);
                g.m_280168_().m_85841_(0.75f, 0.75f, 1.0F);
                g.m_280480_(s, 0, 0);
                g.m_280168_().m_85849_();
                RenderStats.addItems(1);
            }
        }

        // Draw price strings right-aligned for visible rows
        public void drawTexts(Font font, List<String> prices, int delX, int btnH, int bYStart, int aH, int bH, int listTop, int scrollOffset, int inputY, int color, boolean shadow) {
            if (prices == null || prices.isEmpty()) return;
            for (int i = 0; i < prices.size(); i++) {
                int bY = listTop + aH + i * bH - scrollOffset;
                if (bY + bH <= listTop || bY >= inputY) continue;
                String s = prices.get(i);
                if (s == null) continue;
                // Text is right-aligned to end 5 pixels left of delX, so delX 200 with width 30
                // gives x 165. The button is centred in the row and the text in the button: with
                // bH 24, btnH 16 and f_92710_ at 9, y = bY + 4 + 3 + 1 = bY + 8, since integer
                // division rounds down.
                int w = font.m_92895_(s);
                int x = delX - 5 - w;
                int btnY = bY + (bH - btnH) / 2;
                int y = btnY + (btnH - font.f_92710_) / 2 + 1; // vertical center inside slot
                g.m_280056_(font, s, x, y, color, shadow);
                RenderStats.addStrings(1);
            }
        }

        public void drawTextsRange(Font font, List<String> prices, int start, int delX, int btnH, int bYStart, int aH, int bH, int listTop, int scrollOffset, int inputY, int color, boolean shadow) {
            if (prices == null || prices.isEmpty()) return;
            // Uses the same layout as drawTexts, with prices indexed from start as in
            // drawIconsRange.
            for (int i = start; i < start + prices.size(); i++) {
                int bY = listTop + aH + i * bH - scrollOffset;
                if (bY + bH <= listTop || bY >= inputY) continue;
                String s = prices.get(i - start);
                if (s == null) continue;
                int w = font.m_92895_(s);
                int x = delX - 5 - w;
                int btnY = bY + (bH - btnH) / 2;
                int y = btnY + (btnH - font.f_92710_) / 2 + 1; // vertical center inside slot
                g.m_280056_(font, s, x, y, color, shadow);
                RenderStats.addStrings(1);
            }
        }

        public void drawTextsRangeLeft(Font font, List<String> prices, int start, int leftX, int btnH, int bYStart, int aH, int bH, int listTop, int scrollOffset, int inputY, int color, boolean shadow) {
            if (prices == null || prices.isEmpty()) return;
            for (int i = start; i < start + prices.size(); i++) {
                int bY = listTop + aH + i * bH - scrollOffset;
                if (bY + bH <= listTop || bY >= inputY) continue;
                String s = prices.get(i - start);
                if (s == null) continue;
                // Needs no width measurement, because every string starts at the fixed leftX.
                int x = leftX; // left aligned
                int btnY = bY + (bH - btnH) / 2;
                int y = btnY + (btnH - font.f_92710_) / 2 + 1;
                g.m_280056_(font, s, x, y, color, shadow);
                RenderStats.addStrings(1);
            }
        }


        // States: 0 = disabled, 1 = selected border.
        public static class State {
            /**
             * Holds the slot rectangle read by drawStates; type picks which border is drawn.
             */
            public final int x;
            public final int y;
            public final int w;
            public final int h;
            public final int type; // 0 disabled, 1 selected
            public State(int x, int y, int w, int h, int type) { this.x = x; this.y = y; this.w = w; this.h = h; this.type = type; }
        }

        /**
         * Type 0 draws only one-pixel grey lines at the top and bottom. Type 1 draws all four
         * one-pixel edges, lighter on the top and left and darker on the bottom and right. Any
         * other type draws nothing. For a 20 by 18 slot at (10, 30) the bottom line covers y 47 to
         * 48.
         */
        public void drawStates(List<State> states) {
            if (states == null || states.isEmpty()) return;
            for (State st : states) {
                if (st.type == 0) {
                    int border = 0xFF929292; // disabled border
                    // Top (top border only)
                    g.m_280509_(st.x, st.y, st.x + st.w, st.y + 1, border);
                    // Bottom (bottom border only)
                    g.m_280509_(st.x, st.y + st.h - 1, st.x + st.w, st.y + st.h, border);
                    RenderStats.addFills(2);
                } else if (st.type == 1) {
                    int lightYellow = 0xFFFFEE58; // lighter yellow
                    int darkYellow = 0xFFF9A825; // darker yellow
                    // Top edge lighter
                    g.m_280509_(st.x, st.y, st.x + st.w, st.y + 1, lightYellow);
                    // Left edge lighter
                    g.m_280509_(st.x, st.y, st.x + 1, st.y + st.h, lightYellow);
                    // Bottom edge darker
                    g.m_280509_(st.x, st.y + st.h - 1, st.x + st.w, st.y + st.h, darkYellow);
                    // Right edge darker
                    g.m_280509_(st.x + st.w - 1, st.y, st.x + st.w, st.y + st.h, darkYellow);
                    RenderStats.addFills(4);
                }
            }
        }
    }
}
