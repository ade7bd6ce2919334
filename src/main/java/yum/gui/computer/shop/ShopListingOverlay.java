/*
 * Draws and drives a two-step overlay for putting inventory items up for sale. The first step is a
 * scrollable 9-column grid of the local player's inventory where slots are picked. The second is a
 * pricing panel with one price field per picked slot plus a batch field. The host screen must pass
 * one shared State to render, mouseClicked, charTyped, keyPressed and mouseScrolled; render and
 * mouseClicked repeat the same layout arithmetic, so a change to one must be mirrored in the
 * other. Confirming sends a slot-to-price map, in fen, to the server and resets the state.
 */
package yum.gui.computer.shop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import yum.common.Money;
import yum.core.network.NetworkManager;
import yum.network.packets.shop.AddListingsWithPricesC2S;

/**
 * Only static handlers live here; every piece of per-overlay data is kept in State, so one
 * instance of State per open overlay is all that persists between frames.
 */
public class ShopListingOverlay {
    
    /**
     * Mutable state owned by the caller and passed to every handler. Scroll offsets are in scaled
     * panel pixels. selectedSlots holds inventory indices rather than items, so each frame reads
     * whatever stack currently sits at those indices.
     */
    public static class State {
        public boolean open;
        /**
         * mouseScrolled only clamps this at zero; render enforces the upper bound every frame.
         */
        public double scrollOffset = 0;
        public Set<Integer> selectedSlots = new HashSet<>();
        public boolean isPricing = false;
        /**
         * Same split as scrollOffset: zero is clamped on scroll, the maximum in renderPricing.
         */
        public double pricingScroll = 0;

        /**
         * Created lazily on the first pricing frame, so it stays null until then and every handler
         * null-checks it.
         */
        public EditBox batchPriceBox;
        /**
         * Keyed by inventory slot and filled by renderPricing for each selected slot. It is
         * emptied on entering pricing and after confirming.
         */
        public Map<Integer, EditBox> individualPriceBoxes = new HashMap<>();
    }

    /**
     * Slot edge length in scaled pixels; with GAP the pitch is 19, so the 9 by 5 grid measures 170
     * by 94.
     */
    private static final int SLOT = 18;
    private static final int GAP = 1;
    private static final int COLS = 9;
    private static final int VISIBLE_ROWS = 5;
    /**
     * Panel contents are drawn at this scale, so a screen point maps to panel space by dividing by
     * 0.4, that is multiplying by 2.5; a 480-wide view gives a centre x of 600.
     */
    private static final float UI_SCALE = 0.4F;

    /**
     * Draws nothing when closed. Otherwise it dims the screen, then draws either the pricing step
     * or the selection grid, and draws the hovered item's tooltip last.
     */
    public static void render(GuiGraphics g, Font font, int vw, int vh, State st, int mouseX, int mouseY) {
        if (!st.open) return;
        
        // The dimming fill uses the unscaled view size at z 300, and the panel is raised above it
        // to z 350.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 300); 
        g.m_280509_(0, 0, vw, vh, 0xCC000000);
        g.m_280168_().m_85849_();
        
        int cx = (int) (vw / UI_SCALE / 2);
        int cy = (int) (vh / UI_SCALE / 2);
        
        if (st.isPricing) {
            renderPricing(g, font, st, cx, cy, mouseX, mouseY, vw, vh);
            return;
        }

        // --- Selection Mode ---

        int gridW = COLS * SLOT + (COLS - 1) * GAP;
        // 5 slots of 18 plus 4 gaps give 94; the panel adds 12 pixels per side and room for the
        // title and buttons.
        int gridH = VISIBLE_ROWS * SLOT + (VISIBLE_ROWS - 1) * GAP;
        int totalPanelW = gridW + 24;
        int totalPanelH = gridH + 50;
        
        int panelX = cx - totalPanelW / 2;
        int panelY = cy - totalPanelH / 2;

        int gridStartX = panelX + 12;
        int gridStartY = panelY + 24;

        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 350);
        g.m_280168_().m_85841_(UI_SCALE, UI_SCALE, 1.0f);
        drawPanelBg(g, panelX, panelY, totalPanelW, totalPanelH);

        g.m_280056_(font, "选择上架商品 (Shift多选)", panelX + 12, panelY + 10, 0xFF404040, false);

        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        ItemStack tipStack = ItemStack.f_41583_;
        boolean tipFound = false;

        if (player != null) {
            Inventory inv = player.m_150109_();
            int totalItems = inv.m_6643_();
            // Rounds the slot count up to whole rows and drops the trailing gap: 46 slots give 6
            // rows, 6 × 19 − 1 = 113, which exceeds 94 and allows scrolling from 0 to 19.
            int contentHeight = ((totalItems + COLS - 1) / COLS) * (SLOT + GAP) - GAP;
            boolean canScroll = contentHeight > gridH;
            // The upper clamp lives here because mouseScrolled only clamps at zero; without it the
            // grid could scroll past its last row.
            if (canScroll) st.scrollOffset = Math.max(0, Math.min(st.scrollOffset, contentHeight - gridH));
            else st.scrollOffset = 0;

            // Only rows near the viewport are visited, from the first row touched by the offset
            // through two extra rows. The y test below skips any slot not wholly inside the grid,
            // so partly visible slots are hidden rather than clipped.
            int startRow = (int) (st.scrollOffset / (SLOT + GAP));
            int endIdx = Math.min(totalItems, (startRow + VISIBLE_ROWS + 2) * COLS);
            int startIdx = startRow * COLS;

            for (int i = startIdx; i < endIdx; i++) {
                int r = i / COLS;
                int c = i % COLS;
                int x = gridStartX + c * (SLOT + GAP);
                int y = gridStartY + r * (SLOT + GAP) - (int)st.scrollOffset;
                if (y < gridStartY || y + SLOT > gridStartY + gridH) continue;

                boolean isSelected = st.selectedSlots.contains(i);
                int borderColor = isSelected ? 0xFF00FF00 : 0xFF373737; 
                int bgColor = isSelected ? 0xFFCCFFCC : 0xFF8B8B8B; 

                // Four fills make a 1-pixel bevel: the outer fill, then white along bottom and
                // right, the border colour along top and left, then the inner background.
                g.m_280509_(x, y, x + SLOT, y + SLOT, bgColor);
                g.m_280509_(x + 1, y + 1, x + SLOT, y + SLOT, 0xFFFFFFFF); 
                g.m_280509_(x, y, x + SLOT - 1, y + SLOT - 1, borderColor); 
                g.m_280509_(x + 1, y + 1, x + SLOT - 1, y + SLOT - 1, bgColor); 

                ItemStack stack = inv.m_8020_(i);
                if (!stack.m_41619_()) {
                    g.m_280480_(stack, x + 1, y + 1);
                    g.m_280370_(font, stack, x + 1, y + 1);
                    // The pointer is converted to panel space to compare with slot coordinates.
                    int msx = (int) (mouseX / UI_SCALE); int msy = (int) (mouseY / UI_SCALE);
                    if (msx >= x && msx <= x + SLOT && msy >= y && msy <= y + SLOT) {
                        g.m_280509_(x + 1, y + 1, x + SLOT - 1, y + SLOT - 1, 0x80FFFFFF);
                        // The tooltip is only taken while the pointer is inside the grid's
                        // vertical band.
                        if (msy >= gridStartY && msy <= gridStartY + gridH) { tipStack = stack; tipFound = true; }
                    }
                }
            }
            if (canScroll) {
                int sbX = panelX + totalPanelW - 10; int sbH = gridH;
                // With contentHeight 113 the thumb is 94 / 113 × 94 ≈ 78 high, and an offset of 19
                // moves it down by the remaining 16 pixels.
                int thumbH = Math.max(10, (int) ((float) gridH / contentHeight * sbH));
                int thumbY = gridStartY + (int) ((st.scrollOffset / (contentHeight - gridH)) * (sbH - thumbH));
                g.m_280509_(sbX, gridStartY, sbX + 8, gridStartY + sbH, 0xFF333333);
                g.m_280509_(sbX + 1, thumbY, sbX + 7, thumbY + thumbH, 0xFFCCCCCC);
            }
        }

        int btnW = 60; int btnH = 16;
        int msx = (int) (mouseX / UI_SCALE); int msy = (int) (mouseY / UI_SCALE);
        
        int cancelX = panelX + 12; int btnY = panelY + totalPanelH - 20;
        boolean hoverCancel = (msx >= cancelX && msx <= cancelX + btnW && msy >= btnY && msy <= btnY + btnH);
        g.m_280509_(cancelX, btnY, cancelX + btnW, btnY + btnH, hoverCancel ? 0xFFFF6666 : 0xFFCC4444);
        g.m_280056_(font, "取消", cancelX + (btnW - font.m_92895_("取消")) / 2, btnY + 4, 0xFFFFFFFF, false);

        // The next-step button only exists while something is selected, matching the same
        // condition in mouseClicked.
        if (!st.selectedSlots.isEmpty()) {
            int okX = panelX + totalPanelW - 12 - btnW;
            boolean hoverOk = (msx >= okX && msx <= okX + btnW && msy >= btnY && msy <= btnY + btnH);
            g.m_280509_(okX, btnY, okX + btnW, btnY + btnH, hoverOk ? 0xFF66FF66 : 0xFF44CC44);
            g.m_280056_(font, "下一步", okX + (btnW - font.m_92895_("下一步")) / 2, btnY + 4, 0xFFFFFFFF, false);
        }

        // The scaled matrix is popped before the tooltip so that the tooltip can use its own scale
        // of 0.45.
        g.m_280168_().m_85849_();
        
        if (tipFound) {
             g.m_280168_().m_85836_();
             g.m_280168_().m_252880_(0, 0, 700);
             float ttScale = 0.45f;
             g.m_280168_().m_85841_(ttScale, ttScale, 1.0f);
             // Dividing by the tooltip scale keeps it anchored at the real pointer position.
             g.m_280153_(font, tipStack, (int)(mouseX / ttScale), (int)(mouseY / ttScale));
             g.m_280168_().m_85849_();
        }
    }

    /**
     * Flat grey panel with a 1-pixel white top and left edge and a dark bottom and right edge.
     */
    private static void drawPanelBg(GuiGraphics g, int x, int y, int w, int h) {
        g.m_280509_(x, y, x + w, y + h, 0xFFC6C6C6);
        g.m_280509_(x, y, x + w, y + 1, 0xFFFFFFFF); g.m_280509_(x, y, x + 1, y + h, 0xFFFFFFFF);
        g.m_280509_(x + w - 1, y, x + w, y + h, 0xFF555555); g.m_280509_(x, y + h - 1, x + w, y + h, 0xFF555555);
    }

    // Enhanced Modern Inset Box
    private static void renderModernInsetBox(GuiGraphics g, int x, int y, int w, int h) {
        // Outer border
        g.m_280509_(x - 1, y - 1, x + w + 1, y + h + 1, 0xFF3D3D3D);
        // Background (Darker for contrast)
        g.m_280509_(x, y, x + w, y + h, 0xFF1A1A1A);
        // Top/Left inner shadow (Black)
        g.m_280509_(x, y, x + w, y + 1, 0xFF000000);
        g.m_280509_(x, y, x + 1, y + h, 0xFF000000);
        // Bottom/Right inner highlight (Light)
        g.m_280509_(x, y + h - 1, x + w, y + h, 0xFF3D3D3D);
        g.m_280509_(x + w - 1, y, x + w, y + h, 0xFF3D3D3D);
    }

    /**
     * Each selected slot gets one of these, starting at the text 0.01; the zero coordinates and
     * size are overwritten every frame by renderPricing.
     */
    private static EditBox newPriceBox(Font font) {
        EditBox newBox = new EditBox(font, 0, 0, 60, 14, Component.m_237113_(""));
        newBox.m_94153_(str -> str.matches("\\d*([\\.,]\\d*)?"));
        newBox.m_94144_("0.01");
        newBox.m_94182_(false);
        newBox.m_94202_(0xFFE0E0E0);
        return newBox;
    }

    /**
     * Lays out a 220 by 160 panel holding a 200 by 110 list of selected slots, 20 pixels per row.
     * Masks, header controls, buttons, scrollbar and tooltip are drawn after the list at higher z,
     * so rows scrolled past the list edges are covered.
     */
    private static void renderPricing(GuiGraphics g, Font font, State st, int cx, int cy, int mouseX, int mouseY, int vw, int vh) {
        int panelW = 220; int panelH = 160;
        int panelX = cx - panelW/2; int panelY = cy - panelH/2;
        
        // Use the scaled coordinate system for the panel
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 350);
        g.m_280168_().m_85841_(UI_SCALE, UI_SCALE, 1.0f);

        drawPanelBg(g, panelX, panelY, panelW, panelH);
        int listX = panelX + 10; int listY = panelY + 25; int listW = panelW - 20; int listH = panelH - 50;
        
        // --- Scrollable List ---
        int itemH = 20;
        g.m_280509_(listX, listY, listX + listW, listY + listH, 0xFFE0E0E0); 

        // Row order follows the set's iteration order; the list copy fixes it only for this frame.
        List<Integer> slots = new ArrayList<>(st.selectedSlots);
        for (int slot : slots) st.individualPriceBoxes.computeIfAbsent(slot, k -> newPriceBox(font));
        int contentH = slots.size() * itemH;
        // Example: 8 selected slots give 160 pixels of rows against a 110-pixel list, so scrolling
        // runs from 0 to 50.
        int maxScroll = Math.max(0, contentH - listH);
        // The upper clamp is needed because mouseScrolled only stops at zero.
        st.pricingScroll = Math.max(0, Math.min(st.pricingScroll, maxScroll));

        ItemStack tooltipStack = ItemStack.f_41583_;
        int msx = (int) (mouseX / UI_SCALE);
        int msy = (int) (mouseY / UI_SCALE);

        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player != null) {
            for (int i = 0; i < slots.size(); i++) {
                int slot = slots.get(i);
                int rowY = listY + i * itemH - (int) st.pricingScroll;
                
                // Rows that overlap the list are drawn in full, including the part outside it; the
                // masks drawn later hide that overflow.
                if (rowY + itemH > listY && rowY < listY + listH) {
                    ItemStack s = player.m_150109_().m_8020_(slot);
                    int iconX = listX + 2; 
                    int iconY = rowY + 2;
                    boolean iconVisible = (iconY + 16) > listY && iconY < listY + listH;
                    
                    if (iconVisible) {
                        g.m_280168_().m_85836_();
                        g.m_280168_().m_252880_(iconX, iconY, 0);
                        g.m_280480_(s, 0, 0); 
                        g.m_280168_().m_85849_();
                    }
                    
                    // Icons are only hit-tested while the pointer is within the list band, so a
                    // masked icon gives no tooltip.
                    if (msy >= listY && msy <= listY + listH) {
                        if (msx >= iconX && msx <= iconX + 16 && msy >= iconY && msy <= iconY + 16) {
                            tooltipStack = s;
                        }
                    }
                    
                    String name = s.m_41786_().getString();
                    // Names wider than 80 pixels are cut to 75 and given an ellipsis, so they stay
                    // left of the price field.
                    if (font.m_92895_(name) > 80) name = font.m_92854_(Component.m_237113_(name), 75).getString() + "...";
                    g.m_280056_(font, name, listX + 22, rowY + 6, 0xFF404040, false);
                    
                    // Boxes for every selected row are created before this loop, so both the
                    // batch apply and the confirm act on all of them. The filter accepts digits
                    // with at most one '.' or ',' followed by digits, including an empty string.
                    EditBox box = st.individualPriceBoxes.get(slot);
                    
                    // Align Price Input Box with proper spacing (+4 top for centering)
                    box.m_252865_(listX + listW - 65 + 1);
                    // The field lands at listX + listW − 64 and rowY + 6; both follow the scroll
                    // each frame, so clicks hit where the field is drawn.
                    box.m_253211_(rowY + 4 + 2); 
                    
                    box.m_93674_(60);
                    box.setHeight(14);
                    
                    // Only a field lying wholly inside the list is flagged; the else branch clears
                    // the same flag for rows outside the list.
                    boolean fullyVisible = (box.m_252907_() >= listY && (box.m_252907_() + box.m_93694_()) <= listY + listH);
                    box.m_94194_(fullyVisible); 
                    
                    g.m_280168_().m_85836_();
                    g.m_280168_().m_252880_(0, 0, 1);
                    
                    // Modern Inset Box for Price, drawn 1px left and 2px above the box position
                    renderModernInsetBox(g, box.m_252754_() - 1, box.m_252907_() - 2, box.m_5711_(), box.m_93694_());
                    
                    // A second z step lifts the text above the inset fill.
                    g.m_280168_().m_252880_(0, 0, 1);
                    
                    // Vertically centered text position
                    int boxGlobalY = box.m_252907_();
                    // With a height of 14, the text lands at boxY + 3 − 2, one pixel below the
                    // field's top.
                    int boxH = box.m_93694_();
                    int renderY = boxGlobalY + (boxH - 8) / 2 - 2; // Visual center adjustment (approx -2 for font height)
                    
                    // Custom Text Rendering instead of box.m_88315_
                    String val = box.m_94155_();
                    String display = val;
                    int w = box.m_5711_() - 4;
                    // Text wider than the 56-pixel area is cut to what fits from its start, so the
                    // end of a long value is not shown.
                    if (font.m_92895_(val) > w) display = font.m_92834_(val, w);
                    
                    int textX = box.m_252754_() + 4;
                    int textColor = 0xFFE0E0E0; // Light text
                    boolean shadow = false;
                    
                    g.m_280056_(font, display, textX, renderY, textColor, shadow);
                    
                    // Cursor (sync with our custom renderY)
                    if (fullyVisible && box.m_93696_()) {
                        // Blink timing comes from wall-clock time: the cursor shows for 500 ms,
                        // then hides for 500 ms.
                        if ((System.currentTimeMillis() / 500) % 2 == 0) {
                             // The cursor index is capped at the displayed length, so a cursor
                             // past a cut value sits at the end of what is shown.
                             int cursorX = textX + font.m_92895_(val.substring(0, Math.min(box.m_94207_(), display.length())));
                             // Only draw if inside box
                             if (cursorX <= box.m_252754_() + box.m_5711_() - 2) {
                                 g.m_280509_(cursorX, renderY - 1, cursorX + 1, renderY + 9, 0xFFFFFFFF); // Simple line cursor
                             }
                        }
                    }
                    
                    g.m_280168_().m_85849_();
                    
                } else {
                    // Rows outside the list keep their field but lose the visibility flag.
                    if (st.individualPriceBoxes.containsKey(slot)) st.individualPriceBoxes.get(slot).m_94194_(false);
                }
            }
        }
        
        // --- Masks for Scrolling --- 
        // Cover the areas above and below the list with the panel background to hide scrolled rows
        
        int maskColor = 0xFFC6C6C6;
        g.m_280168_().m_85836_();
        // The masks repaint panel colour over the header band and the button band, hiding row
        // overflow beneath them.
        g.m_280168_().m_252880_(0, 0, 200); // Z=200 to be above scrolling content
        
        // 1. Header area above listY
        g.m_280509_(panelX + 1, panelY + 1, panelX + panelW - 1, listY, maskColor);
        
        // 2. Button area below listY + listH (which is panelY + panelH - 25)
        g.m_280509_(panelX + 1, listY + listH, panelX + panelW - 1, panelY + panelH - 1, maskColor);
        g.m_280168_().m_85849_();
        
        // Batch Line (Always on top, Z=205)
        g.m_280168_().m_85836_();
        // z 205 keeps the header text, the batch field and its button above the masks.
        g.m_280168_().m_252880_(0, 0, 205);

        g.m_280056_(font, "设置价格 (" + st.selectedSlots.size() + "个)", panelX + 12, panelY + 10, 0xFF404040, false);

        // Batch Line
        g.m_280056_(font, "批量:", panelX + 100, panelY + 10, 0xFF404040, false);
        // Unlike item fields, the batch field starts with no text; entering pricing also clears
        // it.
        if (st.batchPriceBox == null) {
             st.batchPriceBox = new EditBox(font, 0, 0, 50, 12, Component.m_237113_(""));
             st.batchPriceBox.m_94153_(str -> str.matches("\\d*([\\.,]\\d*)?"));
             st.batchPriceBox.m_94182_(false);
             st.batchPriceBox.m_94202_(0xFFE0E0E0);
        }
        // Placed at panelX + 124, ending before the apply button at panelX + 177, so the two hit
        // areas in mouseClicked never overlap.
        st.batchPriceBox.m_252865_(panelX + 123 + 1);
        st.batchPriceBox.m_253211_(panelY + 8 + 2);
        st.batchPriceBox.m_93674_(50);
        st.batchPriceBox.setHeight(12);
        
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 1);
        renderModernInsetBox(g, st.batchPriceBox.m_252754_() - 1, st.batchPriceBox.m_252907_() - 2, st.batchPriceBox.m_5711_(), st.batchPriceBox.m_93694_());
        g.m_280168_().m_252880_(0, 0, 1);
        // Unlike the item fields, the batch field draws itself and receives the mouse in panel
        // space.
        st.batchPriceBox.m_88315_(g, (int)(mouseX / UI_SCALE), (int)(mouseY / UI_SCALE), 0);
        g.m_280168_().m_85849_();
        
        // These bounds must match the apply test in mouseClicked.
        int batchBtnX = panelX + 177; int batchBtnY = panelY + 8;
        int batchBtnW = 20; int batchBtnH = 12;
        boolean hoverBatch = (msx >= batchBtnX && msx <= batchBtnX + batchBtnW && msy >= batchBtnY && msy <= batchBtnY + batchBtnH);
        
        // Three shades form a bevel: the fill, a lighter top and left edge, and a darker bottom
        // and right edge.
        int btnColor1 = hoverBatch ? 0xFF66FF66 : 0xFF44CC44;
        int btnColor2 = hoverBatch ? 0xFF88FF88 : 0xFF55DD55;
        int btnColor3 = hoverBatch ? 0xFF44CC44 : 0xFF228822;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 1);
        g.m_280509_(batchBtnX, batchBtnY, batchBtnX + batchBtnW, batchBtnY + batchBtnH, btnColor1);
        g.m_280509_(batchBtnX, batchBtnY, batchBtnX + batchBtnW, batchBtnY + 1, btnColor2);
        g.m_280509_(batchBtnX, batchBtnY, batchBtnX + 1, batchBtnY + batchBtnH, btnColor2);
        g.m_280509_(batchBtnX + batchBtnW - 1, batchBtnY, batchBtnX + batchBtnW, batchBtnY + batchBtnH, btnColor3);
        g.m_280509_(batchBtnX, batchBtnY + batchBtnH - 1, batchBtnX + batchBtnW, batchBtnY + batchBtnH, btnColor3);
        g.m_280137_(font, "√", batchBtnX + batchBtnW / 2 + 1, batchBtnY + 2, 0xFFFFFFFF);
        g.m_280168_().m_85849_();
        // Pops the z-205 matrix pushed for the batch line.
        g.m_280168_().m_85849_();

        // Confirm / Back Buttons (Bottom - Above Mask)
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 205);
        int btnW2 = 50; 
        // Same positions as the confirm and back tests in mouseClicked.
        int okX = panelX + panelW - 10 - btnW2; 
        int okY = panelY + panelH - 20;
        int backX = panelX + 10;
        
        boolean hoverOk = (msx >= okX && msx <= okX + btnW2 && msy >= okY && msy <= okY + 16);
        g.m_280509_(okX, okY, okX + btnW2, okY + 16, hoverOk ? 0xFF66FF66 : 0xFF44CC44);
        g.m_280056_(font, "上架", okX + (btnW2 - font.m_92895_("上架")) / 2, okY + 4, 0xFFFFFFFF, false);
        
        boolean hoverBack = (msx >= backX && msx <= backX + btnW2 && msy >= okY && msy <= okY + 16);
        g.m_280509_(backX, okY, backX + btnW2, okY + 16, hoverBack ? 0xFFFF6666 : 0xFFCC4444);
        g.m_280056_(font, "返回", backX + (btnW2 - font.m_92895_("返回")) / 2, okY + 4, 0xFFFFFFFF, false);
        g.m_280168_().m_85849_();
        
        // Scrollbar
        if (maxScroll > 0) {
             int sbX = listX + listW - 4; int sbY = listY; int sbH = listH;
             // With 8 slots the thumb is 110 / 160 × 110 ≈ 75 high, and a pricingScroll of 25
             // places it halfway along the remaining 35 pixels.
             int thumbH = Math.max(10, (int)((float)listH / contentH * sbH));
             int thumbY = sbY + (int)((st.pricingScroll / maxScroll) * (sbH - thumbH));
             
             g.m_280168_().m_85836_(); g.m_280168_().m_252880_(0, 0, 6);
             g.m_280509_(sbX, sbY, sbX + 4, sbY + sbH, 0xFF888888);
             g.m_280509_(sbX, thumbY, sbX + 4, thumbY + thumbH, 0xFF444444);
             g.m_280168_().m_85849_();
        }

        // --- Draw Tooltip ---
        if (!tooltipStack.m_41619_()) {
             g.m_280168_().m_85836_();
             g.m_280168_().m_252880_(0, 0, 100);
             float tooltipScale = 0.35f;
             // 0.875 applied on top of the 0.4 panel scale gives a net 0.35. Mapping msx back by ×
             // 0.4 and ÷ 0.35 lands on the pointer: mouseX 200 gives msx 500 and x 571, which is
             // 200 on screen.
             float invScale = 2.5F * tooltipScale;
             g.m_280168_().m_85841_(invScale, invScale, 1.0f);
             
             g.m_280153_(font, tooltipStack, (int)(msx * UI_SCALE / tooltipScale), (int)(msy * UI_SCALE / tooltipScale));
             
             g.m_280168_().m_85849_();
        }
        
        g.m_280168_().m_85849_(); // Restore matrix
    }

    /**
     * Returns false only when closed. While open every click is consumed even if nothing is hit,
     * so clicks do not reach the screen underneath.
     */
    public static boolean mouseClicked(double mouseX, double mouseY, int vw, int vh, State st) {
        if (!st.open) return false;
        int cx = (int) (vw / UI_SCALE / 2); int cy = (int) (vh / UI_SCALE / 2);
        
        if (st.isPricing) {
            double uiMx = mouseX / UI_SCALE; double uiMy = mouseY / UI_SCALE;
            int msx = (int) uiMx; int msy = (int) uiMy; // Truncated ints for button hit tests
            
            if (st.batchPriceBox != null) {
                // The batch field gets the first chance; a hit focuses it and unfocuses every item
                // field.
                if (st.batchPriceBox.m_6375_(uiMx, uiMy, 0)) {
                     st.batchPriceBox.m_93692_(true);
                     for (var b : st.individualPriceBoxes.values()) b.m_93692_(false);
                     return true;
                }
                // A miss unfocuses the batch field before item fields are tested.
                st.batchPriceBox.m_93692_(false);
            }
            
            int panelW = 220; int panelH = 160;
            int panelX = cx - panelW/2; int panelY = cy - panelH/2;
            
            int batchBtnX = panelX + 177; int batchBtnY = panelY + 8;
            // Apply copies the batch text into every item field, including rows scrolled out of
            // view; an empty batch text changes nothing.
            if (msx >= batchBtnX && msx <= batchBtnX + 20 && msy >= batchBtnY && msy <= batchBtnY + 12) {
                if (st.batchPriceBox != null) {
                    String val = st.batchPriceBox.m_94155_();
                    if (!val.isEmpty()) {
                        for (var box : st.individualPriceBoxes.values()) box.m_94144_(val);
                    }
                }
                return true;
            }

            boolean boxClicked = false;
            // Fields before the hit are unfocused by the else branch and those after it by the
            // inner loop, so at most one field ends up focused.
            for (var box : st.individualPriceBoxes.values()) {
                if (box.m_6375_(uiMx, uiMy, 0)) {
                    box.m_93692_(true);
                    if (st.batchPriceBox != null) st.batchPriceBox.m_93692_(false);
                    for (var other : st.individualPriceBoxes.values()) if (other != box) other.m_93692_(false);
                    boxClicked = true;
                    break;
                } else {
                    box.m_93692_(false);
                }
            }
            if (boxClicked) return true;
            
            int btnW2 = 50; int okX = panelX + panelW - 10 - btnW2; int okY = panelY + panelH - 20;
            int backX = panelX + 10;
            
            // Prices are read from every field, parsed to fen by Money.parseToFen, floored at zero
            // and keyed by inventory slot.
            if (msx >= okX && msx <= okX + btnW2 && msy >= okY && msy <= okY + 16) {
                Map<Integer, Long> prices = new HashMap<>();
                for (var entry : st.individualPriceBoxes.entrySet()) {
                    long p = Money.parseToFen(entry.getValue().m_94155_());
                    prices.put(entry.getKey(), Math.max(0L, p)); 
                }
                NetworkManager.getChannel().sendToServer(new AddListingsWithPricesC2S(prices));
                // After sending, the overlay closes and the selection and fields are cleared, so
                // reopening starts fresh.
                st.open = false;
                st.isPricing = false;
                st.selectedSlots.clear();
                st.individualPriceBoxes.clear();
                return true;
            }
            // Back keeps the selection, but entering pricing again clears the fields, so typed
            // prices are lost.
            if (msx >= backX && msx <= backX + btnW2 && msy >= okY && msy <= okY + 16) {
                st.isPricing = false;
                return true;
            }
            
            return true;
        }
        
        // --- Selection Mode ---
        int gridW = COLS * SLOT + (COLS - 1) * GAP;
        int gridH = VISIBLE_ROWS * SLOT + (VISIBLE_ROWS - 1) * GAP;
        int totalPanelW = gridW + 24; int totalPanelH = gridH + 50;
        int panelX = cx - totalPanelW / 2; int panelY = cy - totalPanelH / 2;
        int gridStartX = panelX + 12; int gridStartY = panelY + 24;
        int msx = (int) (mouseX / UI_SCALE); int msy = (int) (mouseY / UI_SCALE);
        
        int btnW = 60; int btnH = 16;
        int cancelX = panelX + 12; int btnY = panelY + totalPanelH - 20;
        // Cancel closes but leaves the selection and mode as they were.
        if (msx >= cancelX && msx <= cancelX + btnW && msy >= btnY && msy <= btnY + btnH) { st.open = false; return true; }
        
        if (!st.selectedSlots.isEmpty()) {
            int okX = panelX + totalPanelW - 12 - btnW;
            if (msx >= okX && msx <= okX + btnW && msy >= btnY && msy <= btnY + btnH) {
                // Entering pricing resets the list scroll, drops old fields and empties the batch
                // text; renderPricing then recreates fields at 0.01.
                st.isPricing = true;
                st.pricingScroll = 0;
                st.individualPriceBoxes.clear();
                if (st.batchPriceBox != null) st.batchPriceBox.m_94144_("");
                return true;
            }
        }
        
        // Bounds are inclusive, so x at gridStartX + 170 maps to column 8, and gap pixels fall to
        // the slot before them. Example: with scrollOffset 19, a click 40 pixels below the grid
        // top gives relY 59 and row 3.
        if (msx >= gridStartX && msx <= gridStartX + gridW && msy >= gridStartY && msy <= gridStartY + gridH) {
            int relX = msx - gridStartX; int relY = msy - gridStartY + (int) st.scrollOffset;
            int col = relX / (SLOT + GAP); int row = relY / (SLOT + GAP);
            int idx = row * COLS + col;
            LocalPlayer player = Minecraft.m_91087_().f_91074_;
            // Only existing, non-empty stacks can be selected; clicks on empty slots fall through
            // to the final return.
            if (player != null && idx >= 0 && idx < player.m_150109_().m_6643_()) {
                ItemStack s = player.m_150109_().m_8020_(idx);
                if (!s.m_41619_()) {
                    if (Screen.m_96638_()) {
                        // selectedSlots is a Set, so remove(idx) removes the boxed index itself
                        // rather than treating it as a position.
                        if (st.selectedSlots.contains(idx)) st.selectedSlots.remove(idx); else st.selectedSlots.add(idx);
                    } else { st.selectedSlots.clear(); st.selectedSlots.add(idx); }
                    return true;
                }
            }
        }
        return true;
    }
    
    /**
     * Typed characters go to the batch field if it is focused, otherwise to the first focused item
     * field in map order; nothing is consumed outside pricing.
     */
    public static boolean charTyped(char codePoint, int modifiers, State st) {
        if (st.open && st.isPricing) {
            if (st.batchPriceBox != null && st.batchPriceBox.m_93696_()) {
                return st.batchPriceBox.m_5534_(codePoint, modifiers);
            }
            for (var box : st.individualPriceBoxes.values()) {
                if (box.m_93696_()) return box.m_5534_(codePoint, modifiers);
            }
        }
        return false;
    }

    /**
     * 256 is GLFW's escape key code. It is checked before forwarding, so escape leaves pricing or
     * closes the grid and never reaches a field. Other keys go to a focused field, and false is
     * returned when none is focused.
     */
    public static boolean keyPressed(int keyCode, int scanCode, int modifiers, State st) {
        if (st.open) {
            if (st.isPricing) {
                if (keyCode == 256) { st.isPricing = false; return true; }
                if (st.batchPriceBox != null && st.batchPriceBox.m_93696_()) {
                    return st.batchPriceBox.m_7933_(keyCode, scanCode, modifiers);
                }
                for (var box : st.individualPriceBoxes.values()) {
                    if (box.m_93696_()) return box.m_7933_(keyCode, scanCode, modifiers);
                }
            } else {
                if (keyCode == 256) { st.open = false; return true; }
            }
        }
        return false;
    }
    
    /**
     * A positive delta scrolls up by reducing the offset: one notch moves the grid one 19-pixel
     * row and the price list 10 pixels. Only the lower bound is applied here; render clamps the
     * upper bound each frame.
     */
    public static boolean mouseScrolled(double delta, State st) {
        if (!st.open) return false;
        if (st.isPricing) { st.pricingScroll -= delta * 10; if (st.pricingScroll < 0) st.pricingScroll = 0; return true; }
        else { st.scrollOffset -= delta * (SLOT + GAP); if (st.scrollOffset < 0) st.scrollOffset = 0; return true; }
    }
}
