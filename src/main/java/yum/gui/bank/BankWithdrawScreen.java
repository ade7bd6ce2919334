/*
 * Shows a phone-style bank withdrawal page: the player's name and balance, links to deposit and
 * transfer, and one row per currency with an icon and a digits-only amount box. It ends with OK
 * and Cancel buttons. The render and mouse handlers each recompute the same layout from the phone
 * display area, so any offset changed in one must be changed in the others. The selected row's
 * text is edited through amountText with a cursor, selection and horizontal scroll, and every edit
 * is copied into rowAmounts. OK reads rowAmounts to send a withdrawal, and an open transfer
 * overlay takes all left clicks until it closes itself.
 */
package yum.gui.bank;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import yum.app.bank.BankCurrencyManager;
import yum.common.Money;
import yum.gui.PhoneApp;

/**
 * 银行-提现：列出货币，点击图标选中，点击数字框输入数量。
 */
public class BankWithdrawScreen extends PhoneApp {
    private static final ResourceLocation BG = new ResourceLocation("yum", "textures/gui/bank/bankbg.png");

    /**
     * The currency row being edited; it stays null until an icon or amount box is clicked, and OK
     * does nothing while it is null.
     */
    private BankCurrencyManager.CurrencyDef selected;
    /**
     * Every edit copies this text into rowAmounts under the selected key, so the two agree for the
     * selected row.
     */
    private String amountText = ""; // 当前选中行的数量文本
    /**
     * Only a click on the amount box sets this; an icon click selects a row but leaves focus as it
     * was, and typed digits are ignored while it is false.
     */
    private boolean amountFocus = false;
    // 下面两个游标/选区用于选中行
    private int cursor = 0;
    /**
     * -1 means no selection; hasSelection needs both ends non-negative and different, so equal
     * ends also mean no selection.
     */
    private int selStart = -1;
    private int selEnd = -1;
    /**
     * Index of the first visible character of amountText; the selected row draws from here, which
     * scrolls long amounts sideways.
     */
    private int displayPos = 0;
    // 每行独立数量缓存
    private java.util.Map<String, String> rowAmounts = new java.util.HashMap<>();

    // 玩家转账覆盖层状态
    private boolean transferOpen = false;
    /**
     * Shared with PlayerSelectOverlay, which clears open when it closes; the click handler copies
     * that back into transferOpen.
     */
    private PlayerSelectOverlay.State transferState = new PlayerSelectOverlay.State();
    /**
     * Stored on each render so the click test uses the drawn position; they stay zero before the
     * first frame, and the click test then falls back to computing them.
     */
    private int transferX = 0, transferY = 0, transferW = 0;

    public BankWithdrawScreen() { super(Component.m_237115_("gui.yum.bank.withdraw")); }

    /**
     * Asks for a sync on init; render reads the balance and currency list from BankClientState
     * every frame, so it shows whatever that state holds at draw time.
     */
    @Override
    protected void m_7856_() {
        // 进入即请求同步
        NetClient.requestSync();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        // Draw order matters: background, status bar and text first, then the rows and buttons,
        // then the base class, and the overlay last so nothing covers it.
        renderAppBackground(g);
        // 背景底板
        RenderSystem.setShaderTexture(0, BG);
        PhoneRect area = getPhoneDisplayArea();
        g.m_280163_(BG, area.x, area.y, 0, 0, area.width, area.height, 128, 232);
        // 计算区域并绘制状态栏与内容
        renderStatusBar(g);
        // 返回键按钮
        renderBackButton(g, mouseX, mouseY);

        Player self = Minecraft.m_91087_().f_91074_;
        String name = self == null ? "" : self.m_36316_().getName();
        long balRaw = BankClientState.get().balance;
        String balStr = Money.formatYuan2(balRaw);
        // 名称与余额位置
        int nx = area.x + 16;
        int ny = area.y + 24;
        g.m_280056_(this.f_96547_, name, nx, ny, 0xFF006400, false);
        int by = ny + this.f_96547_.f_92710_;
        // 金额裁剪（靠左显示，避免遮挡）
        int bxBal = nx;
        int byBal = by;
        // bxBal equals nx, so this is always 64 px; a balance wider than that is cut to 58 px and
        // ".." is added.
        int maxW = nx + 69 - bxBal - 5;
        String renderBal = balStr;
        if (this.f_96547_.m_92895_(balStr) > maxW) {
            renderBal = this.f_96547_.m_92834_(balStr, Math.max(0, maxW - 6)) + "..";
        }
        g.m_280056_(this.f_96547_, renderBal, bxBal, byBal, 0xFF006400, false);
        // 存款/取款
        String depStr = I18n.m_118938_("gui.yum.bank.deposit");
        int dx = nx; int dy = byBal + this.f_96547_.f_92710_;
        g.m_280056_(this.f_96547_, depStr, dx, dy, 0xFF006400, false);
        String wdStr = I18n.m_118938_("gui.yum.bank.withdraw");
        // The withdraw label sits 69 px right of the deposit label and 8 px higher; the click
        // handler repeats these offsets.
        int wx = dx + 69; int wy = dy - 8;
        int maxWdWidth = area.x + area.width - 16 - wx;
        String renderWd = wdStr;
        if (this.f_96547_.m_92895_(wdStr) > maxWdWidth) {
            renderWd = this.f_96547_.m_92834_(wdStr, Math.max(0, maxWdWidth - 6)) + "..";
        }
        g.m_280056_(this.f_96547_, renderWd, wx, wy, 0xFF8B0000, false);
        // 转账按钮（居中显示）
        String tfStr = I18n.m_118938_("gui.yum.bank.transfer");
        int tw = this.f_96547_.m_92895_(tfStr);
        int tx = area.x + area.width / 2 - tw / 2;
        int ty = dy + 28;
        g.m_280056_(this.f_96547_, tfStr, tx, ty, 0xFFA4A4A4, false);
        // Saved so the next left click tests the same rectangle that was drawn.
        transferX = tx; transferY = ty; transferW = tw;

        // 列表容器：右侧留空
        int pad = 8;
        int shiftY = 42; // 列表整体下移
        int bgX = area.x + 8 + pad; // 左缩进
        int bgY = area.y + 40 + pad + shiftY; // 顶部标题非遮挡
        // The panel is 128 px narrower than the display area: 16 for the margins, 16 for padding
        // and 96 left empty on the right.
        int bgW = area.width - 16 - pad * 2 - 96; // 右侧留空 + 左缩进
        int bgH = area.height - 88 - pad * 2; // 底部按钮区 + 上下内边距
        g.m_280509_(bgX, bgY, bgX + bgW, bgY + bgH, 0x80FFFFFF);
        // 网格
        int startX = bgX + 1, startY = bgY;
        int cell = 18, gap = 4;
        java.util.List<BankCurrencyManager.CurrencyDef> items = BankClientState.get().currencies;
        int x = startX, y = startY;
        // Rows stack downward 22 px apart (an 18 px cell plus a 4 px gap), starting at the panel's
        // top-left corner.
        for (int i = 0; i < items.size(); i++) {
            BankCurrencyManager.CurrencyDef def = items.get(i);
            if (def == null) continue;
            ItemStack stack = def.buildStack(1);
            // 使用内边框可视化格子边界
            g.m_280509_(x - 1, y - 1, x + cell - 1, y, 0xFFA0A0A0);
            g.m_280509_(x - 1, y - 1, x, y + cell - 1, 0xFFA0A0A0);
            g.m_280509_(x + cell - 1, y - 1, x + cell, y + cell - 1, 0xFFD0D0D0);
            g.m_280509_(x - 1, y + cell - 1, x + cell, y + cell, 0xFFD0D0D0);
            g.m_280509_(x, y, x + cell - 1, y + cell - 1, 0xFFF0F0F0);
            g.m_280480_(stack, x, y);
            // 悬停显示物品提示
            boolean hov = mouseX >= x && mouseX <= x + cell && mouseY >= y && mouseY <= y + cell;
            if (hov) {
                g.m_280153_(this.f_96547_, stack, mouseX, mouseY);
            }
            // 文本框区域：铺到右缘
            int rightEdge = area.x + area.width - 16;
            int ix = x + cell; // 左侧
            // The amount box runs from the icon's right edge to 16 px before the display area's
            // right edge, so its width follows the phone width.
            int iw = rightEdge - ix; // 铺满到右缘
            int ih = cell; // 18
            int iy = y - 1; // 网格上下边界
            // 输入框边框 + 优先用 rowAmounts 显示数字
            g.m_280509_(ix, iy, ix + iw, iy + 1, 0xFFA0A0A0);
            g.m_280509_(ix, iy, ix + 1, iy + ih, 0xFFA0A0A0);
            g.m_280509_(ix + iw - 1, iy, ix + iw, iy + ih, 0xFFD0D0D0);
            g.m_280509_(ix, iy + ih - 1, ix + iw, iy + ih, 0xFFD0D0D0);
            g.m_280509_(ix + 1, iy + 1, ix + iw - 1, iy + ih - 1, 0xFFF0F0F0);
            String k = def.key();
            boolean sel = selected != null && k.equals(selected.key());
            // The selected row shows the live amountText, even when empty. Other rows show their
            // cached text, or "0" when nothing was entered.
            String txt = sel ? (amountText.isEmpty() ? "" : amountText)
                : (rowAmounts.get(k) == null || rowAmounts.get(k).isEmpty() ? "0" : rowAmounts.get(k));
            int textY = iy + (ih - 8) / 2;
            int maxTextW = iw - 8;
            String renderTxt = "";
            if (sel) {
                // Clamps the scroll start so substring cannot go past the end after text was
                // removed.
                if (displayPos > amountText.length()) displayPos = amountText.length();
                // Only the selected row scrolls: it draws from displayPos and cuts to the box
                // width less 8 px of padding.
                renderTxt = this.f_96547_.m_92834_(amountText.substring(displayPos), maxTextW);
            } else {
                renderTxt = this.f_96547_.m_92834_(txt, maxTextW);
            }
            // 选中高亮
            if (sel && hasSelection()) {
                // Selection ends are shifted into visible-text positions; for example selStart 5,
                // selEnd 2 and displayPos 1 give relStart 1 and relEnd 4.
                int relStart = Math.min(selStart, selEnd) - displayPos;
                int relEnd = Math.max(selStart, selEnd) - displayPos;
                // Skips the highlight when the selection lies wholly left of the window or starts
                // past the visible text.
                if (!(relStart >= renderTxt.length() || relEnd <= 0)) {
                    // The ends are clamped to the visible text, and each pixel x is the text start
                    // plus the width of the characters before it.
                    int sPos = Math.max(0, relStart);
                    int ePos = Math.min(renderTxt.length(), relEnd);
                    int sx = ix + 4 + textWidth(renderTxt.substring(0, sPos));
                    int ex = ix + 4 + textWidth(renderTxt.substring(0, ePos));
                    g.m_280509_(sx, textY - 1, ex, textY + 9, 0xFF000070);
                }
            }
            g.m_280056_(this.f_96547_, renderTxt, ix + 4, textY, 0xFF000000, false);
            // 光标
            if (sel && amountFocus && ((System.currentTimeMillis() / 500) % 2 == 0)) {
                int relCursor = cursor - displayPos;
                // The cursor is not drawn when it falls outside the visible slice.
                if (relCursor >= 0 && relCursor <= renderTxt.length()) {
                    int cx = ix + 4 + textWidth(renderTxt.substring(0, relCursor));
                    g.m_280509_(cx, textY - 1, cx + 1, textY + 9, 0xFF000000);
                }
            }
            y += cell + gap;
        }

        // 底部两个按钮（彩色）：确定 / 取消
        String ok = I18n.m_118938_("gui.yum.ok");
        String cancel = I18n.m_118938_("gui.yum.cancel");
        int btnW = 40, btnH = 16;
        int centerX = area.x + area.width / 2;
        int btnGap = 10;
        // ox is centerX - 45 and cx is centerX + 5, so the two 40 px buttons sit 10 px apart,
        // centered.
        int ox = centerX - btnW - btnGap / 2;
        int cx = centerX + btnGap / 2;
        int btnY = area.y + area.height - 55;
        boolean hovOk = mouseX >= ox && mouseX < ox + btnW && mouseY >= btnY && mouseY < btnY + btnH;
        int okBg = hovOk ? 0xFF008000 : 0xFF006000;
        g.m_280509_(ox, btnY, ox + btnW, btnY + btnH, okBg);
        g.m_280509_(ox, btnY, ox + btnW, btnY + 1, 0xFF00A000);
        g.m_280509_(ox, btnY, ox + 1, btnY + btnH, 0xFF00A000);
        g.m_280509_(ox, btnY + btnH - 1, ox + btnW, btnY + btnH, 0xFF004000);
        g.m_280509_(ox + btnW - 1, btnY, ox + btnW, btnY + btnH, 0xFF004000);
        int okTw = this.f_96547_.m_92895_(ok);
        g.m_280056_(this.f_96547_, ok, ox + (btnW - okTw) / 2, btnY + (btnH - 8) / 2, 0xFFFFFFFF, false);

        boolean hovCancel = mouseX >= cx && mouseX < cx + btnW && mouseY >= btnY && mouseY < btnY + btnH;
        int cancelBg = hovCancel ? 0xFF800000 : 0xFF600000;
        g.m_280509_(cx, btnY, cx + btnW, btnY + btnH, cancelBg);
        g.m_280509_(cx, btnY, cx + btnW, btnY + 1, 0xFFA00000);
        g.m_280509_(cx, btnY, cx + 1, btnY + btnH, 0xFFA00000);
        g.m_280509_(cx, btnY + btnH - 1, cx + btnW, btnY + btnH, 0xFF400000);
        g.m_280509_(cx + btnW - 1, btnY, cx + btnW, btnY + btnH, 0xFF400000);
        int cancelTw = this.f_96547_.m_92895_(cancel);
        g.m_280056_(this.f_96547_, cancel, cx + (btnW - cancelTw) / 2, btnY + (btnH - 8) / 2, 0xFFFFFFFF, false);

        // 基类渲染
        super.m_88315_(g, mouseX, mouseY, partialTicks);

        // 在最顶层渲染玩家选择覆盖层（避免被底板遮挡）
        if (transferOpen) {
            // The depth test is off while the overlay draws, so it shows above the items rendered
            // beneath it.
            RenderSystem.disableDepthTest();
            PlayerSelectOverlay.render(g, area, mouseX, mouseY, transferState);
            RenderSystem.enableDepthTest();
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only the left button is handled. The checks run in order: back, overlay, deposit,
        // withdraw, transfer, OK, Cancel, then the grid, and the first hit returns.
        if (button == 0) {
            // 返回键点击
            if (handleBackButtonClick(mouseX, mouseY)) {
                this.f_96541_.m_91152_(new BankPhoneApp());
                return true;
            }
            // 覆盖层优先处理
            if (transferOpen) {
                // While the overlay is open it gets every left click and the screen behind it
                // ignores them.
                PlayerSelectOverlay.mouseClicked(mouseX, mouseY, transferState);
                if (!transferState.open) {
                    transferOpen = false;
                }
                return true;
            }
            // 按钮命中检测（放在网格处理之前）
            PhoneRect area = getPhoneDisplayArea();
            // 重新计算标题按钮外框位置以确认命中（保持与渲染一致）
            int nx = area.x + 16;
            int ny = area.y + 24;
            int byName = ny + this.f_96547_.f_92710_;
            // This matches render: the balance line is one font line below the name, and the
            // deposit label is one line below that.
            int dx = nx; int dy = byName + this.f_96547_.f_92710_;
            int w1 = this.f_96547_.m_92895_(net.minecraft.client.resources.language.I18n.m_118938_("gui.yum.bank.deposit"));
            int w2 = this.f_96547_.m_92895_(net.minecraft.client.resources.language.I18n.m_118938_("gui.yum.bank.withdraw"));
            if (mouseX >= dx && mouseX < dx + w1 && mouseY >= dy && mouseY < dy + this.f_96547_.f_92710_) {
                // 点击“存款” -> 打开存款界面
                if (this.f_96541_ != null && this.f_96541_.m_91106_() != null) {
                    this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_12490_.m_203334_(), 1.0F));
                }
                this.f_96541_.m_91152_(new yum.gui.bank.BankDepositScreen());
                return true;
            }
            // Clicking withdraw on this page only plays a sound and consumes the click.
            int wx = dx + 69; int wy = dy - 8;
            if (mouseX >= wx && mouseX < wx + w2 && mouseY >= wy && mouseY < wy + this.f_96547_.f_92710_) {
                // 点击“取款”（当前就在取款）-> 播放点击音效并保持
                if (this.f_96541_ != null && this.f_96541_.m_91106_() != null) {
                    this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_12019_, 1.0F));
                }
                return true;
            }
            // 转账按钮（左键打开转账界面）
            {
                int w3 = this.f_96547_.m_92895_(net.minecraft.client.resources.language.I18n.m_118938_("gui.yum.bank.transfer"));
                // Stored positions are used when positive; otherwise the rectangle is computed the
                // same way render does.
                int tx = transferX > 0 ? transferX : area.x + area.width / 2 - w3 / 2;
                int ty = transferY > 0 ? transferY : dy + 28;
                int ww = transferW > 0 ? transferW : w3;
                if (mouseX >= tx && mouseX < tx + ww && mouseY >= ty && mouseY < ty + this.f_96547_.f_92710_) {
                    // 点击“转账”按钮
                    if (this.f_96541_ != null && this.f_96541_.m_91106_() != null) {
                        this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_11871_, 1.0F));
                    }
                    // Both flags are set because render checks transferOpen and the overlay reads
                    // transferState.open.
                    transferOpen = true;
                    transferState.open = true;
                    transferState.focusAmt = false;
                    return true;
                }
            }
            // 底部按钮点击检测
            int shiftY = 42; // 保持与渲染一致
            int btnW = 40, btnH = 16;
            int centerX = area.x + area.width / 2;
            int btnGap = 10;
            int ox = centerX - btnW - btnGap / 2;
            int cx = centerX + btnGap / 2;
            int btnY = area.y + area.height - 55;
            // The amount is read from rowAmounts, which every edit keeps in step with amountText.
            // An empty or missing entry counts as 0, and text that does not fit an int fails to
            // parse and also counts as 0. For example, "0012" sends 12, and "99999999999" sends
            // nothing.
            if (mouseX >= ox && mouseX < ox + btnW && mouseY >= btnY && mouseY < btnY + btnH && selected != null) {
                String k = selected.key();
                String at = rowAmounts.get(k);
                int amt = 0;
                try { amt = Integer.parseInt(at == null || at.isEmpty() ? "0" : at); } catch (Exception ignored) {}
                if (amt > 0) {
                    // After the withdrawal request is sent, the screen goes straight back to the
                    // bank app; a zero amount falls through to the checks below.
                    NetClient.withdrawByKey(k, amt);
                    this.f_96541_.m_91152_(new BankPhoneApp());
                    return true;
                }
            }
            if (mouseX >= cx && mouseX < cx + btnW && mouseY >= btnY && mouseY < btnY + btnH) {
                this.f_96541_.m_91152_(new BankPhoneApp());
                return true;
            }
            // 网格点击：点击图标选中；点击数字框则设置焦点/光标位置
            int pad2 = 8, shiftY2 = 42, cell2 = 18, gap2 = 4;
            int startX2 = area.x + 8 + pad2, startY2 = area.y + 40 + pad2 + shiftY2;
            int x = startX2 + 1, y = startY2;
            java.util.List<BankCurrencyManager.CurrencyDef> items = BankClientState.get().currencies;
            for (int i = 0; i < items.size(); i++) {
                BankCurrencyManager.CurrencyDef def = items.get(i);
                // Null entries still move the next row down here.
                if (def == null) { y += cell2 + gap2; continue; }
                String k = def.key();
                // 图标点击
                if (mouseX >= x && mouseX <= x + cell2 && mouseY >= y && mouseY <= y + cell2) {
                    selected = def;
                    String cur = rowAmounts.get(k); amountText = cur == null ? "" : cur;
                    displayPos = 0; cursor = amountText.length(); selStart = cursor; selEnd = cursor;
                    ensureVisible(inputContentWidth());
                    return true;
                }
                // 文本区点击
                int ix = x + cell2;
                int iy = y - 1;
                int iw = area.x + area.width - 16 - ix;
                // A click in the box selects the row, gives it focus and places the cursor at the
                // clicked character.
                if (mouseX >= ix && mouseX <= ix + iw && mouseY >= iy && mouseY <= iy + cell2) {
                    selected = def;
                    amountFocus = true;
                    String cur = rowAmounts.get(k); amountText = cur == null ? "" : cur;
                    displayPos = 0;
                    // displayPos was just reset to 0, so indexAtX measures from the first
                    // character; the 4 px offset matches the drawn text start.
                    int clickX = (int) mouseX - ix - 4;
                    int idx = indexAtX(clickX);
                    cursor = Math.max(0, Math.min(idx, amountText.length()));
                    selStart = cursor; selEnd = cursor;
                    ensureVisible(inputContentWidth());
                    return true;
                }
                y += cell2 + gap2;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    // 返回键按钮
    @Override
    protected void renderBackButton(GuiGraphics graphics, int mouseX, int mouseY) {
        // The arrow is drawn at the title's left edge, 16 px below the display area's top.
        PhoneRect phoneArea = getPhoneDisplayArea();
        int leftPad = phoneArea.x + 16; // 与标题区域对齐
        int aY = phoneArea.y + 26;
        String backText = "←";
        f_96547_.m_92895_(backText);
        int th = 10;
        int bx = leftPad;
        int by = aY - th;
        graphics.m_280056_(f_96547_, backText, bx, by, 0xFF5A5A5A, false);
    }

    // 点击返回键区域
    @Override
    protected boolean handleBackButtonClick(double mouseX, double mouseY) {
        // Uses the same position as renderBackButton, with the arrow's measured width and a fixed
        // 10 px height.
        PhoneRect phoneArea = getPhoneDisplayArea();
        int leftPad = phoneArea.x + 16; // 与标题区域对齐
        int aY = phoneArea.y + 26;
        String backText = "←";
        int tw = f_96547_.m_92895_(backText);
        int th = 10;
        int bx = leftPad;
        int by = aY - th;
        return mouseX >= bx && mouseX < bx + tw && mouseY >= by && mouseY < by + th;
    }

    /**
     * Dragging keeps selStart as the anchor set by the click and moves selEnd and the cursor to
     * the character under the mouse.
     */
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // 在框内拖动以更新选区
        PhoneRect area = getPhoneDisplayArea();
        int pad = 8, shiftY = 42, startX = area.x + 8 + pad, startY = area.y + 40 + pad + shiftY;
        int y = startY, cell = 18, gap = 4;
        if (amountFocus && selected != null) {
            java.util.List<BankCurrencyManager.CurrencyDef> items = BankClientState.get().currencies;
            for (int i = 0; i < items.size(); i++) {
                BankCurrencyManager.CurrencyDef def = items.get(i);
                // Only the selected row's vertical band is checked; if the mouse is outside it,
                // the loop stops and the event goes to the base class.
                if (def == null || !def.key().equals(selected.key())) { y += cell + gap; continue; }
                // startX + 1 + cell gives the same box x as render's x + cell.
                int ix = startX + 1 + cell;
                int iy = y - 1;
                if (mouseY >= iy && mouseY <= iy + cell) {
                    int idx = indexAtX((int) mouseX - ix - 4);
                    selEnd = Math.max(0, Math.min(idx, amountText.length()));
                    cursor = selEnd;
                    return true;
                }
                break;
            }
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        // Only digits are accepted; each one replaces the selection or is inserted at the cursor.
        if (amountFocus && Character.isDigit(codePoint)) {
            String d = String.valueOf(codePoint);
            if (hasSelection()) replaceSelection(d);
            else insertAtCursor(d);
            if (this.f_96541_ != null && this.f_96541_.m_91106_() != null) {
                this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_12215_.m_203334_(), 1.0F));
            }
            return true;
        }
        return super.m_5534_(codePoint, modifiers);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // The key codes are GLFW values: 65 A, 67 C, 86 V, 259 Backspace, 263 Left, 262 Right.
        // Shift with the arrow keys moves only selEnd, so the selection grows from its anchor.
        if (amountFocus) {
            boolean ctrl = Screen.m_96637_();
            // Ctrl+A 全选
            if (ctrl && keyCode == 65) { selStart = 0; selEnd = amountText.length(); cursor = selEnd; return true; }
            // Ctrl+C 复制
            if (ctrl && keyCode == 67) { Minecraft.m_91087_().f_91068_.m_90911_(selectedText()); return true; }
            // Ctrl+V 粘贴（仅数字）
            if (ctrl && keyCode == 86) { String clip = Minecraft.m_91087_().f_91068_.m_90876_(); String digits = clip == null ? "" : clip.replaceAll("[^0-9]", ""); if (hasSelection()) replaceSelection(digits); else insertAtCursor(digits); return true; }
            // 退格键
            if (keyCode == 259) { if (hasSelection()) replaceSelection(""); else if (cursor > 0 && !amountText.isEmpty()) { amountText = amountText.substring(0, cursor - 1) + amountText.substring(cursor); cursor--; if (selected != null) rowAmounts.put(selected.key(), amountText); ensureVisible(inputContentWidth()); } return true; }
            // 左方向键
            if (keyCode == 263) { if (cursor > 0) { cursor--; if (!Screen.m_96638_()) { selStart = cursor; selEnd = cursor; } else { selEnd = cursor; } ensureVisible(inputContentWidth()); } return true; }
            // 右方向键
            if (keyCode == 262) { if (cursor < amountText.length()) { cursor++; if (!Screen.m_96638_()) { selStart = cursor; selEnd = cursor; } else { selEnd = cursor; } ensureVisible(inputContentWidth()); } return true; }
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * A selection exists only when both ends are set and differ.
     */
    private boolean hasSelection() { return selStart >= 0 && selEnd >= 0 && selStart != selEnd; }
    /**
     * With no selection, copy returns the whole amount.
     */
    private String selectedText() { if (!hasSelection()) return amountText; int a = Math.min(selStart, selEnd), b = Math.max(selStart, selEnd); return amountText.substring(a,b); }
    /**
     * For example, "12345" with ends 1 and 3 and input "9" becomes "1945" with the cursor at 2.
     */
    private void replaceSelection(String s) { int a = Math.min(selStart, selEnd), b = Math.max(selStart, selEnd); amountText = limitLen(amountText.substring(0,a) + filterDigits(s) + amountText.substring(b)); cursor = a + filterDigits(s).length(); selStart = cursor; selEnd = cursor; if (selected != null) { rowAmounts.put(selected.key(), amountText); } ensureVisible(inputContentWidth()); }
    /**
     * The cursor is capped at the new length because limitLen may cut the text; inserting into a
     * full 64-digit amount leaves it at 64.
     */
    private void insertAtCursor(String s) { amountText = limitLen(amountText.substring(0, cursor) + filterDigits(s) + amountText.substring(cursor)); cursor = Math.min(amountText.length(), cursor + filterDigits(s).length()); selStart = cursor; selEnd = cursor; if (selected != null) { rowAmounts.put(selected.key(), amountText); } ensureVisible(inputContentWidth()); }
    private String filterDigits(String s) { return s == null ? "" : s.replaceAll("[^0-9]", ""); }
    /**
     * Caps every edited amount at 64 characters.
     */
    private String limitLen(String s) { return s.length() > 64 ? s.substring(0,64) : s; }

    // ===== 文本度量与文本框辅助方法 =====
    private int textWidth(String s) { return this.f_96547_.m_92895_(s == null ? "" : s); }
    // 根据相对 X 坐标（相对文本起始的像素偏移）找到最近的字符索引
    private int indexAtX(int relX) {
        // Starts at displayPos and adds character widths, stopping at the first character whose
        // midpoint is at or past relX. With 6 px characters, relX 8 returns 1 and relX 2 returns
        // 0. Clicks past the end return the text length.
        int i = displayPos; int acc = 0;
        for (; i < amountText.length(); i++) {
            int w = this.f_96547_.m_92895_(String.valueOf(amountText.charAt(i)));
            if (acc + w / 2 >= relX) break;
            acc += w;
        }
        return i;
    }
    // 计算文本可视窗口起点，使光标位于内容区域可见范围内
    private void ensureVisible(int width) {
        // A cursor left of the window moves the window start back to it.
        if (cursor < displayPos) { displayPos = cursor; }
        else {
            String s = amountText.substring(displayPos, cursor);
            // 若文本太长超出宽度，向右收缩以确保可视
            if (this.f_96547_.m_92895_(s) > width) {
                // 找到能显示的最小起点
                int w = 0; int i = cursor;
                // Walks left from the cursor adding character widths until one more would
                // overflow. With 6 px characters, width 20 and cursor 10, it stops at 7, so three
                // characters show before the cursor.
                for (i = cursor; i > 0; i--) {
                    int cw = this.f_96547_.m_92895_(String.valueOf(amountText.charAt(i - 1)));
                    if (w + cw > width) break;
                    w += cw;
                }
                displayPos = i;
            }
        }
        // 边界修正
        displayPos = Math.max(0, Math.min(displayPos, amountText.length()));
    }
    private int inputContentWidth() {
        PhoneRect area = getPhoneDisplayArea();
        int pad = 8, shiftY = 42;
        int startX = area.x + 8 + pad + 1, x = startX;
        int rightEdge = area.x + area.width - 16;
        int inputX = x + 18;
        // This works out to area.width - 59, the same as maxTextW in render, so scrolling and
        // clipping use one width.
        return rightEdge - inputX - 8; // 左右各留些内边距
    }
}
