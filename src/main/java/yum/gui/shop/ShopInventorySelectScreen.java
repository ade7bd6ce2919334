/*
 * Shows the player's 36 main inventory slots as a scrollable grid inside the phone screen and lets
 * the player pick slots to list in the shop, by mouse or by keyboard. The render, click and drag
 * handlers each recompute the same frame, grid and scrollbar geometry from the phone display area,
 * so a layout constant changed in one must be changed in all three. Selection lives in
 * selectedSlot (the cursor) and selectedSlots (the multi-selection). The confirm button opens
 * ShopPhoneApp with the chosen slots, Enter sends AddListingC2S packets directly, and the pricing
 * overlay's OK sends one AddListingsWithPricesC2S with a price per slot.
 */
package yum.gui.shop;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import yum.common.Money;
import yum.core.network.NetworkManager;
import yum.gui.PhoneApp;
import yum.gui.bank.BankClientState;
import yum.network.packets.shop.AddListingC2S;
import yum.network.packets.shop.AddListingsWithPricesC2S;

/**
 * A phone app screen whose selection, press, scroll and pricing fields persist across frames and
 * are read by every input handler.
 */
public class ShopInventorySelectScreen extends PhoneApp {
    private static final ResourceLocation SHOP_BACKGROUND = new ResourceLocation("yum", "textures/gui/shop/shopbg.png");

    /**
     * Cursor slot index in 0..35, or -1 when nothing is selected; it is the fallback when
     * selectedSlots is empty.
     */
    private int selectedSlot = -1;
    /**
     * Insertion-ordered, so the order slots were picked is the order they are passed to
     * ShopPhoneApp and the order they are paired with price boxes by index.
     */
    private final Set<Integer> selectedSlots = new LinkedHashSet<>();
    /**
     * Set on a left press over the button and cleared on any left release; only changes the
     * button's shading.
     */
    private boolean backPressed = false;
    private boolean confirmPressed = false;

    // Pricing modal state
    private boolean pricingOpen = false;
    /**
     * Vertical grid scroll in pixels; render and drag clamp it to 0..contentHeight-gridViewHeight,
     * while the wheel handler leaves it unclamped until the next frame.
     */
    private double scrollOffset = 0.0;
    /**
     * Read by position: entry i holds the price for the i-th slot of the confirmed slot list.
     */
    private final List<EditBox> priceBoxes = new ArrayList<>();
    private EditBox applyAllBox;

    private boolean draggingScrollbar = false;
    /**
     * Mouse Y and scroll offset captured when the knob is grabbed; drag offsets are computed from
     * these, not from the previous drag event.
     */
    private int dragStartY = 0;
    private double dragStartOffset = 0.0;

    /**
     * The title comes from the translation key; the shop background is drawn by the render method,
     * not set up here.
     */
    public ShopInventorySelectScreen() {
        super(Component.m_237115_("gui.yum.shop.select"));
    }

    /**
     * Draws in layers: background, status bar, back button, balance, frame, clipped grid,
     * scrollbar, confirm button, pricing overlay, superclass widgets, and finally the hovered
     * item's tooltip.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        renderAppBackground(graphics);

        PhoneRect area = getPhoneDisplayArea();
        RenderSystem.setShaderTexture(0, SHOP_BACKGROUND);
        graphics.m_280163_(SHOP_BACKGROUND, area.x, area.y, 0.0F, 0.0F, area.width, area.height, 128, 232);

        renderStatusBar(graphics);
        renderBackButton(graphics, mouseX, mouseY);

        // Without a local player there is no inventory or name to show, so everything after the
        // background and buttons is skipped.
        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;

        // Top-right balance text
        long bal = BankClientState.get().balance;
        // The text's right edge sits 6 + 10 = 16 pixels inside the display area's right edge,
        // whatever the name's width.
        String s = player.m_36316_().getName() + "  " + Money.formatYuan2(bal);
        int sx = area.x + area.width - 6 - this.f_96547_.m_92895_(s) - 10;
        int sy = area.y + 6 + 11;
        graphics.m_280056_(this.f_96547_, s, sx, sy, 0x555555, false);

        // Inventory area sizing
        int cell = 18;
        // A cell is 18 pixels with 3 between cells, so each column or row advances 21 pixels.
        int gap = 3;
        int pad = 8;
        int px = area.x + pad;
        int py = area.y + 24;
        int pw = area.width - pad * 2;
        int ph = area.height - 48 - pad;

        // Draw main phone frame (relief)
        // Frame inset by 8px on each side
        int fx = px + 8;
        // The frame is inset 8 pixels from the padded area on each side, so it is 16 narrower and
        // 16 shorter.
        int fy = py + 8;
        int fw = pw - 16;
        int fh = ph - 16;
        // Only draw an outer border (no fill)
        drawReliefNoFill(graphics, fx, fy, fw, fh, false);
        // Fills the inside of the frame white, leaving its 1-pixel border visible.
        graphics.m_280509_(fx + 1, fy + 1, fx + fw - 1, fy + fh - 1, 0xFFFFFFFF);

        // Inventory grid: reserve right side for scrollbar
        int innerW = fw - 24; // leave 12px right margin for scrollbar
        // The grid starts 12 pixels right of and 20 below the frame edge; innerW leaves 24 pixels
        // of width, part of which holds the scrollbar.
        int innerX = fx + 12;
        int innerY = fy + 20;
        int gridViewHeight = fh - 28; // exclude padding

        // Only the 36 main inventory slots are shown, at indices 0..35.
        int total = 36;
        // Fits as many 21-pixel columns as innerW allows, between 1 and 9; for example an innerW
        // of 72 gives (72+3)/21 = 3 columns, 12 rows and a content height of 12*21-3 = 249.
        int colsVisible = Math.max(1, Math.min(9, (innerW + gap) / (cell + gap)));
        int totalRows = (total + colsVisible - 1) / colsVisible;
        int contentHeight = totalRows * (cell + gap) - gap;

        boolean canScroll = contentHeight > gridViewHeight;
        if (canScroll) {
            // Clamp scroll offset
            scrollOffset = Math.max(0, scrollOffset);
            scrollOffset = Math.min(scrollOffset, contentHeight - gridViewHeight);
        } else {
            scrollOffset = 0;
        }

        // Clip to grid area to prevent drawing over scrollbar
        graphics.m_280588_(innerX, innerY, innerX + innerW, innerY + gridViewHeight);

        // The tooltip is only recorded during the loop and drawn at the end, so later layers
        // cannot paint over it.
        ItemStack tipStack = ItemStack.f_41583_;
        boolean tipFound = false;
        int tipX = 0, tipY = 0;

        // Each slot index maps to a row and column of the visible grid, and rows scroll up by
        // scrollOffset.
        for (int i = 0; i < total; i++) {
            int row = i / colsVisible;
            int col = i % colsVisible;
            int rowWidth = colsVisible * (cell + gap) - gap;
            // Centres the row horizontally; the max(0) keeps it from starting left of innerX if
            // the row is wider than the grid.
            int startXRow = innerX + Math.max(0, (innerW - rowWidth) / 2);
            int drawX = startXRow + col * (cell + gap);
            int drawY = innerY + row * (cell + gap) - (int)scrollOffset;
            // Skip rendering if totally outside viewport
            if (drawY + cell < innerY || drawY > innerY + gridViewHeight) continue;

            // Rows that are only partly visible are still drawn and rely on the clip to be cut at
            // the viewport edge.
            drawRelief(graphics, drawX, drawY, cell, cell, true);

            // Either the cursor slot or any multi-selected slot gets a 1-pixel white outline
            // inside the cell.
            boolean sel = (this.selectedSlot == i) || this.selectedSlots.contains(i);
            if (sel) {
                int bx = drawX + 1, by = drawY + 1, bw = cell - 2, bh = cell - 2;
                graphics.m_280509_(bx, by, bx + bw, by + 1, 0xFFFFFFFF);
                graphics.m_280509_(bx, by + bh - 1, bx + bw, by + bh, 0xFFFFFFFF);
                graphics.m_280509_(bx, by, bx + 1, by + bh, 0xFFFFFFFF);
                graphics.m_280509_(bx + bw - 1, by, bx + bw, by + bh, 0xFFFFFFFF);
            }

            // The stack at index i of the player's inventory list; empty stacks get a cell but no
            // icon or tooltip.
            ItemStack stack = player.m_150109_().f_35974_.get(i);
            if (!stack.m_41619_()) {
                // 缩小物品图标
                renderScaledItem(graphics, stack, drawX + 3, drawY + 3);
                // Hover edges are inclusive, so a pointer on the cell's right or bottom border
                // still counts.
                if (mouseX >= drawX && mouseX <= drawX + cell && mouseY >= drawY && mouseY <= drawY + cell) {
                    graphics.m_280509_(drawX - 1, drawY - 1, drawX + cell + 1, drawY + cell + 1, 0x20000000);
                    // Only show tooltip if inside grid view
                    if (mouseY >= innerY && mouseY <= innerY + gridViewHeight) {
                        // The viewport check stops a cell scrolled partly out of view from showing
                        // a tooltip for a pointer outside the grid.
                        tipStack = stack;
                        tipFound = true;
                        tipX = mouseX;
                        tipY = mouseY;
                    }
                }
            }
        }

        // Ends the grid's clipping so the scrollbar, buttons and overlay below are drawn in full.
        graphics.m_280618_();

        // Draw scrollbar if needed
        if (canScroll) {
            // The 4-pixel bar sits 5 pixels inside the grid's right edge and spans the full
            // viewport height.
            int scrollbarX = innerX + innerW - 5;
            int scrollbarY = innerY;
            int scrollbarHeight = gridViewHeight;
            // Draw background
            graphics.m_280509_(scrollbarX, scrollbarY, scrollbarX + 4, scrollbarY + scrollbarHeight, 0x80000000);
            // Draw knob
            int sliderHeight = (int)((float)gridViewHeight / contentHeight * scrollbarHeight);
            // The knob's size is the visible fraction of the content, and its position is the
            // scroll fraction of the free track; with a viewport of 100 and content of 249 the
            // knob is 40 high and an offset of 74.5 puts it 30 pixels down.
            int sliderY = scrollbarY + (int)(scrollOffset / (contentHeight - gridViewHeight) * (scrollbarHeight - sliderHeight));
            graphics.m_280509_(scrollbarX, sliderY, scrollbarX + 4, sliderY + sliderHeight, 0xFFFFFFFF);
        }

        // Bottom right confirm button
        int backW = 32, cW = 64, btnH = 16;
        // Both buttons sit 16 pixels above the display's bottom edge.
        int btnY = area.y + area.height - btnH - 16;
        // The back button starts 112 pixels left of the right edge and the confirm button follows
        // it directly, so confirm spans 80 to 16 pixels from the right edge; mouse clicks use the
        // same numbers.
        int backX = area.x + area.width - (backW + 8 + cW) - 8;
        int cX = backX + backW;

        int base = 0xFFFFFFFF;
        boolean cHover = mouseX >= cX && mouseX < cX + cW && mouseY >= btnY && mouseY < btnY + btnH;
        graphics.m_280509_(cX, btnY, cX + cW, btnY + btnH, base);
        if (confirmPressed) graphics.m_280509_(cX, btnY, cX + cW, btnY + btnH, 0x30000000);
        else if (cHover) graphics.m_280509_(cX, btnY, cX + cW, btnY + btnH, 0x20FFFFFF);
        int light = 0xFFEFEFEF;
        int dark = confirmPressed ? 0xFF999999 : (cHover ? 0xFFAAAAAA : 0xFFBBBBBB);
        graphics.m_280509_(cX, btnY, cX + cW, btnY + 2, light);
        graphics.m_280509_(cX, btnY + btnH - 2, cX + cW, btnY + btnH, dark);
        graphics.m_280509_(cX, btnY, cX + 2, btnY + btnH, light);
        graphics.m_280509_(cX + cW - 2, btnY, cX + cW, btnY + btnH, dark);
        // The translated label is cut to five code points with an ellipsis to fit the 64-pixel
        // button.
        graphics.m_280056_(this.f_96547_, abbreviate(I18n.m_118938_("gui.yum.shop.select_and_list"), 5), cX + 8, btnY + 4, 0x000000, false);

        // Pricing overlay
        if (pricingOpen) {
            // The overlay uses the same padded area as the grid, so it covers the grid and frame.
            int pad2 = 8;
            int mx = area.x + pad2;
            int my = area.y + 24;
            int mw = area.width - pad2 * 2;
            int mh = area.height - 48 - pad2;
            graphics.m_280509_(mx + 8, my + 8, mx + mw - 8, my + mh - 8, 0xFFFFFFFF);

            // One 22-pixel row per selected slot, in selection order, showing the item and its
            // slot number.
            int rowX = mx + 16;
            int rowY = my + 28;
            int hRow = 22;
            int i = 0;
            // Null or negative entries are skipped without taking a row.
            for (Integer slot : selectedSlots) {
                if (slot == null || slot < 0) continue;
                ItemStack sstk = player.m_150109_().f_35974_.get(slot);
                graphics.m_280480_(sstk, rowX, rowY + i * hRow);
                graphics.m_280370_(this.f_96547_, sstk, rowX, rowY + i * hRow);
                String idxText = "#" + slot;
                graphics.m_280056_(this.f_96547_, idxText, rowX + 20, rowY + i * hRow + 4, 0x555555, false);
                i++;
            }
            // With no multi-selection the cursor slot is shown alone in the first row, the same
            // fallback the confirm button and OK use.
            if (i == 0 && selectedSlot >= 0) {
                ItemStack sstk = player.m_150109_().f_35974_.get(selectedSlot);
                graphics.m_280480_(sstk, rowX, rowY);
                graphics.m_280370_(this.f_96547_, sstk, rowX, rowY);
                String idxText = "#" + selectedSlot;
                graphics.m_280056_(this.f_96547_, idxText, rowX + 20, rowY + 4, 0x555555, false);
            }

            // Right-aligned 16 pixels inside the overlay; the click handler recomputes this
            // position to hit-test it.
            String all = I18n.m_118938_("gui.yum.shop.apply_all");
            int aw = this.f_96547_.m_92895_(all);
            int ax = mx + mw - 16 - aw;
            int ay = my + mh - 28;
            graphics.m_280056_(this.f_96547_, all, ax, ay, 0x555555, false);

            // OK is right-aligned 8 pixels inside the overlay and Cancel sits 12 pixels to its
            // left.
            String ok = I18n.m_118938_("gui.yum.ok");
            String cancel = I18n.m_118938_("gui.yum.cancel");
            int okW = this.f_96547_.m_92895_(ok);
            int cancelW = this.f_96547_.m_92895_(cancel);
            // Position buttons with padding
            int bY = my + mh - 22;
            int okX = mx + mw - 8 - okW;
            int cancelX = okX - 12 - cancelW;
            graphics.m_280056_(this.f_96547_, cancel, cancelX, bY, 0x555555, false);
            graphics.m_280056_(this.f_96547_, ok, okX, bY, 0x555555, false);
        }

        // Superclass widgets are drawn after the overlay so any added edit boxes appear on top of
        // it.
        super.m_88315_(graphics, mouseX, mouseY, partialTicks);

        // Render tooltip above everything at end
        if (tipFound && !tipStack.m_41619_()) {
            // Drawn last and moved 650 forward in depth inside a saved and restored transform, so
            // the tooltip lands above item icons and widgets.
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(0, 0, 650);
            graphics.m_280153_(this.f_96547_, tipStack, tipX, tipY);
            graphics.m_280168_().m_85849_();
        }
    }

    /**
     * At 0.75 scale a 16-pixel item becomes 12 pixels, so drawing it 3 pixels into an 18-pixel
     * cell leaves 3 pixels on each side.
     */
    private void renderScaledItem(GuiGraphics g, ItemStack s, int x, int y) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0);
        g.m_280168_().m_85841_(0.75f, 0.75f, 1);
        g.m_280480_(s, 0, 0);
        g.m_280370_(this.f_96547_, s, 0, 0);
        g.m_280168_().m_85849_();
    }

    /**
     * Returns an empty string for null and the string itself when it has max code points or fewer.
     */
    private String abbreviate(String s, int max) {
        if (s == null) return "";
        // Counting code points rather than chars keeps a surrogate pair from being split at the
        // cut.
        int cps = s.codePointCount(0, s.length());
        if (cps <= max) return s;
        // For a seven code point label and max 5, keeps the first five and appends an ellipsis.
        int end = s.offsetByCodePoints(0, Math.max(0, max));
        return s.substring(0, end) + "…";
    }

    /**
     * Overrides the superclass back button to place it just left of the confirm button, using the
     * same geometry as render and the click handler.
     */
    @Override
    protected void renderBackButton(GuiGraphics graphics, int mouseX, int mouseY) {
        PhoneRect area = getPhoneDisplayArea();
        int btnWidth = 32, confirmWidth = 64, btnHeight = 16;
        int btnY = area.y + area.height - btnHeight - 16;
        // With both widths 32 and 64 this puts the button 112 pixels left of the right edge.
        int btnX = area.x + area.width - (btnWidth + 8 + confirmWidth) - 8;
        boolean hovered = mouseX >= btnX && mouseX < btnX + btnWidth && mouseY >= btnY && mouseY < btnY + btnHeight;
        int base = 0xFFFFFFFF;
        graphics.m_280509_(btnX, btnY, btnX + btnWidth, btnY + btnHeight, base);
        if (backPressed) graphics.m_280509_(btnX, btnY, btnX + btnWidth, btnY + btnHeight, 0x30000000);
        else if (hovered) graphics.m_280509_(btnX, btnY, btnX + btnWidth, btnY + btnHeight, 0x20FFFFFF);
        int light = 0xFFEFEFEF;
        int dark = backPressed ? 0xFF999999 : (hovered ? 0xFFAAAAAA : 0xFFBBBBBB);
        graphics.m_280509_(btnX, btnY, btnX + btnWidth, btnY + 2, light);
        graphics.m_280509_(btnX, btnY + btnHeight - 2, btnX + btnWidth, btnY + btnHeight, dark);
        graphics.m_280509_(btnX, btnY, btnX + 2, btnY + btnHeight, light);
        graphics.m_280509_(btnX + btnWidth - 2, btnY, btnX + btnWidth, btnY + btnHeight, dark);
        String backText = "←";
        int textWidth = this.f_96547_.m_92895_(backText);
        graphics.m_280056_(this.f_96547_, backText, btnX + (btnWidth - textWidth) / 2, btnY + 4, 0x000000, false);
    }

    /**
     * Left clicks are tested in order: back button, confirm button, scrollbar knob, grid cells,
     * then the pricing overlay; the first hit consumes the click.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only the left button is handled here; any other button, or a left click that hits
        // nothing, goes to the superclass.
        if (button == 0) {
            PhoneRect area = getPhoneDisplayArea();
            int backW = 32, cW = 64, btnH = 16;
            int btnY = area.y + area.height - btnH - 16;
            int backX = area.x + area.width - (backW + 8 + cW) - 8;
            int cX = backX + backW;
            boolean overBack = mouseX >= backX && mouseX < backX + backW && mouseY >= btnY && mouseY < btnY + btnH;
            boolean overConfirm = mouseX >= cX && mouseX < cX + cW && mouseY >= btnY && mouseY < btnY + btnH;
            // Leaves for the shop app at once, so the pressed shading is seen only if the screen
            // change is delayed.
            if (overBack) {
                backPressed = true;
                this.f_96541_.m_91152_(new ShopPhoneApp());
                return true;
            }
            // Plays the click sound before any checks, so it sounds even when nothing is selected.
            if (overConfirm) {
                confirmPressed = true;
                if (this.f_96541_ != null && this.f_96541_.m_91106_() != null) {
                    this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_11688_, 1.8F));
                }
                Player player = Minecraft.m_91087_().f_91074_;
                if (player == null) return true;
                // 获取所有选中的格子
                List<Integer> slots = new ArrayList<>(selectedSlots);
                // The multi-selection wins; the cursor slot is used only when it is empty, and
                // with neither the click is consumed without changing screens.
                if (slots.isEmpty() && selectedSlot >= 0) slots.add(selectedSlot);
                if (!slots.isEmpty()) {
                    // 打开编辑价格界面
                    this.f_96541_.m_91152_(new ShopPhoneApp(slots));
                    return true;
                }
                return true;
            }

            // Start scrollbar drag if user grabbed the knob
            Player player2 = Minecraft.m_91087_().f_91074_;
            // Grid metrics below must match render exactly, or clicks will land on different cells
            // than the ones drawn.
            if (player2 == null) return super.m_6375_(mouseX, mouseY, button);
            // Recompute grid metrics
            int cell = 18;
            int gap = 3;
            int pad = 8;
            int px = area.x + pad;
            int py = area.y + 24;
            int pw = area.width - pad * 2;
            int ph = area.height - 48 - pad;
            // Align grid with inset frame
            int fx = px + 8;
            int fy = py + 8;
            int fw = pw - 16;
            int fh = ph - 16;
            int innerW = fw - 24;
            int innerX = fx + 12;
            int innerY = fy + 20;
            int gridViewHeight = fh - 28;
            // Same column count as render, for example three columns when innerW is 72.
            int total2 = 36;
            int colsVisible2 = Math.max(1, Math.min(9, (innerW + gap) / (cell + gap)));
            int totalRows2 = (total2 + colsVisible2 - 1) / colsVisible2;
            int contentHeight2 = totalRows2 * (cell + gap) - gap;
            boolean canScroll2 = contentHeight2 > gridViewHeight;

            // Knob hit-test uses the same knob size and position formula as render, with inclusive
            // edges.
            if (canScroll2) {
                int scrollbarX = innerX + innerW - 5;
                int scrollbarY = innerY;
                int scrollbarHeight = gridViewHeight;
                int sliderHeight = (int)((float)gridViewHeight / contentHeight2 * scrollbarHeight);
                int sliderY = scrollbarY + (int)(scrollOffset / (contentHeight2 - gridViewHeight) * (scrollbarHeight - sliderHeight));
                // Grabbing the knob records the start point and consumes the click, so a cell
                // under the knob is not selected.
                if (mouseX >= scrollbarX && mouseX <= scrollbarX + 4 && mouseY >= sliderY && mouseY <= sliderY + sliderHeight) {
                    draggingScrollbar = true;
                    dragStartY = (int)mouseY;
                    dragStartOffset = scrollOffset;
                    return true;
                }
            }

            // Click in inventory grid (account for scroll offset)
            double mouseYWithScroll = mouseY + scrollOffset;
            // Adding scrollOffset to the mouse Y turns it into unscrolled grid space, so cells are
            // tested at their unscrolled positions.
            for (int i = 0; i < total2; i++) {
                int row = i / colsVisible2;
                int col = i % colsVisible2;
                int rowWidth = colsVisible2 * (cell + gap) - gap;
                int startXRow = innerX + Math.max(0, (innerW - rowWidth) / 2);
                int drawX = startXRow + col * (cell + gap);
                int drawY = innerY + row * (cell + gap);
                // Cell edges are inclusive, so a click on a shared border matches the lower index
                // first.
                if (mouseX >= drawX && mouseX <= drawX + cell && mouseYWithScroll >= drawY && mouseYWithScroll <= drawY + cell) {
                    // Only select if click is inside grid view (not on scrollbar)
                    if (mouseY >= innerY && mouseY <= innerY + gridViewHeight) {
                        // Without Shift the click replaces the selection; with Shift the slot is
                        // added. Clicking an already selected slot never removes it.
                        boolean shift = Screen.m_96638_();
                        if (!shift) selectedSlots.clear();
                        selectedSlot = i;
                        selectedSlots.add(i);
                        return true;
                    }
                }
            }

            // Overlay hit areas are recomputed from the same numbers render uses, with each text's
            // height taken as the font's line height.
            if (pricingOpen) {
                int mx = area.x + pad;
                int my = area.y + 24;
                int mw = area.width - pad * 2;
                int mh = area.height - 48 - pad;
                String all = I18n.m_118938_("gui.yum.shop.apply_all");
                int aw = this.f_96547_.m_92895_(all);
                int ax = mx + mw - 16 - aw;
                int ay = my + mh - 28;
                String ok = I18n.m_118938_("gui.yum.ok");
                String cancel = I18n.m_118938_("gui.yum.cancel");
                int okW = this.f_96547_.m_92895_(ok);
                int cancelW = this.f_96547_.m_92895_(cancel);
                // Position buttons with padding
                int bY = my + mh - 22;
                int okX = mx + mw - 8 - okW;
                int cancelX = okX - 12 - cancelW;
                // Copies the apply-all text into every price box, writing "0.00" when it is null
                // or blank.
                if (mouseX >= ax && mouseX <= ax + aw && mouseY >= ay && mouseY <= ay + this.f_96547_.f_92710_) {
                    String v = applyAllBox.m_94155_();
                    for (EditBox b : priceBoxes) b.m_94144_(v == null || v.isBlank() ? "0.00" : v);
                    return true;
                }
                // Builds slot-to-price pairs in selection order, pairing the i-th slot with the
                // i-th price box.
                if (mouseX >= okX && mouseX <= okX + okW && mouseY >= bY && mouseY <= bY + this.f_96547_.f_92710_) {
                    Map<Integer, Long> fenBySlot = new LinkedHashMap<>();
                    List<Integer> slots = new ArrayList<>(selectedSlots);
                    if (slots.isEmpty() && selectedSlot >= 0) slots.add(selectedSlot);
                    // Each price box is read by index, so there must be a box for every slot in
                    // the list.
                    for (int i = 0; i < slots.size(); i++) {
                        String val = priceBoxes.get(i).m_94155_();
                        Long fen = toFen(val);
                        // One unparsable price cancels the whole send and keeps the overlay open;
                        // nothing is sent for the prices already parsed.
                        if (fen == null) return true;
                        fenBySlot.put(slots.get(i), fen);
                    }
                    // All listings go to the server in one packet, then the screen returns to the
                    // shop app.
                    NetworkManager.getChannel().sendToServer(new AddListingsWithPricesC2S(fenBySlot));
                    this.f_96541_.m_91152_(new ShopPhoneApp());
                    return true;
                }
                // Cancel closes the overlay and drops its boxes, removing the apply-all box from
                // the screen's widgets so it is no longer drawn or focused.
                if (mouseX >= cancelX && mouseX <= cancelX + cancelW && mouseY >= bY && mouseY <= bY + this.f_96547_.f_92710_) {
                    pricingOpen = false;
                    priceBoxes.clear();
                    if (applyAllBox != null) { this.m_169411_(applyAllBox); applyAllBox = null; }
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Any left release clears both pressed states and ends a scrollbar drag, wherever the pointer
     * is.
     */
    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            backPressed = false;
            confirmPressed = false;
            draggingScrollbar = false;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    /**
     * Moves the knob while a drag that began on it is active; other drags go to the superclass.
     */
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Only a drag started on the knob is handled here.
        if (!draggingScrollbar) return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
        // Map drag movement to scroll offset
        PhoneRect area = getPhoneDisplayArea();
        // Same geometry as render and the click handler, so the drag maps onto the same track.
        int cell = 18;
        int gap = 3;
        int pad = 8;
        int px = area.x + pad;
        int py = area.y + 24;
        int pw = area.width - pad * 2;
        int ph = area.height - 48 - pad;
        // Recompute with inset geometry to match render
        int fx = px + 8;
        int fy = py + 8;
        int fw = pw - 16;
        int fh = ph - 16;
        int innerW = fw - 24;
        int innerX = fx + 12;
        int innerY = fy + 20;
        int gridViewHeight = fh - 28;
        int total = 36;
        int colsVisible = Math.max(1, Math.min(9, (innerW + gap) / (cell + gap)));
        int totalRows = (total + colsVisible - 1) / colsVisible;
        int contentHeight = totalRows * (cell + gap) - gap;
        // When everything fits there is nothing to scroll, so the drag is consumed without change.
        if (contentHeight <= gridViewHeight) return true;
        int scrollbarHeight = gridViewHeight;
        int sliderHeight = (int)((float)gridViewHeight / contentHeight * scrollbarHeight);
        // The knob moves only along track, the height it does not fill; max(1) avoids dividing by
        // zero when the knob fills the bar.
        int track = Math.max(1, scrollbarHeight - sliderHeight);
        double dy = mouseY - dragStartY;
        // Scale the mouse delta to content pixels based on track/content ratio
        double newOffset = dragStartOffset + (dy / track) * (contentHeight - gridViewHeight);
        // A track of 60 and 149 scrollable pixels turns a 30-pixel drag into 74.5 pixels of scroll
        // from the start offset, then clamps to 0..149.
        if (newOffset < 0) newOffset = 0;
        if (newOffset > contentHeight - gridViewHeight) newOffset = contentHeight - gridViewHeight;
        scrollOffset = newOffset;
        return true;
    }

    /**
     * Every wheel event is consumed, even when the grid does not need scrolling.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Pixels scrolled per wheel step
        double scrollSpeed = 16.0;
        // A positive delta lowers the offset by 16 pixels per step, moving the content back toward
        // the top; a negative result is reset by the next render's clamp.
        scrollOffset -= delta * scrollSpeed;
        return true;
    }

    /**
     * Draws a faint fill with a 1-pixel bevel: light top and left with dark bottom and right, or
     * the reverse when sunken.
     */
    private static void drawRelief(GuiGraphics g, int x, int y, int w, int h, boolean sunken) {
        int light = 0xFFFFFFFF;
        int dark = 0x80000000;
        if (sunken) { int t = light; light = dark; dark = t; }
        g.m_280509_(x, y, x + w, y + h, 0x20000000);
        g.m_280509_(x, y, x + w, y + 1, light);
        g.m_280509_(x, y, x + 1, y + h, light);
        g.m_280509_(x, y + h - 1, x + w, y + h, dark);
        g.m_280509_(x + w - 1, y, x + w, y + h, dark);
    }

    /**
     * The same bevel without the fill, so whatever is drawn underneath stays visible.
     */
    private static void drawReliefNoFill(GuiGraphics g, int x, int y, int w, int h, boolean sunken) {
        int light = 0xFFFFFFFF;
        int dark = 0x80000000;
        if (sunken) { int t = light; light = dark; dark = t; }
        g.m_280509_(x, y, x + w, y + 1, light);
        g.m_280509_(x, y, x + 1, y + h, light);
        g.m_280509_(x, y + h - 1, x + w, y + h, dark);
        g.m_280509_(x + w - 1, y, x + w, y + h, dark);
    }

    /**
     * Arrow keys or WASD move the cursor on a fixed 9 by 4 layout, Backspace returns to the shop
     * app, and Enter lists items.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) return super.m_7933_(keyCode, scanCode, modifiers);
        // Keyboard movement always assumes 9 columns and 4 rows, whatever the drawn column count.
        int cols = 9;
        int rows = 4;
        int maxIndex = cols * rows - 1;

        // Shift counts if it is in the modifiers or currently held.
        boolean shift = (modifiers & org.lwjgl.glfw.GLFW.GLFW_MOD_SHIFT) != 0 || Screen.m_96638_();
        boolean ctrl = (modifiers & org.lwjgl.glfw.GLFW.GLFW_MOD_CONTROL) != 0;

        // 若当前未选中任何格子，先按下方向键时自动选中一个格子
        if (selectedSlot < 0 && (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_W || keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_S ||
                keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_A || keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_D ||
                keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_UP || keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_DOWN ||
                keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT || keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT)) {
            // With no cursor, the first movement key only selects slot 0 and does not move, so a
            // key press is never applied from -1.
            selectedSlot = 0;
            if (!shift) selectedSlots.clear();
            selectedSlots.add(selectedSlot);
            return true;
        }

        // Backspace 返回
        if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_BACKSPACE) {
            // Returns without listing anything and without clearing the selection first.
            this.f_96541_.m_91152_(new ShopPhoneApp());
            return true;
        }
        // WASD/方向键移动选中（全部限制在36格内）
        boolean nav = true;
        // Movement stops at grid edges instead of wrapping: Right on slot 8 (column 8) and Down on
        // slots 27..35 (row 3) leave the cursor where it is.
        if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_A || keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT) {
            int col = selectedSlot % cols;
            if (col > 0) selectedSlot--;
        } else if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_D || keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT) {
            int col = selectedSlot % cols;
            if (col < cols - 1) selectedSlot++;
        } else if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_W || keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_UP) {
            int row = selectedSlot / cols;
            if (row > 0) selectedSlot -= cols;
        } else if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_S || keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_DOWN) {
            int row = selectedSlot / cols;
            if (row < rows - 1) selectedSlot += cols;
        } else {
            nav = false;
        }
        // Any movement key, even one blocked at an edge, updates the selection.
        if (nav) {
            // 防越界，实时夹紧到[0, maxIndex]
            if (selectedSlot > maxIndex) selectedSlot = maxIndex;
            // Keeps the cursor within 0..35 even if it was set outside the range elsewhere.
            if (selectedSlot < 0) selectedSlot = 0;

            // 多选逻辑
            if (!shift) selectedSlots.clear();
            // Without Shift the selection becomes just the cursor; with Shift the cursor is added,
            // so moving with Shift held builds a multi-selection.
            selectedSlots.add(selectedSlot);
        }

        // Enter 直接上架
        if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_ENTER || keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_KP_ENTER) {
            // The click sound plays on every Enter, even when nothing is selected.
            if (this.f_96541_ != null && this.f_96541_.m_91106_() != null) {
                this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_11688_, 1.8F));
            }
            // Ctrl+Enter lists every selected slot, one packet per slot, then clears the selection
            // and stays on this screen.
            if (ctrl) {
                // 直接上架所有选中格
                for (Integer slotIdx : selectedSlots) {
                    // Null or negative entries are skipped.
                    if (slotIdx != null && slotIdx >= 0) {
                        NetworkManager.getChannel().sendToServer(new AddListingC2S(slotIdx));
                    }
                }
                // Clearing here means the same slots are not sent again by a second Ctrl+Enter.
                selectedSlots.clear();
                selectedSlot = -1;
                return true;
            }
            // 未按住Ctrl，上架当前格并返回
            if (selectedSlot >= 0) {
                // Plain Enter lists only the cursor slot, ignoring any other selected slots, then
                // returns to the shop app.
                NetworkManager.getChannel().sendToServer(new AddListingC2S(selectedSlot));
                this.f_96541_.m_91152_(new ShopPhoneApp());
                return true;
            }
        }

        // Navigation and Enter keys are consumed. Other keys go to the superclass.
        if (nav || keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_ENTER || keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_KP_ENTER) return true;
        // Reached only by keys that are neither movement nor Enter; Enter with no cursor is
        // consumed just above without sending anything.
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Maps any negative result from Money.parseToFen to null, which the OK handler takes as an
     * invalid price.
     */
    private Long toFen(String s) {
        long v = Money.parseToFen(s);
        return v < 0 ? null : v;
    }
}
