/*
 * Runs the shop app inside the phone screen. It shows the client's cached listings as a scrolling
 * column under an add row, with a detail panel, a search box and a tag list to the right, and a
 * pricing overlay for putting chosen inventory slots up for sale. refreshFromManager loads the
 * listings and their lowercase search keys. buildViewList turns them into the filtered, tag-sorted
 * view that the draw, click, scroll and key handlers all work from, and it reuses a cached result
 * until the list object, search text or active tag changes or invalidateViewCache runs. The draw
 * method and each input handler recompute the same pixel geometry on their own, so a layout number
 * changed in one place must be changed in all of them. Purchases, deletions and new priced
 * listings go to the server as packets after client-side stock and balance checks, and while
 * either popup is open the handlers swallow left clicks, drags, releases, scrolls, keys and typed
 * characters.
 */
package yum.gui.shop;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.FMLPaths;

import yum.app.shop.ListingRecord;
import yum.app.shop.ShopListdata;
import yum.app.shop.ShopTagM;
import yum.client.shop.ShopRender;
import yum.common.Money;
import yum.core.network.NetworkManager;
import yum.gui.PhoneApp;
import yum.gui.PhoneHomeScreen;
import yum.gui.bank.BankClientState;
import yum.network.packets.shop.AddListingsWithPricesC2S;
import yum.network.packets.shop.BuyListingC2S;
import yum.network.packets.shop.DeleteListingC2S;
import yum.network.packets.shop.RequestListingsC2S;

/**
 * 商店App界面（手机内）
 */
public class ShopPhoneApp extends PhoneApp {
    /**
     * Drawn across the whole phone display area; the draw call treats the texture as a 128x232
     * sheet and samples the region matching the display size.
     */
    private static final ResourceLocation SHOP_BACKGROUND = new ResourceLocation("yum", "textures/gui/shop/shopbg.png");
    /**
     * Texture for the add row at the top of the list, drawn at 96x20 and also handed to the row
     * renderer for its hover and focus overlay.
     */
    private static final ResourceLocation BUTTON_ABG = new ResourceLocation("yum", "textures/gui/shop/shopbuy2.png");
    /**
     * Texture the row renderer uses for listing backgrounds and for the selected and tag overlays
     * on listing rows.
     */
    private static final ResourceLocation BUTTON_BBG = new ResourceLocation("yum", "textures/gui/shop/shopbuy2.png");
    /**
     * Buy button image, drawn at 16x12 on every visible listing row.
     */
    private static final ResourceLocation BUY_BTN = new ResourceLocation("yum", "textures/gui/shop/shopbugtrue.png");
    /**
     * Delete button image, drawn at 16x12 only on rows whose seller is the local player.
     */
    private static final ResourceLocation DELETE_BTN = new ResourceLocation("yum", "textures/gui/shop/shopbuyfalse.png");
    /**
     * Stretched to the size of whichever popup is open, 80x42 for the message popup and 120x80 for
     * the help popup.
     */
    private static final ResourceLocation POPUP_BG = new ResourceLocation("yum", "textures/gui/popup.png");
    /**
     * Confirm button image for both popups, drawn at 40x16 or 44x16; the click handler tests the
     * same rectangles.
     */
    private static final ResourceLocation POPUP_CONFIRM = new ResourceLocation("yum", "textures/gui/popupbutton.png");
    private static final ResourceLocation TIPS = new ResourceLocation("yum", "textures/gui/alltips.png");

    /**
     * Replaced as a whole by refreshFromManager rather than edited in place. buildViewList
     * compares this reference by identity against cachedListingsRef, so changing the list's
     * contents without swapping the object would leave a stale view cached.
     */
    private List<ListingRecord> listings = Collections.emptyList();
    /**
     * Purchase quantity per listing id. The detail panel, Enter and the Buy button read a missing
     * entry as 1. The minus and plus buttons keep values within 0..999, digit typing caps at 999,
     * and refresh drops ids that are no longer listed.
     */
    private java.util.Map<java.util.UUID, Integer> rowQty = new HashMap<>();

    // 状态（用于遮罩与弹窗）
    private boolean showPopup = false;
    // 帮助弹窗（第一次打开 shop 时显示一次，持久化存储在 config 下）
    private static boolean helpPopupOpen = false;
    /**
     * Only the existence of this file is read back, so its content does not matter; deleting it
     * brings the help popup back on the next start.
     */
    private static final Path HELP_POPUP_PATH = FMLPaths.CONFIGDIR.get().resolve("yum_shop_help_popup.txt");
    /**
     * Static, so it is read once when the class loads and shared by every ShopPhoneApp instance.
     * Once set true in memory the help popup stays off for the session even if the file write
     * fails.
     */
    private static boolean helpPopupShown = loadHelpPopupShown();
    /**
     * Translation key shown in the message popup; the click and key handlers set it just before
     * turning showPopup on.
     */
    private String popupMessageKey = "gui.yum.popup.overstock";

    /**
     * Horizontal position of the plus sign inside the add row. The drag handler keeps it between 2
     * and 88, which is the row width of 96 minus 8, and the plus is drawn 5 px further right.
     */
    private int plusOffsetX = 4; // A 行中 + 号的横向偏移
    private boolean draggingPlus = false; // drag A to move plus
    private java.util.UUID selectedListingId = null; // 选中商品ID
    private boolean leftMouseDown = false; // 左键按下状态
    /**
     * Pixel offset of the list. The add row's top sits at listTop - scrollOffset and listing i at
     * listTop + 20 + i*20 - scrollOffset, and every handler clamps it before use.
     */
    private int scrollOffset = 0; // 列表滚动偏移（像素）
    private boolean qtyInputFocused = false;
    private boolean searchFocused = false;
    private String searchText = "";
    /**
     * Listing that digit and Backspace input change while quantity entry is focused; cleared by
     * Esc, by focusing the search box and when the screen goes away.
     */
    private java.util.UUID editingListingId = null;
    /**
     * Rewritten during drawing to the listing shown in the detail panel. The character handler
     * uses the last drawn value to pick a target when digits are typed with nothing focused.
     */
    private java.util.UUID displayedListingId = null;
    // 顶部+行的选择/聚焦状态
    private boolean focusAddRow = false;

    // 玩家用户名缓存（sellerId -> name），有效期 5 秒
    private static final java.util.Map<java.util.UUID, String> NAME_CACHE = new java.util.HashMap<>();
    /**
     * One deadline for the whole name cache. Any new entry pushes it out to now plus the TTL for
     * every cached name, and once it passes, cached names are ignored until another lookup
     * succeeds.
     */
    private static long NAME_CACHE_REFRESH_DEADLINE_MS = 0L;
    private static final long NAME_CACHE_TTL_MS = 5000L;

    // 预计算小写缓存，减少搜索时重复小写化
    private final java.util.Map<java.util.UUID, String> LOWER_NAME_CACHE = new java.util.HashMap<>();
    /**
     * Keyed by seller id rather than listing id, so all listings from one seller share one
     * lowercase seller string.
     */
    private final java.util.Map<java.util.UUID, String> LOWER_SELLER_CACHE = new java.util.HashMap<>();
    /**
     * Lowercase namespace of each listing's item key, searched along with the item name and the
     * seller.
     */
    private final java.util.Map<java.util.UUID, String> LOWER_MODID_CACHE = new java.util.HashMap<>();

    // 标签面板状态
    private boolean tagPanelCollapsed = false; // 标签面板是否折叠（独立于系统标签面板）
    /**
     * At most one custom tag is active. Its listings are sorted to the top of the view and drawn
     * with overlay kind 1, and it is the tag that Shift and Alt clicks add or remove.
     */
    private java.util.UUID activeTagId = null;  // 当前启用的标签
    // 视图缓存，避免每帧重建与排序导致卡顿
    private java.util.List<ListingRecord> cachedViewList = null;
    /**
     * Together with the next two fields this is the key of the cached view. Changes to tag
     * membership or hidden flags are not part of the key, which is why the tag actions call
     * invalidateViewCache.
     */
    private java.util.List<ListingRecord> cachedListingsRef = null;
    private String cachedSearchText = null;
    private java.util.UUID cachedActiveTagId = null;
    // 标签重命名状态
    private java.util.UUID renamingTagId = null;  // 正在内联重命名的标签ID
    /**
     * Holds the name being typed for the tag in renamingTagId. The character handler caps it at 32
     * chars, and Enter applies it trimmed only when it is not blank.
     */
    private String renameText = "";               // 重命名文本缓冲

    // 系统标签面板暂不启用
    private java.util.UUID activeSystemTagId = null;

    // 价格格式化与测宽缓存（避免每帧 String.format / 反复测宽）
    private final java.util.Map<Long, String> PRICE_STR_CACHE = new java.util.HashMap<>();
    /**
     * Keyed by the exact string, so each distinct price text is measured once and later lookups
     * return the stored pixel width.
     */
    private final java.util.Map<String, Integer> PRICE_W_CACHE = new java.util.HashMap<>();

    // 物品悬浮停留决定是否展示 tooltip（>=200ms）
    private long tooltipHoverStartMs = 0L;
    /**
     * Listing whose icon was hovered most recently; tooltipHoverStartMs is taken when this id
     * changes, and the tooltip needs 200 ms from that moment.
     */
    private java.util.UUID tooltipHoverRecId = null;

    // 预计算 Buy/remove 的像素宽度，避免重复测宽
    private int buyLabelW = 0;
    private int delLabelW = 0;

    // 记录是否已启用 scissor
    private boolean scissorOn = false;

    // 定价子界面状态
    private boolean pricingOpen = false;
    /**
     * Pixels scrolled in the pricing list, moved one 22 px row per wheel notch and kept between 0
     * and the list's overflow.
     */
    private int pricingScrollOffset = 0; // 定价面板滚动
    // 标签面板滚动（单列，多行）
    private int tagScrollOffset = 0; // 标签面板滚动
    // 标签面板拖动条支持
    private boolean draggingTagScroll = false;
    private int tagDragStartY = 0;
    /**
     * Mouse Y and tag scroll offset taken when a tag scrollbar drag starts; the drag handler maps
     * the Y distance travelled onto the scrollbar track.
     */
    private int tagDragStartScroll = 0;
    /**
     * Inventory slot indices being priced. Entry i pairs with priceBoxes entry i, and confirm
     * reads them in this order to build the slot-to-price map.
     */
    private java.util.List<Integer> pricingSlots = java.util.Collections.emptyList();
    private final java.util.List<EditBox> priceBoxes = new java.util.ArrayList<>();
    /**
     * Text entered here is copied into every price box by the apply-all button; the field is null
     * after cancel.
     */
    private EditBox applyAllBox;

    /**
     * Returns true only when the marker file exists; an error while checking counts as not shown,
     * so the help popup appears again.
     */
    private static boolean loadHelpPopupShown() {
        try {
            return java.nio.file.Files.exists(HELP_POPUP_PATH);
        } catch (Exception ignored) {}
        return false;
    }

    /**
     * Creates the config directory first so the write does not fail on a missing parent; any
     * failure is swallowed, and the flag then lives only in memory for this session.
     */
    private static void persistHelpPopupShown() {
        try {
            java.nio.file.Files.createDirectories(HELP_POPUP_PATH.getParent());
            java.nio.file.Files.writeString(HELP_POPUP_PATH, "1", java.nio.charset.StandardCharsets.UTF_8);
        } catch (Exception ignored) {}
    }

    // 覆写一个无阴影的 EditBox，用于文本渲染完全等同于商店名（避免阴影导致的偏差）
    private class ShadowlessEditBox extends EditBox {
        /**
         * Edit box whose drawing is replaced: it clips to its own rectangle and draws plain gray
         * text with a blinking caret and no shadow, scrolled so the end of the text stays in view.
         */
        public ShadowlessEditBox(Font font, int x, int y, int w, int h, Component msg) {
            super(font, x, y, w, h, msg);
        }
        @Override
        public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            if (!this.m_94213_()) return;
            // Scissor to box bounds to avoid overflow render
            int x = this.m_252754_();
            int y = this.m_252907_();
            int w = this.m_5711_();
            int h = this.m_93694_();
            // Clip rectangles are in framebuffer pixels with the origin at the bottom, so GUI
            // coordinates are multiplied by the scale and Y is flipped. At scale 2 with a
            // framebuffer 480 high and a box at y 100, h 16: scY = 480 - 116*2 = 248 and scH = 32.
            double scale = Minecraft.m_91087_().m_91268_().m_85449_();
            int screenH = Minecraft.m_91087_().m_91268_().m_85442_();
            int scX = (int) (x * scale);
            int scY = (int) (screenH - (y + h) * scale);
            int scW = (int) (w * scale);
            int scH = (int) (h * scale);
            // Width and height are forced to at least 1 so the clip call never gets an empty or
            // negative size.
            RenderSystem.enableScissor(scX, scY, Math.max(1, scW), Math.max(1, scH));

            // Render text without shadow
            String text = this.m_94155_();
            int color = 0xFF5A5A5A;
            // Centers an 8 px text line vertically; for a 16 px box the text starts 4 px below the
            // top.
            int textY = this.m_252907_() + (this.m_93694_() - 8) / 2;
            int textX = this.m_252754_() + 4;
            // If text wider than inner width, shift left to keep tail visible
            int textW = ShopPhoneApp.this.f_96547_.m_92895_(text);
            // Inner width leaves 4 px of padding on each side. If the text is 70 px wide in a 60
            // px inner area, it starts 10 px left of the padding, so its tail stays visible and
            // the scissor cuts off the head.
            int maxTextW = w - 8;
            int renderX = textX;
            if (textW > maxTextW) {
                renderX = textX - (textW - maxTextW);
            }
            graphics.m_280056_(ShopPhoneApp.this.f_96547_, text, renderX, textY, color, false);

            // Simple caret at cursor index
            if (this.m_93696_()) {
                int cursor = this.m_94207_();
                // The cursor index is capped at the text length before taking the substring, so a
                // cursor past the end cannot throw.
                String before = text.substring(0, Math.min(cursor, text.length()));
                int cx = renderX + ShopPhoneApp.this.f_96547_.m_92895_(before);
                // The caret is skipped when it would fall outside the box. It blinks on 500 ms
                // halves: visible while the millisecond time divided by 500 is even.
                if (cx >= x && cx <= x + w) {
                    if (System.currentTimeMillis() / 500 % 2 == 0) {
                        graphics.m_280509_(cx, textY - 1, cx + 1, textY + 9, 0xFF000000);
                    }
                }
            }

            // Clipping is turned off again so widgets drawn after this box are not clipped to it.
            RenderSystem.disableScissor();
        }
    }

    public ShopPhoneApp() {
        super(Component.m_237115_("gui.yum.phone.shop"));
    }
    /**
     * Starts with just this listing, or an empty list for null. The setup method calls
     * refreshFromManager, which then replaces it with the full client list, or with an empty list
     * when there is no player.
     */
    public ShopPhoneApp(ListingRecord listing) {
        this();
        this.listings = listing == null ? Collections.emptyList() : List.of(listing);
    }
    /**
     * Opens straight into pricing mode with a copy of the slot list; a null or empty list leaves
     * the normal list view, and pricing mode also keeps the help popup from opening.
     */
    public ShopPhoneApp(List<Integer> slotsToPrice) {
        this();
        if (slotsToPrice != null && !slotsToPrice.isEmpty()) {
            this.pricingOpen = true;
            this.pricingSlots = new java.util.ArrayList<>(slotsToPrice);
        }
    }
    
    /**
     * Reloads listings from the client cache so something shows before the server answers the
     * listing request. It starts loading tags, may open the help popup, measures the button labels
     * and, in pricing mode, builds one price box per slot plus the apply-all box.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        refreshFromManager();
        // 请求最新商品列表
        NetworkManager.getChannel().sendToServer(new RequestListingsC2S());
        // 异步预载标签，避免首次切换时卡顿
        yum.app.shop.ShopTagM.loadAsync();

        // 第一次打开 shop 时显示一次快捷键提示弹窗
        openHelpPopupIfNeeded();
        // 计算按钮文字像素宽度
        this.buyLabelW = f_96547_.m_92895_(I18n.m_118938_("gui.yum.shop.buy"));
        this.delLabelW = f_96547_.m_92895_(I18n.m_118938_("gui.yum.shop.remove"));
        // 若进入定价模式，创建输入框（每个格子一个独立输入框）
        if (pricingOpen) {
            // This pricing layout (8 px pad, list 28 px below my, 22 px rows, 52 px bottom area)
            // is repeated in the draw method, the click handler and the scroll handler, and the
            // boxes only line up when all of them agree.
            PhoneApp.PhoneRect area = getPhoneDisplayArea();
            int pad = 8;
            int mx = area.x + pad;
            int my = area.y + 24;
            int mw = area.width - pad * 2;
            int mh = area.height - 48 - pad;
            int hRow = 22;
            // x 对齐到文字起始（mx+16+24）
            int x = mx + 16 + 24;
            int baseY = my + 28;
            // Cleared so that index i of priceBoxes keeps matching index i of pricingSlots when
            // the boxes are built again.
            priceBoxes.clear();
            for (int i = 0; i < pricingSlots.size(); i++) {
                // 使用 ShadowlessEditBox 让输入文字像主页面商店名一样清晰无阴影
                EditBox box = new ShadowlessEditBox(f_96547_, x, baseY + i * hRow + 6, Math.max(60, mw - 48), 16, Component.m_237119_());
                // Every slot starts with the text 0.01; confirm turns each box's text into fen
                // with Money.parseToFen and refuses to send if any box fails to parse.
                box.m_94144_("0.01");
                box.m_94182_(false);
                box.m_94202_(0xFF5A5A5A);
                priceBoxes.add(box);
                this.m_142416_(box);
            }
            // 批量填充输入框
            int bottomAreaH = 52;
            int listBottom = my + mh - bottomAreaH;
            // Matches the applyY the draw method computes, 4 px under the bottom of the pricing
            // list.
            int applyY = listBottom + 4;
            applyAllBox = new ShadowlessEditBox(f_96547_, mx + 16, applyY, mw - 32, 16, Component.m_237115_("gui.yum.shop.apply_all_hint"));
            applyAllBox.m_94182_(false);
            applyAllBox.m_94202_(0xFF5A5A5A);
            this.m_142416_(applyAllBox);
        }
    }

    /**
     * The shown flag is set before the write is attempted, so a failing write still keeps the
     * popup from reopening within this session.
     */
    private void openHelpPopupIfNeeded() {
        if (helpPopupShown) return;
        // 定价流程时不弹
        if (pricingOpen) return;
        helpPopupOpen = true;
        helpPopupShown = true; // 避免反复尝试
        persistHelpPopupShown();
    }
    
    /**
     * Draws in layers: background and balance header, then the clipped list with deferred
     * tooltips, the detail panel, list scrollbar, search box, tag panel and back arrow, then the
     * pricing overlay. Child widgets and late tooltips follow under a z offset of 600, and last
     * come the message popup and the help popup, so each layer covers the ones before it.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        // 每帧开始统计
        ShopRender.RenderStats.beginFrame();

        // =========================
        // 1️⃣ 绘制手机主屏幕背景
        // =========================
        renderAppBackground(graphics);

        // 获取 App 显示区域
        PhoneApp.PhoneRect phoneArea = getPhoneDisplayArea();

        // 绘制商店主背景
        RenderSystem.setShaderTexture(0, SHOP_BACKGROUND);
        // The texture is stretched over the phone display area and sampled as a 128x232 sheet.
        graphics.m_280163_(SHOP_BACKGROUND,
                phoneArea.x, phoneArea.y,
                0, 0,
                phoneArea.width, phoneArea.height,
                128, 232);

        // 顶部右侧：玩家名 + 金额 放在同一行
        net.minecraft.client.player.LocalPlayer localPlayer = Minecraft.m_91087_().f_91074_;
        // The name and balance header is drawn only while a local player exists; the balance comes
        // from BankClientState.
        if (localPlayer != null) {
            long bal = BankClientState.get().balance;
            String nameShort = abbreviate(localPlayer.m_36316_().getName(), 4);
            String moneyFull = Money.formatYuan2(bal);

            // 金额预留定宽，不足时缩放以适配
            int moneyMaxW = this.f_96547_.m_92895_("88888.88元");
            int moneyW = this.f_96547_.m_92895_(moneyFull);
            float moneyScale = moneyW > 0 ? Math.min(1.0f, (float) moneyMaxW / moneyW) : 1.0f;

            // Total header width is the name, two spaces and the scaled balance, placed so the
            // header ends 16 px left of the phone area's right edge.
            int totalW = this.f_96547_.m_92895_(nameShort + "  ") + Math.round(moneyW * moneyScale);

            // 固定起点：右侧向内缩进16
            int tx = phoneArea.x + phoneArea.width - 16 - totalW;
            int ty = phoneArea.y + 6 + 11;

            // Draw player name plain (no apostrophes)
            graphics.m_280056_(this.f_96547_, nameShort, tx, ty, 0x555555, false);
            // 直接绘制文字数字（不使用材质）
            int xMoney = tx + this.f_96547_.m_92895_(nameShort + "  ");
            // 缩放以适配预留间距
            graphics.m_280168_().m_85836_();
            // Translate then scale, so the scaled balance starts exactly at xMoney; the pop
            // afterwards undoes both for everything drawn later.
            graphics.m_280168_().m_252880_(xMoney, ty, 0);
            graphics.m_280168_().m_85841_(moneyScale, moneyScale, 1.0f);
            graphics.m_280056_(this.f_96547_, moneyFull, 0, 0, 0x555555, false);
            graphics.m_280168_().m_85849_();
        }

        // The sizes here (16 px left pad, 28 px top, 96x20 rows) are repeated literally in the
        // click, scroll and key handlers; they have to change together.
        int leftPad = phoneArea.x + 16;     // A商品 X位置（包含+，左边 padding）
        int topPad = phoneArea.y + 28;      // B商品 Y起始位置

        // A商品尺寸：96x20
        int aX = leftPad;
        int aW = 96, aH = 20;               // A 宽高：96x20
        // B商品尺寸：96x20
        int bX = leftPad;                   // B 第一个 X 基准
        int bW = 96, bH = 20;

        // 构建视图列表 + 搜索过滤
        java.util.List<ListingRecord> viewList = buildViewList();

        // 滚动：依据可视项与视口高度
        int rows = (viewList == null ? 0 : viewList.size());
        int listTop = topPad;
        // 让最底下的白线距离顶部固定 188（即 inputY 固定值）
        int inputX = bX;  // 与下方按钮左对齐
        int inputW = bW;
        int inputH = bH; // 与行高一致
        int viewportH = 188;// B上沿到白色分隔线（像素）
        // inputY is the bottom edge of the list viewport, 188 px below its top; rows and buttons
        // outside listTop..inputY are neither drawn nor hovered.
        int inputY = listTop + viewportH;
        // The add row counts as one 20 px row. For example 12 listings give 20 + 240 = 260 px of
        // content, which is 72 px more than the viewport shows.
        int totalH = aH + rows * bH;
        int maxScroll = Math.max(3, totalH - viewportH);
        // clamp scroll即时生效
        if (scrollOffset < 0) scrollOffset = 0;
        if (scrollOffset > maxScroll) scrollOffset = maxScroll;

        // 1) A商品（统一放在滚动区域内，随列表滚动）
        // 列表可视窗口（与最后一列右边缘对齐）
        int listLeftX = bX;
        // The clip region is as wide as two 96 px columns with a 4 px gap, 196 px in all.
        int listRightX = bX + bW + 4 + bW; // 包含双列
        int scissorWGui = Math.max(1, listRightX - listLeftX);
        int scissorHGui = Math.max(1, viewportH);
        // 预取窗口尺寸
        Window win = Minecraft.m_91087_().m_91268_();
        int guiW = win.m_85445_();
        int guiH = win.m_85446_();
        int fbW = win.m_85441_();
        int fbH = win.m_85442_();
        // Ratio between framebuffer pixels and GUI units, computed per axis so that rounding in
        // either dimension is followed.
        double scaleX = (double) fbW / guiW;
        double scaleY = (double) fbH / guiH;
        // Scissor 计算（GUI → Framebuffer）
        final int scX;
        final int scY;
        final int scW;
        final int scH;
        {
            // Floor for the origin and ceil for the size, so partly covered framebuffer pixels
            // stay inside the clip. Y is flipped from the viewport bottom: with a GUI height of
            // 240, inputY 216 and scale 2, sy = floor(24*2) = 48. The result is then kept inside
            // the framebuffer.
            int sx = (int) Math.floor(listLeftX * scaleX);
            int sy = (int) Math.floor((guiH - inputY) * scaleY);
            int sw = (int) Math.ceil(scissorWGui * scaleX);
            int sh = (int) Math.ceil(scissorHGui * scaleY);
            if (sx < 0) sx = 0; if (sy < 0) sy = 0;
            if (sw < 1) sw = 1; if (sh < 1) sh = 1;
            if (sx + sw > fbW) sw = Math.max(1, fbW - sx);
            if (sy + sh > fbH) sh = Math.max(1, fbH - sy);
            scX = sx; scY = sy; scW = sw; scH = sh;
        }

        // 仅渲染可视区域的 A 项和 B 行，使用裁剪防止越界
        RenderSystem.enableScissor(scX, scY, scW, scH);
        // Tracks whether this clip is on, so it is turned off once, either after the rows or after
        // the block for an empty list, and tooltips drawn after that are not clipped.
        scissorOn = true;

        // A 商品渲染（滚动）
        int aY = listTop - scrollOffset; // 向下滚动后A会向上移出视口
        // The add row moves up with the scroll and is drawn only while some part of it overlaps
        // the viewport.
        if (aY + aH > listTop && aY < inputY) {
            graphics.m_280163_(BUTTON_ABG, aX, aY, 0, 0, aW, aH, aW, aH);
            String plus = "+";
            graphics.m_280056_(f_96547_, plus, aX + plusOffsetX+5, aY + (aH - 8) / 2+3, 0xFFFFFF, false);
            // The hover test uses only the visible part of the row, so the pointer over a portion
            // that is scrolled out of view does not count.
            boolean hoverA = mouseX >= aX && mouseX < aX + aW && mouseY >= Math.max(aY, listTop) && mouseY < Math.min(aY + aH, inputY);

            // 悬停或聚焦时通过 SlotBarRenderer 绘制遮罩
            java.util.List<ShopRender.SlotBarRenderer.State> statesA = new java.util.ArrayList<>();
            // Overlay kind 0 marks a hovered, focused or selected row; kind 1 marks rows that hold
            // the active tag.
            if (hoverA || focusAddRow) statesA.add(new ShopRender.SlotBarRenderer.State(aX, aY, aW, aH, 0));
            if (!statesA.isEmpty()) {
                ShopRender.SlotBarRenderer barA = new ShopRender.SlotBarRenderer();
                barA.begin(graphics, BUTTON_ABG);
                barA.drawStates(statesA);
            }
        }

        // tooltip 延后到关闭裁剪后绘制
        Runnable listTooltipTask = null;

        // B 商品（每个独立按钮）
        if (rows > 0) {
            // 先计算可见范围
            int vs = -1, ve = -1;
            int aHRow = aH;
            for (int i = 0; i < rows; i++) {
                int bYVis = listTop + aHRow + i * bH - scrollOffset;
                if (bYVis + bH <= listTop || bYVis >= inputY) continue;
                if (vs < 0) vs = i;
                ve = i;
            }
            if (vs >= 0 && ve >= vs) {
                RenderSystem.setShaderTexture(0, BUTTON_BBG);
                // 批量绘制背景
                ShopRender.SlotBarRenderer bar = new ShopRender.SlotBarRenderer();
                bar.begin(graphics, BUTTON_BBG);
                // Backgrounds and icons for rows vs..ve are drawn in batch calls instead of one
                // call per row.
                bar.drawBackgroundsRange(vs, ve, bX, listTop, aHRow, bW, bH, scrollOffset, inputY);
                // 批量绘制可见范围内物品图标
                java.util.List<net.minecraft.world.item.ItemStack> stacks = new java.util.ArrayList<>(ve - vs + 1);
                for (int i = vs; i <= ve; i++) stacks.add(viewList.get(i).stack);
                bar.drawIconsRange(stacks, vs, bX, aHRow, bH, listTop, scrollOffset, inputY);

                // 列表内价格：优先完整→缩写，防溢出
                int maxPriceBoxW = 26;
                java.util.List<String> priceStrs = new java.util.ArrayList<>(ve - vs + 1);
                for (int i = vs; i <= ve; i++) {
                    long fen = viewList.get(i).priceFen;
                    String full = getPriceText(fen);
                    String shortS = getShortPriceForList(fen);
                    String pick = (f_96547_.m_92895_(full) <= maxPriceBoxW) ? full
                            : (f_96547_.m_92895_(shortS) <= maxPriceBoxW ? shortS : clipToWidth(shortS, maxPriceBoxW));
                    priceStrs.add(pick);
                }
                int priceLeftX = bX + 26;
                bar.drawTextsRangeLeft(f_96547_, priceStrs, vs, priceLeftX, 12, listTop, aHRow, bH, listTop, scrollOffset, inputY, 0xFFFF7A00, true);
                // 收集选中/标签状态，统一绘制遮罩
                java.util.List<ShopRender.SlotBarRenderer.State> states = new java.util.ArrayList<>();
                for (int i = vs; i <= ve; i++) {
                    ListingRecord rec = viewList.get(i);
                    int bY = listTop + aHRow + 0 + i * bH - scrollOffset;
                    if (bY + bH <= listTop || bY >= inputY) continue;
                    // 物品放在背景上
                    net.minecraft.world.item.ItemStack stack = rec.stack;
                    // 原始 16px，缩小 1/4 => 12px，居中偏移约 2
                    int itemX = bX + 6;
                    int itemY = bY + 6;
                    renderScaledItem(graphics, stack, itemX, itemY);

                    // 悬停停留 >= 200ms 再显示 tooltip
                    boolean hoverItem = mouseX >= itemX && mouseX < itemX + 12 && mouseY >= itemY && mouseY < itemY + 12;
                    // When the recorded id differs from this row's listing, the start time is
                    // reset to now; the tooltip task is set once 200 ms have passed since that
                    // start.
                    if (hoverItem) {
                        long now = System.currentTimeMillis();
                        if (!rec.listingId.equals(tooltipHoverRecId)) {
                            tooltipHoverRecId = rec.listingId;
                            tooltipHoverStartMs = now;
                        }
                        if (now - tooltipHoverStartMs >= 200) {
                            listTooltipTask = () -> graphics.m_280153_(f_96547_, stack, mouseX, mouseY);
                        }
                    } else {
                        tooltipHoverRecId = null;
                        tooltipHoverStartMs = 0L;
                    }

                    // Buy / 删除按钮
                    int secondX = bX + bW + 4;
                    int secondW = bW;
                    int btnW = 16, btnH = 12;
                    int btnY = bY + (bH - btnH) / 2; // 居中于背景高度
                    // The Buy button is placed relative to the second column's right edge: secondX
                    // is bX+100, so buyX = bX+100+96-120 = bX+76. The delete button sits 20 px
                    // further left at bX+56, both inside the first column.
                    int buyX = secondX + secondW - 120;
                    int delX = buyX - btnW - 4; // 删除按钮在buy按钮左侧
                    RenderSystem.setShaderTexture(0, BUY_BTN);
                    graphics.m_280163_(BUY_BTN, buyX, btnY, 0, 0, btnW, btnH, 16, 12);
                    // Like the row hover, only the part of the button inside the viewport counts,
                    // so a half-hidden button reacts only where it is visible.
                    boolean hoverBuy = mouseX >= buyX && mouseX < buyX + btnW && mouseY >= Math.max(btnY, listTop) && mouseY < Math.min(btnY + btnH, inputY);
                    if (hoverBuy) {
                        // A darker overlay is drawn while the left button is held, a lighter one
                        // while the pointer only hovers.
                        int overlay = leftMouseDown ? 0x60000000 : 0x40FFFFFF;
                        graphics.m_280509_(buyX, btnY, buyX + btnW, btnY + btnH, overlay);
                    }
                    // The label is cut to 5 code points, scaled to 0.6 and centered in the 16x12
                    // button. A label 20 px wide becomes 12 px, so it starts 2 px in.
                    String buyLabel = abbreviate(I18n.m_118938_("gui.yum.shop.buy"), 5);
                    float labelScale = 0.6f;
                    int buyTextW = (int) (f_96547_.m_92895_(buyLabel) * labelScale);
                    int buyTextH = (int) (8 * labelScale);
                    int buyTx = buyX + (btnW - buyTextW) / 2;
                    int buyTy = btnY + (btnH - buyTextH) / 2;
                    graphics.m_280168_().m_85836_();
                    graphics.m_280168_().m_252880_(buyTx, buyTy, 0);
                    graphics.m_280168_().m_85841_(labelScale, labelScale, 1.0f);
                    graphics.m_280056_(f_96547_, buyLabel, 0, 0, 0xFFFFFFFF, false);
                    graphics.m_280168_().m_85849_();

                    // 删除按钮仅卖家可见
                    Player player2 = Minecraft.m_91087_().f_91074_;
                    // Compares the local player's UUID with the listing's seller id; the click and
                    // Backspace handlers repeat the same check before sending a delete.
                    boolean isSeller = player2 != null && player2.m_20148_().equals(rec.sellerId);
                    if (isSeller) {
                        RenderSystem.setShaderTexture(0, DELETE_BTN);
                        graphics.m_280163_(DELETE_BTN, delX, btnY, 0, 0, btnW, btnH, 16, 12);
                        boolean hoverDel = mouseX >= delX && mouseX < delX + btnW && mouseY >= Math.max(btnY, listTop) && mouseY < Math.min(btnY + btnH, inputY);
                        if (hoverDel) {
                            int overlay = leftMouseDown ? 0x60000000 : 0x40FFFFFF;
                            graphics.m_280509_(delX, btnY, delX + btnW, btnY + btnH, overlay);
                        }
                        String delLabel = abbreviate(I18n.m_118938_("gui.yum.shop.remove"), 3);
                        float delScale = 0.6f;
                        int delTextW = (int) (f_96547_.m_92895_(delLabel) * delScale);
                        int delTextH = (int) (8 * delScale);
                        int delTx = delX + (btnW - delTextW) / 2;
                        int delTy = btnY + (btnH - delTextH) / 2;
                        graphics.m_280168_().m_85836_();
                        graphics.m_280168_().m_252880_(delTx, delTy, 0);
                        graphics.m_280168_().m_85841_(delScale, delScale, 1.0f);
                        graphics.m_280056_(f_96547_, delLabel, 0, 0, 0xFFFFFFFF, false);
                        graphics.m_280168_().m_85849_();
                    }

                    // 价格悬停：显示完整价格与缩写
                    int maxPriceBoxW2 = 26;
                    int lineH2 = 9;
                    int boxL = bX + 26;
                    int boxR = boxL + maxPriceBoxW2;
                    int boxY = btnY + (btnH - lineH2) / 2 + 1;
                    boolean hoverPrice = mouseX >= boxL && mouseX < boxR && mouseY >= boxY && mouseY < boxY + lineH2;
                    if (hoverPrice) {
                        String fullS = getPriceText(rec.priceFen);
                        String shortS2 = getShortPriceForList(rec.priceFen);
                        // Prices longer than 20 characters get a two-line tooltip so a very long
                        // amount does not make one wide line.
                        if (fullS.length() > 20) {
                            List<Component> lines = new ArrayList<>();
                            lines.add(Component.m_237113_(fullS));
                            lines.add(Component.m_237113_("(" + shortS2 + ")"));
                            listTooltipTask = () -> graphics.m_280677_(f_96547_, lines, Optional.empty(), mouseX, mouseY);
                        } else {
                            Component tip = Component.m_237113_(fullS + "  (" + shortS2 + ")");
                            listTooltipTask = () -> graphics.m_280557_(f_96547_, tip, mouseX, mouseY);
                        }
                    }

                    // 选中遮罩
                    if (selectedListingId != null && selectedListingId.equals(rec.listingId)) {
                        states.add(new ShopRender.SlotBarRenderer.State(bX, bY, bW, bH, 0));
                    }
                    // 标签遮罩：若当前选中标签包含本商品
                    if (activeTagId != null && yum.app.shop.ShopTagM.hasTag(rec.listingId, activeTagId)) {
                        states.add(new ShopRender.SlotBarRenderer.State(bX, bY, bW, bH, 1));
                    }
                }
                if (!states.isEmpty()) {
                    bar.drawStates(states);
                }
            }

            // 结束裁剪（仅当启用时）
            if (scissorOn) { RenderSystem.disableScissor(); scissorOn = false; }

            // 绘制 tooltip（放在裁剪外以避免裁切）
            if (listTooltipTask != null) {
                listTooltipTask.run();
            }

            // === 列表结束后再进行一次鼠标悬停检测，并在右侧绘制信息面板 ===
            ListingRecord hoverRec = null;
            if (viewList != null) {
                for (int i = 0; i < viewList.size(); i++) {
                    ListingRecord r = viewList.get(i);
                    int rowY = listTop + aH + 0 + i * bH - scrollOffset;
                    if (rowY + bH <= listTop || rowY >= inputY) continue;
                    boolean hoverFirst = mouseX >= bX && mouseX < bX + bW && mouseY >= rowY && mouseY < rowY + bH;
                    if (hoverFirst) { hoverRec = r; break; }
                }
            }
            // 记录面板当前显示的商品ID，用于数字键输入数量
            displayedListingId = null;

            // 右侧信息面板：优先显示选中的，否则显示悬停的
            ListingRecord shownRec = null;
            // The selected listing is looked up in the full listings rather than the filtered
            // view, so it stays in the panel while a search hides its row, as long as some row is
            // visible.
            if (selectedListingId != null) {
                for (ListingRecord r : listings) if (selectedListingId.equals(r.listingId)) { shownRec = r; break; }
            }
            if (shownRec == null) shownRec = hoverRec;
            if (shownRec != null) {
                displayedListingId = shownRec.listingId;
            }
            if (shownRec != null) {
                // The detail panel sits 8 px right of the phone area, is 100x80, and lines up with
                // the list top.
                int panelX = phoneArea.x + phoneArea.width + 8;
                int panelY = phoneArea.y + 28;
                int panelW = 100;
                int panelH = 80;
                // 深色边框面板
                graphics.m_280509_(panelX, panelY, panelX + panelW, panelY + panelH, 0x80000000);
                int light = 0x60FFFFFF;
                int dark = 0x60000000;
                graphics.m_280509_(panelX, panelY, panelX + panelW, panelY + 1, light);
                graphics.m_280509_(panelX, panelY, panelX + 1, panelY + panelH, light);
                graphics.m_280509_(panelX, panelY + panelH - 1, panelX + panelW, panelY + panelH, dark);
                graphics.m_280509_(panelX + panelW - 1, panelY, panelX + panelW, panelY + panelH, dark);
                // 左上角图标
                graphics.m_280480_(shownRec.stack, panelX + 6, panelY + 6);
                // 图标区域悬停显示 tooltip
                int iconX = panelX + 6, iconY = panelY + 6;
                boolean hoverIcon = mouseX >= iconX && mouseX < iconX + 16 && mouseY >= iconY && mouseY < iconY + 16;
                if (hoverIcon) {
                    graphics.m_280153_(this.f_96547_, shownRec.stack, mouseX, mouseY);
                }
                // Seller 名称（图标右侧）
                String sellerCode = abbreviate(resolveSellerName(shownRec), 5);
                int sellerX = panelX + 24; // 图标右侧间距
                int sellerY = panelY + 8;
                String sellerPrefix = I18n.m_118938_("gui.yum.shop.seller_prefix");
                // Each line is drawn twice, first 1 px down-right in a dark color, to fake a
                // shadow under the colored text.
                graphics.m_280056_(f_96547_, sellerPrefix+sellerCode, sellerX+1, sellerY+1, 0xFF1E2A3A, false);
                graphics.m_280056_(f_96547_, sellerPrefix+sellerCode, sellerX, sellerY, 0xFF66CCFF, false);
                // Total 行
                int totalX = panelX + 6; int totalY = panelY + 26;
                String totalPrefix = I18n.m_118938_("gui.yum.shop.total_prefix");
                graphics.m_280056_(f_96547_, totalPrefix + shownRec.totalCount, totalX + 1, totalY + 1, 0xFF0E1F0E, false);
                graphics.m_280056_(f_96547_, totalPrefix + shownRec.totalCount, totalX, totalY, 0xFF00C853, false);

                // Buy 数量输入
                int qSel = rowQty.getOrDefault(shownRec.listingId, 1);
                int buyXText = panelX + 6; int buyYText = panelY + 40;
                String buyPrefix = I18n.m_118938_("gui.yum.shop.buy_prefix");
                graphics.m_280056_(f_96547_, buyPrefix+ qSel, buyXText + 1, buyYText + 1, 0xFF2A220A, false);
                graphics.m_280056_(f_96547_, buyPrefix+ qSel, buyXText, buyYText, 0xFFFFC107, false);
                // The caret blinks right after the number, whose position comes from the width of
                // the buy prefix plus the quantity text.
                if (qtyInputFocused) {
                    long tCaret = System.currentTimeMillis();
                    if (tCaret / 500 % 2 == 0) {
                        int baseX = buyXText + f_96547_.m_92895_(I18n.m_118938_("gui.yum.shop.buy_prefix"));
                        int caretX = baseX + f_96547_.m_92895_(Integer.toString(qSel));
                        graphics.m_280509_(caretX, buyYText - 1, caretX + 1, buyYText + 9, 0xFF000000);
                    }
                }
                // 数量调整按钮 - / +
                int boxW = 12;
                int adjX = panelX + 52, adjY = panelY + 36;
                graphics.m_280056_(f_96547_, "-", adjX + 4, adjY + 3, 0xFFFFFF, false);
                int plusX = adjX + boxW+20;
                graphics.m_280056_(f_96547_, "+", plusX + 4, adjY+3, 0xFFFFFF, false);

                // 价格行：超宽时缩放
                int pricePanelX = panelX + 6, pricePanelY = panelY + 52;
                String panelPrice = getPriceText(shownRec.priceFen);
                float priceScale = 1.0f;
                // Long prices are shrunk to fit 88 px, the panel width minus 12. A 110 px price
                // gets scale 0.8.
                int maxPriceW = panelW - 12;
                int rawW = f_96547_.m_92895_(panelPrice);
                if (rawW > maxPriceW) priceScale = (float)maxPriceW / rawW;
                graphics.m_280168_().m_85836_();
                graphics.m_280168_().m_252880_(pricePanelX, pricePanelY, 0);
                graphics.m_280168_().m_85841_(priceScale, priceScale, 1f);
                graphics.m_280056_(f_96547_, panelPrice, 1, 1, 0xFF2A0A0A, false);
                graphics.m_280056_(f_96547_, panelPrice, 0, 0, 0xFFFF5252, false);
                graphics.m_280168_().m_85849_();
            }
        }

        // 结束裁剪（仅当启用时）
        if (scissorOn) { RenderSystem.disableScissor(); scissorOn = false; }

        // 绘制B滚动条
        if (rows > 0 && totalH > viewportH && viewportH > 0) {
            int sbX = bX + bW - 3;      // 更窄的滚动条
            int sbW = 3;
            int sbTop = listTop;
            int sbBottom = inputY;
            int sbH = sbBottom - sbTop;
            int track = 0x40000000;
            graphics.m_280509_(sbX, sbTop, sbX + sbW, sbBottom, track);
            // The thumb is proportional to the visible share and at least 8 px. With 188 px
            // visible out of 260 it is 135 px tall; at scrollOffset 36 of 72 it sits (188-135)*0.5
            // = 26 px below the top.
            int thumbH = Math.max(8, (int) (sbH * (sbH / (double) totalH)));
            int thumbY = sbTop + (int) ((sbH - thumbH) * (scrollOffset / (double) maxScroll));
            int light = 0x80FFFFFF, dark = 0x80000000;
            graphics.m_280509_(sbX, thumbY, sbX + sbW, thumbY + thumbH, 0x60FFFFFF);
            graphics.m_280509_(sbX, thumbY, sbX + sbW, thumbY + 1, light);
            graphics.m_280509_(sbX, thumbY + thumbH - 1, sbX + sbW, thumbY + thumbH, dark);
        }

        // =========================
        //搜索输入区域
        // =========================
    // 计算位置（在右侧信息面板下方）
    int panelX = phoneArea.x + phoneArea.width + 8;
    // The search box sits 6 px under the 80 px detail panel; the click and scroll handlers rebuild
    // these same numbers.
    int panelY = phoneArea.y + 28;
    int panelW = 100;
    int panelH = 80;
    int sX = panelX;
    int sW = panelW;
    int sH = 14;
    // 间隔6，避免与上方信息面板重叠
    int sY = panelY + panelH + 6;

        // 背景框
        int bg = 0x40FFFFFF;
        graphics.m_280509_(sX, sY, sX + sW, sY + sH, bg);
        // 1px 明暗边框
        int sLight = 0x60FFFFFF;
        int sDark = 0x60000000;
        // 顶
        graphics.m_280509_(sX, sY, sX + sW, sY + 1, sLight);
        // 底
        graphics.m_280509_(sX, sY + sH - 1, sX + sW, sY + sH, sDark);
        // 左
        graphics.m_280509_(sX, sY, sX + 1, sY + sH, sLight);
        // 右
        graphics.m_280509_(sX + sW - 1, sY, sX + sW, sY + sH, sDark);

        // 文本：有内容时黑色，无内容时灰色提示
        String show = (searchText == null || searchText.isEmpty()) ? I18n.m_118938_("gui.yum.search.placeholder") : searchText;
        int color = (searchText == null || searchText.isEmpty()) ? 0xFF808080 : 0xFF000000;
        int textY = sY + (sH - 8) / 2;
        graphics.m_280056_(f_96547_, show, sX + 4, textY, color, false);

        // 聚焦时光标闪烁
        if (searchFocused) {
            long t = System.currentTimeMillis();
            if ((t / 500) % 2 == 0) {
                // The caret is always placed after the last character, since typing only appends
                // and Backspace only removes the last character.
                int caretX = sX + 4 + f_96547_.m_92895_(searchText == null ? "" : searchText);
                int caretTop = sY + 2;
                int caretBottom = sY + sH - 2;
                graphics.m_280509_(caretX, caretTop, caretX + 1, caretBottom, 0xFF000000);
            }
        }

        // 标签面板（在搜索栏下方，单列列表）
        int tagX2 = sX;
        int tagW2 = sW;
        int tagY2 = sY + sH + 6;
        // 标题：可折叠/可滚动/可添加
        String title2 = I18n.m_118938_("gui.yum.tags.title");
        graphics.m_280056_(f_96547_, title2, tagX2 + 2, tagY2, 0xFF404040, false);
        // 折叠按钮
        String collapseChar = tagPanelCollapsed ? "▶" : "▼";
        graphics.m_280056_(f_96547_, collapseChar, tagX2 + tagW2 - 26, tagY2, 0xFF404040, false);
        // 添加按钮
        graphics.m_280056_(f_96547_, "+", tagX2 + tagW2 - 14, tagY2, 0xFF404040, false);

        if (!tagPanelCollapsed) {
            List<yum.app.shop.ShopTagM.TagInfo> tags = yum.app.shop.ShopTagM.getTagsOrdered();
            int headerH = 10; // 标题下方起始
            int rowH = 12;
            int listStartY = tagY2 + headerH;
            // Five 12 px rows are visible, 60 px in all. With 8 tags the content is 96 px, so the
            // tag scroll is kept within 0..36.
            int maxVisible = 5;
            int tagListH = rowH * maxVisible;
            int tagContentH = tags.size() * rowH;
            int tMaxScroll = Math.max(0, tagContentH - tagListH);
            if (tagScrollOffset < 0) tagScrollOffset = 0;
            if (tagScrollOffset > tMaxScroll) tagScrollOffset = tMaxScroll;
            // scissor 裁剪标签列表
            double tScaleX = (double) Minecraft.m_91087_().m_91268_().m_85441_() / Minecraft.m_91087_().m_91268_().m_85445_();
            double tScaleY = (double) Minecraft.m_91087_().m_91268_().m_85442_() / Minecraft.m_91087_().m_91268_().m_85446_();
            int tScX = (int) Math.floor(tagX2 * tScaleX);
            int tScY = (int) Math.floor((Minecraft.m_91087_().m_91268_().m_85446_() - (listStartY + tagListH)) * tScaleY);
            int tScW = (int) Math.ceil(tagW2 * tScaleX);
            int tScH = (int) Math.ceil(tagListH * tScaleY);
            RenderSystem.enableScissor(tScX, tScY, Math.max(1, tScW), Math.max(1, tScH));
            for (int i = 0; i < tags.size(); i++) {
                yum.app.shop.ShopTagM.TagInfo info = tags.get(i);
                int y = listStartY + i * rowH - tagScrollOffset;
                if (y + rowH <= listStartY || y >= listStartY + tagListH) continue;
                // Hidden tags get a reddish tint, and their listings are dropped from the view by
                // shouldShowByTag.
                int bgRow = info.hidden ? 0x20FF8888 : 0x20FFFFFF; // 淡色背景
                graphics.m_280509_(tagX2, y, tagX2 + tagW2, y + rowH, bgRow);
                String name = info.name == null ? "" : abbreviate(info.name, 5);
                int textColor = 0xFF000000;
                if (activeTagId != null && activeTagId.equals(info.id)) {
                    graphics.m_280056_(f_96547_, "> " + name, tagX2 + 2, y + 2, 0xFF2A6AE6, false);
                } else {
                    graphics.m_280056_(f_96547_, name, tagX2 + 2, y + 2, textColor, false);
                }
                // 右侧：隐藏/显示按钮、删除按钮（鼠标左键执行）
                String delTxt = "x"; int delW = 10; // 仅删除按钮
                String hideTxt = info.hidden ? I18n.m_118938_("gui.yum.tags.show") : I18n.m_118938_("gui.yum.tags.hide");
                int hideW = f_96547_.m_92895_(hideTxt);
                // The hide or show label is placed 4 px from the right edge and the delete mark 16
                // px left of it; both positions depend on the width of the translated label, and
                // the click handler measures it the same way.
                int hideLeft = tagX2 + tagW2 - hideW - 4;
                int delLeft = hideLeft - delW - 6;
                // 绘制按钮文字
                graphics.m_280056_(f_96547_, delTxt, delLeft, y + 2, 0xFF404040, false);
                graphics.m_280056_(f_96547_, hideTxt, hideLeft, y + 2, 0xFF404040, false);

                // 内联重命名输入可视化（输入时在当前行显示编辑框）
                if (renamingTagId != null && renamingTagId.equals(info.id)) {
                    int editLeft = tagX2 + 2;
                    int editTop = y + 1;
                    int editW = Math.max(10, delLeft - editLeft - 4);
                    int editH = rowH - 2;
                    // 半透明底框
                    graphics.m_280509_(editLeft, editTop, editLeft + editW, editTop + editH, 0x60FFFFFF);
                    // 文本
                    graphics.m_280056_(f_96547_, renameText == null ? "" : renameText, editLeft + 2, editTop + 2, 0xFF000000, false);
                    // 光标
                    long tCaret = System.currentTimeMillis();
                    if (tCaret / 500 % 2 == 0) {
                        int caretX = editLeft + 2 + f_96547_.m_92895_(renameText == null ? "" : renameText);
                        graphics.m_280509_(caretX, editTop + 1, caretX + 1, editTop + editH - 1, 0xFF000000);
                    }
                }
            }
            RenderSystem.disableScissor();
            // 标签滚动条
            if (tMaxScroll > 0) {
                int sbW = 2;
                int sbX = tagX2 + tagW2 - sbW;
                int sbY = listStartY;
                int sbH = tagListH;
                // The thumb is proportional to the visible share of the tag list and at least 4
                // px; its track is the remaining height, never less than 1.
                int thumbH = Math.max(4, (int) ((float) sbH * sbH / tagContentH));
                int track = Math.max(1, sbH - thumbH);
                int thumbY = sbY + (int) ((float) tagScrollOffset / tMaxScroll * track);
                graphics.m_280509_(sbX, sbY, sbX + sbW, sbY + sbH, 0x40000000);
                graphics.m_280509_(sbX, thumbY, sbX + sbW, thumbY + thumbH, 0x80FFFFFF);
            }
        }

        // ===== 返回按钮 =====
        renderBackButton(graphics, mouseX, mouseY);

        // === 定价子界面覆盖 ===
        if (pricingOpen) {
            // 使用与 popup 完全一致的方式创建半透明遮罩
            Window pricingWin = Minecraft.m_91087_().m_91268_();
            int pricingGuiW = pricingWin.m_85445_();
            int pricingGuiH = pricingWin.m_85446_();
            RenderSystem.disableDepthTest();
            RenderSystem.depthMask(false);
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(0, 0, 600);
            // 使用与 Popup 相同的遮罩：0x80000000 黑色半透明
            graphics.m_280509_(0, 0, pricingGuiW, pricingGuiH, 0x80000000);

            PhoneApp.PhoneRect area = getPhoneDisplayArea();
            int pad = 8;
            int mx = area.x + pad;
            int my = area.y + 24;
            int mw = area.width - pad * 2;
            int mh = area.height - 48 - pad;
            // 白色覆盖区域
            graphics.m_280509_(mx + 8, my + 8, mx + mw - 8, my + mh - 8, 0xFFFFFFFF);
            int rx1 = mx + 8, ry1 = my + 8, rx2 = mx + mw - 8, ry2 = my + mh - 8;
            graphics.m_280509_(rx1, ry1, rx2, ry1 + 1, 0xFFFFFFFF);
            graphics.m_280509_(rx1, ry1, rx1 + 1, ry2, 0xFFFFFFFF);
            graphics.m_280509_(rx1, ry2 - 1, rx2, ry2, 0xFFCECECE);
            graphics.m_280509_(rx2 - 1, ry1, rx2, ry2, 0xFFCECECE);

            LocalPlayer player = Minecraft.m_91087_().f_91074_;
            int rowX = mx + 16;
            int rowY = my + 28;
            // 列表范围：底部给输入/按钮预留 52 px，避免输入框被裁切
            int pricingListTop = rowY;
            int bottomAreaH = 52;
            int pricingListBottom = my + mh - bottomAreaH;
            int hRow = 22;
            // scissor 计算：将 GUI 坐标转换为 framebuffer 像素坐标
            int pricingFbW = pricingWin.m_85441_();
            int pricingFbH = pricingWin.m_85442_();
            double pricingScaleX = (double) pricingFbW / pricingGuiW;
            double pricingScaleY = (double) pricingFbH / pricingGuiH;
            int pricingScX = (int) Math.floor((mx + 8) * pricingScaleX);
            int pricingScY = (int) Math.floor((pricingGuiH - pricingListBottom) * pricingScaleY);
            int pricingScW = (int) Math.ceil((mw - 16) * pricingScaleX);
            int pricingScH = (int) Math.ceil((pricingListBottom - pricingListTop) * pricingScaleY);
            if (pricingScX < 0) pricingScX = 0; if (pricingScY < 0) pricingScY = 0;
            if (pricingScW < 1) pricingScW = 1; if (pricingScH < 1) pricingScH = 1;
            if (pricingScX + pricingScW > pricingFbW) pricingScW = Math.max(1, pricingFbW - pricingScX);
            if (pricingScY + pricingScH > pricingFbH) pricingScH = Math.max(1, pricingFbH - pricingScY);
            // Clips the rows to the space between the list top and the 52 px reserved at the
            // bottom for the apply-all box and buttons.
            RenderSystem.enableScissor(pricingScX, pricingScY, pricingScW, pricingScH);
            ItemStack tooltipStack = null;
            for (int i = 0; i < pricingSlots.size(); i++) {
                int y = pricingListTop + i * hRow - pricingScrollOffset;

                // 始终根据滚动位置定位输入框
                if (i < priceBoxes.size()) {
                    // Each box's Y is updated before the visibility check, so a box that scrolls
                    // back into view is already in the right place.
                    priceBoxes.get(i).m_253211_(y + 6);
                }

                // 行不在可见区域时隐藏输入框
                if (y + hRow <= pricingListTop || y >= pricingListBottom) {
                    // Boxes for rows outside the list are hidden so they neither draw nor take
                    // clicks.
                    if (i < priceBoxes.size()) priceBoxes.get(i).m_94194_(false);
                    continue;
                }

                int slot = pricingSlots.get(i);
                // Reads the slot straight from the player's inventory item list; without a player
                // the empty stack is shown.
                ItemStack sstk = player == null ? ItemStack.f_41583_ : player.m_150109_().f_35974_.get(slot);
                graphics.m_280480_(sstk, rowX, y + 4);
                graphics.m_280370_(f_96547_, sstk, rowX, y + 4);
                // 分割线
                int ly = y + hRow - 2;
                graphics.m_280509_(mx + 16, ly, mx + mw - 16, ly + 1, 0xFF5A5A5A);

                if (i < priceBoxes.size()) {
                    EditBox box = priceBoxes.get(i);
                    // 仅在完全可见时显示 EditBox
                    boolean fullyVisible = (y >= pricingListTop) && (y + 16 <= pricingListBottom);
                    box.m_94194_(fullyVisible);
                    if (!fullyVisible) {
                        // 部分可见时仅绘制输入的文本
                        String val = box.m_94155_();
                        graphics.m_280056_(f_96547_, val, box.m_252754_() + 4, y + 4 + 3, 0xFF5A5A5A, false);
                    }
                }

                // Records the hovered icon, but the tooltip itself is drawn later in the late
                // tooltip layer above the overlay.
                if (mouseX >= rowX && mouseX < rowX + 16 && mouseY >= y && mouseY < y + 16) {
                    tooltipStack = sstk;
                }
            }
            RenderSystem.disableScissor();

            // 底部：批量填充输入框与按钮
            int applyY = pricingListBottom + 4;
            // 将批量输入用细横线绘制代替黑色框
            int ulX = applyAllBox.m_252754_();
            int ulY = applyAllBox.m_252907_() + applyAllBox.m_93694_() - 2;
            int ulW = applyAllBox.m_5711_();
            graphics.m_280509_(ulX, ulY, ulX + ulW, ulY + 1, 0xFFA0A0A0); // 灰色线
            graphics.m_280509_(ulX, ulY + 1, ulX + ulW, ulY + 2, 0xFFFFFFFF); // 白色线
            // 三按钮文本统一变量，提升可读性
            String all = I18n.m_118938_("gui.yum.shop.apply_all");
            String ok = I18n.m_118938_("gui.yum.ok");
            String cancel = I18n.m_118938_("gui.yum.cancel");
            int allW = f_96547_.m_92895_(all);
            int okW = f_96547_.m_92895_(ok);
            int cancelW = f_96547_.m_92895_(cancel);
            int bY = applyY + 22;
            int totalBtnW = allW + okW + cancelW;
            // Gap between the three labels is half of what is left after the labels and 32 px of
            // padding, at least 4. For a 112 px area with labels 30, 12 and 24 px: (112-32-66)/2 =
            // 7.
            int spacing = (mw - 32 - totalBtnW) / 2; if (spacing < 4) spacing = 4;
            int startX = mx + 16;
            int allX = startX + 2;
            int cancelX = allX + allW + spacing;
            int okX = cancelX + cancelW + spacing;
            // 批量填充在左、取消在中、确认在右
            graphics.m_280056_(f_96547_, all, allX, bY + 3, 0xFF5A5A5A, false);
            graphics.m_280056_(f_96547_, cancel, cancelX, bY + 3, 0xFF5A5A5A, false);
            graphics.m_280056_(f_96547_, ok, okX, bY + 3, 0xFF5A5A5A, false);
                // 批量输入为空时显示提示文字
                if (applyAllBox.m_94155_().isEmpty()) {
                    graphics.m_280056_(f_96547_, I18n.m_118938_("gui.yum.shop.apply_all_hint"), applyAllBox.m_252754_() + 4, applyAllBox.m_252907_() + 4, 0xFFAAAAAA, false);
                }
            
            graphics.m_280168_().m_85849_();
            RenderSystem.depthMask(true);
            RenderSystem.enableDepthTest();

            tooltipHoverRecId = tooltipStack == null ? null : UUID.randomUUID();
        }

        // 结束统计
        ShopRender.RenderStats.endFrame();

        // 在整个 screen 最后绘制 tooltip，以确保它们在所有内容之上
        // 使用 push/pop 来提高 z-level（与 popup 使用相同机制）
        RenderSystem.disableDepthTest();
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(0, 0, 600);
        super.m_88315_(graphics, mouseX, mouseY, partialTicks);
        
        // 顶部右侧玩家名/金额：悬停显示完整内容
        LocalPlayer tipPlayer = Minecraft.m_91087_().f_91074_;
        if (tipPlayer != null) {
            PhoneApp.PhoneRect phoneAreaTip = getPhoneDisplayArea();
            long balanceTip = BankClientState.get().balance;
            String nameShortTip = abbreviate(tipPlayer.m_36316_().getName(), 4);
            String moneyFullTip = Money.formatYuan2(balanceTip);
            int moneyMaxWTip = this.f_96547_.m_92895_("88888.88元");
            int moneyWTip = this.f_96547_.m_92895_(moneyFullTip);
            float moneyScaleTip = moneyWTip > 0 ? Math.min(1.0f, (float) moneyMaxWTip / moneyWTip) : 1.0f;
            int totalWTip = this.f_96547_.m_92895_(nameShortTip + "  ") + Math.round(moneyWTip * moneyScaleTip);
            int txTip = phoneAreaTip.x + phoneAreaTip.width - 16 - totalWTip;
            int tyTip = phoneAreaTip.y + 6 + 11;
            int nameWTip = this.f_96547_.m_92895_(nameShortTip);
            int xMoneyTip = txTip + this.f_96547_.m_92895_(nameShortTip + "  ");
            // The balance hover area is as tall as the scaled text, so a shrunk balance gets a
            // shorter area.
            int moneyHTip = Math.round(9.0f * moneyScaleTip);

            boolean hoverName = mouseX >= txTip && mouseX < txTip + nameWTip && mouseY >= tyTip && mouseY < tyTip + 9;
            boolean hoverMoney = mouseX >= xMoneyTip && mouseX < xMoneyTip + Math.round(moneyWTip * moneyScaleTip) && mouseY >= tyTip && mouseY < tyTip + moneyHTip;
            if (hoverName) {
                graphics.m_280557_(this.f_96547_, Component.m_237113_(tipPlayer.m_36316_().getName()), mouseX, mouseY);
            } else if (hoverMoney) {
                graphics.m_280557_(this.f_96547_, Component.m_237113_(moneyFullTip), mouseX, mouseY);
            }
        }

        // 在定价 overlay 上渲染 itemstack tooltip，确保其在最上
        if (pricingOpen) {
            LocalPlayer player = Minecraft.m_91087_().f_91074_;
            if (player != null) {
                PhoneApp.PhoneRect area = getPhoneDisplayArea();
                int pad = 8;
                int mx = area.x + pad;
                int my = area.y + 24;
                int mw = area.width - pad * 2;
                int mh = area.height - 48 - pad;
                int rowX = mx + 16;
                int pricingListTop = my + 28;
                int bottomAreaH = 52;
                int pricingListBottom = my + mh - bottomAreaH;
                int hRow = 22;
                for (int i = 0; i < pricingSlots.size(); i++) {
                    int y = pricingListTop + i * hRow - pricingScrollOffset;
                    if (y + hRow <= pricingListTop || y >= pricingListBottom) continue;
                    if (mouseX >= rowX && mouseX < rowX + 16 && mouseY >= y && mouseY < y + 16) {
                        int slot = pricingSlots.get(i);
                        ItemStack sstk = player.m_150109_().f_35974_.get(slot);
                        graphics.m_280153_(f_96547_, sstk, mouseX, mouseY);
                        break;
                    }
                }
            }
        }
        
        // 结束 extra push 并恢复深度测试
        graphics.m_280168_().m_85849_();
        RenderSystem.enableDepthTest();
        
        // 在最顶层渲染弹层（半透明遮罩铺满，再居中显示 popup 背景贴图）
        if (showPopup) {
            Window popupWin = Minecraft.m_91087_().m_91268_();
            int popupGuiW = popupWin.m_85445_();
            int popupGuiH = popupWin.m_85446_();
            RenderSystem.disableDepthTest();
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(0, 0, 500);
            graphics.m_280509_(0, 0, popupGuiW, popupGuiH, 0x80000000);
            
            // 绘制 popup 背景（贴图）在手机屏幕区域中心
            PhoneApp.PhoneRect popupArea = getPhoneDisplayArea();
            int popW = 80;
            int popH = 42;
            // Centered in the phone area at 80x42 with its button 6 px above the bottom; the click
            // handler must use these same sizes to hit the button.
            int popX = popupArea.x + (popupArea.width - popW) / 2;
            int popY = popupArea.y + (popupArea.height - popH) / 2;
            RenderSystem.setShaderTexture(0, POPUP_BG);
            graphics.m_280163_(POPUP_BG, popX, popY, 0, 0, popW, popH, popW, popH);
            
            // 绘制消息文字（本地化 key）
            graphics.m_280056_(f_96547_, I18n.m_118938_(this.popupMessageKey), popX + 8, popY + 8, 0xFF000000, false);
            
            // popup 确认按钮（使用 popupbutton 贴图，40x16）
            int cW = 40, cH = 16;
            int cX = popX + (popW - cW) / 2;
            int cY = popY + popH - cH - 6;
            RenderSystem.setShaderTexture(0, POPUP_CONFIRM);
            graphics.m_280163_(POPUP_CONFIRM, cX, cY, 0, 0, cW, cH, cW, cH);
            graphics.m_280056_(f_96547_, I18n.m_118938_("gui.yum.confirm"), cX + 12, cY + 4, 0xFF000000, false);
            graphics.m_280168_().m_85849_();
            RenderSystem.enableDepthTest();
        }

        // 帮助弹窗（第一次打开 shop 时显示一次，覆盖在 popup 之上）
        if (helpPopupOpen) {
            Window helpWin = Minecraft.m_91087_().m_91268_();
            int helpGuiW = helpWin.m_85445_();
            int helpGuiH = helpWin.m_85446_();
            RenderSystem.disableDepthTest();
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(0, 0, 520);
            graphics.m_280509_(0, 0, helpGuiW, helpGuiH, 0x80000000);

            PhoneApp.PhoneRect helpArea = getPhoneDisplayArea();
            int popW = 120;
            int popH = 80;
            int popX = helpArea.x + (helpArea.width - popW) / 2;
            int popY = helpArea.y + (helpArea.height - popH) / 2;
            RenderSystem.setShaderTexture(0, POPUP_BG);
            graphics.m_280163_(POPUP_BG, popX, popY, 0, 0, popW, popH, popW, popH);

            int tx = popX + 8;
            int ty = popY + 8;
            graphics.m_280056_(f_96547_, "快捷键提示", tx, ty, 0xFF000000, false);
            graphics.m_280056_(f_96547_, "标签区滚轮：滚动标签", tx, ty + 12, 0xFF000000, false);
            graphics.m_280056_(f_96547_, "右键标签名：重命名", tx, ty + 22, 0xFF000000, false);
            graphics.m_280056_(f_96547_, "回车：确认重命名", tx, ty + 32, 0xFF000000, false);
            graphics.m_280056_(f_96547_, "Esc：取消重命名/退出搜索", tx, ty + 42, 0xFF000000, false);

            int cW = 44, cH = 16;
            int cX = popX + (popW - cW) / 2;
            int cY = popY + popH - cH - 6;
            RenderSystem.setShaderTexture(0, POPUP_CONFIRM);
            graphics.m_280163_(POPUP_CONFIRM, cX, cY, 0, 0, cW, cH, cW, cH);
            graphics.m_280056_(f_96547_, "知道了", cX + 10, cY + 4, 0xFF000000, false);
            graphics.m_280168_().m_85849_();
            RenderSystem.enableDepthTest();
        }
    }
    
    /**
     * Draws a gray arrow at the list's left edge, 10 px above y + 26 of the phone area.
     */
    @Override
    protected void renderBackButton(GuiGraphics graphics, int mouseX, int mouseY) {
        // 灰色 "←" 文本，左上，x 与列表左侧对齐：phoneArea.x + 16
        PhoneApp.PhoneRect phoneArea = getPhoneDisplayArea();
        int leftPad = phoneArea.x + 16;
        int aY = phoneArea.y + 26;
        String backText = "←";
        f_96547_.m_92895_(backText);
        int th = 10;
        int bx = leftPad;
        int by = aY - th;
        graphics.m_280056_(f_96547_, backText, bx, by, 0xFF5A5A5A, false);
    }
    
    /**
     * Hit area: the arrow's text width by 10 px, starting at the same point the arrow is drawn.
     */
    @Override
    protected boolean handleBackButtonClick(double mouseX, double mouseY) {
        // 左上返回箭头的点击区域
        PhoneApp.PhoneRect phoneArea = getPhoneDisplayArea();
        int leftPad = phoneArea.x + 16;
        int aY = phoneArea.y + 26;
        String backText = "←";
        int tw = f_96547_.m_92895_(backText);
        int th = 10;
        int bx = leftPad;
        int by = aY - th;
        return mouseX >= bx && mouseX < bx + tw && mouseY >= by && mouseY < by + th;
    }
    
    /**
     * Left clicks are checked in priority order: help popup, message popup, pricing buttons, back
     * arrow, add row, Buy and delete on listing rows, search box, tag header, tag rows, detail
     * panel controls and Shift or Alt tag binding. Right clicks go to the tag rename and hide
     * area. Anything not handled goes to super.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            // 帮助弹窗：吃掉所有点击，只允许点击"知道了"关闭
            if (helpPopupOpen) {
                PhoneApp.PhoneRect area = getPhoneDisplayArea();
                int popW = 120, popH = 80;
                int popX = area.x + (area.width - popW) / 2;
                int popY = area.y + (area.height - popH) / 2;
                int cW = 44, cH = 16;
                int cX = popX + (popW - cW) / 2;
                int cY = popY + popH - cH - 6;
                if (mouseX >= cX && mouseX < cX + cW && mouseY >= cY && mouseY < cY + cH) {
                    helpPopupOpen = false;
                    playClickSound();
                }
                // The help popup swallows every left click, closing only when the confirm button
                // is hit.
                return true;
            }

            // 首先处理遮罩/弹窗
            if (showPopup) {
                PhoneApp.PhoneRect area = getPhoneDisplayArea();
                int popW = 80;
                int popH = 42;
                int popX = area.x + (area.width - popW) / 2;
                int popY = area.y + (area.height - popH) / 2;
                int cW = 40, cH = 16;
                int cX = popX + (popW - cW) / 2;
                int cY = popY + popH - cH - 6;
                if (mouseX >= cX && mouseX < cX + cW && mouseY >= cY && mouseY < cY + cH) {
                    showPopup = false;
                    playClickSound();
                }
                return true; // 有遮罩时阻止其他交互
            }
            // Set before the pricing check so buttons darken while held; the release handler
            // clears it.
            leftMouseDown = true;
            if (pricingOpen) {
                // 仅处理按钮点击（输入框由 children 接管）
                PhoneApp.PhoneRect area = getPhoneDisplayArea();
                int pad = 8;
                int mx = area.x + pad;
                int my = area.y + 24;
                int mw = area.width - pad * 2;
                int mh = area.height - 48 - pad;
                int listBottom = my + mh - 52;
                int applyY = listBottom + 4;

                // 按钮文本尺寸与对齐（与渲染一致）
                String all = I18n.m_118938_("gui.yum.shop.apply_all");
                String ok = I18n.m_118938_("gui.yum.ok");
                String cancel = I18n.m_118938_("gui.yum.cancel");
                int allW = f_96547_.m_92895_(all);
                int okW = f_96547_.m_92895_(ok);
                int cancelW = f_96547_.m_92895_(cancel);
                int bY = applyY + 22;
                int totalBtnW = allW + okW + cancelW;
                int spacing = (mw - 32 - totalBtnW) / 2; if (spacing < 4) spacing = 4;
                int startX = mx + 16;
                int allX = startX + 2;
                int cancelX = allX + allW + spacing;
                int okX = cancelX + cancelW + spacing;

                // 批量填充
                if (mouseX >= allX && mouseX <= allX + allW && mouseY >= bY + 3 && mouseY <= bY + 3 + 9) {
                    String v = applyAllBox.m_94155_();
                    // A blank apply-all box fills every price box with 0.01 instead of leaving
                    // them empty.
                    for (EditBox b : priceBoxes) b.m_94144_((v == null || v.isBlank()) ? "0.01" : v);
                    return true;
                }
                // 确认：在右侧
                if (mouseX >= okX && mouseX <= okX + okW && mouseY >= bY + 3 && mouseY <= bY + 3 + 9) {
                    // Insertion order keeps slots in pricing order. One box that fails to parse
                    // cancels the whole confirm without a message, and the overlay stays open for
                    // correction.
                    Map<Integer, Long> fenBySlot = new LinkedHashMap<>();
                    for (int i = 0; i < pricingSlots.size(); i++) {
                        String val = priceBoxes.get(i).m_94155_();
                        Long fen = toFen(val);
                        if (fen == null) return true;
                        fenBySlot.put(pricingSlots.get(i), fen);
                    }
                    // After sending, a new ShopPhoneApp in list mode is handed to the client,
                    // which also drops the price boxes with this instance.
                    NetworkManager.getChannel().sendToServer(new AddListingsWithPricesC2S(fenBySlot));
                    f_96541_.m_91152_(new ShopPhoneApp());
                    return true;
                }
                // 取消：在中间
                if (mouseX >= cancelX && mouseX <= cancelX + cancelW && mouseY >= bY + 3 && mouseY <= bY + 3 + 9) {
                    // Cancel takes every box off the screen, empties both lists and drops the
                    // apply-all box, returning to the list view.
                    pricingOpen = false; pricingSlots = Collections.emptyList(); for (EditBox b : priceBoxes) this.m_169411_(b); priceBoxes.clear();
                    if (applyAllBox != null) { this.m_169411_(applyAllBox); applyAllBox = null; }
                    return true;
                }
                // Clicks that miss the three buttons go to super, so the price boxes can take
                // focus.
                return super.m_6375_(mouseX, mouseY, button);
            }
            // 返回按钮
            if (handleBackButtonClick(mouseX, mouseY)) {
                f_96541_.m_91152_(new PhoneHomeScreen());
                return true;
            }
            PhoneApp.PhoneRect phoneArea = getPhoneDisplayArea();
            int leftPad = phoneArea.x + 16;     // 左侧与系列行对齐
            int topPad = phoneArea.y + 28;      // B列表顶部
            int aX = leftPad;
            java.util.List<ListingRecord> viewList = buildViewList();
            int rows = (viewList == null ? 0 : viewList.size());
            int aW = 96, aH = 20;              // A+ 行大小
            int bX = leftPad, bW = 96, bH = 20; // B 行规格
            int listTop = topPad;
            int viewportH = 188;
            int inputY = listTop + viewportH;
            // 滚动几何
            int totalH = aH + rows * bH;
            // Clamped the same way as when drawing, so the add row and listing rows are tested at
            // the positions the player saw.
            int maxScroll = Math.max(0, totalH - viewportH);
            // 夹紧避免点击时偏差
            if (scrollOffset < 0) scrollOffset = 0; if (scrollOffset > maxScroll) scrollOffset = maxScroll;
            // A+ 按钮点击：打开全屏库存选择（滚动后要按当前 aY 计算）
            int aY = listTop - scrollOffset;
            boolean clickInViewportA = (aY + aH > listTop) && (aY < inputY);
            // Clicking the visible part of the add row sets focus, clears the selection and hands
            // a ShopInventorySelectScreen to the client, where slots are picked for pricing.
            if (clickInViewportA && mouseX >= aX && mouseX < aX + aW && mouseY >= aY && mouseY < aY + aH) {
                draggingPlus = true; // 开始拖动 + 号
                focusAddRow = true; // 进入+行聚焦
                selectedListingId = null; // 取消当前列表选中
                f_96541_.m_91152_(new ShopInventorySelectScreen());
                playClickSound();
                return true;
            }
            // B：行内按钮 Buy / 删除 交互（若前面 A 区未捕获）
            if (rows > 0) {
                for (int i = 0; i < rows; i++) {
                    ListingRecord rec = viewList.get(i);
                    int bY = listTop + aH + 0 + i * bH - scrollOffset;
                    if (bY + bH <= listTop || bY >= inputY) continue; // 不在可视区域
                    int secondX = bX + bW + 4;
                    int secondW = bW;
                    // Buy / 删除按钮位置
                    int btnW = 16, btnH = 12;
                    int btnY = bY + (bH - btnH) / 2; // 居中于背景高度
                    int buyX = secondX + secondW - 120; // 相对第二列右侧左移 120px
                    int delX = buyX - btnW - 4; // 删除按钮在buy按钮左侧

                    // Buy 按钮悬停/点击
                    boolean hoverBuy = mouseX >= buyX && mouseX < buyX + btnW && mouseY >= Math.max(btnY, listTop) && mouseY < Math.min(btnY + btnH, inputY);
                    // Delete 按钮悬停/点击
                    boolean hoverDel = mouseX >= delX && mouseX < delX + btnW && mouseY >= Math.max(btnY, listTop) && mouseY < Math.min(btnY + btnH, inputY);
                    Player player = Minecraft.m_91087_().f_91074_;
                    boolean isSeller = player != null && player.m_20148_().equals(rec.sellerId);

                    // 先处理选中（仅当未点在按钮上）
                    boolean clickFirst = mouseX >= bX && mouseX < bX + bW && mouseY >= Math.max(bY, listTop) && mouseY < Math.min(bY + bH, inputY);
                    if (clickFirst && !hoverBuy && !hoverDel) {
                        selectedListingId = rec.listingId;
                        focusAddRow = false;
                        playSelectSound();
                    }

                    // Quantity is the stored value, or with Shift the stock capped at 64, and 0
                    // becomes 1. More than the stock opens the overstock popup. Otherwise the cost
                    // must fit in a long and not exceed the balance: 250 fen times 3 is 750, so a
                    // balance of 700 opens the insufficient-balance popup.
                    if (hoverBuy) {
                        // 购买数量：rowQty；按住 Shift 时最多 64
                        int qBuy = rowQty.getOrDefault(rec.listingId, 1);
                        if (net.minecraft.client.gui.screens.Screen.m_96638_()) {
                            qBuy = (int) Math.min(64, Math.max(0, rec.totalCount));
                        }
                        if (qBuy <= 0) qBuy = 1;
                        if (qBuy > rec.totalCount) {
                            popupMessageKey = "gui.yum.popup.overstock";
                            showPopup = true;
                        } else {
                            // 余额检查：总价 = 单价 * 数量，用 long 防溢出
                            long bal = BankClientState.get().balance;
                            long cost;
                            try {
                                cost = Math.multiplyExact(Math.max(0L, rec.priceFen), (long) Math.max(1, qBuy));
                            } catch (ArithmeticException ex) {
                                popupMessageKey = "gui.yum.bank.error.insufficient_balance";
                                showPopup = true;
                                return true;
                            }
                            if (cost > bal) {
                                popupMessageKey = "gui.yum.bank.error.insufficient_balance";
                                showPopup = true;
                            } else {
                                // The client checks only decide whether the request is sent; the
                                // packet carries the listing id and quantity.
                                NetworkManager.getChannel().sendToServer(new BuyListingC2S(rec.listingId, qBuy));
                                playClickSound();
                            }
                        }
                        return true;
                    }
                    // Delete requests are sent only by the seller; other players' clicks on the
                    // delete area fall through.
                    if (isSeller && hoverDel) {
                        NetworkManager.getChannel().sendToServer(new DeleteListingC2S(rec.listingId));
                        playClickSound();
                        return true;
                    }
                }
            }
            // 搜索框与标签交互（左键）：点击标签名选择，点击右侧按钮（删除/隐藏显隐）
            {
                int panelX = phoneArea.x + phoneArea.width + 8;
                int panelY = phoneArea.y + 28;
                int panelW = 100;
                int panelH = 80;
            int sX = panelX;
            int sW = panelW;
            int sH = 14;
            int sY = panelY + panelH + 6;
            // 搜索框点击聚焦
            if (mouseX >= sX && mouseX < sX + sW && mouseY >= sY && mouseY < sY + sH) {
                searchFocused = true;
                qtyInputFocused = false;
                editingListingId = null;
                return true;
            }
            // 点击搜索框以外则清除搜索聚焦
            searchFocused = false;
                int tagX = sX, tagW = sW;
                int tagY = sY + sH + 6;
                // 折叠按钮命中检测
                {
                    // Hit box for the fold toggle: 26 px from the panel's right edge, the width of
                    // the open glyph and 10 px tall.
                    int left = tagX + tagW - 26; int w = f_96547_.m_92895_("▼"); int right = left + w; int yT = tagY; int yB = yT + 10;
                    if (mouseX >= left && mouseX < right && mouseY >= yT && mouseY < yB) {
                        tagPanelCollapsed = !tagPanelCollapsed; playClickSound(); return true;
                    }
                }
                { int left = tagX + tagW - 14; int w = f_96547_.m_92895_("+"); int right = left + w; int yT = tagY; int yB = yT + 10;
                    if (mouseX >= left && mouseX < right && mouseY >= yT && mouseY < yB) {
                        // 新建标签
                        yum.app.shop.ShopTagM.createTag(null);
                        yum.app.shop.ShopTagM.save();
                        invalidateViewCache();
                        playClickSound();
                        return true; }
                }
                if (!tagPanelCollapsed) {
                    List<yum.app.shop.ShopTagM.TagInfo> tags = yum.app.shop.ShopTagM.getTagsOrdered();
                    int headerH = 10; int listStartY = tagY + headerH; int rowH = 12;
                    int maxVisible = 5; int tagListH = rowH * maxVisible;
                    // Tag rows are tested only when the pointer is within the 60 px list band, so
                    // rows scrolled out of view cannot be hit.
                    boolean inList2 = mouseY >= listStartY && mouseY < listStartY+tagListH;
                    if (inList2) {
                        for (int i = 0; i < tags.size(); i++) {
                            yum.app.shop.ShopTagM.TagInfo info = tags.get(i);
                            int y = listStartY + i*rowH - tagScrollOffset; if (y+rowH <= listStartY || y >= listStartY+tagListH) continue;
                            // 计算按钮命中：nameLeft..delLeft-4 作为名称区域；delBox、hideBox 靠右
                            int nameLeft = tagX + 2; String delTxt = "x"; int delW = 10; String hideTxt = info.hidden?I18n.m_118938_("gui.yum.tags.show"):I18n.m_118938_("gui.yum.tags.hide"); int hideW = f_96547_.m_92895_(hideTxt);
                            int hideLeft = tagX + tagW - hideW - 4; int delLeft = hideLeft - delW - 6; int nameRight = delLeft - 4;
                            // 右键：进入重命名
                            if (button == 1 && mouseX >= nameLeft && mouseX < nameRight && mouseY >= y && mouseY < y + rowH) {
                                renamingTagId = info.id; renameText = info.name == null ? "" : info.name; qtyInputFocused = false; searchFocused = false; playClickSound(); return true;
                            }
                            if (mouseX >= nameLeft && mouseX < nameRight && mouseY >= y && mouseY < y+rowH) {
                                // 左键：切换选择（单选，再次点击取消）
                                activeTagId = info.id.equals(activeTagId) ? null : info.id;
                                invalidateViewCache(); // 标签切换会改变排序，必须重建缓存
                                playClickSound();
                                return true;
                            }
                            // Toggling hidden changes which listings shouldShowByTag lets through,
                            // so the tag state is saved and the view rebuilt.
                            int hideRight = hideLeft + hideW; if (button==0 && mouseX >= hideLeft && mouseX < hideRight && mouseY >= y && mouseY < y + rowH) {
                                yum.app.shop.ShopTagM.toggleHidden(info.id); yum.app.shop.ShopTagM.save(); invalidateViewCache(); playClickSound(); return true;
                            }
                            int delRight = delLeft + delW; if (button==0 && mouseX >= delLeft && mouseX < delRight && mouseY >= y && mouseY < y + rowH) {
                                // Removing the active tag also clears activeTagId so nothing
                                // refers to the removed tag.
                                yum.app.shop.ShopTagM.removeTag(info.id);
                                if (activeTagId != null && activeTagId.equals(info.id)) activeTagId = null;
                                yum.app.shop.ShopTagM.save(); invalidateViewCache(); playClickSound();
                                return true;
                            }
                        }
                    }
                }
            }
            // 右侧信息面板点击交互：+/- 改数量；点击Buy区域聚焦输入
            {
                // 计算信息面板区域
                int panelX = phoneArea.x + phoneArea.width + 8;
                int panelY = phoneArea.y + 28;
                // The listing for the panel controls is the selected one if found, otherwise the
                // row under the pointer, scanned over at most the first 7 entries of listings with
                // its own row offsets.
                ListingRecord shownRec = null;
                if (selectedListingId != null) {
                    for (ListingRecord r : listings) if (selectedListingId.equals(r.listingId)) { shownRec = r; break; }
                }
                if (shownRec == null && listings != null) {
                    int rowsHover = Math.min(listings.size(), 7);
                    int leftPadHover = phoneArea.x + 16;
                    int listTopHover = phoneArea.y + 28;
                    int aHHover = 20;
                    int bHHover = 20;
                    int bXHover = leftPadHover;
                    int bWHover = 96;
                    for (int i = 0; i < rowsHover; i++) {
                        ListingRecord rec = listings.get(i);
                        int bYHover = listTopHover + aHHover + 1 + i * bHHover - scrollOffset;
                        int inputYHover = listTopHover + 188;
                        if (bYHover + bHHover <= listTopHover || bYHover >= inputYHover) continue;
                        boolean hoverRow = mouseX >= bXHover && mouseX < bXHover + bWHover && mouseY >= Math.max(bYHover, listTopHover)
                                && mouseY < Math.min(bYHover + bHHover, inputYHover);
                        if (hoverRow) { shownRec = rec; break; }
                    }
                }
                if (shownRec != null) {
                    // - / + 按钮位置与渲染一致
                    int adjX = panelX + 52;
                    int adjY = panelY + 36;
                    int boxW = 12;
                    int q = rowQty.getOrDefault(shownRec.listingId, 1);
                    // '-' 按钮
                    if (mouseX >= adjX && mouseX < adjX + boxW &&
                        mouseY >= adjY && mouseY < adjY + 12) {
                        // Minus stops at 0 and plus at 999; both also set the editing target and
                        // end quantity entry.
                        rowQty.put(shownRec.listingId, Math.max(0, q - 1));
                        editingListingId = shownRec.listingId;
                        qtyInputFocused = false;
                        playClickSound();
                        return true;
                    }
                    // '+' 按钮
                    int plusX = adjX + boxW + 20;
                    if (mouseX >= plusX && mouseX < plusX + boxW &&
                        mouseY >= adjY && mouseY < adjY + 12) {
                        rowQty.put(shownRec.listingId, Math.min(999, q + 1));
                        editingListingId = shownRec.listingId;
                        qtyInputFocused = false;
                        playClickSound();
                        return true;
                    }
                    // 数字区域点击 -> 聚焦输入
                    int buyXText = panelX + 6; int buyYText = panelY + 40;
                    int numX = buyXText + f_96547_.m_92895_(I18n.m_118938_("gui.yum.shop.buy_prefix"));
                    String qStr = Integer.toString(q);
                    // The number's hit box is at least 24 px wide, so a one-digit quantity is
                    // still easy to click.
                    int numW = Math.max(24, f_96547_.m_92895_(qStr) + 6);
                    int numH = 12;
                    if (mouseX >= numX && mouseX < numX + numW && mouseY >= buyYText && mouseY < buyYText + numH) {
                        qtyInputFocused = true; searchFocused = false; editingListingId = shownRec.listingId;
                        playClickSound();
                        return true;
                    }
                    // 点击面板其他区域不拦截
                }
            }
            // 标签二次交互：Shift 左键切换绑定；Alt 左键解绑（仅在有激活标签时）
        if (activeTagId != null && rows > 0) {
                boolean shift = net.minecraft.client.gui.screens.Screen.m_96638_();
            boolean alt = net.minecraft.client.gui.screens.Screen.m_96639_();
                if (shift || alt) {
                    for (int i = 0; i < rows; i++) {
                        ListingRecord rec = viewList.get(i);
                        int bY = listTop + aH + 0 + i * bH - scrollOffset;
                        if (bY + bH <= listTop || bY >= inputY) continue;
                        boolean hitRow = mouseX >= bX && mouseX < bX + bW && mouseY >= Math.max(bY, listTop) && mouseY < Math.min(bY + bH, inputY);
                        if (!hitRow) continue;
                        if (shift) {
                            boolean already = yum.app.shop.ShopTagM.hasTag(rec.listingId, activeTagId);
                            if (already) {
                                yum.app.shop.ShopTagM.unassign(activeTagId, rec.listingId);
                            } else {
                                yum.app.shop.ShopTagM.assign(activeTagId, rec.listingId);
                            }
                            invalidateViewCache();
                        } else if (alt) {
                            yum.app.shop.ShopTagM.unassign(activeTagId, rec.listingId);
                            invalidateViewCache();
                        }
                        playClickSound();
                        return true;
                    }
                }
            }
        }
        // 右键：名称区进入重命名，隐藏按钮区切换隐藏
        if (button == 1) {
            PhoneApp.PhoneRect phoneArea2 = getPhoneDisplayArea();
            int panelX = phoneArea2.x + phoneArea2.width + 8;
            int panelY = phoneArea2.y + 28;
            int panelW = 100;
            int panelH = 80;
            int sX = panelX; int sW = panelW; int sH = 14; int sY = panelY + panelH + 6;
            int tagX = sX; int tagW = sW; int tagY = sY + sH + 6;
            if (!tagPanelCollapsed) {
                List<yum.app.shop.ShopTagM.TagInfo> tags = yum.app.shop.ShopTagM.getTagsOrdered();
                int listStartY = tagY + 10; int rowH = 12;
                for (int i = 0; i < tags.size(); i++) {
                    yum.app.shop.ShopTagM.TagInfo info = tags.get(i);
                    int y = listStartY + i * rowH - tagScrollOffset;
                    if (y + rowH <= listStartY || y >= listStartY + rowH * 5) continue;
                    int nameLeft = tagX + 2;
                    int nameRight = tagX + tagW - 40; // 为删除/隐藏按钮预留空间
                    String hideTxt = info.hidden?I18n.m_118938_("gui.yum.tags.show"):I18n.m_118938_("gui.yum.tags.hide");
                    int hideW = f_96547_.m_92895_(hideTxt);
                    int hideLeft = tagX + tagW - hideW - 4;
                    int hideRight = tagX + tagW - 4;
                    if (mouseX >= nameLeft && mouseX < nameRight && mouseY >= y && mouseY < y + rowH) {
                        renamingTagId = info.id; renameText = info.name == null ? "" : info.name; searchFocused = false; qtyInputFocused = false; playClickSound(); return true;
                    }
                    if (mouseX >= hideLeft && mouseX < hideRight && mouseY >= y && mouseY < y + rowH) {
                        yum.app.shop.ShopTagM.toggleHidden(info.id); yum.app.shop.ShopTagM.save(); invalidateViewCache(); playClickSound(); return true;
                    }
                }
            }
        }
        // Other buttons and left clicks that nothing above handled go to super.
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Money.parseToFen marks bad input with a negative value, which becomes null here so callers
     * can refuse to send.
     */
    private Long toFen(String s) {
        long v = yum.common.Money.parseToFen(s);
        return v < 0 ? null : v;
    }
    
    /**
     * Open popups and the pricing overlay swallow drags so nothing underneath moves.
     */
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (helpPopupOpen) return true;
        if (showPopup) return true; // 有遮罩时阻止拖动
        if (pricingOpen) return true;
        // 标签滚动条拖动
        if (draggingTagScroll) {
            PhoneApp.PhoneRect phoneArea = getPhoneDisplayArea();
            int panelX = phoneArea.x + phoneArea.width + 8;
            int panelY = phoneArea.y + 28;
            int panelW = 100; int sX = panelX; int sW = panelW; int sH = 14; int sY = panelY + sH + 6 + 28;
            int tagX = sX; int tagW = sW; int headerH = 10; int rowH = 12;
            int listStartY = sY + headerH; int tagListH = rowH * 5; int tagContentH = ShopTagM.getTagsOrdered().size() * rowH;
            int maxScroll = Math.max(0, tagContentH - tagListH);
            int sbH = tagListH; int thumbH = Math.max(4, (int) ((float) sbH * sbH / tagContentH));
            int track = Math.max(1, sbH - thumbH);
            // 计算偏移（像素）转滚动值
            int dy = (int) mouseY - tagDragStartY;
            float newScroll = tagDragStartScroll + (dy / (float) track) * maxScroll;
            if (newScroll < 0) newScroll = 0; if (newScroll > maxScroll) newScroll = maxScroll;
            tagScrollOffset = (int) newScroll;
            return true;
        }
        // The plus follows the mouse only while the pointer is within the add row's height, and
        // stays between 2 and 88 px from the row's left edge.
        if (draggingPlus) {
            PhoneApp.PhoneRect phoneArea = getPhoneDisplayArea();
            int leftPad = phoneArea.x + 16;
            int topPad = phoneArea.y + 28;
            int aX = leftPad, aY = topPad - scrollOffset;
            int aW = 96, aH = 20;
            if (mouseY >= aY && mouseY < aY + aH) {
                int localX = (int) mouseX - aX;
                int max = Math.max(0, aW - 8);
                plusOffsetX = Math.max(2, Math.min(localX, max));
            }
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }
    
    /**
     * Release clears the held-button flag and both drag modes, unless a popup is open.
     */
    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (helpPopupOpen) return true;
        if (showPopup) return true; // 有遮罩时阻止释放
        if (button == 0) leftMouseDown = false;
        draggingPlus = false;
        draggingTagScroll = false;
        return super.m_6348_(mouseX, mouseY, button);
    }
    
    /**
     * In pricing mode the wheel moves one 22 px row per notch. Otherwise it scrolls the tag list
     * by 12 px when the pointer is over it, or the main list by 10 px when the pointer is over the
     * first column; a negative delta scrolls down.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (helpPopupOpen) return true;
        if (showPopup) return true; // 有遮罩时阻止滚动
        if (pricingOpen) {
            // 滚动列表
            PhoneApp.PhoneRect area = getPhoneDisplayArea();
            int pad = 8;
            int my = area.y + 24;
            int mh = area.height - 48 - pad;
            int listTop = my + 28;
            int listBottom = my + mh - 52;
            int viewportH = listBottom - listTop;
            int hRow = 22;
            int totalH = pricingSlots.size() * hRow;
            int maxScroll = Math.max(0, totalH - viewportH);
            if (maxScroll > 0) {
                int step = hRow; // 每滚动一格推动一行
                if (delta < 0) pricingScrollOffset = Math.min(maxScroll, pricingScrollOffset + step);
                else if (delta > 0) pricingScrollOffset = Math.max(0, pricingScrollOffset - step);
            }
            return true;
        }
        PhoneApp.PhoneRect phoneArea = getPhoneDisplayArea();
        int leftPad = phoneArea.x + 16;
        int topPad = phoneArea.y + 28;
        // 列表区域（B）
        int bW = 96, bH = 20; // 列表区域规格
        int aW = 96, aH = 20; // A+ 行高度
        java.util.List<ListingRecord> viewList = buildViewList();
        int rows = (viewList == null ? 0 : viewList.size());
        int listTop = topPad;
        int inputX = leftPad;
        int viewportH = 188;
        int inputY = listTop + viewportH;

        // 总内容高度（A 行 + rows 行）
        int totalH = aH + rows * bH;
        int maxScroll = Math.max(0, totalH - viewportH);

        // 标签列表区域
        int panelX = phoneArea.x + phoneArea.width + 8;
        int panelY = phoneArea.y + 28;
        int panelW = 100; int sX = panelX; int sW = panelW; int sH = 14; int panelH = 80; int sY = panelY + panelH + 6;
        int tagX = sX; int tagW = sW; int tagY = sY + sH + 6;
        int headerH = 10, rowH = 12; int listStartY = tagY + headerH;
        int tagListH = rowH * 5; int tagContentH = ShopTagM.getTagsOrdered().size() * rowH; int maxTagScroll = Math.max(0, tagContentH - tagListH);
        boolean inTagList = mouseX >= tagX && mouseX < tagX + tagW && mouseY >= listStartY && mouseY < listStartY + tagListH;
        // 指针位于标签列表时滚动标签
        if (inTagList && maxTagScroll > 0) {
            int step = rowH;
            if (delta < 0) tagScrollOffset = Math.min(maxTagScroll, tagScrollOffset + step);
            else if (delta > 0) tagScrollOffset = Math.max(0, tagScrollOffset - step);
            return true;
        }

        // 若指针位于列表视口，则只在列表内滚动
        boolean inViewport = mouseX >= inputX && mouseX < inputX + bW && mouseY >= listTop && mouseY < inputY;
        if (inViewport && viewportH > 0 && totalH > viewportH) {
            // Half a row per notch: with 20 px rows the step is 10 px.
            int step = Math.max(4, bH / 2); // 更柔和的步进
            if (delta < 0) scrollOffset = Math.min(maxScroll, scrollOffset + step);
            else if (delta > 0) scrollOffset = Math.max(0, scrollOffset - step);
            return true;
        }
        // 其它情况：不改变任何主区域滚动
        return false;
    }
    
    /**
     * Keys are checked in priority order: help popup, message popup, pricing mode, quantity entry,
     * tag rename, search, then list navigation, add-row Enter, buy and delete.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // 帮助弹窗：吃掉所有按键，只允许 Enter/Esc 关闭
        if (helpPopupOpen) {
            // Only Esc and the two Enter keys close the help popup; every other key is swallowed.
            if (keyCode == 256 || keyCode == 257 || keyCode == 335) {
                helpPopupOpen = false;
                playClickSound();
            }
            return true;
        }
        // 弹层时先处理确认关闭
        if (showPopup) {
            if (keyCode == 256 || keyCode == 257 || keyCode == 335) { // Esc/Enter
                showPopup = false;
                playClickSound();
                return true;
            }
            return true; // 其余键拦截
        }
        if (pricingOpen) {
            if (keyCode == 256) { // ESC 取消
                pricingOpen = false; pricingSlots = Collections.emptyList(); for (EditBox b : priceBoxes) this.m_169411_(b); priceBoxes.clear();
                if (applyAllBox != null) { this.m_169411_(applyAllBox); applyAllBox = null; }
                return true;
            }
            // Enter does what the confirm button does: one unparsable price stops it, otherwise
            // the prices are sent and a list-mode screen is handed to the client.
            if (keyCode == 257 || keyCode == 335) { // Enter 确认
                Map<Integer, Long> fenBySlot = new LinkedHashMap<>();
                for (int i = 0; i < pricingSlots.size(); i++) {
                    String val = priceBoxes.get(i).m_94155_();
                    Long fen = toFen(val);
                    if (fen == null) return true;
                    fenBySlot.put(pricingSlots.get(i), fen);
                }
                NetworkManager.getChannel().sendToServer(new AddListingsWithPricesC2S(fenBySlot));
                f_96541_.m_91152_(new ShopPhoneApp());
                return true;
            }
            // Other keys go to super in pricing mode so the price boxes receive editing keys.
            return super.m_7933_(keyCode, scanCode, modifiers);
        }
        // 在 + 行按 Enter 打开选择器；在 B 行使用 W/S 选择
        PhoneApp.PhoneRect phoneArea = getPhoneDisplayArea();
        int leftPad = phoneArea.x + 16;
        int topPad = phoneArea.y + 28;

        int aH = 20, bH = 20;
        // 数量输入交互
        if (qtyInputFocused) {
            // 使用右侧信息面板的 Buy 数量输入，保持与点击打开后一致
            if (keyCode == 256) { qtyInputFocused = false; editingListingId = null; playClickSound(); return true; } // ESC 退出
            // Backspace drops the last digit by integer division by 10, so 123 becomes 12 and 7
            // becomes 0. Keys other than Esc and Backspace fall through to the handlers below.
            if (keyCode == 259) { // Backspace 删最后一位（数字/10）
                // Targets the listing being edited, otherwise the selected one; with neither, only
                // the sound plays.
                java.util.UUID targetId = editingListingId != null ? editingListingId : (getSelectedListing()!=null?getSelectedListing().listingId:null);
                if (targetId != null) {
                    int current = rowQty.getOrDefault(targetId, 1);
                    int next = current / 10; next = Math.max(0, next); rowQty.put(targetId, next);
                }
                playClickSound(); return true;
            }
        }
        // 标签重命名输入：ESC 取消，Enter 确认，Backspace 删除
        if (renamingTagId != null) {
            if (keyCode == 256) { // ESC
                renamingTagId = null; renameText = ""; playClickSound(); return true;
            }
            if (keyCode == 257 || keyCode == 335) { // Enter
                if (renameText != null && !renameText.isBlank()) {
                    yum.app.shop.ShopTagM.renameTag(renamingTagId, renameText.trim());
                    yum.app.shop.ShopTagM.save();
                    invalidateViewCache();
                }
                renamingTagId = null; renameText = ""; playClickSound(); return true;
            }
            if (keyCode == 259) { // Backspace
                if (renameText != null && !renameText.isEmpty()) renameText = renameText.substring(0, renameText.length()-1);
                return true;
            }
            return true;
        }

        // 搜索框按键
        if (searchFocused) {
            if (keyCode == 256) { searchFocused = false; playClickSound(); return true; } // ESC
            if (keyCode == 259) { // Backspace
                if (searchText != null && !searchText.isEmpty()) { searchText = searchText.substring(0, searchText.length()-1); invalidateViewCache(); }
                playClickSound(); return true;
            }
            return true;
        }

        // 列表选择/滚动（仅在B行生效）
        java.util.List<ListingRecord> viewList = buildViewList();
        int rows = (viewList == null ? 0 : viewList.size());
        int listTop = topPad;
        int viewportH = 188;
        int totalH = aH + rows * bH;
        int maxScroll = Math.max(0, totalH - viewportH);
        // 上/下箭头选行并自动滚动
        if (keyCode == 87 || keyCode == 265) { // W / ↑ 向上选择
            if (selectedListingId == null) { focusAddRow = true; scrollOffset = 0; playSelectSound(); }
            else {
            int idx = 0;
            if (rows > 0) {
                for (int i = 0; i < rows; i++) if (viewList.get(i).listingId.equals(selectedListingId)) { idx = i; break; }
            }
            if (idx == 0) { // 已在首项，按约定聚焦+行
                focusAddRow = true; selectedListingId = null; scrollOffset = 0;
            } else {
                idx = Math.max(0, idx - 1);
                selectedListingId = viewList.get(idx).listingId;
                // Keeps the chosen row inside the viewport. For index 10 its top is 220 px into
                // the content, so scroll must lie between 220+20-188 = 52 and 220, and is then
                // kept within 0..maxScroll.
                int targetTop = listTop + aH + idx * bH;
                int lowerBound = (targetTop - listTop + bH) - viewportH;
                int upperBound = targetTop - listTop;
                int newScroll = scrollOffset; if (newScroll < lowerBound) newScroll = lowerBound; if (newScroll > upperBound) newScroll = upperBound; scrollOffset = Math.max(0, Math.min(maxScroll, newScroll));
            }
            playSelectSound();
            }
            return true;
        }
        if (keyCode == 83 || keyCode == 264) { // S / ↓ 向下选择
        // Moving down from the focused add row selects the first row of the view and scrolls it
        // into view; with an empty view only focus is cleared.
        if (focusAddRow) {
            // 从 +行向下，选择列表首项
            focusAddRow = false;
            if (rows > 0) {
                selectedListingId = viewList.get(0).listingId;
                int idx = 0;
                int targetTop = listTop + aH + idx * bH;
                int lowerBound = (targetTop - listTop + bH) - viewportH;
                int upperBound = targetTop - listTop; int newScroll = scrollOffset; if (newScroll < lowerBound) newScroll = lowerBound; if (newScroll > upperBound) newScroll = upperBound; scrollOffset = Math.max(0, Math.min(maxScroll, newScroll));
                playSelectSound();
            }
            return true;
        }
        int idx = 0;
        if (selectedListingId != null && rows > 0) {
            for (int i = 0; i < rows; i++) if (viewList.get(i).listingId.equals(selectedListingId)) { idx = i; break; }
        }
            // Moves one row down, stopping at the last row. With nothing selected and the add row
            // not focused, idx starts at 0, so the first press selects the second row.
            idx = Math.min(Math.max(0, rows - 1), idx + 1);
        if (rows > 0) {
            selectedListingId = viewList.get(idx).listingId;
            // 确保选中项位于视口内
            int targetTop = listTop + aH + idx * bH;
            int lowerBound = (targetTop - listTop + bH) - viewportH;
            int upperBound = targetTop - listTop;
            int newScroll = scrollOffset;
            if (newScroll < lowerBound) newScroll = lowerBound;
            if (newScroll > upperBound) newScroll = upperBound;
            scrollOffset = Math.max(0, Math.min(maxScroll, newScroll));
        }
        playSelectSound();
        return true;
        }
        // Enter：若+行聚焦则打开选择器
        if (focusAddRow && (keyCode == 257 || keyCode == 335)) {
            f_96541_.m_91152_(new ShopInventorySelectScreen());
            playClickSound();
            return true;
        }
        if (rows > 0) {
            // Enter：买入当前选中商品
            if (keyCode == 257 || keyCode == 335) {
                // Enter buys the selected listing with the same quantity, stock and balance checks
                // as the Buy button, including Shift for up to 64.
                ListingRecord rec = getSelectedListing();
                if (rec != null) {
                    boolean shift = net.minecraft.client.gui.screens.Screen.m_96638_();
                    int qBuy = shift ? (int) Math.min(64, Math.max(0, rec.totalCount)) : rowQty.getOrDefault(rec.listingId, 1);
                    if (qBuy <= 0) qBuy = 1;
                    if (qBuy > rec.totalCount) {
                        popupMessageKey = "gui.yum.popup.overstock";
                        showPopup = true;
                        return true;
                    }
                    // 余额检查：总价 = 单价 * 数量，用 long 防溢出
                    long bal = BankClientState.get().balance;
                    long cost;
                    try {
                        cost = Math.multiplyExact(Math.max(0L, rec.priceFen), (long) Math.max(1, qBuy));
                    } catch (ArithmeticException ex) {
                        popupMessageKey = "gui.yum.bank.error.insufficient_balance";
                        showPopup = true;
                        return true;
                    }
                    if (cost > bal) {
                        popupMessageKey = "gui.yum.bank.error.insufficient_balance";
                        showPopup = true;
                        return true;
                    }
                    NetworkManager.getChannel().sendToServer(new BuyListingC2S(rec.listingId, qBuy));
                    playClickSound();
                    return true;
                }
            }
            // Backspace 删除：仅卖家可删除
            if (keyCode == 259) {
                ListingRecord rec = getSelectedListing();
                if (rec != null) {
                    Player player = Minecraft.m_91087_().f_91074_;
                    boolean isSeller = player != null && player.m_20148_().equals(rec.sellerId);
                    if (isSeller) {
                        NetworkManager.getChannel().sendToServer(new DeleteListingC2S(rec.listingId));
                        playClickSound();
                        return true;
                    }
                }
            }
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
    
    /**
     * Typed characters go to the price boxes in pricing mode, then to the search or the tag
     * rename, and digits otherwise set a listing's quantity.
     */
    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (helpPopupOpen) return true;
        if (showPopup) return true;
        if (pricingOpen) {
            // 让输入框优先处理字符
            return super.m_5534_(codePoint, modifiers);
        }
        if (searchFocused) {
            if (!Character.isISOControl(codePoint)) {
                if (searchText == null) searchText = "";
                // Search text takes up to 32 non-control characters, and each one drops the view
                // cache so the filter runs again.
                if (searchText.length() < 32) { searchText += codePoint; invalidateViewCache(); return true; }
            }
            // Control characters, and characters beyond the 32 limit, are reported as unhandled.
            return false;
        }
        if (renamingTagId != null) {
            if (!Character.isISOControl(codePoint)) {
                if (renameText == null) renameText = "";
                if (renameText.length() < 32) { renameText += codePoint; return true; }
            }
            return false;
        }
        if (Character.isDigit(codePoint)) {
            // 数字键写入数量：已聚焦时写入聚焦商品，否则自动聚焦当前面板商品
            java.util.UUID targetId = null;
            if (qtyInputFocused) {
                targetId = editingListingId != null ? editingListingId : (getSelectedListing()!=null?getSelectedListing().listingId:null);
            } else if (!searchFocused) { // 未聚焦任何输入框时，允许“自动聚焦并输入”
                // 选用当前面板可见商品ID
                targetId = editingListingId != null ? editingListingId : displayedListingId;
                if (targetId != null) { qtyInputFocused = true; editingListingId = targetId; }
            }
            if (targetId != null) {
                int digit = codePoint - '0';
                // A missing entry counts as 0 here, and a value of 0 or less is replaced by the
                // digit; otherwise the digit is appended. Since refresh stores 1 for every
                // listing, typing 5 first gives 15, and results are capped at 999.
                int current = rowQty.getOrDefault(targetId, 0);
                int next = (current <= 0) ? digit : (current * 10 + digit);
                next = Math.max(0, Math.min(999, next));
                rowQty.put(targetId, next);
                return true;
            }
        }
        return super.m_5534_(codePoint, modifiers);
    }
    
    /**
     * Index of the selected listing in the full listings, or 0 when nothing is selected or the id
     * is gone.
     */
    private int getSelectedRowIndex() {
        if (selectedListingId == null) return 0;
        for (int i = 0; i < (listings == null ? 0 : listings.size()); i++) {
            if (listings.get(i).listingId.equals(selectedListingId)) return i;
        }
        return 0;
    }
    
    /**
     * Clamps the index into the list before selecting, and does nothing on an empty list.
     */
    private void selectRowByIndex(int idx) {
        if (listings == null || listings.isEmpty()) return;
        idx = Math.max(0, Math.min(listings.size() - 1, idx));
        selectedListingId = listings.get(idx).listingId;
    }
    
    /**
     * Linear search by id over the full listings; null when nothing is selected or a refresh
     * removed the listing.
     */
    private ListingRecord getSelectedListing() {
        if (selectedListingId == null) return null;
        for (ListingRecord r : listings) if (selectedListingId.equals(r.listingId)) return r;
        return null;
    }
    
    /**
     * Both sounds are skipped when the client or its sound manager is not available.
     */
    private void playClickSound() {
        if (f_96541_ != null && f_96541_.m_91106_() != null) {
            f_96541_.m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_263171_(net.minecraft.sounds.SoundEvents.f_12490_, 1.6f));
        }
    }

    private void playSelectSound() {
        if (f_96541_ != null && f_96541_.m_91106_() != null) {
            f_96541_.m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_263171_(net.minecraft.sounds.SoundEvents.f_12215_, 1.6f));
        }
    }

    // 解析卖家名：优先使用服务器下发的 sellerName；否则尝试缓存与 PlayerInfo；否则回退为匿名
    private String resolveSellerName(ListingRecord rec) {
        // Order: a name sent with the listing, then the static cache while its deadline has not
        // passed, then the connection's player info, whose name is cached and extends the
        // deadline, and finally the anonymous label.
        if (rec == null) return I18n.m_118938_("gui.yum.unknown");
        if (rec.sellerName != null && !rec.sellerName.isEmpty()) return rec.sellerName;
        long now = System.currentTimeMillis();
        String cached = NAME_CACHE.get(rec.sellerId);
        if (cached != null && now < NAME_CACHE_REFRESH_DEADLINE_MS) return cached;
        net.minecraft.client.multiplayer.ClientPacketListener conn = Minecraft.m_91087_().m_91403_();
        if (conn != null) {
            net.minecraft.client.multiplayer.PlayerInfo info = conn.m_104949_(rec.sellerId);
            if (info != null && info.m_105312_() != null) {
                String name = info.m_105312_().getName();
                if (name != null && !name.isEmpty()) {
                    NAME_CACHE.put(rec.sellerId, name);
                    NAME_CACHE_REFRESH_DEADLINE_MS = now + NAME_CACHE_TTL_MS;
                    return name;
                }
            }
        }
        return I18n.m_118938_("gui.yum.seller.anonymous");
    }
    
    /**
     * Replaces the listings from ShopListdata, drops the cached view, keeps quantities only for
     * listings still present with 1 for new ones, and rebuilds the three lowercase search maps.
     */
    public void refreshFromManager() {
        Player player = Minecraft.m_91087_().f_91074_;
        // Without a player everything shown is cleared and the method returns before reading the
        // shared listing data.
        if (player == null) { listings = Collections.emptyList(); rowQty.clear(); LOWER_NAME_CACHE.clear(); return; }
        List<ListingRecord> view = ShopListdata.getClientAll();
        listings = view == null ? Collections.emptyList() : view;
        // 数据更新后，刷新视图缓存
        cachedViewList = null; cachedListingsRef = listings;
        // Ensure qty map exists for all
        java.util.Set<java.util.UUID> present = new HashSet<>();
        for (ListingRecord r : listings) present.add(r.listingId);
        // Existing quantities survive a refresh; only ids that vanished are dropped, and new ids
        // start at 1.
        rowQty.keySet().removeIf(id -> !present.contains(id));
        for (ListingRecord r : listings) rowQty.putIfAbsent(r.listingId, 1);
        // 预计算小写名称用于快速搜索
    LOWER_NAME_CACHE.clear();
    for (ListingRecord r : listings) {
        try {
            String lower = r.stack.m_41786_().getString().toLowerCase(Locale.ROOT);
            LOWER_NAME_CACHE.put(r.listingId, lower);
        } catch (Throwable ignored) {
            LOWER_NAME_CACHE.put(r.listingId, "");
        }
    }
    LOWER_SELLER_CACHE.clear();
    LOWER_MODID_CACHE.clear();
    for (ListingRecord r : listings) {
        try {
            // When no seller name is known yet an empty string is stored. buildViewList only fills
            // keys that are missing, so that empty entry stays until the next refresh.
            String base = (r.sellerName != null && !r.sellerName.isEmpty()) ? r.sellerName : NAME_CACHE.getOrDefault(r.sellerId, "");
            String lowerSeller = base == null ? "" : base.toLowerCase(Locale.ROOT);
            LOWER_SELLER_CACHE.put(r.sellerId, lowerSeller);
        } catch (Throwable t) {
            LOWER_SELLER_CACHE.put(r.sellerId, "");
        }
        try {
            // The namespace part of the item key, lowercased, lets a search for a mod's namespace
            // find all of its items.
            net.minecraft.resources.ResourceLocation key = yum.app.shop.ShopCore.Util.itemKey(r.stack);
            String nsLower = key != null ? key.m_135827_().toLowerCase(Locale.ROOT) : "";
            LOWER_MODID_CACHE.put(r.listingId, nsLower);
        } catch (Throwable t) {
            LOWER_MODID_CACHE.put(r.listingId, "");
        }
    }
    }

    /**
     * Rebuilds the static name cache from the connection for every seller in the list and resets
     * the deadline, even when the connection or the list is null and the cache stays empty.
     */
    public static void refreshNameCacheFromConnection(List<ListingRecord> list) {
        NAME_CACHE.clear();
        long now = System.currentTimeMillis();
        NAME_CACHE_REFRESH_DEADLINE_MS = now + NAME_CACHE_TTL_MS;
        net.minecraft.client.multiplayer.ClientPacketListener conn = Minecraft.m_91087_().m_91403_();
        if (conn == null || list == null) return;
        for (ListingRecord r : list) {
            net.minecraft.client.multiplayer.PlayerInfo info = conn.m_104949_(r.sellerId);
            if (info != null && info.m_105312_() != null) {
                String name = info.m_105312_().getName();
                if (name != null && !name.isEmpty()) NAME_CACHE.put(r.sellerId, name);
            }
        }
    }
    
    // 数量缩写显示（避免 UI 溢出）：1234 -> 1.2K, 1200000 -> 1.2M
    private String formatCompact(int value) {
        // Below 1000 the number is printed as is, otherwise with one decimal and a suffix, and a
        // trailing .0 is dropped: 1234 gives 1.2K, 2000 gives 2K, 1500000 gives 1.5M.
        if (value < 1000) return String.valueOf(value);
        if (value < 1_000_000) {
            double v = value / 1000.0;
            String s = String.format(Locale.ROOT, "%.1f", v);
            if (s.endsWith(".0")) s = s.substring(0, s.length() - 2);
            return s + "K";
        } else {
            double v = value / 1_000_000.0;
            String s = String.format(Locale.ROOT, "%.1f", v);
            if (s.endsWith(".0")) s = s.substring(0, s.length() - 2);
            return s + "M";
        }
    }

    // 价格格式化缓存
    private String getPriceText(long fen) {
        // Each fen amount is formatted with Money.formatYuan2 once; later calls return the stored
        // string.
        String s = PRICE_STR_CACHE.get(fen);
        if (s != null) return s;
        s = yum.common.Money.formatYuan2(fen);
        PRICE_STR_CACHE.put(fen, s);
        return s;
    }

    // 文本像素宽度缓存
    private int getPriceWidth(String s) {
        // Width is measured once per distinct string and kept for later calls.
        Integer w = PRICE_W_CACHE.get(s);
        if (w != null) return w;
        int v = f_96547_.m_92895_(s);
        PRICE_W_CACHE.put(s, v);
        return v;
    }

    // 快速缩放绘制 ItemStack（固定缩小），为与遮罩对齐
    private void renderScaledItem(GuiGraphics g, ItemStack s, int x, int y) {
        // The 0.75 scale shrinks a 16 px item to 12 px, matching the 12x12 hover square used for
        // the list tooltip.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0);
        g.m_280168_().m_85841_(0.75f, 0.75f, 1f); // 固定 0.75
        g.m_280480_(s, 0, 0);
        g.m_280168_().m_85849_();
    }

    // 宽度限制的字符串（添加..）
    private String clipToWidth(String text, int maxWidth) {
        if (text == null) return "";
        if (f_96547_.m_92895_(text) <= maxWidth) return text;
        String ell = "..";
        int ellW = f_96547_.m_92895_(ell);
        int end = text.length();
        while (end > 0 && f_96547_.m_92895_(text.substring(0, end)) + ellW > maxWidth) end--;
        if (end <= 0) return ell;
        return text.substring(0, end) + ell;
    }

    // 按字符（码点）数缩略字符串，超过 max 则截断加省略号
    private String abbreviate(String s, int max) {
        // Counts code points rather than chars, so a surrogate pair is never split. abcdefg with
        // max 4 gives abcd followed by an ellipsis, one code point longer than max.
        if (s == null) return "";
        int cps = s.codePointCount(0, s.length());
        if (cps <= max) return s;
        int end = s.offsetByCodePoints(0, Math.max(0, max));
        return s.substring(0, end) + "…";
    }

    // 大数字显示（支持到 Qt: 1e18）
    private String formatCompactLong(long value) {
        // Same scheme as formatCompact, extended through K, M, B, T and Q to Qt for values of
        // 10^18 and above. 2500000000 gives 2.5B.
        if (value < 1000L) {
            return String.valueOf(value);
        } else if (value < 1_000_000L) {
            double v = value / 1000.0; String s = String.format(java.util.Locale.ROOT, "%.1f", v);
            if (s.endsWith(".0")) s = s.substring(0, s.length()-2);
            return s + "K";
        } else if (value < 1_000_000_000L) {
            double v = value / 1_000_000.0; String s = String.format(java.util.Locale.ROOT, "%.1f", v);
            if (s.endsWith(".0")) s = s.substring(0, s.length()-2);
            return s + "M";
        } else if (value < 1_000_000_000_000L) {
            double v = value / 1_000_000_000.0; String s = String.format(java.util.Locale.ROOT, "%.1f", v);
            if (s.endsWith(".0")) s = s.substring(0, s.length()-2);
            return s + "B";
        } else if (value < 1_000_000_000_000_000L) {
            double v = value / 1_000_000_000_000.0; String s = String.format(java.util.Locale.ROOT, "%.1f", v);
            if (s.endsWith(".0")) s = s.substring(0, s.length()-2);
            return s + "T";
        } else if (value < 1_000_000_000_000_000_000L) {
            double v = value / 1_000_000_000_000_000.0; String s = String.format(java.util.Locale.ROOT, "%.1f", v);
            if (s.endsWith(".0")) s = s.substring(0, s.length()-2);
            return s + "Q";
        } else {
            double v = value / 1_000_000_000_000_000_000.0; String s = String.format(java.util.Locale.ROOT, "%.1f", v);
            if (s.endsWith(".0")) s = s.substring(0, s.length()-2);
            return s + "Qt";
        }
    }

    // 使用 Money.formatShortFen 生成列表内的短价格
    private String getShortPriceForList(long fen) {
        return yum.common.Money.formatShortFen(fen);
    }

    /**
     * A listing is hidden as soon as any of its tags is hidden; a listing with no tags, or whose
     * tags are unknown, is shown.
     */
    private boolean shouldShowByTag(ListingRecord r) {
        if (r == null) return false;
        java.util.Set<java.util.UUID> tagSet = yum.app.shop.ShopTagM.getTagsOf(r.listingId);
        if (tagSet != null) {
            for (java.util.UUID t : tagSet) {
                yum.app.shop.ShopTagM.TagInfo ti = yum.app.shop.ShopTagM.get(t);
                if (ti != null && ti.hidden) return false;
            }
        }
        return true;
    }

    /**
     * Filters the listings by the search text and hidden tags, sorts rows with the active tag
     * first and stores the result with its key.
     */
    private java.util.List<ListingRecord> buildViewList() {
        if (listings == null || listings.isEmpty()) return java.util.Collections.emptyList();
        // 命中缓存直接返回
        boolean canUseCache = cachedViewList != null
                && cachedListingsRef == listings
        && java.util.Objects.equals(cachedSearchText, searchText)
        && java.util.Objects.equals(cachedActiveTagId, activeTagId);
        if (canUseCache) return cachedViewList;

        java.util.List<ListingRecord> result = new java.util.ArrayList<>(listings.size());
        // A blank search, spaces only, counts as no search, and only the hidden-tag filter
        // applies.
        boolean noSearch = (searchText == null || searchText.isBlank());
        if (noSearch) {
            for (ListingRecord r : listings) {
                if (shouldShowByTag(r)) result.add(r);
            }
        } else {
            // Matches when the lowercase query is in the item name, in a non-empty seller name or
            // in a non-empty item namespace.
            String q = searchText.toLowerCase(Locale.ROOT);
            for (ListingRecord r : listings) {
                // Missing lowercase entries are computed now and stored, so listings added without
                // a refresh still get search keys.
                String nameLower = LOWER_NAME_CACHE.computeIfAbsent(r.listingId, id -> r.stack.m_41786_().getString().toLowerCase(Locale.ROOT));
                String sellerLower = LOWER_SELLER_CACHE.computeIfAbsent(r.sellerId, sid -> {
                    String base = (r.sellerName != null && !r.sellerName.isEmpty()) ? r.sellerName : NAME_CACHE.getOrDefault(sid, "");
                    return base == null ? "" : base.toLowerCase(Locale.ROOT);
                });
                String modLower = LOWER_MODID_CACHE.computeIfAbsent(r.listingId, id -> {
                    net.minecraft.resources.ResourceLocation key = yum.app.shop.ShopCore.Util.itemKey(r.stack);
                    String ns = key != null ? key.m_135827_() : "";
                    return ns == null ? "" : ns.toLowerCase(Locale.ROOT);
                });
                if ((nameLower.contains(q) || (!sellerLower.isEmpty() && sellerLower.contains(q)) || (!modLower.isEmpty() && modLower.contains(q)))
                        && shouldShowByTag(r)) {
                    result.add(r);
                }
            }
        }

        // 追加排序：处于已启用的系统标签/或自定义标签下的物品排在列表上部
        java.util.UUID activeId = this.activeTagId;
        java.util.UUID activeSysId = this.activeSystemTagId;
        // Sorting happens only when a custom or system tag is active. ArrayList.sort is stable, so
        // matching rows move to the top and both groups keep their existing order.
        if (!result.isEmpty() && (activeId != null || activeSysId != null)) {
            // 预计算 system tag 命中（避免排序时重复拉标签）
            java.util.Map<java.util.UUID, Boolean> sysHit = java.util.Collections.emptyMap();
            // System tag hits are computed once per listing before sorting so the comparator does
            // not repeat the item key lookup.
            if (activeSysId != null) {
                java.util.Map<java.util.UUID, Boolean> m = new java.util.HashMap<>();
                for (ListingRecord r : result) {
                    net.minecraft.resources.ResourceLocation k = yum.app.shop.ShopCore.Util.itemKey(r.stack);
                    m.put(r.listingId, yum.app.shop.ShopCore.Util.hasSystemTag(activeSysId, k));
                }
                sysHit = m;
            }
            java.util.Map<java.util.UUID, Boolean> finalSysHit = sysHit;
            result.sort((a, b) -> {
                boolean ah = false, bh = false;
                if (activeId != null) {
                    ah = yum.app.shop.ShopTagM.hasTag(a.listingId, activeId);
                    bh = yum.app.shop.ShopTagM.hasTag(b.listingId, activeId);
                }
                if (activeSysId != null) {
                    ah = ah || finalSysHit.getOrDefault(a.listingId, false);
                    bh = bh || finalSysHit.getOrDefault(b.listingId, false);
                }
                if (ah == bh) return 0;
                return ah ? -1 : 1;
            });
        }

        // 缓存结果
        cachedViewList = result;
        cachedListingsRef = listings;
        cachedSearchText = searchText;
        cachedActiveTagId = activeTagId;
        return result;
    }

    /**
     * Clears the stored view and its whole key, so the next buildViewList always rebuilds.
     */
    private void invalidateViewCache() {
        cachedViewList = null;
        cachedListingsRef = null;
        cachedSearchText = null;
        cachedActiveTagId = null;
    }

    /**
     * On removal the focus and drag state is cleared, tags are saved asynchronously with any error
     * ignored, and the lowercase maps are emptied. refreshFromManager refills them, or
     * buildViewList fills them as it searches.
     */
    @Override
    public void m_7861_() {
        super.m_7861_();

        // 界面移除时的清理工作
        this.searchFocused = false;
        this.qtyInputFocused = false;
        this.draggingPlus = false;
        this.editingListingId = null;
        this.displayedListingId = null;

        try {
            yum.app.shop.ShopTagM.saveAsync();
        } catch (Throwable ignore) {}

        // 清空一些缓存，但不是所有缓存（因为可能重新打开）
        LOWER_NAME_CACHE.clear();
        LOWER_SELLER_CACHE.clear();
        LOWER_MODID_CACHE.clear();
    }

}
