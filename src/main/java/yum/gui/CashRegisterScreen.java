/*
 * Client screen for a shop block's cash register with three views: the main view lists the block
 * entity's listings on the left and a cart on the right, an owner-only popup builds new listings
 * from three cost slots and three product slots, and an owner-only income view shows the block's
 * income inventory above the player's inventory. The flags showPopup and showIncome pick the view,
 * and each change to them runs updateVisibility, then updateSlots, then (for owners) syncUiMode,
 * so widgets, slot positions and the server stay in step. Listing clicks, picker clicks and the
 * listing button become packets sent through NetworkManager, while listings, the mute flag and
 * income slots are read straight from the menu's block entity. Scroll positions are stored as
 * fractions from 0 to 1 and turned into rows or pixels separately in the drawing, hit-testing,
 * dragging and wheel code, so those places must change together.
 */
package yum.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.lwjgl.glfw.GLFW;

import yum.blockentity.CashRegisterBlockEntity;
import yum.core.network.NetworkManager;
import yum.menu.CashRegisterMenu;
import yum.menu.MovableSlot;
import yum.menu.MovableSlotItemHandler;
import yum.network.packets.shop.CashRegisterAddListingC2S;
import yum.network.packets.shop.CashRegisterCheckoutC2S;
import yum.network.packets.shop.CashRegisterRemoveListingC2S;
import yum.network.packets.shop.CashRegisterSetCursorItemC2S;
import yum.network.packets.shop.CashRegisterSetUiModeC2S;
import yum.network.packets.shop.CashRegisterToggleMuteC2S;

public class CashRegisterScreen extends AbstractContainerScreen<CashRegisterMenu> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("yum", "textures/gui/cashregister.png");
    private static final ResourceLocation TAG_TEXTURE = new ResourceLocation("yum", "textures/gui/cashregistertag.png");
    private static final ResourceLocation POPUP_TEXTURE = new ResourceLocation("yum", "textures/gui/popup.png");
    private static final ResourceLocation TIPS_TEXTURE = new ResourceLocation("yum", "textures/gui/cashregister_tips.png");
    private static final ResourceLocation BUY_TEXTURE = new ResourceLocation("yum", "textures/gui/cashregister_buy.png");
    /**
     * TAB_TEXTURE is shared by the three owner tabs, and each button scales its texture by the
     * texW and texH passed with it.
     */
    private static final ResourceLocation TAB_TEXTURE = new ResourceLocation("yum", "textures/gui/cashregister_newtab.png");
    private static final ResourceLocation CLOSE_TEXTURE = new ResourceLocation("yum", "textures/gui/cashregister_off.png");

    /**
     * showPopup and showIncome select the view. openPopup clears showIncome, and turning income on
     * clears showPopup, so at most one is set after either call. Both false is the main shop view,
     * the only one where the cart, listings interaction and checkout button are live.
     */
    private boolean showPopup = false;
    private boolean showIncome = false;
    private boolean isBuyTab = true;
    /**
     * Can only be true in creative: setPickerMode and updateVisibility both force it false
     * otherwise. While true, the popup hides the bag slots and renderPicker draws its item grid in
     * that space.
     */
    private boolean isAllItemsMode = false; // Creative custom list
    private Button openPopupBtn;
    private Button closePopupBtn;
    private Button modeAllBtn;
    private Button modeInvBtn;
    private Button addListingBtn;
    private Button muteBtn;
    private Button incomeBtn;
    private Button infiniteBtn;
    private Button tipsBtn;
    private Button closeScreenBtn;

    private EditBox searchBox;
    /**
     * One box per product slot; box i supplies the stock for the product in menu slot 39 + i when
     * addListing runs.
     */
    private EditBox[] sellCountBoxes = new EditBox[3];

    // Scroll state (creative picker / income, listings, cart)
    private float scrollOffs = 0.0f;
    /**
     * All three values stay clamped to 0..1. scrollOffs is shared by the creative picker and the
     * income grid, so moving between those views keeps whatever position the other one left.
     */
    private float listingScroll = 0.0f;
    private float cartScroll = 0.0f;
    /**
     * Each flag is set by a press on the matching scrollbar, steers m_7979_ while dragging, and is
     * cleared on release; isScrolling serves both the income bar and the picker bar, told apart by
     * the current view.
     */
    private boolean isScrolling = false;
    private boolean isListingScrolling = false;
    private boolean isCartScrolling = false;
    
    /**
     * Subset of allItemsCache that matches the search text, rebuilt by updateFilteredItems;
     * drawing, clicking and wheel scrolling of the picker all index into it.
     */
    private List<ItemStack> filteredItems = new ArrayList<>();
    /**
     * The picker shows 9 columns by 5 rows of 18-pixel cells, 45 items at a time, in a 162 by 90
     * pixel area.
     */
    private static final int ITEMS_PER_ROW = 9;
    private static final int VISIBLE_ROWS = 5;

    /**
     * Cart cells are 18 px with 5 px between columns and 9 px between rows.
     */
    private static final int CART_COLS = 9;
    private static final int CART_ROWS = 6;
    private static final int CART_SLOT_SIZE = 18;
    private static final int CART_ROW_GAP = 9;
    private static final int CART_COL_GAP = 5;
    /**
     * Each cart row takes 27 px, so six visible rows make CART_H 162 px; renderCart,
     * renderCartTooltips, both scroll handlers and the cart scrollbar use these values.
     */
    private static final int CART_ROW_HEIGHT = CART_SLOT_SIZE + CART_ROW_GAP;
    private static final int CART_H = CART_ROWS * CART_ROW_HEIGHT;

    /**
     * Only creative owners can turn it on. While set, addListing creates listings with the
     * infinite flag and zero stock; closePopup switches it off.
     */
    private boolean infiniteMode = false;

    // Checkout
    private Button checkoutBtn;
    /**
     * Last seen ownership and mute values, compared in m_181908_ so widgets are refreshed only
     * when one of them changes.
     */
    private boolean lastIsOwner = false;
    private boolean lastMute = false;

    // Cache for creative all-items list
    private List<ItemStack> allItemsCache = new ArrayList<>();

    // Cart
    private final List<CashRegisterCheckoutC2S.CartItem> cart = new ArrayList<>();
    /**
     * Seeded from System.nanoTime and pre-incremented before every checkout packet, so each packet
     * from one screen instance carries a distinct, increasing value.
     */
    private long checkoutNonce = System.nanoTime();

    /**
     * Sets the two size fields to 420 and 240; 420 is the 140-pixel background texture drawn at 3x
     * in m_7286_.
     */
    public CashRegisterScreen(CashRegisterMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.f_97726_ = 420;
        this.f_97727_ = 240;
    }

    /**
     * Builds all widgets and applies the current view. The all-items cache is filled only once,
     * and the old search text is read before searchBox is replaced so a repeated call keeps the
     * query. updateVisibility runs after every widget exists because it writes checkoutBtn,
     * closePopupBtn and the mode buttons without null checks.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Initialize items cache
        if (allItemsCache.isEmpty()) {
            // One default stack per registered item, in registry iteration order; filtering copies
            // from this list and never changes it.
            for (Item item : ForgeRegistries.ITEMS) {
                allItemsCache.add(new ItemStack(item));
            }
        }
        // Read from the previous search box, if any, because a fresh EditBox replaces it further
        // down.
        String prevQuery = searchBox != null ? searchBox.m_94155_() : "";
        // Filters against the old search box, which at this point still holds prevQuery.
        updateFilteredItems();

        // Buttons
        int btnX = this.f_97735_ + 42 - 6;
        // The tab row starts 36 px right and 9 px below the origin; tabs are 51 px apart (btnW -
        // 3), so neighbours overlap by 3 px.
        int btnY = this.f_97736_ + 11 -2;
        int btnH = 24;
        int btnW = 54;
        
        // Show Listings Toggle
        openPopupBtn = m_142416_(new TexturedButton(btnX, btnY, btnW, btnH, Component.m_237115_("gui.yum.cash_register.list"), btn -> openPopup(), TAB_TEXTURE, 18, 8));

        // Mute Toggle
        boolean initialMute = ((CashRegisterMenu) this.f_97732_).blockEntity.isMuteCheckoutNotice();
        // The label shows the block entity's mute flag at build time; m_181908_ and toggleMute
        // rewrite it later.
        Component muteLabel = Component.m_237115_(initialMute ? "gui.yum.cash_register.mute_on" : "gui.yum.cash_register.mute_off");
        muteBtn = m_142416_(new TexturedButton(btnX + (btnW-3), btnY, btnW, btnH, muteLabel, btn -> toggleMute(), TAB_TEXTURE, 18, 8));

        // Income Button
        incomeBtn = m_142416_(new TexturedButton(btnX + (btnW-3)*2, btnY, btnW, btnH, Component.m_237115_("gui.yum.cash_register.income"), btn -> toggleIncome(), TAB_TEXTURE, 18, 8));

        // Checkout button
        int buyW = 75;
        int buyH = 21;
        // buyX and buyY sit 100 px from the right and 40 px from the bottom, which is 320 and 200
        // at the 420 by 240 size; the checkout button goes 7 px further in each direction and the
        // tips button is placed relative to the same point.
        int buyX = this.f_97735_ + this.f_97726_ - 100;
        int buyY = this.f_97736_ + this.f_97727_ - 40;
        checkoutBtn = m_142416_(new TexturedButton(buyX + 7, buyY + 7, buyW, buyH, Component.m_237115_("gui.yum.cash_register.checkout"), btn -> checkout(), BUY_TEXTURE, 25, 7));
        checkoutBtn.f_93624_ = true;
		
		// Aid Button
		int aidW = 60;
		int aidH = 12;
		// A hint button: its press action is empty, it overrides the click handler to return false
		// so the click is not treated as handled, and while hovered it draws a fixed multi-line
		// tooltip with the game font.
		tipsBtn = m_142416_(new TexturedButton(buyX -125, buyY + 1, aidW, aidH, Component.m_237113_("操作提示"), btn -> {}, TIPS_TEXTURE, 20, 4) {
			@Override
			public void m_87963_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
				super.m_87963_(gfx, mouseX, mouseY, partialTick);
				if (this.m_274382_()) {
					List<Component> tooltip = new ArrayList<>();
					tooltip.add(Component.m_237113_("我该如何操作它？"));
					tooltip.add(Component.m_237113_("| 左键立即执行交易。"));
					tooltip.add(Component.m_237113_("| 右键不执行交易。"));
					tooltip.add(Component.m_237113_("| ctrl+右键下架商品。"));
					gfx.m_280666_(Minecraft.m_91087_().f_91062_, tooltip, mouseX, mouseY);
				}
			}
			
			@Override
			public boolean m_6375_(double mouseX, double mouseY, int button) {
				// Do nothing
				return false;
			}
		});
		
		// Close Screen Button
		int closeW = 30;
		int closeH = 15;
		// Sits 6 px in from the right edge and 6 px below the top; pressing it calls m_7379_ on
		// this screen.
		closeScreenBtn = m_142416_(new TexturedButton(this.f_97735_ + this.f_97726_ - closeW - 6, this.f_97736_ + 6, closeW, closeH, Component.m_237119_(), btn -> this.m_7379_(), CLOSE_TEXTURE, 10, 5));

        // Popup Elements
        int pX = this.f_97735_ + 50;
        int pY = this.f_97736_ + 20;
		
        // Close popup
        closePopupBtn = m_142416_(new ModernButton(pX + 236, pY + 0, 20, 20, Component.m_237113_("x"), btn -> closePopup(), 0x40FF0000, 0x60FF5555));
        // Popup-only widgets start hidden; updateVisibility later sets them from the view flags.
        closePopupBtn.f_93624_ = false;

        // Mode buttons
        modeAllBtn = m_142416_(new ModernButton(pX + 10, pY + 175, 40, 20, Component.m_237115_("gui.yum.cash_register.mode_all"), btn -> setPickerMode(true), 0x20000000, 0x40FFFFFF));
        modeAllBtn.f_93624_ = false;

        modeInvBtn = m_142416_(new ModernButton(pX + 60, pY + 175, 40, 20, Component.m_237115_("gui.yum.cash_register.mode_bag"), btn -> setPickerMode(false), 0x20000000, 0x40FFFFFF));
        modeInvBtn.f_93624_ = false;

        addListingBtn = m_142416_(new ModernButton(pX + 215, pY + 175, 40, 20, Component.m_237115_("gui.yum.shop.select_and_list"), btn -> addListing(), 0x4000AA00, 0x6000FF00));
        addListingBtn.f_93624_ = false;
		
		// The infinite toggle is created only when this creative check passes at build time, so
		// infiniteBtn can stay null and every later use of it is null-checked.
		boolean isCreative = this.f_96541_ != null && this.f_96541_.f_91074_ != null && this.f_96541_.f_91074_.m_150110_().f_35937_;
		if (isCreative) {
			infiniteBtn = m_142416_(new ModernButton(pX + 165, pY + 175, 40, 20, Component.m_237115_(infiniteMode ? "gui.yum.cash_register.infinite_on" : "gui.yum.cash_register.infinite_off"), btn -> toggleInfinite(), 0x20000000, 0x40FFFFFF));
			infiniteBtn.f_93624_ = false;
		}

        // Search Box
        searchBox = new EditBox(this.f_96547_, this.f_97735_ + 60, pY + 60, 120, 16, Component.m_237113_("Search"));
        searchBox.m_94199_(50);
        searchBox.m_94182_(true);
        searchBox.m_94194_(false);
        searchBox.m_94144_(prevQuery);
        // On every text change the picker jumps back to the top row and refilters, so scrollOffs
        // never points past the end of a shorter result list.
        searchBox.m_94151_(s -> {
            scrollOffs = 0.0f;
            updateFilteredItems();
        });
        this.m_142416_(searchBox);

        // Sell item count boxes
        for (int i = 0; i < 3; i++) {
            // Count boxes sit 20 px below the product slots, at the same x steps of 18 from popup
            // x 160, and each starts at "1".
            EditBox eb = new EditBox(this.f_96547_, pX + 160 + (i * 18), pY + 60, 18, 12, Component.m_237113_("N"));
            eb.m_94199_(3);
            eb.m_94182_(true);
            eb.m_94194_(false);
            eb.m_94144_("1");
            this.m_142416_(eb);
            sellCountBoxes[i] = eb;
        }

        // Order matters: visibility first, then slot placement from the same flags, then the
        // owner-only view packet.
        updateVisibility();
        updateSlots();
        syncUiMode();

        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            // Seeds the change-detection fields so the first m_181908_ call does not see a change
            // that is not there.
            lastIsOwner = ((CashRegisterMenu) this.f_97732_).isOwner(this.f_96541_.f_91074_);
        }
        lastMute = ((CashRegisterMenu) this.f_97732_).blockEntity.isMuteCheckoutNotice();
    }

    /**
     * Polls ownership and the block entity's mute flag. An ownership change recomputes widget
     * visibility; a mute change rewrites the mute tab label. Nothing happens without a client
     * player.
     */
    @Override
    protected void m_181908_() {
        super.m_181908_();
        // Handle dynamic updates
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            boolean isOwner = ((CashRegisterMenu) this.f_97732_).isOwner(this.f_96541_.f_91074_);
            boolean mute = ((CashRegisterMenu) this.f_97732_).blockEntity.isMuteCheckoutNotice();
            if (isOwner != lastIsOwner) {
                lastIsOwner = isOwner;
                updateVisibility();
            }
            if (mute != lastMute) {
                lastMute = mute;
                if (muteBtn != null) {
                    muteBtn.m_93666_(Component.m_237115_(mute ? "gui.yum.cash_register.mute_on" : "gui.yum.cash_register.mute_off"));
                }
            }
        }
    }

    /**
     * Rebuilds filteredItems from allItemsCache using the lower-cased search text. An empty query
     * keeps every item. A leading # switches to namespace matching: "#yum" keeps items whose
     * registry namespace contains "yum", ignoring the path. Otherwise an item matches when its
     * display name or its full namespace:path id contains the query. A bare "#" leaves an empty
     * substring, which matches every item that has a registry key.
     */
    private void updateFilteredItems() {
        String query = searchBox != null ? searchBox.m_94155_().toLowerCase() : "";
        filteredItems.clear();

        if (query.isEmpty()) {
            filteredItems.addAll(allItemsCache);
        } else {
            // The # is stripped before matching, so "#min" tests the namespace against "min".
            boolean isTagSearch = query.startsWith("#");
            if (isTagSearch) query = query.substring(1);

            for (ItemStack stack : allItemsCache) {
                if (isTagSearch) {
                    // Search by registry namespace
                    ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
                    if (id != null && id.m_135827_().toLowerCase().contains(query)) {
                        filteredItems.add(stack);
                    }
                } else {
                    // Name or Registry ID search
                    ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
                    if (stack.m_41786_().getString().toLowerCase().contains(query) || (id != null && id.toString().toLowerCase().contains(query))) {
                        filteredItems.add(stack);
                    }
                }
            }
        }
    }

    /**
     * Owner-only: non-owners and a missing player are ignored. Opening the listing popup always
     * hides the income view first, then the three refresh steps run in their required order.
     */
    private void openPopup() {
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) return;
        if (!((CashRegisterMenu) this.f_97732_).isOwner(this.f_96541_.f_91074_)) return;

        this.showPopup = true;
        this.showIncome = false;
        updateVisibility();
        updateSlots();
        syncUiMode();
    }

    /**
     * Returns to the main view and drops infinite mode, so a reopened popup starts with finite
     * listings. There is no ownership check here; showPopup is only set by openPopup, which has
     * one.
     */
    private void closePopup() {
        this.showPopup = false;
        this.infiniteMode = false;
        if (infiniteBtn != null) {
            infiniteBtn.m_93666_(Component.m_237115_("gui.yum.cash_register.infinite_off"));
        }
        updateVisibility();
        updateSlots();
        syncUiMode();
    }

    /**
     * Owner-only. Turning income on closes the listing popup; turning it off leaves both flags
     * false, which is the main view.
     */
    private void toggleIncome() {
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) return;
        if (!((CashRegisterMenu) this.f_97732_).isOwner(this.f_96541_.f_91074_)) return;
        
        this.showIncome = !this.showIncome;
        if (this.showIncome) {
            this.showPopup = false;
        }
        updateVisibility();
        updateSlots();
        syncUiMode();
    }

    /**
     * Tells the server which view the owner has open. Non-owners send nothing, so their view
     * changes stay local.
     */
    private void syncUiMode() {
        // Sync UI mode to server
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) return;
        if (!((CashRegisterMenu) this.f_97732_).isOwner(this.f_96541_.f_91074_)) return;
        
        // 0 is the main view, 1 the listing popup and 2 the income view; the popup wins if both
        // flags were set.
        byte mode = 0;
        if (this.showPopup) mode = 1;
        else if (this.showIncome) mode = 2;
        
        NetworkManager.getChannel().sendToServer(new CashRegisterSetUiModeC2S(((CashRegisterMenu) this.f_97732_).blockEntity.m_58899_(), mode));
    }

    /**
     * Chooses between the all-items picker and the player's bag. Asking for all items outside
     * creative falls back to bag mode. No packet is sent, since the view byte from syncUiMode does
     * not carry the picker mode.
     */
    private void setPickerMode(boolean isAll) {
        boolean creative = this.f_96541_ != null && this.f_96541_.f_91074_ != null && this.f_96541_.f_91074_.m_150110_().f_35937_;
        this.isAllItemsMode = isAll && creative;
        updateVisibility();
        updateSlots();
    }

    /**
     * Flips the block entity's mute flag on the client at once, updates the label and sends the
     * new value to the server. m_181908_ then sees the changed flag and writes the same label
     * again.
     */
    private void toggleMute() {
        if (!((CashRegisterMenu) this.f_97732_).isOwner(this.f_96541_.f_91074_)) return;
        boolean current = ((CashRegisterMenu) this.f_97732_).blockEntity.isMuteCheckoutNotice();
        boolean next = !current;
        // Optimistic local update
        ((CashRegisterMenu) this.f_97732_).blockEntity.setMuteCheckoutNotice(next);
        if (muteBtn != null) {
            muteBtn.m_93666_(Component.m_237115_(next ? "gui.yum.cash_register.mute_on" : "gui.yum.cash_register.mute_off"));
        }
        // Send toggle to server
        NetworkManager.getChannel().sendToServer(new CashRegisterToggleMuteC2S(((CashRegisterMenu) this.f_97732_).blockEntity.m_58899_(), next));
    }

    /**
     * Needs a player who is both owner and in creative. The flag only affects listings created by
     * later addListing calls, and the label follows it.
     */
    private void toggleInfinite() {
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) return;
        if (!((CashRegisterMenu) this.f_97732_).isOwner(this.f_96541_.f_91074_)) return;
        if (!this.f_96541_.f_91074_.m_150110_().f_35937_) return;
        this.infiniteMode = !this.infiniteMode;
        if (infiniteBtn != null) {
            infiniteBtn.m_93666_(Component.m_237115_(this.infiniteMode ? "gui.yum.cash_register.infinite_on" : "gui.yum.cash_register.infinite_off"));
        }
    }

    /**
     * Sets each widget's visibility from ownership, the two view flags and creative mode. Main
     * view: the three tabs for owners, plus tips, close and checkout for everyone. Income view:
     * only the income tab, so the owner can toggle back. Popup: close, bag mode and list buttons,
     * plus the all-items and infinite buttons in creative (infinite for owners only). It also
     * clears isAllItemsMode outside creative and updates the search and count boxes.
     */
    private void updateVisibility() {
        boolean isOwner = ((CashRegisterMenu) this.f_97732_).isOwner(this.f_96541_.f_91074_);
        
        // Owner tabs
        if (this.openPopupBtn != null) {
            this.openPopupBtn.f_93624_ = isOwner && !showPopup && !showIncome;
        }
        if (this.incomeBtn != null) {
            this.incomeBtn.f_93624_ = isOwner && !showPopup;
        }
        if (muteBtn != null) {
            muteBtn.f_93624_ = isOwner && !showPopup && !showIncome;
        }
        if (tipsBtn != null) {
            tipsBtn.f_93624_ = !showPopup && !showIncome;
        }
        if (closeScreenBtn != null) {
            closeScreenBtn.f_93624_ = !showPopup && !showIncome;
        }

        // Purchase button only on the main view
        this.checkoutBtn.f_93624_ = !showPopup && !showIncome;

        closePopupBtn.f_93624_ = showPopup;
        
        // Only show creative features if player is in creative mode
        boolean isCreative = this.f_96541_ != null && this.f_96541_.f_91074_ != null && this.f_96541_.f_91074_.m_150110_().f_35937_;
        modeAllBtn.f_93624_ = showPopup && isBuyTab && isCreative;
        modeInvBtn.f_93624_ = showPopup && isBuyTab;
        addListingBtn.f_93624_ = showPopup;
        if (infiniteBtn != null) {
            infiniteBtn.f_93624_ = showPopup && isBuyTab && isCreative && ((CashRegisterMenu) this.f_97732_).isOwner(this.f_96541_.f_91074_);
        }
        
        // Always force isAllItemsMode to false if not creative
        if (!isCreative) {
            this.isAllItemsMode = false;
        }

        // Search box should be active when in AllItems mode and Creative
        if (this.searchBox != null) {
            // isAllItemsMode has just been cleared outside creative, so this state can only turn
            // on for a creative player in the all-items picker.
            this.searchBox.m_94194_(showPopup && isAllItemsMode && isBuyTab && isCreative);
        }

        for (int i = 0; i < sellCountBoxes.length; i++) {
            if (sellCountBoxes[i] != null) {
                // Count boxes follow the popup alone, in both bag and all-items mode.
                sellCountBoxes[i].m_94194_(showPopup);
            }
        }
    }

    /**
     * Moves every movable slot to -1000, -1000, far outside the screen, and then places only the
     * slots the current view needs; on the main view none are placed. Slot indices used here: 0-26
     * main inventory, 27-35 hotbar, 36-38 cost slots, 39-41 product slots, 42 onward income slots.
     */
    private void updateSlots() {
        // Hide all slots first
        for (Slot s : ((CashRegisterMenu) this.f_97732_).f_38839_) {
            if (s instanceof MovableSlot) {
                ((MovableSlot) s).setPos(-1000, -1000);
            }
            if (s instanceof MovableSlotItemHandler) {
                ((MovableSlotItemHandler) s).setPos(-1000, -1000);
            }
        }

        if (showPopup) {
            // Popup coordinates
            int pX = 50;
            int pY = 20;

            // Re-position the input slots (36-38) and output slots (39-41)
            for (int i = 0; i < 3; i++) {
                // Input slots (cost)
                Slot s = ((CashRegisterMenu) this.f_97732_).f_38839_.get(36 + i);
                if (s instanceof MovableSlotItemHandler) {
                    ((MovableSlotItemHandler) s).setPos(pX + 20 + (i * 18), pY + 40);
                }

                // Output slots (products) - same Y level as input slots
                s = ((CashRegisterMenu) this.f_97732_).f_38839_.get(39 + i);
                if (s instanceof MovableSlotItemHandler) {
                    ((MovableSlotItemHandler) s).setPos(pX + 160 + (i * 18), pY + 40);
                }
            }

            // Bag slots (main inventory 0-26, hotbar 27-35)
            if (!isAllItemsMode) {
                int bagX = pX + 48;
                int bagY = pY + 80;
                int hotbarStart = 27;

                for (int row = 0; row < 3; row++) {
                    for (int col = 0; col < 9; col++) {
                        // Row-major: slot col + row * 9 moves in 18-pixel steps; the hotbar row
                        // sits at bagY + 58, 4 px below the three 54-pixel rows.
                        Slot s = ((CashRegisterMenu) this.f_97732_).f_38839_.get(col + row * 9);
                        if (s instanceof MovableSlot) {
                            ((MovableSlot) s).setPos(bagX + col * 18, bagY + row * 18);
                        }
                    }
                }
                for (int col = 0; col < 9; col++) {
                    Slot s = ((CashRegisterMenu) this.f_97732_).f_38839_.get(hotbarStart + col);
                    if (s instanceof MovableSlot) {
                        ((MovableSlot) s).setPos(bagX + col * 18, bagY + 58);
                    }
                }
            }
        } else if (showIncome) {
            // Income popup coordinates
            int pX = 50;
            int pY = 20;

            // Income Storage grid (3 rows of 9)
            int incomeX = pX + 48;
            int incomeY = pY + 30;
            
            // Ceiling division of the income slot count by 9.
            int totalIncomeRows = (((CashRegisterMenu) this.f_97732_).blockEntity.getIncomeInv().getSlots() + 9 - 1) / 9;
            // With 54 slots there are 6 rows, and scrollOffs 0.5 gives startRow (int) 1.5 = 1, so
            // rows 1-3 (slots 9-35, menu indices 51-77) are shown. With three rows or fewer the
            // product is zero or negative and startRow clamps to 0.
            int startRow = (int) (this.scrollOffs * (totalIncomeRows - 3));
            if (startRow < 0) startRow = 0;

            for (int row = 0; row < 3; row++) {
                for (int col = 0; col < 9; col++) {
                    int gridIndex = (startRow + row) * 9 + col;
                    // Both bounds checks skip cells past the last income slot or past the menu's
                    // slot list, so a partial last row just leaves empty cells.
                    if (gridIndex < ((CashRegisterMenu) this.f_97732_).blockEntity.getIncomeInv().getSlots()) {
                        int menuIndex = 42 + gridIndex;
                        if (menuIndex < ((CashRegisterMenu) this.f_97732_).f_38839_.size()) {
                            Slot s = ((CashRegisterMenu) this.f_97732_).f_38839_.get(menuIndex);
                            if (s instanceof MovableSlotItemHandler) {
                                ((MovableSlotItemHandler) s).setPos(incomeX + col * 18, incomeY + row * 18);
                            }
                        }
                    }
                }
            }

            // Bag slots (main inventory 0-26, hotbar 27-35)
            int bagX = pX + 48;
            // Here the bag sits 20 px lower than in the listing popup (100 against 80) to make
            // room for the income grid.
            int bagY = pY + 100;
            int hotbarStart = 27;

            for (int row = 0; row < 3; row++) {
                for (int col = 0; col < 9; col++) {
                    Slot s = ((CashRegisterMenu) this.f_97732_).f_38839_.get(col + row * 9);
                    if (s instanceof MovableSlot) {
                        ((MovableSlot) s).setPos(bagX + col * 18, bagY + row * 18);
                    }
                }
            }
            for (int col = 0; col < 9; col++) {
                Slot s = ((CashRegisterMenu) this.f_97732_).f_38839_.get(hotbarStart + col);
                if (s instanceof MovableSlot) {
                    ((MovableSlot) s).setPos(bagX + col * 18, bagY + 58);
                }
            }
        }
    }

    /**
     * Turns the popup slots into listings. The non-empty cost stacks, copied, form one requirement
     * list, and each non-empty product slot becomes its own listing with a random UUID, a new list
     * holding those requirements and a single copied reward. Nothing is sent when all product
     * slots are empty.
     */
    private void addListing() {
        // Collect required items from first 3 input slots
        List<ItemStack> req = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Slot s = ((CashRegisterMenu) this.f_97732_).f_38839_.get(36 + i);
            ItemStack st = s.m_7993_();
            if (!st.m_41619_()) req.add(st.m_41777_());
        }
        
        boolean isCreative = this.f_96541_ != null && this.f_96541_.f_91074_ != null && this.f_96541_.f_91074_.m_150110_().f_35937_;
        boolean canInfinite = isCreative && ((CashRegisterMenu) this.f_97732_).isOwner(this.f_96541_.f_91074_);
		boolean created = false;
        for (int i = 0; i < 3; i++) {
            Slot outSlot = ((CashRegisterMenu) this.f_97732_).f_38839_.get(39 + i);
            ItemStack out = outSlot.m_7993_();
            if (out.m_41619_()) continue;
			
			// Infinite listings get stock 0 and the infinite flag. Otherwise stock comes from
			// count box i: "5" gives 5, while blank text, text that is not a number, zero or a
			// negative value all give 1.
			int stock = 0;
			boolean isInfiniteListing = false;
			if (canInfinite && infiniteMode) {
				isInfiniteListing = true;
			} else {
				stock = 1;
				if (sellCountBoxes != null && sellCountBoxes.length > i && sellCountBoxes[i] != null) {
					String txt = sellCountBoxes[i].m_94155_();
					if (txt != null) {
						txt = txt.trim();
						if (!txt.isEmpty()) {
							try {
								int v = Integer.parseInt(txt);
								if (v > 0) stock = v;
							} catch (Exception ignored) {}
						}
					}
				}
				if (stock <= 0) continue;
			}

            List<ItemStack> rew = new ArrayList<>();
            rew.add(out.m_41777_());
            CashRegisterBlockEntity.Listing l = new CashRegisterBlockEntity.Listing(
                    UUID.randomUUID(),
                    new ArrayList<>(req),
                    rew,
                    stock,
                    isInfiniteListing
            );
            // One add packet per product slot, each carrying the block position.
            NetworkManager.getChannel().sendToServer(new CashRegisterAddListingC2S(((CashRegisterMenu) this.f_97732_).blockEntity.m_58899_(), l));
			created = true;
        }
		
		// Count boxes go back to "1" together with the slot clearing, so the next listing starts
		// from the default stock.
		if (created) {
			// Clear input slots and product slots only after at least one product was listed
			for (int i = 0; i < 3; i++) {
				((CashRegisterMenu) this.f_97732_).f_38839_.get(36 + i).m_5852_(ItemStack.f_41583_);
				((CashRegisterMenu) this.f_97732_).f_38839_.get(39 + i).m_5852_(ItemStack.f_41583_);
				if (sellCountBoxes != null && sellCountBoxes.length > i && sellCountBoxes[i] != null) {
					sellCountBoxes[i].m_94144_("1");
				}
			}
		}
    }

    /**
     * Sends an immediate checkout for this one listing; the cart list is left unchanged. The
     * amount is capped at the listing's stock, or at 1024 for infinite listings. Example: a
     * shift-click asks for 64; with stock 10 the packet asks for 10, and with stock 0 or less
     * nothing is sent.
     */
    private void addToCart(CashRegisterBlockEntity.Listing listing, int amount) {
        if (listing == null || listing.id == null) return;
        if (amount <= 0) return;
        
        int maxStock = listing.infinite ? 1024 : Math.max(0, listing.stock);
        if (maxStock <= 0) return;
        int requested = Math.min(amount, maxStock);
        
        // Shares the counter with checkout, so every checkout packet from this screen gets its own
        // nonce.
        long nonce = ++checkoutNonce;
        List<CashRegisterCheckoutC2S.CartItem> singleCart = new ArrayList<>();
        singleCart.add(new CashRegisterCheckoutC2S.CartItem(listing.id, requested));
        
        NetworkManager.getChannel().sendToServer(new CashRegisterCheckoutC2S(((CashRegisterMenu) this.f_97732_).blockEntity.m_58899_(), nonce, singleCart));
    }

    private void removeFromCart(CashRegisterBlockEntity.Listing listing, int amount) {
        if (listing == null || listing.id == null) return;
        if (amount <= 0) return;
        CashRegisterCheckoutC2S.CartItem found = null;
        for (CashRegisterCheckoutC2S.CartItem it : cart) {
            if (it.id.equals(listing.id)) {
                found = it;
                break;
            }
        }
        if (found == null) return;
        found.count -= amount;
        if (found.count <= 0) cart.remove(found);
    }

    /**
     * Sends the whole cart with a fresh nonce and empties it. The packet gets a copy, so clearing
     * the cart on the next line leaves the sent list intact. An empty cart sends nothing.
     */
    private void checkout() {
        if (cart.isEmpty()) return;
        long nonce = ++checkoutNonce;
        NetworkManager.getChannel().sendToServer(new CashRegisterCheckoutC2S(((CashRegisterMenu) this.f_97732_).blockEntity.m_58899_(), nonce, new ArrayList<>(cart)));
        cart.clear();
    }

    /**
     * When the search box passes both of its state checks, typed characters go to it first;
     * characters it does not take fall through to the base screen.
     */
    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (searchBox != null && searchBox.m_94213_() && searchBox.m_93696_()) {
            if (searchBox.m_5534_(codePoint, modifiers)) return true;
        }
        return super.m_5534_(codePoint, modifiers);
    }

    /**
     * With the search box in that state, every key except Escape is consumed whether or not the
     * box handles it, so other key bindings cannot act while typing.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (searchBox != null && searchBox.m_94213_() && searchBox.m_93696_()) {
            // Escape is passed on to the screen
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                return super.m_7933_(keyCode, scanCode, modifiers);
            }

            // Try to send to search box
            if (searchBox.m_7933_(keyCode, scanCode, modifiers)) return true;

            // Otherwise consume (like E or WASD) so we NEVER close the screen while typing search
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Draw order: background, base container rendering, then the cart (main view only) and the
     * picker (creative all-items popup only), then tooltips last so they sit above everything
     * drawn before.
     */
    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(gfx); // Background
        super.m_88315_(gfx, mouseX, mouseY, partialTick);

        if (!showPopup && !showIncome) {
            renderCart(gfx, mouseX, mouseY);
        }

        if (showPopup && isAllItemsMode && isBuyTab) {
            renderPicker(gfx, mouseX, mouseY);
        }

        this.m_280072_(gfx, mouseX, mouseY);
        renderListingTooltips(gfx, mouseX, mouseY);
        renderCartTooltips(gfx, mouseX, mouseY);
    }

    /**
     * Draws the cart in a 210 by 162 area at origin + 201, + 44, raised to z 200. Each cart entry
     * expands to one cell per non-empty reward of its listing, with count equal to reward count
     * times cart count: a listing giving 4 bread bought 3 times shows one cell of 12. Entries
     * whose listing id is no longer on the block entity are left out.
     */
    private void renderCart(GuiGraphics gfx, int mouseX, int mouseY) {
        gfx.m_280168_().m_85836_();
        gfx.m_280168_().m_252880_(0, 0, 200);

        int startX = this.f_97735_ + 201;
        int startY = this.f_97736_ + 44;
        int w = 210;
        int h = CART_H;

        // Title
        String title = Component.m_237115_("gui.yum.cash_register.cart").getString();
        int titleW = this.f_96547_.m_92895_(title);
        gfx.m_280056_(this.f_96547_, title, startX + w - titleW - 33, this.f_97736_ + 20, 0x404040, false);

        if (cart.isEmpty()) {
            gfx.m_280056_(this.f_96547_, Component.m_237115_("gui.yum.cash_register.cart_empty").getString(), startX, startY, 0x808080, false);
        } else {
            // Render all items in the cart
            // 1. Flatten cart to individual items to render them one by one
            List<Pair<ItemStack, CashRegisterBlockEntity.Listing>> displayItems = new ArrayList<>();
            for (CashRegisterCheckoutC2S.CartItem cItem : cart) {
                CashRegisterBlockEntity.Listing l = ((CashRegisterMenu) this.f_97732_).blockEntity.getListings().stream()
                        .filter(x -> x.id.equals(cItem.id)).findFirst().orElse(null);
                if (l != null) {
                    for (ItemStack reward : l.rewardItems) {
                        if (reward.m_41619_()) continue;
                        // One entry per reward, count multiplied by the cart amount
                        ItemStack displayStack = reward.m_41777_();
                        displayStack.m_41764_(reward.m_41613_() * cItem.count);
                        displayItems.add(new Pair<>(displayStack, l));
                    }
                }
            }

            // 2. Render with scroll
            gfx.m_280588_(startX, startY - 6, startX + w, startY + h);
            int cols = CART_COLS;
            // Cells fill 9 per row. With 60 cells there are 7 rows, one more than fits; cartScroll
            // 0.5 gives Math.round(0.5) = 1 skipped row, so rows 1-6 show.
            int rows = (displayItems.size() + cols - 1) / cols;
            int maxScrollRows = Math.max(0, rows - CART_ROWS);
            int skipRows = Math.round(cartScroll * maxScrollRows);
            
            
            
            int idx = 0;
            for (Pair<ItemStack, CashRegisterBlockEntity.Listing> pair : displayItems) {
                int r = idx / cols;
                int c = idx % cols;
                
                if (r >= skipRows && r < skipRows + CART_ROWS) {
                    int renderR = r - skipRows;
                    // Cell x steps 23 px (18 + 5) from startX + 5; cell y steps 27 px from startY
                    // - 3, inside the scissor area that begins at startY - 6.
                    int renderX = startX + c * (CART_SLOT_SIZE + CART_COL_GAP) + 5;
                    int renderY = startY + renderR * (CART_ROW_HEIGHT) - 6 + 3;
                    
                    ItemStack stack = pair.getFirst();
                    gfx.m_280480_(stack, renderX, renderY);
                    gfx.m_280370_(this.f_96547_, stack, renderX, renderY);
                    
                    // Stack size override if > 1
                    if (stack.m_41613_() > 1) {
                        gfx.m_280168_().m_85836_();
                        gfx.m_280168_().m_252880_(0, 0, 200);
                        String txt = String.valueOf(stack.m_41613_());
                        gfx.m_280056_(this.f_96547_, txt, renderX + 17 - this.f_96547_.m_92895_(txt), renderY + 9, 0xFFFFFF, true);
                        gfx.m_280168_().m_85849_();
                    }
                }
                idx++;
            }
            gfx.m_280618_();
            
            // Scrollbar
            if (rows > CART_ROWS) {
                int sbX = startX + w + 2;
                int sbY = startY;
                int sbH = h;
				
                gfx.m_280509_(sbX, sbY, sbX + 4, sbY + sbH, 0xFFBBBBBB);
				
                // The handle takes 6/rows of the bar, at least 10 px: 12 rows give 81 px, and
                // cartScroll moves it over the remaining 81 px.
                int handleH = Math.max(10, (int) (((float) CART_ROWS / rows) * sbH));
                int handleY = sbY + (int) (cartScroll * (sbH - handleH));
                gfx.m_280509_(sbX, handleY, sbX + 4, handleY + handleH, 0xFF555555);
            }
        }
        
        gfx.m_280168_().m_85849_();
    }

    /**
     * Rebuilds the same cell list and layout as renderCart to find the cell under the mouse; both
     * must use identical arithmetic or tooltips drift away from their icons. Only the first hit
     * draws, at z 500, so it covers the cart's raised counts.
     */
    private void renderCartTooltips(GuiGraphics gfx, int mouseX, int mouseY) {
        if (showPopup || showIncome) return;
        if (cart.isEmpty()) return;

        int startX = this.f_97735_ + 201;
        int startY = this.f_97736_ + 44;
        int w = 210;
        int h = CART_H;

        // Quick reject for a mouse outside the cart's scissor rectangle.
        if (mouseX < startX || mouseX > startX + w || mouseY < startY - 6 || mouseY > startY + h) return;

        // Re-flatten for tooltip
        List<Pair<ItemStack, CashRegisterBlockEntity.Listing>> displayItems = new ArrayList<>();
        for (CashRegisterCheckoutC2S.CartItem cItem : cart) {
            CashRegisterBlockEntity.Listing l = ((CashRegisterMenu) this.f_97732_).blockEntity.getListings().stream()
                    .filter(x -> x.id.equals(cItem.id)).findFirst().orElse(null);
            if (l != null) {
                for (ItemStack reward : l.rewardItems) {
                    if (reward.m_41619_()) continue;
                    ItemStack displayStack = reward.m_41777_();
                    displayStack.m_41764_(reward.m_41613_() * cItem.count);
                    displayItems.add(new Pair<>(displayStack, l));
                }
            }
        }

        int cols = CART_COLS;
        int rows = (displayItems.size() + cols - 1) / cols;
        int maxScrollRows = Math.max(0, rows - CART_ROWS);
        int skipRows = Math.round(cartScroll * maxScrollRows);

        int idx = 0;
        for (Pair<ItemStack, CashRegisterBlockEntity.Listing> pair : displayItems) {
            int r = idx / cols;
            int c = idx % cols;
            if (r >= skipRows && r < skipRows + CART_ROWS) {
                int renderR = r - skipRows;
                int renderX = startX + c * (CART_SLOT_SIZE + CART_COL_GAP) + 5;
                int renderY = startY + renderR * (CART_ROW_HEIGHT) - 6 + 3;
                if (mouseX >= renderX && mouseX < renderX + CART_SLOT_SIZE && mouseY >= renderY && mouseY < renderY + CART_SLOT_SIZE) {
                    gfx.m_280168_().m_85836_();
                    gfx.m_280168_().m_252880_(0, 0, 500);
                    gfx.m_280153_(this.f_96547_, pair.getFirst(), mouseX, mouseY);
                    gfx.m_280168_().m_85849_();
                    return;
                }
            }
            idx++;
        }
    }

    /**
     * Hit-tests the listing rows that m_7286_ draws, using the same 33-pixel pitch and scroll
     * offset. Inside a visible row, required items are tested from x offset 6 in 18-pixel steps,
     * 15 px are skipped for the arrow, then rewards follow; the first hit wins and returns.
     */
    private void renderListingTooltips(GuiGraphics gfx, int mouseX, int mouseY) {
        if (showPopup || showIncome) return;
        
        int clipX = this.f_97735_;
        int clipY = this.f_97736_ + 36;
        int clipW = 250;
		int clipH = this.f_97736_ + 36 + 195;
		
		// Same window as in m_7286_: x from the origin to + 250, y from + 36 to + 231, since clipH
		// holds the bottom edge rather than a height.
		boolean isMouseOver = mouseX >= clipX && mouseX <= clipX + clipW && mouseY >= clipY && mouseY <= clipH;
		if (!isMouseOver) return;
        
        int itemH = 33;
        int totalH = ((CashRegisterMenu) this.f_97732_).blockEntity.getListings().size() * itemH;
        int visibleH = 195;
        // Maps listingScroll onto the overflow: 10 listings take 330 px, 135 more than the
        // 195-pixel window, so listingScroll 0.5 shifts rows up by 67 px.
        int scrollPx = (int) (listingScroll * Math.max(0, totalH - visibleH));
        
        int ly = this.f_97736_ + 36 - scrollPx;
        int lx = this.f_97735_ + 4;
        
        for (CashRegisterBlockEntity.Listing l : ((CashRegisterMenu) this.f_97732_).blockEntity.getListings()) {
            // Skip listing if it's entirely outside the visible area
            if (ly + itemH < clipY || ly > clipH) {
                ly += itemH;
                continue;
            }
            
            // Item icon tooltips
            int xOff = 6;
            for (ItemStack s : l.requiredItems) {
                if (m_6774_(lx + xOff - this.f_97735_, ly + 7 - this.f_97736_, 16, 16, mouseX, mouseY)) {
                    gfx.m_280153_(this.f_96547_, s, mouseX, mouseY);
                    return;
                }
                xOff += 18;
            }
            xOff += 15;
            for (ItemStack s : l.rewardItems) {
                if (m_6774_(lx + xOff - this.f_97735_, ly + 7 - this.f_97736_, 16, 16, mouseX, mouseY)) {
                    gfx.m_280153_(this.f_96547_, s, mouseX, mouseY);
                    return;
                }
                xOff += 18;
            }

            // Tooltip for arrow
            int arrowXOff = 6 + l.requiredItems.size() * 18;
            int gx = lx + arrowXOff + 2;
            int gy = ly + 11;
            if (m_6774_(gx - this.f_97735_, gy - this.f_97736_, 16, 12, mouseX, mouseY)) {
                List<Component> lines = new ArrayList<>();
                // The tooltip lists stock, then per-sale and total counts for each reward: 2
                // apples with stock 5 gives "x 2 (10)". Negative stock counts as 0 in the total,
                // and a count below 1 counts as 1 per sale.
                lines.add(Component.m_237113_("Stock: " + l.stock));
                for (ItemStack s : l.rewardItems) {
                    if (s.m_41619_()) continue;
                    int per = Math.max(1, s.m_41613_());
                    int total = per * Math.max(0, l.stock);
                    lines.add(s.m_41786_().m_6881_().m_130946_(" x " + per + " (" + total + ")"));
                }
                if (!lines.isEmpty()) {
                    gfx.m_280666_(this.f_96547_, lines, mouseX, mouseY);
                    return;
                }
            }

            ly += itemH;
        }
    }

    /**
     * Draws the creative item grid at origin + 60, + 102 with its scrollbar 5 px right of the
     * 162-pixel grid, at z 210 so it sits above the popup. The handle takes 5/totalRows of the
     * 90-pixel bar, at least 10 px, or the full bar when everything fits. Example: 100 items make
     * 12 rows and a 37-pixel handle; scrollOffs 1 gives startRow 7, so rows 7-11 show, the last
     * holding one item.
     */
    private void renderPicker(GuiGraphics gfx, int mouseX, int mouseY) {
        // High Z-Axis for Creative Tab picker
        gfx.m_280168_().m_85836_();
        gfx.m_280168_().m_252880_(0, 0, 210); 

        // Creative Picker is 9 columns wide (9 * 18 = 162 px)
        int pX = this.f_97735_ + 60;
        int pY = this.f_97736_ + 20 + 82; // Lower, avoiding input slots at pY + 40
        
        int scrollBarX = pX + 162 + 5; // Next to the 9 columns
        int scrollBarY = pY;
        int scrollBarH = VISIBLE_ROWS * 18;

        // Scrollbar background
        gfx.m_280509_(scrollBarX, scrollBarY, scrollBarX + 6, scrollBarY + scrollBarH, 0xFF000000);
        gfx.m_280509_(scrollBarX + 1, scrollBarY + 1, scrollBarX + 5, scrollBarY + scrollBarH - 1, 0xFF8B8B8B);

        int totalRows = (int) Math.ceil(filteredItems.size() / (double)ITEMS_PER_ROW);
        int handleH = totalRows <= VISIBLE_ROWS ? scrollBarH : (int) ((float) VISIBLE_ROWS / totalRows * scrollBarH);
        if (handleH < 10) handleH = 10;
        int handleY = scrollBarY + (int) (scrollOffs * (scrollBarH - handleH));
        gfx.m_280509_(scrollBarX + 1, handleY, scrollBarX + 5, handleY + handleH, 0xFFFFFFFF);

        // Picker items
        int startRow = (int) (scrollOffs * (totalRows - VISIBLE_ROWS));
        if (startRow < 0) startRow = 0;

        for (int i = 0; i < ITEMS_PER_ROW * VISIBLE_ROWS; i++) {
            int idx = startRow * ITEMS_PER_ROW + i;
            if (idx < filteredItems.size()) {
                ItemStack stack = filteredItems.get(idx);
                int x = pX + (i % ITEMS_PER_ROW) * 18;
                int y = pY + (i / ITEMS_PER_ROW) * 18;
                
                // Draw Slot
                renderSlotBackground(gfx, x - 1, y - 1);
                // Draw Item
                gfx.m_280480_(stack, x, y);

                // Chest-like Hover effect (Light)
                boolean hovered = m_6774_(x - this.f_97735_, y - this.f_97736_, 16, 16, mouseX, mouseY);
                // A hovered cell gets a translucent white overlay and its item tooltip right away,
                // still inside the raised z.
                if (hovered) {
                    gfx.m_280509_(x, y, x + 16, y + 16, 0x80FFFFFF);
                    gfx.m_280153_(this.f_96547_, stack, mouseX, mouseY);
                }
            }
        }
        gfx.m_280168_().m_85849_();
    }

    /**
     * Handles presses in priority order: search box, income scrollbar, picker scrollbar and grid,
     * then on the main view the listing scrollbar, the cart scrollbar and the listing rows.
     * Anything not handled goes to the base container screen.
     */
    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Prioritize search box focus
        if (searchBox != null && searchBox.m_94213_()) {
            if (searchBox.m_6375_(mx, my, button)) {
                // Focus moves to the search box only when the box takes the click.
                this.m_7522_(searchBox);
                return true;
            }
        }

        // Income Popup Scrolling
        if (showIncome) {
            int pX = this.f_97735_ + 50;
            int pY = this.f_97736_ + 20;
            int incomeX = pX + 48;
            int incomeY = pY + 30;
            int scrollX = incomeX + 162 + 5;
            int scrollH = 3 * 18;

            // The income scrollbar is a 6-pixel strip right of the income grid, 54 px tall; a
            // press here starts a drag that m_7979_ carries on.
            if (mx >= scrollX && mx <= scrollX + 6 && my >= incomeY && my <= incomeY + scrollH) {
                isScrolling = true;
                return true;
            }
        }

        // Picker interaction
        if (showPopup && isAllItemsMode && isBuyTab) {
            int pX = this.f_97735_ + 60;
            int pY = this.f_97736_ + 20 + 82;

            // Scrollbar
            int scrollX = pX + 162 + 5;
            int scrollH = VISIBLE_ROWS * 18;
            if (mx >= scrollX && mx <= scrollX + 6 && my >= pY && my <= pY + scrollH) {
                isScrolling = true;
                return true;
            }
            
            // Turns the click into a grid cell using the same startRow formula as renderPicker;
            // cells past the end of filteredItems are ignored.
            int totalRows = (int) Math.ceil(filteredItems.size() / (double)ITEMS_PER_ROW);
            int startRow = (int) (scrollOffs * (totalRows - VISIBLE_ROWS));
            if (startRow < 0) startRow = 0;
            
            int relX = (int)(mx - pX);
            int relY = (int)(my - pY);
            if (relX >= 0 && relY >= 0 && relX < 162 && relY < VISIBLE_ROWS * 18) {
                int col = relX / 18;
                int row = relY / 18;
                int idx = (startRow + row) * ITEMS_PER_ROW + col;
                
                    if (idx >= 0 && idx < filteredItems.size()) {
                        // Every cursor change below is applied on the client through m_142503_ and
                        // also sent as CashRegisterSetCursorItemC2S with the block position and
                        // the new stack.
                        ItemStack cursor = ((CashRegisterMenu) this.f_97732_).m_142621_();
                        ItemStack clicked = filteredItems.get(idx).m_41777_();

                        // A match needs a non-empty cursor; it is compared with a fresh one-count
                        // copy of the picker item.
                        boolean cursorMatchesClicked = !cursor.m_41619_()
                            && ItemStack.m_150942_(cursor, clicked);

                        // Left click: with Shift the cursor becomes a full stack of the item; an
                        // empty cursor gets one; a matching cursor grows by one up to the item's
                        // maximum, so 64 stays 64; a cursor holding any other item is cleared
                        // rather than replaced.
                        if (button == 0) {
                            // Left click picks one item; Shift+Left picks a full stack.
                            if (this.m_96638_()) {
                                clicked.m_41764_(clicked.m_41741_());
                                ((CashRegisterMenu) this.f_97732_).m_142503_(clicked);
                                NetworkManager.getChannel().sendToServer(new CashRegisterSetCursorItemC2S(
                                        ((CashRegisterMenu) this.f_97732_).blockEntity.m_58899_(),
                                        clicked));
                                return true;
                            }

                            if (cursor.m_41619_()) {
                                clicked.m_41764_(1);
                                ((CashRegisterMenu) this.f_97732_).m_142503_(clicked);
                                NetworkManager.getChannel().sendToServer(new CashRegisterSetCursorItemC2S(
                                        ((CashRegisterMenu) this.f_97732_).blockEntity.m_58899_(),
                                        clicked));
                                return true;
                            }

                            if (cursorMatchesClicked) {
                                int max = clicked.m_41741_();
                                int cur = cursor.m_41613_();
                                cur = Math.min(cur + 1, max);
                                cursor.m_41764_(cur);
                                ((CashRegisterMenu) this.f_97732_).m_142503_(cursor);
                                        NetworkManager.getChannel().sendToServer(new CashRegisterSetCursorItemC2S(
                                            ((CashRegisterMenu) this.f_97732_).blockEntity.m_58899_(),
                                            cursor));
                                return true;
                            }

                            // Cursor holds a different item type -> clear the cursor.
                            ((CashRegisterMenu) this.f_97732_).m_142503_(ItemStack.f_41583_);
                                    NetworkManager.getChannel().sendToServer(new CashRegisterSetCursorItemC2S(
                                        ((CashRegisterMenu) this.f_97732_).blockEntity.m_58899_(),
                                        ItemStack.f_41583_));
                            return true;
                        }

                        // Right click decreases stack size on the cursor.
                        if (button == 1) {
                            // Right click on a matching cursor shrinks it by one and clears it at
                            // zero; any other right click falls through to the handling further
                            // down.
                            if (cursorMatchesClicked) {
                                int cur = cursor.m_41613_();
                                cur--;
                                if (cur <= 0) {
                                    ((CashRegisterMenu) this.f_97732_).m_142503_(ItemStack.f_41583_);
                                    NetworkManager.getChannel().sendToServer(new CashRegisterSetCursorItemC2S(
                                            ((CashRegisterMenu) this.f_97732_).blockEntity.m_58899_(),
                                            ItemStack.f_41583_));
                                } else {
                                    cursor.m_41764_(cur);
                                    ((CashRegisterMenu) this.f_97732_).m_142503_(cursor);
                                            NetworkManager.getChannel().sendToServer(new CashRegisterSetCursorItemC2S(
                                                ((CashRegisterMenu) this.f_97732_).blockEntity.m_58899_(),
                                                cursor));
                                }
                                return true;
                            }
                        }
                    }
                }
        }
        
        // Listing list scrollbar
        if (!showPopup && !showIncome) {
            // Listing scrollbar: a 6-pixel strip at x + 195 spanning the 195-pixel list window.
            int scrollBarX = this.f_97735_ + 195;
            int scrollBarY = this.f_97736_ + 36;
            int scrollBarH = 195;
			if (mx >= scrollBarX && mx <= scrollBarX + 6 && my >= scrollBarY && my <= scrollBarY + scrollBarH) {
				isListingScrolling = true;
				return true;
			}
			
			int cartScrollX = this.f_97735_ + 201;
			int cartScrollY = this.f_97736_ + 44;
			int cartScrollW = 210;
			int cartScrollH = CART_H;
			int cartSbX = cartScrollX + cartScrollW + 2;
			int cartSbY = cartScrollY;
			int cartSbH = cartScrollH;
			// Cart scrollbar: a 6-pixel strip 2 px right of the 210-pixel cart area, as tall as
			// CART_H.
			if (mx >= cartSbX && mx <= cartSbX + 6 && my >= cartSbY && my <= cartSbY + cartSbH) {
				isCartScrolling = true;
				return true;
			}
            
            // Listing interaction
            int itemH = 33;
            // Uses the same pitch and scroll offset as m_7286_. The clickable tag is 189 by 30, so
            // the 3-pixel gap between 33-pixel rows takes no clicks, and clicks outside the clip
            // window are ignored even where a partly visible row extends.
            int totalH = ((CashRegisterMenu) this.f_97732_).blockEntity.getListings().size() * itemH;
            int visibleH = 195;
            int scrollPx = (int) (listingScroll * Math.max(0, totalH - visibleH));
            
            int ly = this.f_97736_ + 36 - scrollPx;
            int lx = this.f_97735_ + 4;
            int clipY = this.f_97736_ + 36;
            int clipH = this.f_97736_ + 36 + 195;
            
            boolean isOwner = ((CashRegisterMenu) this.f_97732_).isOwner(this.f_96541_.f_91074_);
            for (CashRegisterBlockEntity.Listing l : ((CashRegisterMenu) this.f_97732_).blockEntity.getListings()) {
                // Only process listings that are visible
                if (ly + itemH > clipY && ly < clipH) {
                    int tx = this.f_97735_ + 6;
                    int ty = ly;
                    int tw = 189;
                    int th = 30;

                    boolean inside = mx >= tx && mx < tx + tw && my >= ty && my < ty + th && my >= clipY && my < clipH;
                    if (inside) {
                        // Shift asks for 64, otherwise 1; addToCart then caps the amount at the
                        // listing's stock.
                        int defaultAmount = this.m_96638_() ? 64 : 1;
                        
                        // Owner Ctrl+right click removes the listing on the server. This is
                        // checked before the plain right click below, which is consumed with no
                        // action.
                        if (isOwner && button == 1 && Screen.m_96637_()) {
                            NetworkManager.getChannel().sendToServer(new CashRegisterRemoveListingC2S(((CashRegisterMenu) this.f_97732_).blockEntity.m_58899_(), l.id));
                            return true;
                        }

                        if (button == 0) {
                            addToCart(l, defaultAmount);
                            return true;
                        }
                        if (button == 1) {
                            // 禁用右键减1，此处无操作
                            return true;
                        }
                    }
                    
                }
                ly += itemH;
            }
        }
        
        return super.m_6375_(mx, my, button);
    }

    /**
     * Only one branch runs, chosen by the flags set on press. The income branch centres the handle
     * on the mouse: 54 income slots make 6 rows, a 27-pixel handle and 27 px of travel, so a mouse
     * 27 px below the bar top gives relY 13.5 and scrollOffs 0.5.
     */
    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        if (isScrolling && showIncome) {
            int pY = this.f_97736_ + 20;
            int incomeY = pY + 30;
            int scrollH = 3 * 18;
            
            int totalIncomeRows = (int) Math.ceil(((CashRegisterMenu) this.f_97732_).blockEntity.getIncomeInv().getSlots() / 9.0);
            int handleH = totalIncomeRows <= 3 ? scrollH : (int) ((float)3 / totalIncomeRows * scrollH);
            if (handleH < 10) handleH = 10;
            int barH = scrollH - handleH;
            
            double relY = my - incomeY - (handleH / 2.0);
            if (barH > 0) {
                this.scrollOffs = (float) (relY / barH);
            } else {
                this.scrollOffs = 0;
            }
            if (scrollOffs < 0) scrollOffs = 0;
            if (scrollOffs > 1) scrollOffs = 1;
            
            // Slots have to move again because the visible income rows depend on scrollOffs.
            updateSlots();
            return true;
        }
        
        if (isScrolling && showPopup && isAllItemsMode && isBuyTab) {
            int pY = this.f_97736_ + 20 + 82;
            int scrollH = VISIBLE_ROWS * 18;
            
            // The picker branch divides the mouse offset by the full 90-pixel bar height rather
            // than the handle's travel; renderPicker reads the new value on the next frame.
            double relY = my - pY;
            this.scrollOffs = (float) (relY / scrollH);
            if (scrollOffs < 0) scrollOffs = 0;
            if (scrollOffs > 1) scrollOffs = 1;
            return true;
        }
		
		// Handle size and travel match the listing scrollbar drawn in m_7286_; when all listings
		// fit, the drag is consumed with no change.
		if (isListingScrolling) {
			int scrollBarY = this.f_97736_ + 36;
			int scrollBarH = 195;
            int itemH = 33;
            int totalH = ((CashRegisterMenu) this.f_97732_).blockEntity.getListings().size() * itemH;
            if (totalH > scrollBarH) {
                int handleH = Math.max(10, (int) (((float)scrollBarH / totalH) * scrollBarH));
                int barH = scrollBarH - handleH;
                if (barH > 0) {
                    double relY = my - scrollBarY - (handleH / 2.0);
                    listingScroll = (float) (relY / barH);
                    if (listingScroll < 0) listingScroll = 0;
                    if (listingScroll > 1) listingScroll = 1;
                }
            }
            return true;
		}
		
		// Counts cells the way renderCart does, one per non-empty reward of each known listing, to
		// get the row count that sets the handle size.
		if (isCartScrolling) {
			int sbH = CART_H;
			int sbY = this.f_97736_ + 44;
			int cols = CART_COLS;
			
			// Flatten for total rows calculation
			int totalItems = 0;
			for (CashRegisterCheckoutC2S.CartItem cItem : cart) {
				CashRegisterBlockEntity.Listing l = ((CashRegisterMenu) this.f_97732_).blockEntity.getListings().stream()
						.filter(x -> x.id.equals(cItem.id)).findFirst().orElse(null);
				if (l != null) {
					for (ItemStack s : l.rewardItems) {
						if (!s.m_41619_()) totalItems++;
					}
				}
			}
			int totalRows = (totalItems + cols - 1) / cols;
			
			if (totalRows > CART_ROWS) {
				int handleH = Math.max(10, (int) (((float)CART_ROWS / totalRows) * sbH));
				int barH = sbH - handleH;
				if (barH > 0) {
					double relY = my - sbY - (handleH / 2.0);
					cartScroll = (float) (relY / barH);
					if (cartScroll < 0) cartScroll = 0;
					if (cartScroll > 1) cartScroll = 1;
				}
			}
			return true;
		}
		
        return super.m_7979_(mx, my, button, dx, dy);
    }
	
	/**
	 * Ends any drag by clearing all three flags, whichever one was active.
	 */
	@Override
	public boolean m_6348_(double mouseX, double mouseY, int button) {
		isScrolling = false;
		isListingScrolling = false;
		isCartScrolling = false;
		return super.m_6348_(mouseX, mouseY, button);
	}

    /**
     * One wheel notch moves one row: 6 income rows give a step of 1/3. Positive delta scrolls up.
     * With three rows or fewer nothing happens. Slots are placed again afterwards.
     */
    private void handleIncomeScroll(double delta) {
        // Income popup scrolling
        int totalIncomeRows = (int) Math.ceil(((CashRegisterMenu) this.f_97732_).blockEntity.getIncomeInv().getSlots() / 9.0);
        if (totalIncomeRows <= 3) return;
        
        float step = 1.0f / (totalIncomeRows - 3);
        if (delta > 0) scrollOffs -= step;
        else if (delta < 0) scrollOffs += step;
        
        if (scrollOffs < 0) scrollOffs = 0;
        if (scrollOffs > 1) scrollOffs = 1;
        updateSlots();
    }

    /**
     * The income view consumes every wheel event. The picker scrolls one row per notch, but only
     * when it has more than 5 rows. On the main view, the cart area scrolls the cart one row per
     * notch when it overflows, and any point left of the cart scrolls the listing list.
     */
    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        if (showIncome) {
            handleIncomeScroll(delta);
            return true;
        }
        
        if (showPopup && isAllItemsMode && isBuyTab) {
            int totalRows = (int) Math.ceil(filteredItems.size() / (double)ITEMS_PER_ROW);
            if (totalRows > VISIBLE_ROWS) {
                float step = 1.0f / (totalRows - VISIBLE_ROWS);
                if (delta > 0) scrollOffs -= step;
                else if (delta < 0) scrollOffs += step;
                if (scrollOffs < 0) scrollOffs = 0;
                if (scrollOffs > 1) scrollOffs = 1;
                return true;
            }
        }
		
        if (!showPopup && !showIncome) {
			int cx = this.f_97735_ + 201;
			int cy = this.f_97736_ + 44;
			int cw = 210;
			int ch = CART_H;
			if (mx >= cx && mx <= cx + cw && my >= cy && my <= cy + ch) {
				// Flatten for total rows calculation
				int cols = CART_COLS;
				int totalItems = 0;
				for (CashRegisterCheckoutC2S.CartItem cItem : cart) {
					CashRegisterBlockEntity.Listing l = ((CashRegisterMenu) this.f_97732_).blockEntity.getListings().stream()
							.filter(x -> x.id.equals(cItem.id)).findFirst().orElse(null);
					if (l != null) {
						for (ItemStack s : l.rewardItems) {
							if (!s.m_41619_()) totalItems++;
						}
					}
				}
				int totalRows = (totalItems + cols - 1) / cols;
				if (totalRows > CART_ROWS) {
					float step = 1.0f / (totalRows - CART_ROWS);
					if (delta > 0) cartScroll -= step;
					else cartScroll += step;
					if (cartScroll < 0) cartScroll = 0;
					if (cartScroll > 1) cartScroll = 1;
					return true;
				}
			}

            if (mx < cx) {
                // Listing list scrolling
                int itemH = 33;
				int totalH = ((CashRegisterMenu) this.f_97732_).blockEntity.getListings().size() * itemH;
				int visibleH = 195;
                if (totalH > visibleH) {
                    // One notch moves one 33-pixel listing: 10 listings give a step of 33/135,
                    // about 0.24.
                    float step = 33.0f / (totalH - visibleH);
                    if (delta > 0) listingScroll -= step;
                    else listingScroll += step;
                    if (listingScroll < 0) listingScroll = 0;
                    if (listingScroll > 1) listingScroll = 1;
                    return true;
                }
            }
		}

        return super.m_6050_(mx, my, delta);
    }


	/**
	 * Draws the panel background, listing tags, listing items, the hover frame, the listing
	 * scrollbar, the cart item count and, when open, the income or listing popup. Background and
	 * tags are drawn in a 3x scaled pose, so tag coordinates are in scaled units: tx 2 and ty 12
	 * land at 6 and 36 px, and each 11-unit step is 33 px, the pitch the click and tooltip code
	 * use.
	 */
	@Override
    protected void m_7286_(GuiGraphics gfx, float pt, int mx, int my) {
        // Base UI - Scaled 3x (140*3 = 420)
        RenderSystem.setShaderTexture(0, TEXTURE);
        gfx.m_280168_().m_85836_();
        gfx.m_280168_().m_252880_(this.f_97735_, this.f_97736_, 0);
        gfx.m_280168_().m_85841_(3.0f, 3.0f, 1.0f);
        gfx.m_280163_(TEXTURE, 0, 0, 0, 0, 140, 80, 140, 80);
        gfx.m_280168_().m_85849_();

        // Listings list
        int clipX = this.f_97735_;
        int clipY = this.f_97736_ + 36;
        int clipW = 250;
		int clipH = this.f_97736_ + 36 + 195;
        // clipH holds the bottom edge, not a height, so visibleH comes out as 195.
        int visibleH = clipH - clipY;
        
        int itemH = 33;
        int totalH = ((CashRegisterMenu) this.f_97732_).blockEntity.getListings().size() * itemH;
        int scrollPx = (int) (listingScroll * Math.max(0, totalH - visibleH));
        
        gfx.m_280588_(clipX, clipY, clipX + clipW, clipH);
        gfx.m_280168_().m_85836_();
        gfx.m_280168_().m_252880_(this.f_97735_, this.f_97736_, 0);
        gfx.m_280168_().m_85841_(3.0f, 3.0f, 1.0f);
        // The scroll is divided by 3 because it is applied inside the 3x scale; scrollPx 67
        // becomes about 22.3 units.
        gfx.m_280168_().m_252880_(0, -scrollPx / 3.0f, 0);
        
        int tx = 2;
        int ty = 4 * 3;
        
        for (CashRegisterBlockEntity.Listing l : ((CashRegisterMenu) this.f_97732_).blockEntity.getListings()) {
            // Each tag is drawn 63 by 10 units from a texture 63 by 13, which is 189 by 30 px on
            // screen, the same size as the clickable tag rectangle.
            gfx.m_280163_(TAG_TEXTURE, tx, ty, 0, 0, 21 * 3, 10, 21 * 3, 13);
            ty += 11; 
        }
        gfx.m_280168_().m_85849_();

        int ly = this.f_97736_ + 36 - scrollPx;
        int lx = this.f_97735_ + 4;
        boolean isOwner = ((CashRegisterMenu) this.f_97732_).isOwner(this.f_96541_.f_91074_);
        
        for (CashRegisterBlockEntity.Listing l : ((CashRegisterMenu) this.f_97732_).blockEntity.getListings()) {
            // Only render items that are visible
            if (ly + itemH >= clipY && ly <= clipH) {
                // Required items sit at 18-pixel steps from offset 6, then come the "->" text and
                // a 15-pixel gap, then the rewards: with two costs the arrow is at lx + 44 and the
                // first reward at lx + 57.
                int xOff = 6;
                for (ItemStack s : l.requiredItems) {
                    gfx.m_280480_(s, lx + xOff, ly + 7);
                    gfx.m_280370_(this.f_96547_, s, lx + xOff, ly + 7);
                    xOff += 18;
                }
                gfx.m_280056_(this.f_96547_, "->", lx + xOff + 2, ly + 11, 0xFFFFFF, false);
                xOff += 15;
                for (ItemStack s : l.rewardItems) {
                    gfx.m_280480_(s, lx + xOff, ly + 7);
                    gfx.m_280370_(this.f_96547_, s, lx + xOff, ly + 7);
                    xOff += 18;
                }
				
                int tagX = this.f_97735_ + 6;
                int tagY = ly;
                int tagW = 189;
                int tagH = 30;
                // The hover frame appears only on the main view. Mouse buttons are polled from
                // GLFW so the tag darkens while a button is held, since drawing code receives no
                // click events.
                boolean hoveredTag = !showPopup && !showIncome && mx >= tagX && mx < tagX + tagW && my >= tagY && my < tagY + tagH;
                if (hoveredTag) {
                    long handle = Minecraft.m_91087_().m_91268_().m_85439_();
                    boolean pressedLeft = GLFW.glfwGetMouseButton(handle, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
                    boolean pressedRight = GLFW.glfwGetMouseButton(handle, GLFW.GLFW_MOUSE_BUTTON_RIGHT) == GLFW.GLFW_PRESS;
                    
                    if (pressedLeft || pressedRight) {
                        gfx.m_280509_(tagX + 1, tagY + 1, tagX + tagW - 1, tagY + tagH - 1, 0x60000000);
                    }
                    
                    int c = 0xFFFFFFFF;
                    gfx.m_280509_(tagX, tagY, tagX + tagW, tagY + 1, c);
                    gfx.m_280509_(tagX, tagY, tagX + 1, tagY + tagH, c);
                    gfx.m_280509_(tagX, tagY + tagH - 1, tagX + tagW, tagY + tagH, c);
                    gfx.m_280509_(tagX + tagW - 1, tagY, tagX + tagW, tagY + tagH, c);
                }
				
				ly += itemH;
			} else {
				ly += itemH;
			}
		}
        gfx.m_280618_();

        // Listing list scrollbar
        if (totalH > visibleH) {
            int scrollBarX = this.f_97735_ + 195;
            int scrollBarY = clipY;
            int scrollBarH = visibleH;
            gfx.m_280509_(scrollBarX, scrollBarY, scrollBarX + 4, scrollBarY + scrollBarH, 0xFFBBBBBB);

            // The handle takes visibleH/totalH of the 195-pixel bar, at least 10 px: 10 listings
            // give 115 px.
            int handleH = Math.max(10, (int) (((float)visibleH / totalH) * scrollBarH));
            int handleY = scrollBarY + (int) (listingScroll * (scrollBarH - handleH));
            gfx.m_280509_(scrollBarX, handleY, scrollBarX + 4, handleY + handleH, 0xFF555555);
        }

        if (!showPopup && !showIncome) {
            // The number shown is the sum of cart counts, not cells, right-aligned 6 px left of
            // the checkout button; the fixed fallback position is used only when the button is
            // null.
            int itemsInCart = cart.stream().mapToInt(item -> item.count).sum();
            String itemsText = Component.m_237115_("gui.yum.cash_register.items_prefix").getString() + " " + itemsInCart;
            int rx = this.f_97735_ + this.f_97726_ - 100;
            int ry = this.f_97736_ + this.f_97727_ - 55;
            if (checkoutBtn != null) {
                rx = checkoutBtn.m_252754_() - 6 - this.f_96547_.m_92895_(itemsText);
                ry = checkoutBtn.m_252907_() + 6;
            }
            gfx.m_280056_(this.f_96547_, itemsText, rx, ry, 0xFFFFFF, false);
        }

        if (showIncome) {
            // The income popup draws at z 400 with depth writes off, over a half-transparent black
            // fill of the whole screen.
            gfx.m_280168_().m_85836_();
            gfx.m_280168_().m_252880_(0, 0, 400);
            RenderSystem.depthMask(false);
            gfx.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0x80000000);
            
            RenderSystem.setShaderTexture(0, POPUP_TEXTURE);
            int pX = this.f_97735_ + 50;
            int pY = this.f_97736_ + 20;
            gfx.m_280218_(POPUP_TEXTURE, pX, pY, 0, 0, 256, 200);

            // Income Storage slots (3x9)
            int incomeX = pX + 48;
            int incomeY = pY + 30;
            for (int row = 0; row < 3; row++) {
                for (int col = 0; col < 9; col++) {
                    // Frames are drawn 1 px up and left so each 18-pixel frame surrounds the
                    // 16-pixel slot that updateSlots places at the same offsets without the
                    // origin.
                    renderSlotBackground(gfx, incomeX + col * 18 - 1, incomeY + row * 18 - 1);
                }
            }

            // Bag slots
            int bagX = pX + 48;
            int bagY = pY + 100;
            for (int row = 0; row < 3; row++) {
                for (int col = 0; col < 9; col++) {
                    renderSlotBackground(gfx, bagX + col * 18 - 1, bagY + row * 18 - 1);
                }
            }
            for (int col = 0; col < 9; col++) {
                renderSlotBackground(gfx, bagX + col * 18 - 1, bagY + 58 - 1);
            }

            // Scroll bar for Income
            int scrollBarX = incomeX + 162 + 5;
            int scrollBarY = incomeY;
            int scrollBarH = 3 * 18;
            gfx.m_280509_(scrollBarX, scrollBarY, scrollBarX + 6, scrollBarY + scrollBarH, 0xFF000000);
            gfx.m_280509_(scrollBarX + 1, scrollBarY + 1, scrollBarX + 5, scrollBarY + scrollBarH - 1, 0xFF8B8B8B);

            // Same handle formula as the income drag branch, so the drawn handle and the dragged
            // one agree.
            int totalRows = (int) Math.ceil(((CashRegisterMenu) this.f_97732_).blockEntity.getIncomeInv().getSlots() / 9.0);
            int handleH = totalRows <= 3 ? scrollBarH : (int) ((float) 3 / totalRows * scrollBarH);
            if (handleH < 10) handleH = 10;
            int handleY = scrollBarY + (int) (scrollOffs * (scrollBarH - handleH));
            gfx.m_280509_(scrollBarX + 1, handleY, scrollBarX + 5, handleY + handleH, 0xFFFFFFFF);

            gfx.m_280056_(this.f_96547_, "Income Storage", pX + 20, pY + 20, 0x404040, false);
            gfx.m_280056_(this.f_96547_, "Inventory", pX + 20, pY + 90, 0x404040, false);

            RenderSystem.depthMask(true);
            gfx.m_280168_().m_85849_();
        }

        // Same overlay as the income view. The six frames use the positions updateSlots gives
        // slots 36-41, and the bag frames are skipped in all-items mode, where renderPicker draws
        // its own cells.
        if (showPopup) {
            gfx.m_280168_().m_85836_();
            gfx.m_280168_().m_252880_(0, 0, 400);
            RenderSystem.depthMask(false);
            gfx.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0x80000000);
            
            RenderSystem.setShaderTexture(0, POPUP_TEXTURE);
            int pX = this.f_97735_ + 50;
            int pY = this.f_97736_ + 20;
            gfx.m_280218_(POPUP_TEXTURE, pX, pY, 0, 0, 256, 200);

            // Cost slots (3) and product slots (3)
            int slotY = pY + 40;
            int[] positions = {
                pX + 20, pX + 20 + 18, pX + 20 + 36,  // Input slots (cost)
                pX + 160, pX + 160 + 18, pX + 160 + 36 // Output slots (products)
            };
            for (int x : positions) {
                renderSlotBackground(gfx, x - 1, slotY - 1);
            }

            // Bag slots
            if (!isAllItemsMode) {
                int bagX = pX + 48;
                int bagY = pY + 80;
                for (int row = 0; row < 3; row++) {
                    for (int col = 0; col < 9; col++) {
                        renderSlotBackground(gfx, bagX + col * 18 - 1, bagY + row * 18 - 1);
                    }
                }
                for (int col = 0; col < 9; col++) {
                    renderSlotBackground(gfx, bagX + col * 18 - 1, bagY + 58 - 1);
                }
            }

            gfx.m_280056_(this.f_96547_, "Cost (Input)", pX + 20, pY + 30, 0x404040, false);
            gfx.m_280056_(this.f_96547_, "Product (Output)", pX + 160, pY + 30, 0x404040, false);

            RenderSystem.depthMask(true);
            gfx.m_280168_().m_85849_();
        }
    }

    /**
     * Layers four fills into an 18-pixel bevelled frame: dark on the top and left edges, white on
     * the bottom and right, grey inside. Callers pass the item position minus 1.
     */
    private void renderSlotBackground(GuiGraphics gfx, int x, int y) {
        // BG Hole (Standard Minecraft Slot)
        gfx.m_280509_(x, y, x + 18, y + 18, 0xFF8B8B8B);
        // Top-left shadow
        gfx.m_280509_(x, y, x + 17, y + 17, 0xFF373737);
        // Bottom-right highlight
        gfx.m_280509_(x + 1, y + 1, x + 18, y + 18, 0xFFFFFFFF);
        // Inner core
        gfx.m_280509_(x + 1, y + 1, x + 17, y + 17, 0xFF8B8B8B);
    }

    // No default title / inventory labels
    @Override
    protected void m_280003_(GuiGraphics gfx, int mouseX, int mouseY) {}

    // Modern flat button style
    private static class ModernButton extends Button {
        /**
         * Fills are ARGB values: normal when idle, hoverColor while hovered.
         */
        private final int color;
        private final int hoverColor;

        public ModernButton(int x, int y, int width, int height, Component message, OnPress onPress, int color, int hoverColor) {
            super(x, y, width, height, message, onPress, f_252438_);
            this.color = color;
            this.hoverColor = hoverColor;
        }

        /**
         * Draws a flat fill and centred text, with brighter text when hovered; the text y centres
         * the 8-pixel font line in the button height.
         */
        @Override
        public void m_87963_(GuiGraphics gfx, int mx, int my, float pt) {
            boolean hovered = this.m_198029_();
            int bg = hovered ? hoverColor : color;
            int text = hovered ? 0xFFFFFF : 0xE0E0E0;

            // Draw simple flat rect
            gfx.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + this.f_93618_, this.m_252907_() + this.f_93619_, bg);

            // Draw centered text
            gfx.m_280653_(Minecraft.m_91087_().f_91062_, this.m_6035_(), this.m_252754_() + this.f_93618_ / 2, this.m_252907_() + (this.f_93619_ - 8) / 2, text);
        }
    }

    private static class TexturedButton extends Button {
        /**
         * texW and texH give the size of the texture in pixels; drawing stretches the whole
         * texture to the button's size.
         */
        private final ResourceLocation texture;
        private final int texW;
        private final int texH;

        public TexturedButton(int x, int y, int width, int height, Component message, OnPress onPress, ResourceLocation texture, int texW, int texH) {
            super(x, y, width, height, message, onPress, f_252438_);
            this.texture = texture;
            this.texW = texW;
            this.texH = texH;
        }

        /**
         * Scales the full texture to the button; every TexturedButton here works out to exactly
         * 3x, such as the 18 by 8 tab texture in a 54 by 24 button. A held left button, polled
         * from GLFW while hovered, darkens the button, and plain hover lightens it.
         */
        @Override
        public void m_87963_(GuiGraphics gfx, int mx, int my, float pt) {
            RenderSystem.setShaderTexture(0, texture);
            gfx.m_280168_().m_85836_();
            gfx.m_280168_().m_252880_(this.m_252754_(), this.m_252907_(), 0);
            float scaleX = (float) this.f_93618_ / texW;
            float scaleY = (float) this.f_93619_ / texH;
            gfx.m_280168_().m_85841_(scaleX, scaleY, 1.0f);
            gfx.m_280163_(texture, 0, 0, 0, 0, texW, texH, texW, texH);
            gfx.m_280168_().m_85849_();

            boolean hovered = this.m_274382_();
            boolean pressedLeft = hovered && GLFW.glfwGetMouseButton(Minecraft.m_91087_().m_91268_().m_85439_(), GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
            if (pressedLeft) {
                gfx.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + f_93618_, this.m_252907_() + f_93619_, 0x60000000);
            } else if (hovered) {
                gfx.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + f_93618_, this.m_252907_() + f_93619_, 0x30FFFFFF);
            }
            int textColor = hovered ? 0xFFFFFF : 0xE0E0E0;
            gfx.m_280653_(Minecraft.m_91087_().f_91062_, this.m_6035_(), this.m_252754_() + this.f_93618_ / 2, this.m_252907_() + (this.f_93619_ - 8) / 2, textColor);
        }
    }
}
