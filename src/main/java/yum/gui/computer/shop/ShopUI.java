/*
 * Renders and drives a two-column shop listing browser inside a computer shell, with a right-hand
 * panel for search, the selected listing's details and a tag list. render draws everything at half
 * scale in virtual coordinates. The input handlers divide incoming mouse positions by the same
 * SCALE and rebuild the same layout, so clicks land on what was drawn. All state (scroll offsets,
 * drag anchors, selection, active tag, rename box and filter caches) is static and shared between
 * render and the handlers; searchBox is created in render and read by mouseClicked, so render must
 * run first. Input goes to the one-time help popup first, then to the open listing overlay, then
 * to the panel's own controls; buy and remove send packets to the server, while tag edits go
 * through ShopTagM and are saved.
 */
package yum.gui.computer.shop;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;

import yum.app.shop.ListingRecord;
import yum.app.shop.ShopListdata;
import yum.app.shop.ShopTagM;
import yum.core.network.NetworkManager;
import yum.network.packets.shop.BuyListingC2S;
import yum.network.packets.shop.DeleteListingC2S;

/**
 * 在电脑 Shell 中打开的「市场」应用：
 *   - 左侧列表：物品图标 + 价格 + 购买/下架按钮
 *   - 右侧：搜索框 + 选中商品的图标、价格、卖家、库存信息 + 标签区
 */
public class ShopUI {
    public static final ResourceLocation BG   = new ResourceLocation("yum", "textures/gui/exe/shop/shopmain.png");
    public static final ResourceLocation ICON = new ResourceLocation("yum", "textures/gui/exe/shop/shop.png");
    public static final ResourceLocation OFF   = new ResourceLocation("yum", "textures/gui/exe/shop/off.png");
    /**
     * Native size of one listing cell; render stretches it by ITEM_SCALE to CELL_W by CELL_H.
     */
    public static final ResourceLocation GOODS = new ResourceLocation("yum", "textures/gui/exe/shop/goods.png"); // 49x10
    public static final ResourceLocation GOODS_BUY = new ResourceLocation("yum", "textures/gui/exe/shop/goodsbuy.png"); // 8x6
    public static final ResourceLocation OFF_SHELF = new ResourceLocation("yum", "textures/gui/exe/shop/pullsthoffshelves.png"); // 8x6
    private static final ResourceLocation POPUP_BG = new ResourceLocation("yum", "textures/gui/popup.png");
    private static final ResourceLocation POPUP_CONFIRM = new ResourceLocation("yum", "textures/gui/popupbutton.png");

    /**
     * Vertical list offset in virtual pixels; the handlers change it freely and render clamps it
     * to 0..maxScroll every frame.
     */
    private static float scrollY = 0f; // 列表滚动
    /**
     * Set on left press and cleared on left release; renderListing uses it to draw hovered buttons
     * in a pressed shade.
     */
    private static boolean isLeftDown = false; // 正在按下

    // 网格常量
    private static final int GOODS_W = 49;
    private static final int GOODS_H = 10;
    private static final float ITEM_SCALE = 2.0f; // 放大2倍
    /**
     * The cast truncates ITEM_SCALE, so a fractional scale such as 2.5 would still give 49 * 2 =
     * 98.
     */
    private static final int CELL_W = GOODS_W * (int) ITEM_SCALE; // 98
    private static final int CELL_H = GOODS_H * (int) ITEM_SCALE; // 20
    /**
     * The second column starts at CELL_W + 4 = 102, and the 4-pixel gap between columns holds the
     * list scrollbar.
     */
    private static final int SECOND_COL_SHIFT = 4; // 右列向右平移一些

    // 缩放系数
    private static final float SCALE = 0.5f;
    // 当前选中的商品（右侧详情显示）
    private static ListingRecord selectedListing = null;
    // 搜索框
    private static net.minecraft.client.gui.components.EditBox searchBox;
	/**
	 * The side panel starts at svw - 74, and the list ends 5 pixels before it.
	 */
	private static final int SIDE_PANEL_W = 74; // 右侧功能区宽度

    // 列表滚动条拖动
    private static boolean draggingScroll = false; // 正在拖动滚动条
    /**
     * Mouse y and scroll value captured when a thumb drag starts; mouseDragged measures its offset
     * from these, not from the previous event.
     */
    private static int dragStartY = 0;
    private static float dragStartScroll = 0f;
    // 标签筛选状态
    private static java.util.UUID activeTagId = null; // 当前选中的标签
    /**
     * Tag list offset in virtual pixels, clamped to 0..maxTagScroll by render, mouseDragged and
     * mouseScrolled.
     */
    private static float tagScrollY = 0f;
    private static boolean draggingTagScroll = false;
    private static int dragTagStartY = 0;
    private static float dragTagStartScroll = 0f;
    /**
     * Each tag row is 16 virtual pixels tall; click, drag and scroll use the same height to turn a
     * y position into a tag index.
     */
    private static final int TAG_ROW_H = 16;
    private static net.minecraft.client.gui.components.EditBox tagRenameBox;
    /**
     * Id of the tag being renamed; render draws tagRenameBox only on the row with this id, and
     * keyPressed clears both on Enter or Escape.
     */
    private static java.util.UUID tagRenamingId = null;
    // 搜索过滤结果缓存（减少每帧遍历与字符串分配概率）
    private static final java.util.Map<java.util.UUID, String> LOWER_NAME_CACHE = new java.util.HashMap<>();
    private static final java.util.Map<java.util.UUID, String> LOWER_SELLER_CACHE = new java.util.HashMap<>();
    private static final java.util.Map<java.util.UUID, String> LOWER_MODID_CACHE = new java.util.HashMap<>();
    /**
     * Filtered and sorted list from the last rebuild; render reuses it while the source list,
     * query and active tag are unchanged.
     */
    private static java.util.List<ListingRecord> CACHED_VIEW = java.util.Collections.emptyList();
    /**
     * Compared by reference, so a new list object from ShopListdata.getClientAll forces a rebuild
     * even when its contents are the same.
     */
    private static java.util.List<ListingRecord> CACHED_SRC = null;
    private static String CACHED_QUERY = "";
    private static java.util.UUID CACHED_ACTIVE_TAG = null;
    // 上架覆盖层状态
    public static final ShopListingOverlay.State overlayState = new ShopListingOverlay.State();

    // 首次打开快捷键帮助弹窗（单张展示后不再出现）
    private static boolean helpPopupOpen = false;
    /**
     * The marker file's presence alone records that the help popup was shown; its contents are
     * never read.
     */
    private static final java.nio.file.Path HELP_POPUP_PATH = net.minecraftforge.fml.loading.FMLPaths.CONFIGDIR.get().resolve("yum_shop_help_popup.txt");
    /**
     * Declared after HELP_POPUP_PATH so the path is already set when this static initializer runs.
     */
    private static boolean helpPopupShown = loadHelpPopupShown();

    /**
     * Opens the popup at most once per run and writes the marker at once, so later calls return
     * early even if the write fails.
     */
    public static void openHelpPopupIfNeeded(){
        if(helpPopupShown) return;
        helpPopupOpen = true;
        helpPopupShown = true; // 立即标记，避免多次触发
        persistHelpPopupShown();
    }

    /**
     * Any error while checking is treated as "not shown", so the popup appears again.
     */
    private static boolean loadHelpPopupShown(){
        try { return java.nio.file.Files.exists(HELP_POPUP_PATH); } catch(Exception e){ return false; }
    }
    /**
     * Creates the config directory if needed; failures are swallowed, so the popup may reappear on
     * a later start.
     */
    private static void persistHelpPopupShown(){
        try {
            java.nio.file.Files.createDirectories(HELP_POPUP_PATH.getParent());
            java.nio.file.Files.writeString(HELP_POPUP_PATH, "1", java.nio.charset.StandardCharsets.UTF_8);
        } catch(Exception ignored){}
    }

    /**
     * Drops the selection, scroll and every cache, so the next render rebuilds the filtered view
     * from the fresh client data.
     */
    public static void onListingsUpdated(){ selectedListing = null; scrollY = 0f; LOWER_NAME_CACHE.clear(); LOWER_SELLER_CACHE.clear(); LOWER_MODID_CACHE.clear(); CACHED_VIEW=java.util.Collections.emptyList(); CACHED_SRC=null; CACHED_QUERY=""; CACHED_ACTIVE_TAG=null; }

    /**
     * Prices are kept as integer fen (hundredths of a yuan); formatting is left to
     * Money.formatYuan2.
     */
    private static String formatPrice(long fen) {
        return yum.common.Money.formatYuan2(fen);
    }

    /**
     * Draws a sunken box: the fill first, then a dark 1-pixel top and left edge and a translucent
     * light bottom and right edge.
     */
    private static void renderInset(GuiGraphics g, int x, int y, int w, int h, int bg) {
        g.m_280509_(x, y, x + w, y + h, bg);
        g.m_280509_(x,     y,     x + w - 1, y + 1,     0xFF373737);
        g.m_280509_(x,     y,     x + 1,     y + h - 1, 0xFF373737);
        g.m_280509_(x + w - 1, y, x + w,     y + h,     0x50FFFFFF);
        g.m_280509_(x, y + h - 1, x + w,     y + h,     0x50FFFFFF);
    }

    /** 渲染一段文本，使其不超过 maxWidth 像素；优先用 baseScale 渲染，如过宽则二次缩小。*/
    private static void renderScaledText(GuiGraphics g, net.minecraft.client.gui.Font font, String text, int x, int y, int color, int maxWidth, float baseScale){
        // Scale shrinks only when the text would be too wide; e.g. a 100 px string at baseScale
        // 0.7 is 70 px, so with maxWidth 40 it drops to 40 / 100 = 0.4.
        int textW = font.m_92895_(text);
        float scale = baseScale;
        if(textW * scale > maxWidth){
            scale = (float) maxWidth / (float) textW;
        }
        // Translate, then scale, so the text's top-left stays at (x, y) while its size changes.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0);
        g.m_280168_().m_85841_(scale, scale, 1f);
        g.m_280056_(font, text, 0, 0, color, false);
        g.m_280168_().m_85849_();
    }

    /**
     * Draws, in order: side panel, clipped list, top bar on z 300, list scrollbar, listing
     * overlay, help popup, then tooltips; mouseX/mouseY arrive in real pixels.
     */
    public static void render(GuiGraphics g, net.minecraft.client.gui.Font font, int vw, int vh, int mouseX, int mouseY) {

        // 整体按 SCALE 缩放绘制，交互时通过虚拟坐标还原
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(SCALE, SCALE, 1f);
        // Virtual size is the real size divided by 0.5; e.g. a 320 x 240 area becomes 640 x 480,
        // and all layout below uses these numbers.
        int svw = (int) (vw / SCALE);
        int svh = (int) (vh / SCALE);
        int smx = (int) (mouseX / SCALE);
        int smy = (int) (mouseY / SCALE);

        // ===== 顶部栏分配 =====
    // 列表起始 x=0
    int listX = 0;
        int listY = 32;
		// With svw 640 the panel starts at 566 and the list is 561 wide; the list begins at y 32,
		// below the top bar drawn later.
		int sidePanelX = svw - SIDE_PANEL_W;
		int listW = sidePanelX - listX - 5;
        int listH = svh - listY - 10;

        // 查询 & 过滤
        if (searchBox == null) {
            // The search box is built once and then moved and resized every frame, because its
            // position depends on the current virtual width.
            searchBox = new net.minecraft.client.gui.components.EditBox(font, 0,0,64,16, net.minecraft.network.chat.Component.m_237113_(""));
            searchBox.m_257771_(net.minecraft.network.chat.Component.m_237115_("gui.yum.search.placeholder"));
            searchBox.m_94182_(false);
        }
        // The filter keeps a listing if the lowercased query occurs in its name, seller or item
        // mod namespace, and drops it if any of its tags is hidden.
        java.util.List<ListingRecord> allListings = ShopListdata.getClientAll();
        String rawQuery = searchBox.m_94155_(); if (rawQuery == null) rawQuery = "";
        String query = rawQuery.toLowerCase(java.util.Locale.ROOT);
        // Rebuilds only when the source list object, the query or the active tag changed since the
        // last frame.
        boolean canReuse = (CACHED_SRC == allListings)
                && java.util.Objects.equals(CACHED_QUERY, query)
                && java.util.Objects.equals(CACHED_ACTIVE_TAG, activeTagId);
        if(!canReuse){
            java.util.List<ListingRecord> rebuilt = new java.util.ArrayList<>();
            for (ListingRecord r : allListings) {
                // computeIfAbsent lowercases each listing's text once per listing id, not on every
                // rebuild.
                String nameLower = LOWER_NAME_CACHE.computeIfAbsent(r.listingId, id -> r.stack.m_41786_().getString().toLowerCase(java.util.Locale.ROOT));
                String sellerLower = LOWER_SELLER_CACHE.computeIfAbsent(r.listingId, id -> (r.sellerName==null?"":r.sellerName).toLowerCase(java.util.Locale.ROOT));
                // The item's registry namespace lets a query such as a mod id match every item
                // from that mod; an unregistered item gives "".
                String modId = LOWER_MODID_CACHE.computeIfAbsent(r.listingId, id -> {
                    ResourceLocation key = net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(r.stack.m_41720_());
                    return key==null? "" : key.m_135827_().toLowerCase(java.util.Locale.ROOT);
                });
                // An empty query matches everything, and the three contains checks stop at the
                // first hit.
                boolean match = query.isEmpty();
                if(!match){
                    match = nameLower.contains(query);
                    if(!match) match = sellerLower.contains(query);
                    if(!match) match = modId.contains(query);
                }
                // 隐藏标签过滤：若商品拥有被隐藏标签则剔除
                if(match){
                    // A listing carrying any hidden tag is left out even when the text matches;
                    // getTagsOf may return null, which means no tags.
                    java.util.Set<java.util.UUID> tagSet = ShopTagM.getTagsOf(r.listingId);
                    boolean hidden=false;
                    if(tagSet!=null){ for(java.util.UUID tid: tagSet){ if(ShopTagM.isTagHidden(tid)){ hidden=true; break; } } }
                    if(hidden) { /* 不加入最终视图 */ continue; }
                }
                if(match) rebuilt.add(r);
            }
            // The sort only moves listings with the active tag to the front; ties return 0, and
            // List.sort is stable, so the filter order stays within each group.
            if (activeTagId != null) { rebuilt.sort((a,b)->{ boolean ah = ShopTagM.hasTag(a.listingId, activeTagId); boolean bh = ShopTagM.hasTag(b.listingId, activeTagId); if (ah==bh) return 0; return ah? -1:1; }); }
            // Stores the inputs that produced this view, for the reuse check on the next frame.
            CACHED_VIEW = rebuilt; CACHED_SRC = allListings; CACHED_QUERY = query; CACHED_ACTIVE_TAG = activeTagId;
        }
        java.util.List<ListingRecord> listings = CACHED_VIEW;

    // 常量（2列）
    int totalItems = listings.size() + 1; // 加上“+”按钮占位
        int cols = 2;
        // Slot 0 is the "+" add button, so n listings fill ceil((n + 1) / 2) rows; e.g. 5 listings
        // give 6 slots in 3 rows, 60 pixels tall.
        int rows = (totalItems + cols - 1) / cols;
        int contentH = rows * CELL_H;
        // E.g. 87 listings give 44 rows, 880 pixels; with listH 438 the list can scroll 442
        // pixels, and scrollY is clamped into 0..442 here.
        int maxScroll = Math.max(0, contentH - listH);
        if (scrollY < 0) scrollY = 0;
        if (scrollY > maxScroll) scrollY = maxScroll;

    // 右侧功能区背景
        int rightW = SIDE_PANEL_W; int rightX = sidePanelX;
    // The panel box runs from the list top to 10 pixels above the bottom, the same height as the
    // list.
    renderInset(g, rightX, listY, rightW, svh - listY - 10, 0x80000000);
        // 右侧功能区内的搜索框和标签区域
        int searchBoxY = listY + 2;
        int searchBoxX = rightX + 5;
        int searchBoxH = 14;

        // 渲染搜索框
        int searchBoxW = 64;
        renderInset(g, searchBoxX, searchBoxY, searchBoxW, searchBoxH, 0x60000000);
        // The box is shifted 2 right and 3 down inside the inset and made 4 narrower so the
        // inset's border stays visible.
        searchBox.m_252865_(searchBoxX + 2);
        searchBox.m_253211_(searchBoxY + 3);
        searchBox.m_93674_(searchBoxW - 4);
        searchBox.setHeight(10);
        searchBox.m_88315_(g, smx, smy, 0f);


        // The tag area starts 20 below the search box top; mouseClicked, mouseDragged and
        // mouseScrolled hard-code the same +20.
        int currentY = searchBoxY + searchBoxH + 6;

        // 渲染选中商品的详细信息
        if (selectedListing != null) {
            int detailX = rightX + 5;
            int detailW = searchBoxW;

            // 物品图标
            g.m_280168_().m_85836_();
            // A 16-pixel item icon at 1.4x takes about 22 pixels, which is why the text starts 16
            // * 1.4 + 2 = 24 to the right.
            float iconScale = 1.4f;
            g.m_280168_().m_252880_(detailX, currentY + 2, 0);
            g.m_280168_().m_85841_(iconScale, iconScale, 1f);
            g.m_280480_(selectedListing.stack, 0, 0);
            g.m_280168_().m_85849_();

            // 文本信息
            int textX = detailX + (int)(16 * iconScale) + 2;
            int textW = detailW - (int)(16 * iconScale) - 4;
            int textY = currentY;

            // 物品名称（缩小以适应空间）
            String itemName = selectedListing.stack.m_41786_().getString();
            renderScaledText(g, font, itemName, textX, textY, 0xFFFFFFFF, textW, 0.7f);
            textY += 9;

            // 价格（橙黄色）
            String priceText = formatPrice(selectedListing.priceFen);
            renderScaledText(g, font, net.minecraft.client.resources.language.I18n.m_118938_("gui.yum.shop.price", new Object[0]) + ": " + priceText, textX, textY, 0xFFFFAA00, textW, 0.7f);
            textY += 9;

            // 卖家（缩小字体）
            String sellerName = (selectedListing.sellerName != null && !selectedListing.sellerName.isBlank())
                ? selectedListing.sellerName
                : net.minecraft.client.resources.language.I18n.m_118938_("gui.yum.unknown", new Object[0]);
            renderScaledText(g, font, net.minecraft.client.resources.language.I18n.m_118938_("gui.yum.shop.seller_prefix", new Object[0]) + " " + sellerName, textX, textY, 0xFFAAAAAA, textW, 0.6f);
            textY += 8;

            // 库存（缩小字体）
            renderScaledText(g, font, net.minecraft.client.resources.language.I18n.m_118938_("gui.yum.shop.stock_prefix", new Object[0]) + " " + selectedListing.totalCount, textX, textY, 0xFFAAAAAA, textW, 0.6f);

            // The details block adds 38 to currentY; every handler adds the same 38 whenever a
            // listing is selected, to find the tag area.
            currentY += 38; // 详细信息区域高度
        }

        // 渲染标签区域
        int tagX = rightX + 5;
        int tagW = searchBoxW;
        // The tag area fills what is left of the panel below the search box and details; with
        // under 21 pixels it is not drawn and the handlers ignore it.
        int tagH = (svh - listY - 10) - (currentY - listY);
        // E.g. svh 480 and no selection give 438 - 22 = 416 pixels for tags.
        if (tagH > 20) {
            // 标签标题
            int headerH = 14;
            g.m_280509_(tagX, currentY + headerH - 1, tagX + tagW, currentY + headerH, 0xFF404040);
            g.m_280056_(font, net.minecraft.client.resources.language.I18n.m_118938_("gui.yum.tags.title", new Object[0]), tagX + 2, currentY + 3, 0xFFCCCCCC, false);
            // 新建标签+按钮
            int plusSize = 10;
            int plusX = tagX + tagW - plusSize - 2;
            int plusY = currentY + 2;
            // Hover test for the new-tag button, using the same bounds that mouseClicked checks
            // for creating a tag.
            boolean hoverPlus = (smx >= plusX && smx <= plusX + plusSize && smy >= plusY && smy <= plusY + plusSize);
            int plusColor = hoverPlus ? 0xFFFFFFFF : 0xFFAAAAAA;
            g.m_280509_(plusX, plusY, plusX + plusSize, plusY + plusSize, hoverPlus ? 0xFF007ACC : 0xFF2D2D2D);
            g.m_280137_(font, "+", plusX + plusSize/2 + 1, plusY + 1, plusColor);
            // 标签列表区域
            int tagListY = currentY + headerH + 2;
            // The list sits 2 below the 14-pixel header and stops 2 above the area's bottom, hence
            // headerH + 4 subtracted.
            int tagListH = tagH - headerH - 4;
            // 拉取标签列表
            java.util.List<ShopTagM.TagInfo> tags = ShopTagM.getTagsOrdered();
            int tagContentH = tags.size() * TAG_ROW_H;
            // E.g. 30 tags need 480 pixels; in a 398-pixel list tagScrollY can reach 82.
            int maxTagScroll = Math.max(0, tagContentH - tagListH);
            if (tagScrollY > maxTagScroll) tagScrollY = maxTagScroll;
            if (tagScrollY < 0) tagScrollY = 0;
            // 标签裁剪区域
            org.joml.Matrix4f mat2 = g.m_280168_().m_85850_().m_252922_();
            org.joml.Vector4f tp1 = new org.joml.Vector4f(tagX, tagListY, 0, 1);
            org.joml.Vector4f tp2 = new org.joml.Vector4f(tagX + tagW, tagListY + tagListH, 0, 1);
            tp1.mul(mat2); tp2.mul(mat2);
            int tsx = (int)Math.min(tp1.x, tp2.x);
            int tsy = (int)Math.min(tp1.y, tp2.y);
            int tsx2 = (int)Math.max(tp1.x, tp2.x);
            int tsy2 = (int)Math.max(tp1.y, tp2.y);
            g.m_280588_(tsx, tsy, tsx2, tsy2);
            for(int i=0;i<tags.size();i++){
                ShopTagM.TagInfo t = tags.get(i);
                // Row i sits at i * 16 minus the scroll; rows wholly outside the list are skipped,
                // and partly visible ones are cut by the clip.
                int ty = tagListY + i * TAG_ROW_H - (int)tagScrollY;
                if (ty + TAG_ROW_H < tagListY || ty > tagListY + tagListH) continue;
                boolean isActive = activeTagId != null && activeTagId.equals(t.id);
                boolean isHover = smx >= tagX && smx <= tagX + tagW && smy >= ty && smy < ty + TAG_ROW_H;
                if (isActive) {
                    g.m_280509_(tagX, ty, tagX + tagW, ty + TAG_ROW_H, 0x1500A8FF);
                    g.m_280509_(tagX, ty + 2, tagX + 2, ty + TAG_ROW_H - 2, 0xFF00A8FF);
                } else if (isHover) {
                    g.m_280509_(tagX, ty, tagX + tagW, ty + TAG_ROW_H, 0x08FFFFFF);
                }
                String name = t.name;
                // The active tag is white, hidden tags gray, others light gray.
                int nameColor = isActive ? 0xFFFFFFFF : (t.hidden ? 0xFF666666 : 0xFFCCCCCC);
                // 只显示标签名称
                int buttonsW = 24;
                // The name may use the row width minus 6 for the left margin and 24 reserved for
                // the hide and delete buttons.
                renderScaledText(g, font, name, tagX + 6, ty + 4, nameColor, tagW - 6 - buttonsW, 0.9f);
                // 删除按钮和隐藏按钮
                if (isHover || isActive) {
                    // Delete sits 12 from the right edge and hide 12 to its left; mouseClicked
                    // hit-tests the same two 10-pixel-wide spots.
                    int delX = tagX + tagW - 12;
                    int hideX = delX - 12;
                    boolean hoverDel = (smx >= delX && smx <= delX + 10 && smy >= ty && smy <= ty + TAG_ROW_H);
                    g.m_280056_(font, "×", delX + 2, ty + 4, hoverDel ? 0xFFFF5555 : 0xFF888888, false);
                    boolean hoverHide = (smx >= hideX && smx <= hideX + 10 && smy >= ty && smy <= ty + TAG_ROW_H);
                    int hideColor = hoverHide ? 0xFFFFFFFF : (t.hidden ? 0xFF888888 : 0xFF00FF00);
                    g.m_280056_(font, t.hidden ? "○" : "●", hideX + 2, ty + 4, hideColor, false);
                }
                // 重命名编辑框
                if(tagRenamingId!=null && tagRenamingId.equals(t.id)){
                    // The box is created here only when render reaches the row before a click has
                    // made one; otherwise it is moved to the row's current y so it follows
                    // scrolling.
                    if(tagRenameBox == null){
                        tagRenameBox = new net.minecraft.client.gui.components.EditBox(font, tagX+4, ty+3, tagW-buttonsW-4, 10, net.minecraft.network.chat.Component.m_237113_(""));
                        tagRenameBox.m_94182_(false); tagRenameBox.m_94202_(0xFFFFFFFF); tagRenameBox.m_94199_(64);
                        tagRenameBox.m_94144_(t.name==null?"":t.name); tagRenameBox.m_93692_(true);
                    } else {
                        tagRenameBox.m_252865_(tagX+4); tagRenameBox.m_253211_(ty+3); tagRenameBox.m_93674_(tagW-buttonsW-4); tagRenameBox.setHeight(10);
                    }
                    tagRenameBox.m_88315_(g, smx, smy, 0f);
                    // 编辑框下划线提示
                    g.m_280509_(tagX+4, ty+TAG_ROW_H-2, tagX+tagW-buttonsW, ty+TAG_ROW_H-1, 0xFF00A8FF);
                }
            }
            // Ends the tag clip before the list sets its own clip.
            g.m_280618_();
            // 如果标签内容超高，滚动条
            if (maxTagScroll > 0) {
                int sbW = 2; int sbX = tagX + tagW - sbW; int sbH = tagListH;
                // Thumb height is the visible share of the track with a 4-pixel minimum; e.g. 398
                // / 480 * 398 gives 330.
                int thumbH = Math.max(4, (int)((float)tagListH / tagContentH * sbH));
                // The thumb moves over sbH - thumbH pixels in proportion to tagScrollY /
                // maxTagScroll; this branch runs only when maxTagScroll > 0, so there is no
                // division by zero.
                int thumbY = tagListY + (int)((tagScrollY / maxTagScroll) * (sbH - thumbH));
                g.m_280509_(sbX, tagListY, sbX + sbW, tagListY + sbH, 0x40000000);
                g.m_280509_(sbX, thumbY, sbX + sbW, thumbY + thumbH, 0x80FFFFFF);
            }
        }

        // 列表区域裁剪（仅绘制列表，不影响整体背景）
        org.joml.Matrix4f mat = g.m_280168_().m_85850_().m_252922_();
        // Same corner transform as the tag clip, here for the listing grid.
        org.joml.Vector4f p1 = new org.joml.Vector4f(listX, listY, 0, 1);
        org.joml.Vector4f p2 = new org.joml.Vector4f(listX + listW, listY + listH, 0, 1);
        p1.mul(mat); p2.mul(mat);
        int sx = (int)Math.min(p1.x, p2.x);
        int sy = (int)Math.min(p1.y, p2.y);
        int sx2 = (int)Math.max(p1.x, p2.x);
        int sy2 = (int)Math.max(p1.y, p2.y);
        // The clip keeps cells from drawing over the top bar and below the list; the top bar also
        // covers y 0..32 on a higher z.
        g.m_280588_(sx, sy, sx2, sy2);
        for (int i = 0; i < totalItems; i++) {
            int col = i % cols;
            int row = i / cols;
            // Column x is 0 or 98 + 4 = 102; row y moves up by the scroll offset.
            int x = listX + col * CELL_W + (col == 1 ? SECOND_COL_SHIFT : 0);
            int y = listY + row * CELL_H - (int) scrollY;
            // Cells more than one cell outside the list are skipped; partly visible ones are cut
            // by the clip.
            if (y + CELL_H < listY || y > listY + listH) continue;
            // View index i maps to listings.get(i - 1), because slot 0 is always the add button.
            if (i == 0) {
                // “+”上架按钮
                renderAddButton(g, font, x, y, smx, smy);
            } else {
                // Selection is matched by listingId, not by object, so the highlight still shows
                // after the view is rebuilt from the same data.
                ListingRecord rec = listings.get(i - 1);
                renderListing(g, font, rec, x, y, smx, smy);
                // 选中单元格高亮
                if (selectedListing != null && rec.listingId.equals(selectedListing.listingId)) {
                    // 选中高亮提前一层
                    g.m_280168_().m_85836_();
                    // z 200 puts the yellow frame above the cell background, the icon and the
                    // orange tag frame drawn on z 150.
                    g.m_280168_().m_252880_(0, 0, 200);
                    int c = 0x80FFFF00; // 半透明黄色高亮
                    g.m_280509_(x, y, x + CELL_W, y + 1, c);
                    g.m_280509_(x, y + CELL_H - 1, x + CELL_W, y + CELL_H, c);
                    g.m_280509_(x, y, x + 1, y + CELL_H, c);
                    g.m_280509_(x + CELL_W - 1, y, x + CELL_W, y + CELL_H, c);
                    g.m_280168_().m_85849_();
                }

            }

        }
        // 取消裁剪
        g.m_280618_();

        // Everything from here to the matching pop is drawn on z 300 so the top bar covers list
        // cells scrolled under it.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 300);
        // 顶部栏着色
        g.m_280163_(BG, 0, 0, 0, 0, svw, 32, svw, svh);

        // 左上信息：玩家名与余额（0.6倍率）, 金额限制宽度并缩小以避免越界
        g.m_280168_().m_85836_();
        // Player name, balance label and amount are drawn at 0.6 of the virtual scale, 10 scaled
        // pixels apart.
        float infoScale = 0.6f;
        g.m_280168_().m_85841_(infoScale, infoScale, 1f);
        int infoX = 2; int infoY = 2;
        // Reads the local player without a null check, so the shop must be rendered only while a
        // player exists.
        String playerName = net.minecraft.client.Minecraft.m_91087_().f_91074_.m_7755_().getString();
        g.m_280056_(font, playerName, infoX, infoY, 0xFFFFAA00, false);
        g.m_280056_(font, net.minecraft.client.resources.language.I18n.m_118938_("gui.yum.bank.balance", new Object[0]) + ":", infoX, infoY + 10, 0xFFFFAA00, false);
        long balanceRaw = yum.gui.bank.BankClientState.get().balance;
        // The balance shows whole units with thousands separators, rounded toward zero; e.g.
        // 1234567 becomes "1,234,567".
        java.text.DecimalFormat DFb = new java.text.DecimalFormat("#,##0");
        DFb.setRoundingMode(java.math.RoundingMode.DOWN);
        // 限制最大宽度避免越界
        int maxBalW = font.m_92895_("$888888");
    // The scale-1 call shrinks the amount only when it is wider than maxBalW.
    renderScaledText(g, font, "$" + DFb.format(balanceRaw), infoX, infoY + 20, 0xFFFFAA00, maxBalW, 1.0f);
        g.m_280168_().m_85849_();

        g.m_280168_().m_85849_();

        // 滚动条
        if (contentH > listH) {
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(0, 0, 350);
            // sbX is 98 + (4 - 3) / 2 = 98 with integer division, so the 3-pixel bar fills columns
            // 98..100 in the gap before the second column at 102.
            int sbW = 3; int sbX = listX + CELL_W + (SECOND_COL_SHIFT - sbW) / 2; int sbY = listY; int sbH = listH;
            // Thumb height has a 10-pixel minimum; e.g. listH 438 and contentH 880 give 438 / 880
            // * 438, about 218.
            int thumbH = Math.max(10, (int) ((float) listH / contentH * sbH));
            // Only reached when contentH > listH, so maxScroll > 0; e.g. scrollY 221 of 442 puts
            // the thumb 0.5 * 220 = 110 below the track top.
            int thumbY = sbY + (int) ((scrollY / maxScroll) * (sbH - thumbH));
            g.m_280509_(sbX, sbY, sbX + sbW, sbY + sbH, 0x40000000);
            g.m_280509_(sbX, thumbY, sbX + sbW, thumbY + thumbH, 0x60FFFFFF);
            // 高光与阴影
            g.m_280509_(sbX, thumbY, sbX + sbW, thumbY + 1, 0x80FFFFFF);
            g.m_280509_(sbX, thumbY + thumbH - 1, sbX + sbW, thumbY + thumbH, 0x80000000);
            g.m_280168_().m_85849_();
        }
        // Drops the 0.5 scale, so the overlay, popup and tooltips below are drawn in real pixels.
        g.m_280168_().m_85849_();

        // 覆盖层叠加（其层级更高）
        ShopListingOverlay.render(g, font, vw, vh, overlayState, mouseX, mouseY);

        // 帮助弹窗 (首次打开快捷键)
        if(helpPopupOpen){
            // 使用虚拟坐标 (与 render 中 svw/svh 一致)
            g.m_280168_().m_85836_();
            // The popup sets the scale again so it can use the same svw/svh layout as mouseClicked
            // for its confirm button.
            g.m_280168_().m_85841_(SCALE, SCALE, 1f); // 与主界面相同的缩放
            g.m_280168_().m_252880_(0,0,600);
            // 半透明遮罩
            g.m_280509_(0,0,svw,svh,0x80000000);
            // 弹窗尺寸
            int popW = 160, popH = 120;
            // A 160 x 120 box centered in virtual space; mouseClicked computes the same rectangle.
            int popX = (svw - popW)/2; int popY = (svh - popH)/2;
            // 弹窗背景
            RenderSystem.setShaderTexture(0, POPUP_BG);
            g.m_280163_(POPUP_BG, popX, popY, 0, 0, popW, popH, popW, popH);
            // 提示文本
            int tx = popX + 8; int ty = popY + 8;
            // The help text lists the panel's shortcuts: wheel scrolling of tags, right-click
            // rename, Enter and Escape, and typing to search.
            g.m_280056_(font, "快捷键提示", tx, ty, 0xFF000000, false);
            g.m_280056_(font, "标签区滚轮：滚动标签", tx, ty + 12, 0xFF000000, false);
            g.m_280056_(font, "右键标签名：重命名", tx, ty + 22, 0xFF000000, false);
            g.m_280056_(font, "回车：确认重命名", tx, ty + 32, 0xFF000000, false);
            g.m_280056_(font, "Esc：取消重命名/退出搜索", tx, ty + 42, 0xFF000000, false);
            g.m_280056_(font, "输入：搜索筛选", tx, ty + 52, 0xFF000000, false);
            // 确认按钮
            int cW = 50, cH = 16;
            // The confirm button is 50 x 16, centered, 6 above the popup bottom; a click there
            // closes the popup.
            int cX = popX + (popW - cW)/2; int cY = popY + popH - cH - 6;
            RenderSystem.setShaderTexture(0, POPUP_CONFIRM);
            g.m_280163_(POPUP_CONFIRM, cX, cY, 0, 0, cW, cH, cW, cH);
            g.m_280056_(font, "知道了", cX + 14, cY + 4, 0xFF000000, false);
            g.m_280168_().m_85849_();
        }

    // 最后绘制 tooltip 以覆盖其它内容
    if(!overlayState.open){
            // 选中商品图标提示
        if(selectedListing!=null){
            // Tooltips are skipped while the overlay is open so they do not show through it.
            int detailX = rightX + 5;
            // Matches the details icon: it starts 2 below currentY, and 16 * 1.4 gives about 22
            // pixels.
            int iconW=22, iconH=22; int iconX=detailX; int iconY=searchBoxY + searchBoxH + 6 + 2;
            if(smx>=iconX && smx<=iconX+iconW && smy>=iconY && smy<=iconY+iconH){
                g.m_280168_().m_85836_();
                float ttScale = 0.45f;
                g.m_280168_().m_85841_(ttScale, ttScale, 1f);
                // Virtual hit tests use smx/smy, but the tooltip is drawn in real space, so mouseX
                // / 0.45 places it at the cursor after the 0.45 scale.
                g.m_280153_(font, selectedListing.stack, (int)(mouseX/ttScale), (int)(mouseY/ttScale));
                g.m_280168_().m_85849_();
            }
        }
        // The cell loop is repeated here so tooltips are drawn after everything else and stay on
        // top.
        if(smx>=listX && smx<=listX+listW && smy>=listY && smy<=listY+listH){
            for(int i=0;i<totalItems;i++){
                int col=i%cols; int row=i/cols; int x=listX+col*CELL_W+(col==1?SECOND_COL_SHIFT:0); int y=listY+row*CELL_H-(int) scrollY;
                if(y+CELL_H < listY || y> listY+listH) continue;
                // 图标
                int iconX=x+9,iconY=y+2+3; if(smx>=iconX && smx<=iconX+12 && smy>=iconY && smy<=iconY+12 && i>0){
                    // The icon hit box is 12 x 12 from (x + 9, y + 5), the spot where
                    // renderListing draws the 0.75-scale icon; slot 0 is excluded.
                    ListingRecord rec = listings.get(i-1);
                    g.m_280168_().m_85836_();
                    float ttScale = 0.45f;
                    g.m_280168_().m_85841_(ttScale, ttScale, 1f);
                    g.m_280153_(font, rec.stack, (int)(mouseX/ttScale), (int)(mouseY/ttScale));
                    g.m_280168_().m_85849_();
                }
                // 价格文本区域检测（近似区域）
                int priceX=x+26,priceY=y+4,priceW=32,priceH=12; if(smx>=priceX && smx<=priceX+priceW && smy>=priceY && smy<=priceY+priceH && i>0){
                    // The price hit box is 32 x 12 from (x + 26, y + 4) around the price text; the
                    // tooltip shows the formatted price.
                    ListingRecord rec = listings.get(i-1);
                    g.m_280168_().m_85836_();
                    float ttScale = 0.45f;
                    g.m_280168_().m_85841_(ttScale, ttScale, 1f);
                    g.m_280557_(font, net.minecraft.network.chat.Component.m_237113_(formatPrice(rec.priceFen)), (int)(mouseX/ttScale), (int)(mouseY/ttScale));
                    g.m_280168_().m_85849_();
                }
            }
        }
    }
    }

    /**
     * Draws the add slot: the cell texture, a "+" and a hover tint over the whole CELL_W x CELL_H
     * cell.
     */
    private static void renderAddButton(GuiGraphics g, net.minecraft.client.gui.Font font, int x, int y, int mx, int my) {
        g.m_280163_(GOODS, x, y, 0, 0, GOODS_W, GOODS_H, GOODS_W, GOODS_H);
        g.m_280168_().m_85836_();
        // The 49 x 10 texture is stretched to the 98 x 20 cell.
        g.m_280411_(GOODS, x, y, CELL_W, CELL_H, 0, 0, GOODS_W, GOODS_H, GOODS_W, GOODS_H);
        g.m_280056_(font, "+", x + GOODS_W - 3, y + GOODS_H - 4, 0xFFFFFFFF, false);
        g.m_280168_().m_85849_();
        // Bounds are inclusive on both ends here, unlike the buy button's half-open test.
        if (mx >= x && mx <= x + CELL_W && my >= y && my <= y + CELL_H) {
            // 悬停半透明高亮
            g.m_280509_(x, y, x+CELL_W, y+CELL_H, 0x20FFFFFF);
        }
    }

    /**
     * Draws one listing cell: background, orange frame when it has the active tag, icon with
     * count, price, buy button and, for the seller only, a remove button.
     */
    private static void renderListing(GuiGraphics g, net.minecraft.client.gui.Font font, ListingRecord rec, int x, int y, int mx, int my) {
        // 商品格子背景
        g.m_280411_(GOODS, x, y, CELL_W, CELL_H, 0, 0, GOODS_W, GOODS_H, GOODS_W, GOODS_H);
        // 标签高亮覆盖
        boolean tagged = activeTagId != null && ShopTagM.hasTag(rec.listingId, activeTagId);
        // The orange frame marks listings with the active tag; render's sort has already moved
        // them to the front.
        if (tagged) {
            // 在背景之上绘制细边框标记
            int c = 0x60FFB000; // 半透明橙色
            g.m_280168_().m_85836_();
            // z 150 keeps the frame above the stretched background.
            g.m_280168_().m_252880_(0,0,150); // 在 goods.png 背景之上
            g.m_280509_(x, y, x+CELL_W, y+1, c);
            g.m_280509_(x, y+CELL_H-1, x+CELL_W, y+CELL_H, c);
            g.m_280509_(x, y, x+1, y+CELL_H, c);
            g.m_280509_(x+CELL_W-1, y, x+CELL_W, y+CELL_H, c);
            g.m_280168_().m_85849_();
        }
        // 缩小物品图标 (0.75 倍)
        float s = 0.75f;
        // Icon coordinates are divided by 0.75 before drawing so that, after the 0.75 scale, the
        // icon lands at (x + 9, y + 5).
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(s, s, 1);
        g.m_280168_().m_252880_(-0.9f, 0, 0);
        // E.g. a cell at x 102 gives (102 + 9) / 0.75 = 148, which scales back to 111.
        int ix = (int)((x + 9) / s);
        int iy = (int)((y + 2 + 3) / s);
        g.m_280480_(rec.stack, ix, iy);
        // Draws the stack's count overlay at the same scaled position as the icon.
        g.m_280370_(font, rec.stack, ix, iy);
        g.m_280168_().m_85849_();
        // 价格文本
        String price = formatPrice(rec.priceFen);
        // Price text starts at x + 26, the same spot render's price tooltip tests.
        g.m_280056_(font, price, x + 26, y + 6, 0xFFF5F5F5, false);
        // 购买按钮 (占用右侧)
        int btnW = 16, btnH = 12; int btnY = y + (CELL_H - btnH)/2;
    // Buy is 16 x 12 at x + 58; remove follows 4 pixels later at x + 78; y is (20 - 12) / 2 = 4
    // into the cell.
    int buyX = x + 58; // 放置到商品区域右侧
    int offX = buyX + btnW + 4; // 下架按钮靠右
    // Half-open bounds, the same ones mouseClicked uses for the buy click.
    boolean hoverBuy = mx >= buyX && mx < buyX + btnW && my >= btnY && my < btnY + btnH;
    // The 8 x 6 button texture is stretched to 16 x 12.
    g.m_280411_(GOODS_BUY, buyX, btnY, btnW, btnH, 0,0,8,6,8,6);
    if(hoverBuy){ int color = isLeftDown? 0x60000000 : 0x40FFFFFF; g.m_280509_(buyX, btnY, buyX+btnW, btnY+btnH, color); }
    g.m_280168_().m_85836_(); float ts = 0.5f; g.m_280168_().m_85841_(ts, ts, 1f); g.m_280056_(font, net.minecraft.client.resources.language.I18n.m_118938_("gui.yum.shop.buy", new Object[0]), (int)((buyX+4)/ts), (int)((btnY+4)/ts), 0xFF946800, false); g.m_280168_().m_85849_();
        // 下架按钮 仅卖家可见
        boolean isSeller = rec.sellerId!=null && net.minecraft.client.Minecraft.m_91087_().f_91074_!=null && net.minecraft.client.Minecraft.m_91087_().f_91074_.m_20148_().equals(rec.sellerId);
        // Only the player whose UUID matches the listing's sellerId sees the remove button;
        // mouseClicked uses the same test before sending a delete.
        if(isSeller){
            boolean hoverOff = mx >= offX && mx < offX + btnW && my >= btnY && my < btnY + btnH;
            g.m_280411_(OFF_SHELF, offX, btnY, btnW, btnH, 0,0,8,6,8,6);
            if(hoverOff){ int color = isLeftDown? 0x60000000 : 0x40FFFFFF; g.m_280509_(offX, btnY, offX+btnW, btnY+btnH, color); }
            g.m_280168_().m_85836_(); g.m_280168_().m_85841_(ts, ts, 1f); g.m_280056_(font, net.minecraft.client.resources.language.I18n.m_118938_("gui.yum.shop.remove", new Object[0]), (int)((offX+4)/ts), (int)((btnY+4)/ts), 0xFFBA3E1D, false); g.m_280168_().m_85849_();
        }
    }

    /**
     * Takes real mouse coordinates and returns true when the click was used; the check order below
     * sets which control wins when two overlap.
     */
    public static boolean mouseClicked(double mx, double my, int button, int vw, int vh) {
        // Only the left button sets the pressed state that renderListing shows.
        if(button==0) isLeftDown = true;
        // While the help popup is open every click is swallowed; only one inside the confirm
        // button closes it.
        if(helpPopupOpen){
            int svw = (int) (vw / SCALE);
            int svh = (int) (vh / SCALE);
            int smx = (int) (mx / SCALE);
            int smy = (int) (my / SCALE);
            // Rebuilds the popup and confirm button rectangle exactly as render places it.
            int popW=160,popH=120; int popX=(svw-popW)/2; int popY=(svh-popH)/2; int cW=50,cH=16; int cX=popX+(popW-cW)/2; int cY=popY+popH-cH-6;
            if(smx>=cX&&smx<cX+cW&&smy>=cY&&smy<cY+cH){ helpPopupOpen=false; }
            return true;
        }
        // With the overlay open, clicks go only to it, and its result is returned as is.
        if(overlayState.open){
            return ShopListingOverlay.mouseClicked(mx, my, vw, vh, overlayState);
        }
        // From here on the click is turned into virtual coordinates so it can be tested against
        // the layout render used.
        int svw = (int) (vw / SCALE);
        int svh = (int) (vh / SCALE);
        int smx = (int) (mx / SCALE);
        int smy = (int) (my / SCALE);

        if (searchBox != null) {
            // A click in the search box focuses it; a click anywhere else removes focus before the
            // other tests run.
            if (searchBox.m_6375_((int) smx, (int) smy, button)) { searchBox.m_93692_(true); return true; } else { searchBox.m_93692_(false); }
        }
    int listX = 0;
        // Same list bounds as render: from y 32 to 10 above the bottom, ending 5 before the side
        // panel.
        int listY = 32; int sidePanelX = svw - SIDE_PANEL_W; int listW = sidePanelX - listX - 5; int listH = (svh - listY - 10);

        // 标签区点击
        int searchBoxY = listY + 2; int currentY = searchBoxY + 20;
        // Tag area top mirrors render: search box top + 20, plus 38 when the details block is
        // shown.
        if (selectedListing != null) currentY += 38;
        // tagW 64 is the same as render's searchBoxW.
        int tagX = sidePanelX + 5; int tagW = 64; int tagH = (svh - listY - 10) - (currentY - listY);
        if (tagH > 20) {
            int plusSize = 10; int plusX = tagX + tagW - plusSize - 2; int plusY = currentY + 2;
            // A click on "+" creates a tag with a null argument, then saves the tag data.
            if (smx >= plusX && smx <= plusX + plusSize && smy >= plusY && smy <= plusY + plusSize) {
                ShopTagM.createTag(null); ShopTagM.save();
                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_263171_(net.minecraft.sounds.SoundEvents.f_12490_, 1.0F));
                return true;
            }
            int headerH = 14; int tagListY = currentY + headerH + 2; int tagListH = tagH - headerH - 4;
            List<ShopTagM.TagInfo> tags = ShopTagM.getTagsOrdered();
            int tagContentH = tags.size() * TAG_ROW_H; int maxTagScroll = Math.max(0, tagContentH - tagListH);
            // A press within 2 pixels of the tag scrollbar starts a drag anchored at the current
            // mouse y and tagScrollY.
            if (maxTagScroll > 0) { int sbW = 2; int sbX = tagX + tagW - sbW; if (smx >= sbX-2 && smx <= sbX+sbW+2 && smy >= tagListY && smy <= tagListY+tagListH) { draggingTagScroll = true; dragTagStartY = (int)smy; dragTagStartScroll = tagScrollY; return true; } }
            if (smx >= tagX && smx <= tagX + tagW && smy >= tagListY && smy <= tagListY + tagListH) {
                // Row index comes from the click offset plus the scroll; e.g. a click 40 below the
                // list top with tagScrollY 10 gives 50 / 16 = row 3.
                int relY = (int) (smy - tagListY + tagScrollY); int idx = relY / TAG_ROW_H;
                if (idx >= 0 && idx < tags.size()) {
                    ShopTagM.TagInfo t = tags.get(idx);
                    // Delete and hide areas are tested before rename or select, using the x spans
                    // render draws them at; a removed active tag also clears the filter.
                    int delX = tagX + tagW - 12; int hideX = delX - 12;
                    // 删除
                    if (button == 0 && smx >= delX && smx <= delX + 10) { ShopTagM.removeTag(t.id); if (activeTagId != null && activeTagId.equals(t.id)) activeTagId = null; ShopTagM.save(); net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_263171_(net.minecraft.sounds.SoundEvents.f_12490_, 1.0F)); return true; }
                    // 隐藏切换
                    if (button == 0 && smx >= hideX && smx <= hideX + 10) { ShopTagM.toggleHidden(t.id); ShopTagM.save(); net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_263171_(net.minecraft.sounds.SoundEvents.f_12490_, 1.0F)); return true; }
                    // 重命名触发 (右键标签名区域，避免与点击筛选冲突)
                    int nameLeft = tagX + 2; int nameRight = tagX + tagW - 24; // 预留按钮区域
                    // Right-click on the name area (tagX + 2 to tagX + 40) starts a rename; a box
                    // made here is placed on the row's current screen y.
                    if (button == 1 && smx >= nameLeft && smx <= nameRight) {
                        tagRenamingId = t.id;
                        // The box is focused and holds at most 64 characters; Enter or Escape in
                        // keyPressed ends the rename.
                        tagRenameBox = new net.minecraft.client.gui.components.EditBox(net.minecraft.client.Minecraft.m_91087_().f_91062_, tagX + 4, tagListY + idx * TAG_ROW_H - (int)tagScrollY + 3, tagW - 28, 10, net.minecraft.network.chat.Component.m_237113_(""));
                        tagRenameBox.m_94182_(false); tagRenameBox.m_94202_(0xFFFFFFFF); tagRenameBox.m_94144_(t.name==null?"":t.name); tagRenameBox.m_94199_(64); tagRenameBox.m_93692_(true);
                        return true;
                    }
                    // 选择/取消
                    if (activeTagId != null && activeTagId.equals(t.id)) activeTagId = null; else activeTagId = t.id;
                    // A left click on a tag row selects it as the filter, and clicking the active
                    // tag again clears it.
                    net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_263171_(net.minecraft.sounds.SoundEvents.f_12490_, 1.0F));
                    return true;
                }
            }
        }

        // 列表点击重新计算（保持与渲染一致）
        int cols = 2;
        // The filtered list is rebuilt here instead of reading CACHED_VIEW, with the same filter
        // and sort as render, so click indexes match the cells drawn.
        java.util.List<ListingRecord> allListings = ShopListdata.getClientAll();
        String rawQuery = searchBox.m_94155_(); String query = rawQuery==null?"":rawQuery.toLowerCase(java.util.Locale.ROOT);
        List<ListingRecord> listingsMC = new ArrayList<>();
        for (ListingRecord r : allListings) {
            String nameLower = LOWER_NAME_CACHE.computeIfAbsent(r.listingId, id -> r.stack.m_41786_().getString().toLowerCase(java.util.Locale.ROOT));
            String sellerLower = LOWER_SELLER_CACHE.computeIfAbsent(r.listingId, id -> (r.sellerName==null?"":r.sellerName).toLowerCase(java.util.Locale.ROOT));
            String modId = LOWER_MODID_CACHE.computeIfAbsent(r.listingId, id -> {
                ResourceLocation key = net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(r.stack.m_41720_());
                return key==null? "" : key.m_135827_().toLowerCase(java.util.Locale.ROOT);
            });
            // Same match rule as render: an empty query, or the query in the name, seller or mod
            // namespace.
            boolean match = query.isEmpty() || nameLower.contains(query) || sellerLower.contains(query) || modId.contains(query);
            // 隐藏标签过滤
            if(match){
                java.util.Set<java.util.UUID> tagSet = ShopTagM.getTagsOf(r.listingId);
                boolean hidden=false; if(tagSet!=null){ for(java.util.UUID tid: tagSet){ if(ShopTagM.isTagHidden(tid)){ hidden=true; break; } } }
                if(hidden) continue;
            }
            if(match) listingsMC.add(r);
        }
        // Same stable sort as render, so slot i here is the same listing as slot i on screen.
        if (activeTagId != null) { listingsMC.sort((a,b)->{ boolean ah = ShopTagM.hasTag(a.listingId, activeTagId); boolean bh = ShopTagM.hasTag(b.listingId, activeTagId); if (ah==bh) return 0; return ah? -1:1; }); }
        int totalItemsMC = listingsMC.size()+1;
        int rowsMC = (totalItemsMC + cols - 1) / cols;
        int contentH = rowsMC * CELL_H; int maxScroll = Math.max(0, contentH - listH);
        // Scrollbar tests run before cell tests, because the bar lies in the 4-pixel gap between
        // the columns.
        if (contentH > listH) {
            // 使用与渲染阶段一致的坐标，包含中心对齐偏移
            int sbW=3; int sbX = listX + CELL_W + (SECOND_COL_SHIFT - sbW)/2; int sbY=listY; int sbH = listH; int thumbH = Math.max(10,(int)((float)listH/contentH*sbH)); int thumbY = sbY + (maxScroll==0?0:(int)((scrollY/maxScroll)*(sbH-thumbH)));
            // A press on the thumb starts a drag; a press elsewhere on the track jumps so the
            // thumb centers on the mouse.
            if(smx>=sbX && smx<=sbX+sbW && smy>=sbY && smy<=sbY+sbH){
                // E.g. with sbH 438 and thumbH 218, a click 219 + 109 into the track gives ratio
                // 0.5 and scrollY = 0.5 * maxScroll.
                if(smy>=thumbY && smy<=thumbY+thumbH){ draggingScroll=true; dragStartY=(int)smy; dragStartScroll=scrollY; return true; }
                else { float ratio=(float)(smy - sbY - thumbH/2)/ Math.max(1,(sbH-thumbH)); scrollY=Math.max(0, Math.min(maxScroll, ratio*maxScroll)); return true; }
            }
        }
        // relX and relY are relative to the list's content, with relY counting the scroll offset.
        if (smx >= listX && smx <= listX + listW && smy >= listY && smy <= listY + listH) {
            int relY = (int) (smy - listY + scrollY);
            int relX = (int) (smx - listX);
            // col stays -1 for clicks in the gap or on a cell's 1-pixel border, and such clicks
            // select nothing.
            int row = relY / CELL_H; int col=-1;
            // Column 0 takes relX 1..97 and column 1 takes 103..199.
            if(relX>=1 && relX<=CELL_W-1) col=0; else if(relX>=CELL_W+SECOND_COL_SHIFT+1 && relX<=CELL_W*2+SECOND_COL_SHIFT-1) col=1;
            List<ListingRecord> listings = listingsMC; int totalItems = totalItemsMC;
            if(col != -1){
                int idx = row * cols + col;
                // Rows past the last slot return false, so an empty lower part of the list does
                // not use the click.
                if (idx < 0 || idx >= totalItems) return false;
                // Slot 0 opens the listing overlay, which takes all later input until it closes.
                if (idx == 0) {
                    // 打开上架覆盖层
                    overlayState.open = true;
                    net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_263171_(net.minecraft.sounds.SoundEvents.f_12490_, 1.6F));
                    return true;
                } else {
                    // Any click on a listing cell selects it, before the shift-assign and button
                    // tests; the selection stays even when a button also fires.
                    ListingRecord rec = listings.get(idx - 1);
                    // 记录选中，便于右侧显示大图标与信息
                    selectedListing = rec;
                    // 若处于标签激活且按住 Shift，则快速标记到激活标签
                    if (button == 0 && activeTagId != null && Screen.m_96638_()) {
                        // Shift with the left button and an active tag adds that tag to the
                        // listing and saves, without a buy or remove.
                        ShopTagM.assign(activeTagId, rec.listingId);
                        ShopTagM.save();
                        net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_263171_(net.minecraft.sounds.SoundEvents.f_12490_, 1.0F));
                        return true;
                    }
                    // relItemX and relItemY are the click's position inside the cell, compared
                    // with the button offsets renderListing uses: buy at 58..73, remove at 78..93,
                    // y 4..15.
                    int relItemX = relX - (col==1? CELL_W+SECOND_COL_SHIFT:0); int relItemY = relY % CELL_H;
                    // 购买与下架按钮区域
                    int btnW=16,btnH=12,btnY=(CELL_H-btnH)/2; int buyX=58; int offX=buyX+btnW+4;
                    if(relItemX>=buyX && relItemX<buyX+btnW && relItemY>=btnY && relItemY<btnY+btnH){
                        // Buys a quantity of 1; the listing data changes only when the server
                        // sends updated listings.
                        NetworkManager.getChannel().sendToServer(new BuyListingC2S(rec.listingId, 1));
                        net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_263171_(net.minecraft.sounds.SoundEvents.f_12490_, 1.6F));
                        return true;
                    }
                    // The remove request is sent only when the local player owns the listing, the
                    // same test that shows the button.
                    boolean isSeller = rec.sellerId!=null && net.minecraft.client.Minecraft.m_91087_().f_91074_!=null && net.minecraft.client.Minecraft.m_91087_().f_91074_.m_20148_().equals(rec.sellerId);
                    // Remove and buy do not overlap, so which of them is tested first does not
                    // matter.
                    if(isSeller && relItemX>=offX && relItemX<offX+btnW && relItemY>=btnY && relItemY<btnY+btnH){
                        NetworkManager.getChannel().sendToServer(new DeleteListingC2S(rec.listingId));
                        net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_263171_(net.minecraft.sounds.SoundEvents.f_12490_, 1.6F));
                        return true;
                    }
                    // 仅选中
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only left-button drags move a scrollbar, and only after mouseClicked has started a drag; the
     * help popup takes all drags.
     */
    public static boolean mouseDragged(double mx, double my, int button, int vw, int vh){
        // Checked before the button test so no drag reaches the panel while the popup is open.
        if(helpPopupOpen){ return true; }
        // Other buttons return false so the caller can handle them.
        if(button!=0) return false;
        int svw = (int) (vw / SCALE);
        int svh = (int) (vh / SCALE);
        int smx = (int) (mx / SCALE);
        int smy = (int) (my / SCALE);
        // 标签滚动拖动
        if(draggingTagScroll){
            // Tag area geometry is recomputed the same way as in render and mouseClicked.
            int listY = 32; int searchBoxY = listY + 2; int currentY = searchBoxY + 20; if(selectedListing!=null) currentY += 38;
            int tagH = (svh - listY - 10) - (currentY - listY);
            if(tagH>20){
                int headerH = 14; int tagListH = tagH - headerH - 4; java.util.List<ShopTagM.TagInfo> tags = ShopTagM.getTagsOrdered();
                int tagContentH = tags.size()*TAG_ROW_H; int maxTagScroll = Math.max(0, tagContentH - tagListH);
                if(maxTagScroll>0){
                    // Thumb size and track length mirror render, so the mouse's pixel movement
                    // maps onto the same scroll range.
                    int thumbH = Math.max(4,(int)((float)tagListH / tagContentH * tagListH));
                    int track = Math.max(1, tagListH - thumbH);
                    int dy = (int)smy - dragTagStartY;
                    // Scroll moves in proportion to the drag; e.g. with a 68-pixel track and
                    // maxTagScroll 82, a 34-pixel drag adds 41.
                    float newScroll = dragTagStartScroll + (float)dy / track * maxTagScroll;
                    tagScrollY = Math.max(0, Math.min(newScroll, maxTagScroll));
                    return true;
                }
            }
            // If the tag list no longer overflows the drag ends, and control goes on to the main
            // list check.
            draggingTagScroll=false; /* fall through for main list */ }
        // Without an active list drag the event is not used.
        if(!draggingScroll) return false;
    int listX=0; int listY=32; int sidePanelX = svw - SIDE_PANEL_W; int listW = sidePanelX - listX - 5; int listH=(svh - listY -10);
        int cols=2; int size = ShopListdata.getClientAll().size()+1;
        // 拖动时需与最终过滤结果一致; 简单复制过滤逻辑
        java.util.List<ListingRecord> allListings = ShopListdata.getClientAll();
        // Only the count of visible listings matters here, so the result is not sorted.
        String q = searchBox!=null? searchBox.m_94155_().toLowerCase(java.util.Locale.ROOT):""; int filteredSize=0;
        for(ListingRecord r: allListings){
            // Seller and mod text come from the caches render filled; a listing not yet cached
            // counts as a non-match on those fields.
            boolean m = q.isEmpty() || r.stack.m_41786_().getString().toLowerCase(java.util.Locale.ROOT).contains(q)
                    || LOWER_SELLER_CACHE.getOrDefault(r.listingId, "").contains(q)
                    || LOWER_MODID_CACHE.getOrDefault(r.listingId, "").contains(q);
            if(m){ java.util.Set<java.util.UUID> tagSet = ShopTagM.getTagsOf(r.listingId); if(tagSet!=null){ for(java.util.UUID tid: tagSet){ if(ShopTagM.isTagHidden(tid)){ m=false; break; } } } }
            if(m) filteredSize++;
        }
        // The +1 counts the add button, as in render.
        int totalItems = filteredSize+1;
        int rows = (totalItems + cols -1)/cols; int contentH = rows * CELL_H; int maxScroll = Math.max(0, contentH - listH);
        // A drag stops once the list fits, because there is nothing to scroll.
        if(maxScroll<=0){ draggingScroll=false; return false; }
        int sbH=listH; int thumbH = Math.max(10, (int)((float)listH/contentH*sbH)); int track = Math.max(1, sbH-thumbH);
        // Same mapping as the tag drag: the start scroll plus dy / track * maxScroll, clamped to
        // 0..maxScroll.
        int dy = (int)smy - dragStartY; float newScroll = dragStartScroll + (float)dy / track * maxScroll; if(newScroll<0) newScroll=0; if(newScroll>maxScroll) newScroll=maxScroll; scrollY=newScroll;
        return true;
    }

    /**
     * Typed characters go, in order, to the popup (swallowed), the overlay, the focused rename
     * box, then the focused search box.
     */
    public static boolean charTyped(char codePoint, int modifiers){
        if(helpPopupOpen) return true; // 捕获输入以防穿透
        if(overlayState.open) return ShopListingOverlay.charTyped(codePoint, modifiers, overlayState);
        // Typing into the search box changes the query, so render's cache check triggers a rebuild
        // on the next frame.
        if(tagRenameBox!=null && tagRenameBox.m_93696_()) return tagRenameBox.m_5534_(codePoint, modifiers);
        if(searchBox!=null && searchBox.m_93696_()) return searchBox.m_5534_(codePoint, modifiers); return false; }
    /**
     * Keys use GLFW codes: 256 Escape, 257 Enter and 335 keypad Enter.
     */
    public static boolean keyPressed(int keyCode, int scanCode, int modifiers){
        if(helpPopupOpen){
            // Escape or either Enter closes the help popup; every key is swallowed while it is
            // open.
            if(keyCode==256 || keyCode==257 || keyCode==335){ helpPopupOpen=false; }
            return true; // 吃掉其它按键
        }
        if(overlayState.open) return ShopListingOverlay.keyPressed(keyCode, scanCode, modifiers, overlayState);
        // The rename box is checked before the search box, so Enter and Escape go to a focused
        // rename first.
        if(tagRenameBox!=null){
            if((keyCode==257 || keyCode==335) && tagRenameBox.m_93696_()){
                // Enter applies the new name, saves it with saveAsync and drops the box; errors
                // from the save are swallowed.
                String v = tagRenameBox.m_94155_(); if(tagRenamingId!=null && v!=null){ ShopTagM.renameTag(tagRenamingId, v); try{ ShopTagM.saveAsync(); }catch(Throwable ignored){} }
                tagRenamingId=null; tagRenameBox.m_93692_(false); tagRenameBox=null; return true; }
            // Escape drops the rename without changing the tag name.
            if(keyCode==256 && tagRenameBox.m_93696_()){ tagRenamingId=null; tagRenameBox.m_93692_(false); tagRenameBox=null; return true; }
            if(tagRenameBox.m_7933_(keyCode, scanCode, modifiers)) return true; }
        // Escape only removes focus from the search box and keeps the query; other keys go to the
        // box.
        if(searchBox!=null){ if(keyCode==256 && searchBox.m_93696_()){ searchBox.m_93692_(false); return true;} if(searchBox.m_7933_(keyCode, scanCode, modifiers)) return true;} return false; }

    /**
     * A wheel step over the tag list scrolls tags by one 16-pixel row; anywhere else it scrolls
     * the listing grid by one 20-pixel row.
     */
    public static boolean mouseScrolled(double mx, double my, double delta, int vw, int vh) {
        if(helpPopupOpen) return true;
        if(overlayState.open){
            return ShopListingOverlay.mouseScrolled(delta, overlayState);
        }
        int svw = (int) (vw / SCALE);
        int svh = (int) (vh / SCALE);
        int smx = (int) (mx / SCALE);
        int smy = (int) (my / SCALE);
        // 计算标签区位置以判断滚轮是否落在标签区
        int listY = 32; int sidePanelX = svw - SIDE_PANEL_W; int searchBoxY = listY + 2; int currentY = searchBoxY + 20;
        // The tag area is placed as in render, shifted down 38 when a listing is selected.
        if(selectedListing!=null){ currentY += 38; }
        int tagX = sidePanelX + 5; int tagW = 64; int tagH = (svh - listY - 10) - (currentY - listY);
        if(tagH>20){
            int headerH = 14; int tagListY = currentY + headerH + 2; int tagListH = tagH - headerH - 4;
            if(smx>=tagX && smx<=tagX+tagW && smy>=tagListY && smy<=tagListY+tagListH){
                // 标签滚动
                tagScrollY -= (float)(delta * TAG_ROW_H);
                java.util.List<ShopTagM.TagInfo> tags = ShopTagM.getTagsOrdered();
                int tagContentH = tags.size() * TAG_ROW_H; int maxTagScroll = Math.max(0, tagContentH - tagListH);
                tagScrollY = Math.max(0, Math.min(tagScrollY, maxTagScroll));
                return true;
            }
        }
        // Only the lower bound is clamped here; render limits scrollY to maxScroll on the next
        // frame, and the wheel is always used.
        scrollY -= delta * CELL_H; if (scrollY < 0) scrollY = 0; return true; }

    /**
     * Ends both scrollbar drags and the pressed shade, and returns false so the release still
     * reaches other handlers.
     */
    public static boolean mouseReleased(int button){ if(button==0) isLeftDown=false; draggingScroll=false; draggingTagScroll=false; return false; }
}
