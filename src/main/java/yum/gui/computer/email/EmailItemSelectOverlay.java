/*
 * Draws and drives a modal picker over the local player's inventory slots, in a desktop form drawn
 * at half scale and a pocket form drawn unscaled inside a given rectangle. All state lives in the
 * State passed in: render and renderMobile read it and clamp its scroll offset, while the click,
 * scroll and key handlers change its selection and its open and confirmed flags. Each click
 * handler recomputes the same panel, grid and button geometry as its matching render method, so a
 * layout change must be made in both. Once the picker closes, snapshotSelected turns the chosen
 * slot indices into TaskRecord.TaskItem entries read from the live inventory.
 */
package yum.gui.computer.email;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.lwjgl.glfw.GLFW;

import yum.app.email.TaskRecord;

public class EmailItemSelectOverlay {

    /**
     * Mutable selection state shared by the render and input methods, which do nothing (the
     * handlers return false) while open is false.
     */
    public static class State {
        public boolean open = false;             // 当前是否打开
        public boolean multiSelect = true;       // 是否允许多选，true = 允许多选, false = 单选
        /**
         * Set by each plain or Ctrl click in the desktop handler; a Shift click only selects a
         * range when this is 0 or more, so -1 means there is no range start yet.
         */
        public int anchorSlot = -1;              // 最近一次普通点击得定位点(用于 shift 区间)
        /**
         * Holds inventory indices in the order they were added; a Shift range removes its span
         * before re-adding it, so that span never holds duplicates.
         */
        public List<Integer> selectedSlots = new ArrayList<>(); // 当前选中槽位
        /**
         * Measured in logical units before UI_SCALE; the handlers may push it past either end, and
         * the render methods clamp it to 0..contentHeight-gridH each frame.
         */
        public double scrollOffset = 0.0;      // 像素滚动偏移
        /**
         * Set true only by the OK button; Cancel sets it false.
         */
        public boolean confirmed = false;      // 标记确认/取消
    }

    // 几何常量（基础，不受缩放影响）
    private static final int SLOT = 18;
    private static final int GAP  = 1;
    private static final int COLS = 9;

    // 可视网格行数（固定可视5行，需要滚动）
    private static final int VISIBLE_ROWS = 5;

    /**
     * Desktop layout is computed in logical units and drawn at half size, so screen mouse
     * coordinates are divided by this factor before hit tests (mouse x 300 becomes 600).
     */
    private static final float UI_SCALE = 0.5F;

    /**
     * Draws three layers: an unscaled dark cover at Z 200, then the half-scaled panel, grid,
     * scrollbar and buttons at Z 250, then the hovered item's tooltip at Z 300 after the scaled
     * pose is popped.
     */
    public static void render(GuiGraphics g, Font font, int vw, int vh, State ov, int mouseX, int mouseY) {
        if (!ov.open) return;

        // 半透明背景
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 200);
        g.m_280509_(0, 0, vw, vh, 0xCC000000);
        g.m_280168_().m_85849_();

        // Fixed grid: 9*18+8 = 170 wide and 5*18+4 = 94 high; the panel adds 24 across and 50
        // down, giving 194 x 144.
        int gridW = COLS * SLOT + (COLS - 1) * GAP;
        int gridH = VISIBLE_ROWS * SLOT + (VISIBLE_ROWS - 1) * GAP;
        int totalPanelW = gridW + 24;
        int totalPanelH = gridH + 50; // 上下留白

        // 居中计算（逻辑坐标）
        int cx = (int)(vw / UI_SCALE / 2);
        int cy = (int)(vh / UI_SCALE / 2);
        int panelX = cx - totalPanelW / 2;
        int panelY = cy - totalPanelH / 2;

        int gridStartX = panelX + 12;
        int gridStartY = panelY + 24;

        // 完整缩放渲染 Begin (Z顶层)
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 250); // Z=250 确保在背景(200)之上
        g.m_280168_().m_85841_(UI_SCALE, UI_SCALE, 1.0f);

        // 面板背景
        g.m_280509_(panelX, panelY, panelX + totalPanelW, panelY + totalPanelH, 0xFFC6C6C6);
        drawReliefNoFill(g, panelX, panelY, totalPanelW, totalPanelH, false);
        // 标题根据模式
        String title = ov.multiSelect ? I18n.m_118938_("yum.gui.email.rewards.title.multiple") : I18n.m_118938_("yum.gui.email.rewards.title.single");
        g.m_280056_(font, title, panelX + 12, panelY + 10, 0xFF404040, false);

        // 物品渲染
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        ItemStack tipStack = ItemStack.f_41583_;
        boolean tipFound = false;
        if (player != null) {
            Inventory inv = player.m_150109_();
            int totalItems = inv.f_35974_.size();
            // Rows round up: 50 slots give 6 rows and contentHeight 6*19-1 = 113, so the offset is
            // clamped to 0..19; 36 slots give 75, which is below 94, so scrolling is off and the
            // offset is forced to 0.
            int totalRows = (totalItems + COLS - 1) / COLS;
            int contentHeight = totalRows * (SLOT + GAP) - GAP;

            // 限制滚动
            boolean canScroll = contentHeight > gridH;
            if (canScroll) {
                ov.scrollOffset = Math.max(0, Math.min(ov.scrollOffset, contentHeight - gridH));
            } else {
                ov.scrollOffset = 0;
            }

            // 文本垂直居中补偿（18格高度使用偏移1像素)
            final int ITEM_DRAW_OFFSET = 1;

            // 根据滚动偏移, 仅渲染可视范围（行级裁剪）
            int itemH = SLOT + GAP;
            // Only rows touching the view are looped over: with offset 19 and 19 units per row,
            // startRow = 1 and endRow = (19+94+18)/19 = 6, so indices 9 to 62 (capped by
            // totalItems) are visited, and the y test below still skips rows lying fully outside.
            int startRow = (int)(ov.scrollOffset / itemH);
            int endRow = (int)((ov.scrollOffset + gridH + itemH - 1) / itemH);
            int startIdx = Math.max(0, startRow * COLS);
            int endIdx = Math.min(totalItems, (endRow + 1) * COLS);

            for (int i = startIdx; i < endIdx; i++) {
                int r = i / COLS;
                int c = i % COLS;
                int x = gridStartX + c * (SLOT + GAP);
                int y = gridStartY + r * (SLOT + GAP) - (int)ov.scrollOffset;
                if (y + SLOT < gridStartY || y > gridStartY + gridH) continue; // 完全不在可视范围跳过
                boolean sel = ov.selectedSlots.contains(i);
                drawRelief(g, x, y, SLOT, SLOT, true);
                if (sel) {
                    g.m_280509_(x + 1, y + 1, x + SLOT - 1, y + SLOT - 1, 0x8000FF00);
                }
                ItemStack stack = inv.m_8020_(i);
                if (!stack.m_41619_()) {
                    g.m_280480_(stack, x + ITEM_DRAW_OFFSET, y + ITEM_DRAW_OFFSET);
                    g.m_280370_(font, stack, x + ITEM_DRAW_OFFSET, y + ITEM_DRAW_OFFSET);
                    // 手动 hover 检测 与滚动区域裁剪保持一致
                    int msx = (int)(mouseX / UI_SCALE);
                    int msy = (int)(mouseY / UI_SCALE);
                    if (msx >= x && msx <= x + SLOT && msy >= y && msy <= y + SLOT && msy >= gridStartY && msy <= gridStartY + gridH) {
                        g.m_280509_(x + 1, y + 1, x + SLOT - 1, y + SLOT - 1, 0x40FFFFFF);
                        tipStack = stack;
                        tipFound = true;
                    }
                }
            }

            // 滚动条
            if (canScroll) {
                int sbX = panelX + totalPanelW - 10;
                int sbY = gridStartY;
                int sbH = gridH;
                // Thumb length is the visible share of the track, at least 10: 94/113*94 gives 78.
                // Its top moves over the remaining 16 units in proportion to the offset, so offset
                // 19, the maximum, puts it at the bottom.
                int thumbH = Math.max(10, (int)((float)gridH / contentHeight * sbH));
                int thumbY = sbY + (int)(ov.scrollOffset / (contentHeight - gridH) * (sbH - thumbH));
                drawRelief(g, sbX, sbY, 8, sbH, true);
                drawReliefNoFill(g, sbX + 1, thumbY, 6, thumbH, false);
                g.m_280509_(sbX + 2, thumbY + 1, sbX + 7, thumbY + thumbH - 1, 0xFFC6C6C6);
            }
        }

        // 底部按钮（逻辑坐标）
        int btnY = panelY + totalPanelH - 20;
        int btnW = 60;
        int btnH = 16;
        int gap = 10;
        int totalBtnW = btnW * 2 + gap;
        int startBtnX = panelX + (totalPanelW - totalBtnW) / 2;
        int okX = startBtnX;
        int cancelX = startBtnX + btnW + gap;
        // 手动 hover（逻辑坐标）
        int msx = (int)(mouseX / UI_SCALE);
        int msy = (int)(mouseY / UI_SCALE);
        boolean okHover = msx >= okX && msx <= okX + btnW && msy >= btnY && msy <= btnY + btnH;
        boolean cancelHover = msx >= cancelX && msx <= cancelX + btnW && msy >= btnY && msy <= btnY + btnH;
        drawButton(g, font, "yum.gui.ok", okX, btnY, btnW, btnH, okHover, 0xFF44CC44, 0xFF66FF66);
        drawButton(g, font, "yum.gui.email.cancel", cancelX, btnY, btnW, btnH, cancelHover, 0xFFCC4444, 0xFFFF6666);

        g.m_280168_().m_85849_(); // 结束缩放渲染

        // 延迟tooltip（确保在所有渲染完成后，使用 UI_SCALE 映射）
        if (tipFound && !tipStack.m_41619_()) {
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(0,0,300);
            float tipScale = UI_SCALE;
            g.m_280168_().m_85841_(tipScale, tipScale, 1.0f);
            g.m_280153_(font, tipStack, (int)(mouseX / tipScale), (int)(mouseY / tipScale));
            g.m_280168_().m_85849_();
        }
    }

    /**
     * Fills the button in its hover or base colour, lightens the top and left edges with
     * translucent white and centres the translated label; y + (h-8)/2 + 1 treats text as 8 units
     * tall, so on a 16-high button it starts 5 units down.
     */
    private static void drawButton(GuiGraphics g, Font font, String key, int x, int y, int w, int h, boolean hover, int baseColor, int hoverColor) {
        int color = hover ? hoverColor : baseColor;
        g.m_280509_(x, y, x + w, y + h, color);
        // 内阴影
        g.m_280509_(x, y, x + w, y + 1, 0x80FFFFFF);
        g.m_280509_(x, y, x + 1, y + h, 0x80FFFFFF);
        String text = I18n.m_118938_(key);
        int textW = font.m_92895_(text);
        g.m_280056_(font, text, x + (w - textW) / 2, y + (h - 8) / 2 + 1, 0xFFFFFFFF, false);
    }

    /**
     * Hit-tests in the order OK, Cancel, grid, using the same logical geometry as render. While
     * open it returns true for every click, including clicks on bare panel or outside it; it
     * returns false only when closed or, past the buttons, when there is no local player.
     */
    public static boolean mouseClick(int mx, int my, int vw, int vh, State ov) {
        if (!ov.open) return false;
        int gridW = COLS * SLOT + (COLS - 1) * GAP;
        int gridH = VISIBLE_ROWS * SLOT + (VISIBLE_ROWS - 1) * GAP;
        int totalPanelW = gridW + 24;
        int totalPanelH = gridH + 50;

        // 逻辑坐标基准
        int cx = (int)(vw / UI_SCALE / 2);
        int cy = (int)(vh / UI_SCALE / 2);
        int panelX = cx - totalPanelW / 2;
        int panelY = cy - totalPanelH / 2;
        int gridStartX = panelX + 12;
        int gridStartY = panelY + 24;

        // 将鼠标转换为逻辑坐标（UI_SCALE 缩放的逆）
        int mxs = (int)(mx / UI_SCALE);
        int mys = (int)(my / UI_SCALE);

        // 按钮区域（逻辑坐标）
        int btnY = panelY + totalPanelH - 20;
        int btnW = 60;
        int btnH = 16;
        int gap = 10;
        int totalBtnW = btnW * 2 + gap;
        int startBtnX = panelX + (totalPanelW - totalBtnW) / 2;
        int okX = startBtnX;
        int cancelX = startBtnX + btnW + gap;

        // OK closes with confirmed = true and keeps the selection for snapshotSelected; Cancel
        // below also clears it.
        if (mxs >= okX && mxs <= okX + btnW && mys >= btnY && mys <= btnY + btnH) {
            ov.open = false;
            ov.confirmed = true;
            playClick(SoundEvents.f_12490_.get());
            return true;
        }
        if (mxs >= cancelX && mxs <= cancelX + btnW && mys >= btnY && mys <= btnY + btnH) {
            ov.open = false;
            ov.confirmed = false;
            ov.selectedSlots.clear();
            playClick(SoundEvents.f_12490_.get());
            return true;
        }

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) return false;
        Inventory inv = player.m_150109_();
        int totalItems = inv.f_35974_.size();
        // Every slot is tested, but the y check skips those scrolled fully out of view, and the
        // grid band check keeps a half-hidden slot from catching clicks outside the grid.
        for (int i = 0; i < totalItems; i++) {
            int r = i / COLS;
            int c = i % COLS;
            int x = gridStartX + c * (SLOT + GAP);
            int y = gridStartY + r * (SLOT + GAP) - (int)ov.scrollOffset;
            if (y + SLOT < gridStartY || y > gridStartY + gridH) continue; // 不可见跳过
            if (mxs >= x && mxs <= x + SLOT && mys >= y && mys <= y + SLOT && mys >= gridStartY && mys <= gridStartY + gridH) {
                // Modifier keys are polled from the window at the moment of the click.
                boolean ctrl = isCtrlDown();
                boolean shift = isShiftDown();
                // Shift with an anchor selects the inclusive span between them: anchor 3 and click
                // 7 remove 3..7 and then add 3..7, so the span appears once and the rest of the
                // selection stays; the anchor does not move, so further Shift clicks pivot on the
                // same slot.
                if (shift && ov.anchorSlot >= 0) {
                    // 选取区间
                    int a = Math.min(ov.anchorSlot, i);
                    int b = Math.max(ov.anchorSlot, i);
                    ov.selectedSlots.removeIf(idx -> idx >= a && idx <= b);
                    for (int k = a; k <= b; k++) ov.selectedSlots.add(k);
                } else {
                    // Ctrl 或 普通点击
                    if (!ctrl && !ov.multiSelect) {
                        // 单选模式下清空其他选择
                        ov.selectedSlots.clear();
                    }
                    // 切换/添加
                    if (ov.selectedSlots.contains(i)) ov.selectedSlots.remove((Integer)i);
                    else ov.selectedSlots.add(i);
                    ov.anchorSlot = i;
                }
                return true;
            }
        }
        return true; // 吞掉事件
    }

    /**
     * Plays the given sound through the client sound manager, skipping it when none is returned.
     */
    private static void playClick(SoundEvent event) {
        SoundManager sm = Minecraft.m_91087_().m_91106_();
        if (sm != null) sm.m_120367_(SimpleSoundInstance.m_119752_(event, 1.0F));
    }

    /**
     * A positive delta (wheel up) lowers the offset by 16 logical units per notch; nothing is
     * clamped here, since render limits the offset on the next frame.
     */
    public static boolean mouseScroll(double delta, State ov) {
        if (!ov.open) return false;
        double scrollSpeed = 16.0; // 像素 / 一步滚轮
        ov.scrollOffset -= delta * scrollSpeed;
        return true;
    }

    /**
     * While open, every key is consumed. Enter (GLFW 257) closes and keeps the selection without
     * setting confirmed; Escape (256) closes and clears it; Ctrl+A (65) replaces the selection
     * with every index up to the inventory size, empty slots included, regardless of multiSelect.
     */
    public static boolean keyPressed(int keyCode, State ov) {
        if (!ov.open) return false;
        if (keyCode == 257) { // Enter
            ov.open = false;
            return true;
        }
        if (keyCode == 256) { // ESC
            ov.open = false;
            ov.selectedSlots.clear();
            return true;
        }
        if (keyCode == 65 && isCtrlDown()) { // Ctrl+A
            ov.selectedSlots.clear();
            // 选中所有槽位
            Minecraft mc = Minecraft.m_91087_();
            LocalPlayer player = mc.f_91074_;
            if (player != null) {
                int totalItems = player.m_150109_().f_35974_.size();
                for (int i = 0; i < totalItems; i++) ov.selectedSlots.add(i);
            }
            return true;
        }
        return true;
    }

    /**
     * Builds one TaskItem per selected index in selection order, reading each stack live from the
     * inventory, so it reflects the slots at call time. Out-of-range indices and empty stacks are
     * skipped, and a missing player yields an empty list. An unregistered item gives an empty
     * itemId, and nbtJson is the tag's string form, or empty when the stack has no tag.
     */
    public static List<TaskRecord.TaskItem> snapshotSelected(State ov) {
        List<TaskRecord.TaskItem> out = new ArrayList<>();
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91074_ == null) return out;
        Inventory inv = mc.f_91074_.m_150109_();
        int max = inv.f_35974_.size();
        for (int idx : ov.selectedSlots) {
            if (idx < 0 || idx >= max) continue;
            ItemStack stack = inv.m_8020_(idx);
            if (stack.m_41619_()) continue;
            TaskRecord.TaskItem ti = new TaskRecord.TaskItem();
            ResourceLocation rl = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            ti.itemId = rl == null ? "" : rl.toString();
            ti.count = stack.m_41613_();
            ti.nbtJson = stack.m_41782_() ? stack.m_41783_().toString() : "";
            out.add(ti);
        }
        return out;
    }

    // 提供获取选中槽位快照
    public static List<Integer> getSelectedSlots(State ov) { return new ArrayList<>(ov.selectedSlots); }

    // 工具：带浅阴影槽位
    private static void drawRelief(GuiGraphics g, int x, int y, int w, int h, boolean sunken) {
        int light = 0xFFFFFFFF;
        int dark = 0x80000000;
        // sunken swaps the colours, putting the dark edge top-left and the white edge bottom-right
        // for an inset look; the fill below is a translucent black under both variants.
        if (sunken) { int t = light; light = dark; dark = t; }
        g.m_280509_(x, y, x + w, y + h, 0x40000000);
        g.m_280509_(x, y, x + w, y + 1, light);
        g.m_280509_(x, y, x + 1, y + h, light);
        g.m_280509_(x, y + h - 1, x + w, y + h, dark);
        g.m_280509_(x + w - 1, y, x + w, y + h, dark);
    }

    /**
     * Same edges as drawRelief without the fill, so the panel or thumb colour beneath shows
     * through.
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
     * Checks both left and right Control straight from the GLFW window, so it reflects the
     * physical key state when called.
     */
    private static boolean isCtrlDown() {
        return GLFW.glfwGetKey(Minecraft.m_91087_().m_91268_().m_85439_(), GLFW.GLFW_KEY_LEFT_CONTROL) == GLFW.GLFW_PRESS
                || GLFW.glfwGetKey(Minecraft.m_91087_().m_91268_().m_85439_(), GLFW.GLFW_KEY_RIGHT_CONTROL) == GLFW.GLFW_PRESS;
    }
    private static boolean isShiftDown() {
        return GLFW.glfwGetKey(Minecraft.m_91087_().m_91268_().m_85439_(), GLFW.GLFW_KEY_LEFT_SHIFT) == GLFW.GLFW_PRESS
                || GLFW.glfwGetKey(Minecraft.m_91087_().m_91268_().m_85439_(), GLFW.GLFW_KEY_RIGHT_SHIFT) == GLFW.GLFW_PRESS;
    }

    // pocket版本渲染：四行可视，上方16px起
    public static void renderMobile(GuiGraphics g, Font font, int px, int py, int pw, int ph, State ov, int mx, int my) {
        // The pocket layout works in unscaled screen units inside px,py,pw,ph, draws at Z 400 with
        // the tooltip at 650, and always shows four rows, while the column count follows the width
        // instead of being fixed at nine.
        if (!ov.open) return;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0,0,400);
        // 半透明遮罩（相对移动端区域）
        g.m_280509_(px,py,px+pw,py+ph,0xAA000000);
        int slot = 18;
        int gap = 2;
        int visRows = 4;
        int panelW = pw - 32; // 额外留边
        // 动态列数：可容纳宽度
        int availableW = panelW - 10; // 留滚动条/内边
        // With pw = 200: panelW 168, available 158, cols = 158/20 = 7, gridW 7*20-2 = 138, gridH
        // 4*20-2 = 78, panelH 112; at least one column is kept for very narrow areas.
        int cols = Math.max(1, availableW / (slot + gap));
        int gridW = cols * (slot + gap) - gap;
        int gridH = visRows * (slot + gap) - gap;
        int panelH = gridH + 34; // 上下留边(包括两按钮)
        int panelX = px + 16;
        int panelY = py + (ph - panelH)/2;
        // 面板背景
        g.m_280509_(panelX,panelY,panelX+panelW,panelY+panelH,0xFFC6C6C6);
        drawReliefNoFill(g,panelX,panelY,panelW,panelH,false);
        // 标题
        g.m_280056_(font,"\u9009\u62e9\u7269\u54c1",panelX+5,panelY+5,0xFF404040,false);
        // 物品格子
        int gridX = panelX + (panelW - gridW)/2;
        int gridY = panelY + 16; // 上方16px起
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer p = mc.f_91074_;
        ItemStack tip = ItemStack.f_41583_;
        if (p != null) {
            Inventory inv = p.m_150109_();
            int total = inv.f_35974_.size();
            int contentH = ((total + cols -1)/cols)*(slot+gap)-gap;
            boolean scrollable = contentH > gridH;
            if (scrollable) ov.scrollOffset = Math.max(0, Math.min(ov.scrollOffset, contentH - gridH)); else ov.scrollOffset = 0;
            // 裁剪
            g.m_280588_(gridX,gridY,gridX+gridW,gridY+gridH);
            for (int i=0;i<total;i++) {
                int c = i % cols; int r = i / cols; int x = gridX + c*(slot+gap); int y = gridY + r*(slot+gap) - (int)ov.scrollOffset;
                if (y + slot < gridY || y > gridY+gridH) continue;
                // 背景
                boolean sel = ov.selectedSlots.contains(i);
                drawRelief(g,x,y,slot,slot,true);
                if(sel) g.m_280509_(x+1,y+1,x+slot-1,y+slot-1,0x8000FF00);
                ItemStack st = inv.m_8020_(i);
                if(!st.m_41619_()) {
                    g.m_280480_(st,x+1,y+1);
                    g.m_280370_(font,st,x+1,y+1);
                    // Mouse coordinates are compared directly because nothing is scaled here; the
                    // last hovered stack becomes the tooltip.
                    if (mx>=x && mx<=x+slot && my>=y && my<=y+slot && my>=gridY && my<=gridY+gridH) {
                        g.m_280509_(x+1,y+1,x+slot-1,y+slot-1,0x40FFFFFF);
                        tip = st;
                    }
                }
            }
            g.m_280618_();
        }
        // 两按钮（pocket尺寸缩小）
        int btnW = 40; int btnH = 14; int btnY = panelY + panelH - 16;
        // Buttons are 40 wide, one on each side of the panel centre with 4 units between them:
        // with panelW 168, OK starts 42 in and Cancel 86 in.
        int okX = panelX + panelW/2 - btnW - 2; int cancelX = panelX + panelW/2 + 2;
        boolean okH = mx>=okX && mx<=okX+btnW && my>=btnY && my<=btnY+btnH;
        boolean canH = mx>=cancelX && mx<=cancelX+btnW && my>=btnY && my<=btnY+btnH;
        drawButton(g,font,"yum.gui.ok",okX,btnY,btnW,btnH,okH,0xFF44CC44,0xFF66FF66);
        drawButton(g,font,"yum.gui.email.cancel",cancelX,btnY,btnW,btnH,canH,0xFFCC4444,0xFFFF6666);
        g.m_280168_().m_85849_();
        if (!tip.m_41619_()) { g.m_280168_().m_85836_(); g.m_280168_().m_252880_(0,0,650); g.m_280153_(font,tip,mx,my); g.m_280168_().m_85849_(); }
    }

    /**
     * Repeats renderMobile's geometry line for line so hits match what is drawn. A slot click
     * simply toggles its index and plays a click, with no Shift range, Ctrl, single-select or
     * anchor handling, and like the desktop handler it consumes every click while open.
     */
    public static boolean mouseClickMobile(int mx,int my,int px,int py,int pw,int ph,State ov){
        if(!ov.open) return false;
        int slot = 18; int gap=2; int visRows=4; int panelW=pw-32; int availableW=panelW-10; int cols=Math.max(1,availableW/(slot+gap)); int gridW=cols*(slot+gap)-gap; int gridH=visRows*(slot+gap)-gap; int panelH=gridH+34; int panelX=px+16; int panelY=py+(ph-panelH)/2;
        int btnW=40; int btnH=14; int btnY=panelY+panelH-16; int okX=panelX+panelW/2-btnW-2; int cancelX=panelX+panelW/2+2;
        if(mx>=okX && mx<=okX+btnW && my>=btnY && my<=btnY+btnH){ ov.open=false; ov.confirmed=true; playClick(SoundEvents.f_12490_.get()); return true; }
        if(mx>=cancelX && mx<=cancelX+btnW && my>=btnY && my<=btnY+btnH){ ov.open=false; ov.confirmed=false; ov.selectedSlots.clear(); playClick(SoundEvents.f_12490_.get()); return true; }
        int gridX=panelX+(panelW-gridW)/2; int gridY=panelY+16; Minecraft mc=Minecraft.m_91087_(); LocalPlayer p=mc.f_91074_; if(p!=null){ Inventory inv=p.m_150109_(); int total=inv.f_35974_.size(); for(int i=0;i<total;i++){ int c=i%cols; int r=i/cols; int x=gridX+c*(slot+gap); int y=gridY+r*(slot+gap)-(int)ov.scrollOffset; if(mx>=x && mx<=x+slot && my>=y && my<=y+slot && my>=gridY && my<=gridY+gridH){ if(ov.selectedSlots.contains(i)) ov.selectedSlots.remove((Integer)i); else ov.selectedSlots.add(i); playClick(SoundEvents.f_12490_.get()); return true; } } }
        return true; // 吞掉
    }
    /**
     * Same 16 units per notch as the desktop handler, clamped later by renderMobile.
     */
    public static boolean mouseScrollMobile(double delta, State ov){ if(!ov.open) return false; ov.scrollOffset -= delta*16; return true; }
}
