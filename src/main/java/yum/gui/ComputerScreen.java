/*
 * Draws a container screen that works as a shop with two catalogs, one filled from the YUM
 * creative tab and one from YUM_TRADING, and sends a buy packet to the server when a card's buy
 * button is clicked. Both catalogs are built on setup and rebuilt on every tab click, and
 * currentItems points at one of them to drive both drawing and hit-testing. The render, click and
 * drag handlers each recompute the same layout offsets from the panel origin, so a change to one
 * must be copied to the others. scrollOffs is a fraction from 0 to 1 shared by the slider, the
 * mouse wheel and the grid offset, and isScrolling lasts from a press on the track until a
 * left-button release.
 */
package yum.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

import yum.init.YumModBlockItems;
import yum.init.YumModBlocks;
import yum.init.YumModItems;
import yum.init.YumModTabs;
import yum.menu.ComputerMenu;

public class ComputerScreen extends AbstractContainerScreen<ComputerMenu> {
    private static final ResourceLocation BASE_TEXTURE = new ResourceLocation("yum",
            "textures/gui/oldcomputer/tag1.png");
    private static final ResourceLocation WINDOWS_TEXTURE = new ResourceLocation("yum",
            "textures/gui/oldcomputer/windows.png");
    private static final ResourceLocation LIGHT_TEXTURE = new ResourceLocation("yum",
            "textures/gui/oldcomputer/light.png");
    private static final ResourceLocation TAG_KIND_TEXTURE = new ResourceLocation("yum",
            "textures/gui/oldcomputer/tagkind.png");
    private static final ResourceLocation SELL_CARD_TEXTURE = new ResourceLocation("yum",
            "textures/gui/oldcomputer/sellcard.png");
    private static final ResourceLocation BUY_BUTTON_TEXTURE = new ResourceLocation("yum",
            "textures/gui/oldcomputer/buy.png");
    private static final ResourceLocation SCROLLBAR_TEXTURE = new ResourceLocation("yum",
            "textures/gui/oldcomputer/scrollbar.png");
    private static final ResourceLocation SLIDER_TEXTURE = new ResourceLocation("yum",
            "textures/gui/oldcomputer/slider.png");

    /**
     * One frame of the light sprite sheet is 137 px tall; the sheet stacks TOTAL_FRAMES of them,
     * so the light blit declares it 685 px tall.
     */
    private static final int FRAME_HEIGHT = 137;
    private static final int TOTAL_FRAMES = 5;
    private static final int ANIMATION_SPEED = 200; // milisegundos por frame

    private int selectedTab = 0; // 0 = snacks, 1 = trading

    /**
     * Holds snackItems or tradingItems itself rather than a copy, so when initShopItems clears and
     * refills those lists, the grid shows the new entries without this field being reassigned.
     */
    private List<ShopItem> currentItems = new ArrayList<>();
    private List<ShopItem> snackItems = new ArrayList<>();
    private List<ShopItem> tradingItems = new ArrayList<>();

    // Scroll state
    private float scrollOffs = 0.0F;
    /**
     * Set by a press on the scrollbar track and cleared only by a left-button release; while it is
     * set, every drag event moves the slider, whichever button is dragging.
     */
    private boolean isScrolling = false;

    private static final int VISIBLE_ROWS = 2; // Fixed height for 2 rows
    private static final int COLS = 4; // Fixed width for 4 cols

    // Display area
    private int displayX, displayY;
    private int displayWidth = 101;
    /**
     * Used only as the viewport height when working out how far the grid can scroll; the layout
     * code repeats 93 as a literal.
     */
    private int displayHeight = 93;

    /**
     * Fixes the panel at 180 by 200, the size the base texture is drawn at, so the centred origin
     * used for drawing and clicking matches the artwork.
     */
    public ComputerScreen(ComputerMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.f_97726_ = 180;
        this.f_97727_ = 200;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Calculate display area relative to window
        this.displayX = this.f_97735_ + (this.f_97726_ - 155) / 2 + 1 + 35;
        this.displayY = this.f_97736_ + 10 + 2 + 10;

        // initShopItems must run before updateCurrentItems so the list it selects is already
        // filled; updateCurrentItems also starts the view at the top.
        initShopItems();
        updateCurrentItems();
    }

    /**
     * Clears and refills both catalogs in place, so entries that appear in the creative tabs later
     * show up after the next tab click.
     */
    private void initShopItems() {
        snackItems.clear();
        tradingItems.clear();

        // Building dynamic catalogs from creative tabs; coins and letters of credit are not sold
        Set<net.minecraft.resources.ResourceLocation> banned = new HashSet<>();
        // Ids in this set are skipped when either catalog is built, whichever tab they appear in.
        banned.add(
                net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(YumModItems.COPPER_PFENNIG.get()));
        banned.add(
                net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(YumModItems.MITHRIL_COIN.get()));
        banned.add(
                net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(YumModItems.GOLD_NOBLE.get()));
        banned.add(
                net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(YumModItems.LETTER_OF_CREDIT.get()));

        // Per-id snack prices; any id not listed here falls back to the snack default of 5 passed
        // below.
        java.util.Map<net.minecraft.resources.ResourceLocation, Long> snackPriceOverrides = new HashMap<>();
        // Christmas presents cost 10.
        snackPriceOverrides.put(net.minecraftforge.registries.ForgeRegistries.ITEMS
                .getKey(YumModBlockItems.GIFT_1_OPEN.get()), 10L);
        snackPriceOverrides.put(net.minecraftforge.registries.ForgeRegistries.ITEMS
                .getKey(YumModBlockItems.GIFT_2_OPEN.get()), 10L);
        snackPriceOverrides.put(net.minecraftforge.registries.ForgeRegistries.ITEMS
                .getKey(YumModBlockItems.GIFT_3_OPEN.get()), 10L);
        snackPriceOverrides.put(net.minecraftforge.registries.ForgeRegistries.ITEMS
                .getKey(YumModBlockItems.GIFT_4_OPEN.get()), 10L);
        snackPriceOverrides.put(net.minecraftforge.registries.ForgeRegistries.ITEMS
                .getKey(YumModItems.CHRISTMAS_GIFT_BOX_TIE.get()), 10L);

        java.util.Map<net.minecraft.resources.ResourceLocation, Long> tradingPriceOverrides = new HashMap<>();
        // All eight electronics entries share this one value, so changing it reprices them
        // together.
        long electronicsPrice = 500L;
        tradingPriceOverrides.put(net.minecraftforge.registries.ForgeRegistries.ITEMS
                .getKey(YumModItems.PHONE.get()), electronicsPrice);
        tradingPriceOverrides.put(net.minecraftforge.registries.ForgeRegistries.ITEMS
                .getKey(YumModItems.MOUSE.get()), electronicsPrice);
        tradingPriceOverrides.put(net.minecraftforge.registries.ForgeRegistries.ITEMS
                .getKey(YumModItems.KEYBOARD.get()), electronicsPrice);
        tradingPriceOverrides.put(net.minecraftforge.registries.ForgeRegistries.ITEMS
                .getKey(YumModBlockItems.CASH_REGISTER.get()), electronicsPrice);
        tradingPriceOverrides.put(net.minecraftforge.registries.ForgeRegistries.ITEMS
                .getKey(YumModBlockItems.MAINCOMPUTER.get()), electronicsPrice);
        tradingPriceOverrides.put(net.minecraftforge.registries.ForgeRegistries.ITEMS
                .getKey(YumModBlockItems.OLD_COMPUTER.get()), electronicsPrice);
        tradingPriceOverrides.put(net.minecraftforge.registries.ForgeRegistries.ITEMS
                .getKey(YumModBlockItems.COMPUTER.get()), electronicsPrice);
        tradingPriceOverrides.put(net.minecraftforge.registries.ForgeRegistries.ITEMS
                .getKey(YumModBlockItems.MONITOR.get()), electronicsPrice);

        // Default prices are 5 for snack entries and 10 for trading entries, replaced per id by
        // the override maps; an id listed in both tabs is added to both lists, each with its own
        // tab's price.
        snackItems.addAll(buildItemsFromCreativeTab(YumModTabs.YUM.get(), 5L, snackPriceOverrides, banned));
        tradingItems.addAll(buildItemsFromCreativeTab(YumModTabs.YUM_TRADING.get(), 10L, tradingPriceOverrides, banned));
    }

    /**
     * Turns one creative tab into shop entries in the tab's display order, one per display stack
     * with no merging of repeated ids. Each is priced from priceById or else defaultPrice: PHONE
     * in the trading tab gives 500, while an unlisted trading item gives 10.
     */
    private List<ShopItem> buildItemsFromCreativeTab(CreativeModeTab tab, long defaultPrice,
            java.util.Map<net.minecraft.resources.ResourceLocation, Long> priceById,
            java.util.Set<net.minecraft.resources.ResourceLocation> bannedIds) {
        List<ShopItem> out = new ArrayList<>();

        java.util.Collection<ItemStack> displayItems = tab.m_260957_();
        // An empty display list is filled once through buildCreativeTabContents and read again; if
        // it is still empty, the method returns an empty list.
        if (displayItems.isEmpty()) {
            // Creative tabs may not be initialized yet on the client.
            buildCreativeTabContents(tab);
            displayItems = tab.m_260957_();
        }

        for (ItemStack raw : displayItems) {
            // Null entries and stacks for which m_41619_ is true produce no shop entry.
            if (raw == null || raw.m_41619_())
                continue;

            net.minecraft.resources.ResourceLocation id = net.minecraftforge.registries.ForgeRegistries.ITEMS
                    .getKey(raw.m_41720_());
            // An item without a registry key could not be named in the buy packet, so it is left
            // out.
            if (id == null)
                continue;

            // A null banned set means nothing is banned; priceById, by contrast, is read without a
            // null check and must be supplied.
            if (bannedIds != null && bannedIds.contains(id))
                continue;

            long price = priceById.getOrDefault(id, defaultPrice);
            ItemStack stack = raw.m_41777_();
            stack.m_41764_(1);
            out.add(new ShopItem(stack, price));
        }

        return out;
    }

    /**
     * Fills the tab's display list from client state, keeping the static defaults for whatever is
     * absent; hasPermissions comes from m_20310_(2) on the player and stays false when there is no
     * player.
     */
    private void buildCreativeTabContents(CreativeModeTab tab) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();

        net.minecraft.world.flag.FeatureFlagSet features = net.minecraft.world.flag.FeatureFlags.f_244332_;
        net.minecraft.core.HolderLookup.Provider registries = net.minecraft.core.RegistryAccess.f_243945_;
        boolean hasPermissions = false;

        if (mc != null) {
            if (mc.f_91074_ != null) {
                hasPermissions = mc.f_91074_.m_20310_(2);
            }
            // Feature flags and registries from the connection take priority; the level's
            // registries are used only when there is no connection, and the feature flags then
            // keep their default.
            if (mc.m_91403_() != null) {
                features = mc.m_91403_().m_247016_();
                registries = mc.m_91403_().m_105152_();
            } else if (mc.f_91073_ != null) {
                registries = mc.f_91073_.m_9598_();
            }
        }

        tab.m_269498_(new CreativeModeTab.ItemDisplayParameters(features, hasPermissions, registries));
    }

    /**
     * One shop card: the stack that is drawn and named in the buy packet, and the price that is
     * shown and sent with it.
     */
    private static class ShopItem {
        ItemStack stack;
        long price;

        public ShopItem(ItemStack stack, long price) {
            this.stack = stack;
            this.price = price;
        }
    }

    /**
     * Any selectedTab other than 0 selects trading; the scroll resets so that a shorter catalog
     * never opens scrolled past its end.
     */
    private void updateCurrentItems() {
        if (selectedTab == 0)
            currentItems = snackItems;
        else
            currentItems = tradingItems;
        scrollOffs = 0.0F;
    }

    /**
     * Calls m_280273_, then the superclass pass, then m_280072_, in that order; when f_92063_ on
     * the client options is true, it also prints the cursor position relative to the panel's
     * top-left corner, 50 px left of the panel.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        this.m_280072_(graphics, mouseX, mouseY);

        if (this.f_96541_ != null && this.f_96541_.f_91066_.f_92063_) {
            int relX = mouseX - this.f_97735_;
            int relY = mouseY - this.f_97736_;
            graphics.m_280488_(this.f_96547_, "X: " + relX + " Y: " + relY, this.f_97735_ - 50, this.f_97736_,
                    0xFFFFFF);
        }
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // Do nothing to remove the title
    }

    /**
     * Draws in layers: base panel, tab buttons, scrollbar and slider, then the item grid clipped
     * to the shop area, then the window frame over the grid, and last the animated light pushed
     * forward by 500 in z.
     */
    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {

        // Reset shader
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);

        // Enable Blending properly
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();

        // Centres the panel; the click handler repeats this same formula for its hit boxes.
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;

        // 1. Render Base Texture
        graphics.m_280163_(BASE_TEXTURE, x, y, 0.0F, 0.0F, this.f_97726_, this.f_97727_, 180,
                200);

        // 2. Render Tabs (Left side)
        int windowWidth = 155;
        // (180 - 155) / 2 + 1 places the 155 px window 13 px in from the panel's left edge.
        int windowX = x + (this.f_97726_ - windowWidth) / 2 + 1;
        int windowY = y + 10 + 2;

        renderTabs(graphics, windowX, windowY);

        // 2.5 Render Scrollbar
        // Calc location relative to display
        int shopX = windowX + 35 + 7;
        // The shop area starts 42 px right of and 17 px below the window origin, which is 55 px
        // right of and 29 px below the panel origin.
        int shopY = windowY + 10 + 7;
        int shopW = 101;
        int shopH = 93;

        // Placed on the right side of shop area
        int scrollX = shopX + shopW - 10 + 17 - 7 - 1;
        // The track sits 100 px right of shopX, beside the grid, and starts 11 px below the shop
        // top.
        int scrollY = shopY + 11;

        graphics.m_280163_(SCROLLBAR_TEXTURE, scrollX, scrollY, 0.0F, 0.0F, 10, 74, 10, 94);

        // Slider logic
        // Slider is 17 high, range 0 to (74 - 17) = 57
        int scrollBarHeight = 57;
        // The slider travels the 57 px range in proportion to scrollOffs; at 0.5 its top is 28 px
        // below the track top, because the int cast drops 28.5 to 28.
        int sliderY = scrollY + (int) (this.scrollOffs * scrollBarHeight);
        graphics.m_280163_(SLIDER_TEXTURE, scrollX + 1, sliderY, 0.0F, 0.0F, 9, 17, 9, 17);

        // 3. Prepare for Items
        // Set Scissor for shop items
        graphics.m_280588_(shopX, shopY, shopX + shopW - 12 + 17, shopY + shopH);

        // Render Items with clipping
        RenderSystem.disableDepthTest();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        int itemGridX = shopX;
        // The whole grid shifts up by scrollOffs times the hidden height; with 10 items the hidden
        // height is 18, so scrollOffs 0.5 lifts the grid by 9 px.
        int itemGridY = shopY - (int) (this.scrollOffs * getContentHeight());

        int gridCols = COLS;
        int cardW = 26;
        int cardH = 38;

        // The negative gaps make neighbouring cards overlap by one pixel, so cards repeat every 25
        // px across and every 37 px down; getContentHeight relies on that 37.
        int gapX = -1;
        int gapY = -1;

        for (int i = 0; i < currentItems.size(); i++) {
            ShopItem item = currentItems.get(i);
            int col = i % gridCols;
            int row = i / gridCols;

            // Placement is row-major: for i = 5, col = 1 and row = 1, so the card lands at shopX +
            // 25, gridY + 37.
            int cardX = itemGridX + col * (cardW + gapX);
            int cardY = itemGridY + row * (cardH + gapY);

            // Draw Card Background
            graphics.m_280163_(SELL_CARD_TEXTURE, cardX, cardY, 0.0F, 0.0F, 26, 38, 26, 38);

            // Draw Item
            // Item icons are 16x16. Card is 26x38.
            // Center X: (26-16)/2 = 5.
            graphics.m_280203_(item.stack, cardX + 5, cardY + 5);

            // Draw Text
            String priceText = String.valueOf(item.price);
            // The width is measured at full size and multiplied by 0.4 to centre the scaled text;
            // a 12 px price becomes 4.8 px, giving pX = cardX + 10.6.
            int priceWidth = this.f_96547_.m_92895_(priceText);

            graphics.m_280168_().m_85836_();
            float textScale = 0.4f;
            graphics.m_280168_().m_85841_(textScale, textScale, 1.0f);

            // Center horizontally on the card
            float pX = cardX + (26 - priceWidth * textScale) / 2.0f;
            // Position price ABOVE the button.
            float pY = cardY + 22 + 3;

            // Because the pose is scaled by 0.4, the target coordinates are divided by 0.4 so the
            // text lands at pX, pY on screen; the push and pop around it keep the scale off the
            // buy button drawn next.
            graphics.m_280056_(this.f_96547_, priceText, (int) (pX / textScale),
                    (int) (pY / textScale), 0xFFFFFF, false);
            graphics.m_280168_().m_85849_();

            // Draw Buy Button
            // Texture: 22 width x 6 height.
            graphics.m_280163_(BUY_BUTTON_TEXTURE, cardX + 2, cardY + 30, 0.0F, 0.0F, 22, 6, 22, 6);
        }

        graphics.m_280618_();
        RenderSystem.disableDepthTest();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // The frame is drawn after the grid so that it covers cards scrolled to the edges of the
        // shop area.
        graphics.m_280163_(WINDOWS_TEXTURE, windowX, windowY, 0.0F, 0.0F, windowWidth, 112, windowWidth, 112);

        RenderSystem.enableDepthTest();

        long currentTime = System.currentTimeMillis();
        // The frame advances every 200 ms and wraps after 5, giving a one-second loop: for a time
        // of 1250 ms, 1250 / 200 = 6 and 6 % 5 = 1, so the sheet is read from v = 137.
        int frame = (int) ((currentTime / ANIMATION_SPEED) % TOTAL_FRAMES);
        int vOffset = frame * FRAME_HEIGHT;

        // 4. Render Light Effect (Top layer)
        RenderSystem.disableDepthTest();

        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(0, 0, 500); // Push to absolute top
        // Only one 137 px slice of the sheet is sampled, chosen by vOffset.
        graphics.m_280163_(LIGHT_TEXTURE, x, y, 0.0F, vOffset, 180, FRAME_HEIGHT, 180,
                FRAME_HEIGHT * TOTAL_FRAMES);
        graphics.m_280168_().m_85849_();

        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
    }

    /**
     * Draws both tab buttons 1 px right of windowX, at 20 and 36 px below the window top,
     * highlights the selected one and overlays an item icon on each; the click handler repeats
     * these coordinates.
     */
    private void renderTabs(GuiGraphics graphics, int windowX, int windowY) {
        int tabX = windowX - 31 + 2 + 30;
        int tab1Y = windowY + 10 + 10;
        int tab2Y = windowY + 26 + 10;

        RenderSystem.disableDepthTest();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // Tab 1 (Snacks)
        graphics.m_280163_(TAG_KIND_TEXTURE, tabX, tab1Y, 0.0F, 0.0F, 31, 14, 31, 14);

        // Tab 2 (Trading)
        graphics.m_280163_(TAG_KIND_TEXTURE, tabX, tab2Y, 0.0F, 0.0F, 31, 14, 31, 14);

        // Selection effect (simple highlight)
        if (selectedTab == 0) {
            // The translucent fill covers the tab inset by one pixel on each side.
            graphics.m_280509_(tabX + 1, tab1Y + 1, tabX + 30, tab1Y + 13, 0x40FFFFFF);
        } else if (selectedTab == 1) {
            graphics.m_280509_(tabX + 1, tab2Y + 1, tabX + 30, tab2Y + 13, 0x40FFFFFF);
        }

        // Tab Icons
        float scale = 0.75f;
        int iconOffset = 14; // Offset for scaled icon

        // Tab 1 item (Snacks)
        int iconX1 = tabX + 12 - iconOffset;
        // Both icons start 2 px left of the tab; the snack icon sits at its tab's top, while the
        // trading icon sits one pixel higher.
        int iconY1 = tab1Y - 1 + 1;

        graphics.m_280168_().m_85836_();
        // Translating before scaling keeps the position in screen pixels and shrinks only the 16
        // px icon, to 12 px.
        graphics.m_280168_().m_252880_(iconX1, iconY1, 0);
        graphics.m_280168_().m_85841_(scale, scale, 1);
        graphics.m_280203_(new ItemStack(YumModItems.CHIPS_1.get()), 0, 0);
        graphics.m_280168_().m_85849_();

        // Tab 2 item (Trading)
        int iconX2 = tabX + 12 - iconOffset;
        int iconY2 = tab2Y - 1;

        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(iconX2, iconY2, 0);
        graphics.m_280168_().m_85841_(scale, scale, 1);
        graphics.m_280203_(new ItemStack(YumModBlocks.COMPUTER.get()), 0, 0);
        graphics.m_280168_().m_85849_();

        RenderSystem.enableDepthTest();
    }

    /**
     * Returns how far the grid reaches below the 93 px viewport, with rows rounded up: 10 items
     * make 3 rows, and 3 * 37 - 93 = 18; 8 items need 74 px, which fits and gives 0.
     */
    private int getContentHeight() {
        int rows = (int) Math.ceil((double) currentItems.size() / COLS);
        int cellSize = 37; // card height 38 with a -1 gap
        return Math.max(0, rows * cellSize - displayHeight);
    }

    /**
     * Checks presses in order: tab buttons, buy buttons, scrollbar track, then the superclass, and
     * the first match consumes the event. Every bound uses <= on both edges, so each box is one
     * pixel wider and taller than its nominal size.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;

        int windowWidth = 155;
        int windowX = x + (this.f_97726_ - windowWidth) / 2 + 1;
        int windowY = y + 10 + 2;

        // Tab Click Check
        int tabX = windowX - 31 + 2 + 30;
        int tab1Y = windowY + 10 + 10;
        int tab2Y = windowY + 26 + 10;

        // The tab box runs from tabX to tabX + 31 and 15 px down from each tab's top; a hit
        // rebuilds both catalogs, selects the chosen one and returns the scroll to the top.
        if (mouseX >= tabX && mouseX <= tabX + 31) {
            if (mouseY >= tab1Y && mouseY <= tab1Y + 14) {
                selectedTab = 0;
                initShopItems(); // Refresh data
                // Refresh scrolling state
                updateCurrentItems();
                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_263171_(net.minecraft.sounds.SoundEvents.f_12490_, 1.0F));
                return true;
            }
            if (mouseY >= tab2Y && mouseY <= tab2Y + 14) {
                selectedTab = 1;
                initShopItems();
                updateCurrentItems();
                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_263171_(net.minecraft.sounds.SoundEvents.f_12490_, 1.0F));
                return true;
            }
        }
        // Buy Button Check
        // Iterate grid logic again to find which button
        int shopX = windowX + 35 + 7;
        int shopY = windowY + 10 + 7;
        int shopW = 101;
        int shopH = 93;

        // Buy hits are looked for only inside the same rectangle the grid is clipped to, so cards
        // scrolled out of view can't be bought even though the loop visits every item.
        if (mouseX >= shopX && mouseX <= shopX + shopW - 12 + 17 && mouseY >= shopY && mouseY <= shopY + shopH) {
            // Check items
            int itemGridY = shopY - (int) (this.scrollOffs * getContentHeight());
            int gridCols = COLS;
            int cardW = 26;
            int cardH = 38;
            int gapX = -1;
            int gapY = -1;

            for (int i = 0; i < currentItems.size(); i++) {
                ShopItem item = currentItems.get(i);
                int col = i % gridCols;
                int row = i / gridCols;

                int cardX = shopX + col * (cardW + gapX);
                int cardY = itemGridY + row * (cardH + gapY);

                // Check Buy Button
                // Button X offset: 2 rel, Width 22. Button Y offset rel: 30, Height 6.
                if (mouseX >= cardX + 2 && mouseX <= cardX + 2 + 22 && mouseY >= cardY + 30
                        && mouseY <= cardY + 30 + 6) {
                    // Click detected
                    // Send Packet!
                    net.minecraft.resources.ResourceLocation itemId = net.minecraftforge.registries.ForgeRegistries.ITEMS
                            .getKey(item.stack.m_41720_());
                    // Only the item id and the price shown on the card are sent; nothing in the
                    // client-side lists changes here.
                    yum.core.network.NetworkManager.sendToServer(
                            new yum.network.packets.shop.BuyItemPacket(
                                    itemId,
                                    item.price));
                    net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_263171_(net.minecraft.sounds.SoundEvents.f_12490_, 1.0F));
                    return true;
                }
            }
        }

        // Scrollbar check
        int scrollX = shopX + shopW - 10 + 17 - 7 - 1;
        int scrollY = shopY + 11;
        // A press on the track only starts a drag; scrollOffs changes on later drag events, not on
        // this press.
        if (mouseX >= scrollX && mouseX <= scrollX + 10 && mouseY >= scrollY && mouseY <= scrollY + 74) {
            this.isScrolling = true;
            return true;
        }

        if (super.m_6375_(mouseX, mouseY, button)) {
            return true;
        }

        return false;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Only a left-button release ends a drag that started on the track.
        if (button == 0) {
            this.isScrolling = false;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (this.isScrolling) {
            // Rebuilds the track top from the panel top with the background pass's offsets: 12 for
            // the window, 17 for the shop and 11 for the track.
            int shopY = this.f_97736_ + 10 + 2 + 10 + 7;
            int scrollY = shopY + 11;
            int scrollBarHeight = 57; // 74 - 17

            // The cursor is treated as the slider's centre, 8.5 px below its top; with the cursor
            // 37 px below the track top, (37 - 8.5) / 57 = 0.5, and the result is clamped to 0..1.
            float scroll = (float) (mouseY - (double) scrollY - 8.5) / (float) scrollBarHeight; // 8.5 center of slider
                                                                                                // 17
            this.scrollOffs = Mth.m_14036_(scroll, 0.0F, 1.0F);
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // The wheel scrolls only when some content is hidden; otherwise the event goes to the
        // superclass.
        if (getContentHeight() > 0) {
            // Scale scroll speed
            float scrollSpeed = 1.0f / (float) Math.ceil((double) currentItems.size() / COLS);
            this.scrollOffs = Mth.m_14036_(this.scrollOffs - ((float) delta * scrollSpeed), 0.0F, 1.0F);
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

}
