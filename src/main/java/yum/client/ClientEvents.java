/*
 * Client-side wiring for the yum mod. The Forge mod bus delivers the registration events handled
 * here: the geometry loader, tooltip component factories, block entity renderers, extra models,
 * and the client setup work. The setup work sets ClientBridge.OPEN_SCREEN_HANDLER, loads IconMap,
 * sets block render layers, binds menu screens and registers "yum:bites" item properties. Those
 * properties read the three static BiteCounter fields. The remaining public static methods are
 * called elsewhere when synced data or results arrive. They update the client's
 * CashRegisterBlockEntity, open screens by class name, refresh open shop or computer screens, and
 * show bank messages with a sound.
 */
package yum.client;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import yum.client.model.YumDynamicModelLoader;
import yum.client.renderer.JellyStackBlockRenderer;
import yum.client.renderer.OpenCartonBoxBlockEntityRenderer;
import yum.client.tooltip.BiteTooltipComponent;
import yum.client.tooltip.ClientBiteTooltipComponent;
import yum.client.tooltip.ClientPriceTooltipComponent;
import yum.client.tooltip.PriceTooltipComponent;
import yum.core.bridge.ClientBridge;
import yum.gui.CashRegisterScreen;
import yum.gui.ComputerScreen;
import yum.init.YumModBlockEntities;
import yum.init.YumModBlocks;
import yum.init.YumModItems;
import yum.init.YumModMenus;
import yum.item.BiteCounter;

/**
 * Subscribes only on the client distribution and only to the mod bus, so each handler below runs
 * during mod loading and not for in-game Forge events.
 */
@Mod.EventBusSubscriber(modid = "yum", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientEvents {
    // 巧克力的食用进度
    private static final BiteCounter CHRISTMAS_CHOCOLATE_BITES = 
        new BiteCounter("bites", 5);
    /**
     * Model JSON that names the "dynamic_stack" loader is built by a YumDynamicModelLoader
     * instance; the models registered in registerAdditionalModels use the matching "_dynamic"
     * naming.
     */
    @SubscribeEvent
    public static void registerGeometryLoaders(ModelEvent.RegisterGeometryLoaders event) {
        event.register("dynamic_stack", new YumDynamicModelLoader());
    }

    // 零嘴的食用进度
    private static final BiteCounter SPICY_KONJAC_CHEW_BITES = 
        new BiteCounter("yum:bites", 2);
    
    // 冰棍的食用进度
    private static final BiteCounter POPSICLE_BITES = 
        new BiteCounter("yum:bites", 3);

    /**
     * Without these mappings, the data-only components (such as the PriceTooltipComponent added by
     * PriceTooltipEvents) would have no client component to draw them.
     */
    @SubscribeEvent
    public static void registerTooltipFactories(RegisterClientTooltipComponentFactoriesEvent event) {
        // 将 BiteTooltipComponent 映射为客户端组件
        event.register(BiteTooltipComponent.class, ClientBiteTooltipComponent::new);
        // 将 PriceTooltipComponent 映射为客户端组件
        event.register(PriceTooltipComponent.class, ClientPriceTooltipComponent::new);
    }

    /**
     * JELLY_STACK and OPEN_CARTON_BOX_BE are registry suppliers, so get() is only valid once block
     * entity types are registered, which has happened by the time this event fires.
     */
    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(YumModBlockEntities.JELLY_STACK.get(), JellyStackBlockRenderer::new);
        event.registerBlockEntityRenderer(YumModBlockEntities.OPEN_CARTON_BOX_BE.get(), OpenCartonBoxBlockEntityRenderer::new);
    }
    // 注册额外模型
    @SubscribeEvent
    public static void registerAdditionalModels(ModelEvent.RegisterAdditional event) {
        // Forge bakes models registered here even when no blockstate refers to them, so renderers
        // can look them up by these exact ResourceLocations; renaming a model file means changing
        // its entry here.
        event.register(new ResourceLocation("yum","block/jelly_stack_stage0_dynamic"));
        event.register(new ResourceLocation("yum","block/jelly_stack_stage1_dynamic"));
        event.register(new ResourceLocation("yum","block/jelly_stack_stage2_dynamic"));
        event.register(new ResourceLocation("yum","block/chips_block_stage1_dynamic"));
        event.register(new ResourceLocation("yum","block/chips_block_stage2_dynamic"));
        event.register(new ResourceLocation("yum","block/bubble_tea_block_stage1_dynamic"));
        event.register(new ResourceLocation("yum","block/bubble_tea_block_stage2_dynamic"));
        event.register(new ResourceLocation("yum","block/bubble_tea_block_stage3_dynamic"));
        event.register(new ResourceLocation("yum","block/canned_cola_block_stage1_dynamic"));
        event.register(new ResourceLocation("yum","block/canned_cola_block_stage2_dynamic"));
        event.register(new ResourceLocation("yum","block/canned_cola_block_stage3_dynamic"));
        event.register(new ResourceLocation("yum","block/fruitjuice_block_stage1_dynamic"));
        event.register(new ResourceLocation("yum","block/fruitjuice_block_stage2_dynamic"));
        event.register(new ResourceLocation("yum","block/fruitjuice_block_stage3_dynamic"));
        event.register(new ResourceLocation("yum","block/mineral_water_block_stage1_dynamic"));
        event.register(new ResourceLocation("yum","block/mineral_water_block_stage2_dynamic"));
        event.register(new ResourceLocation("yum","block/mineral_water_block_stage3_dynamic"));
        event.register(new ResourceLocation("yum","block/mineral_wateropen_block_stage1_dynamic"));
        event.register(new ResourceLocation("yum","block/mineral_wateropen_block_stage2_dynamic"));
        event.register(new ResourceLocation("yum","block/mineral_wateropen_block_stage3_dynamic"));
        event.register(new ResourceLocation("yum","block/cupnoodles_block_stage1_dynamic"));
        event.register(new ResourceLocation("yum","block/cupnoodles_block_stage2_dynamic"));
        event.register(new ResourceLocation("yum","block/cupnoodles_block_stage3_dynamic"));
        event.register(new ResourceLocation("yum","block/o_cupnoodles_block_stage1_dynamic"));
        event.register(new ResourceLocation("yum","block/o_cupnoodles_block_stage2_dynamic"));
        event.register(new ResourceLocation("yum","block/o_cupnoodles_block_stage3_dynamic"));
        event.register(new ResourceLocation("yum","block/crisp_instant_noodles_block_stage1_dynamic"));
        event.register(new ResourceLocation("yum","block/crisp_instant_noodles_block_stage2_dynamic"));
        event.register(new ResourceLocation("yum","block/crisp_instant_noodles_block_stage3_dynamic"));
        event.register(new ResourceLocation("yum","block/popsicle_block_stage1_dynamic"));
        event.register(new ResourceLocation("yum","block/popsicle_block_stage2_dynamic"));
        event.register(new ResourceLocation("yum","block/popsicle_block_stage3_dynamic"));
        event.register(new ResourceLocation("yum","block/popcorn_snack_block_dynamic"));
        
        // These two entries, like the popcorn one above, have no stage suffix: one dynamic model
        // each rather than a numbered series.
        event.register(new ResourceLocation("yum", "block/spicy_konjac_chew_block_dynamic"));
        event.register(new ResourceLocation("yum", "block/chinese_spicy_snack_food_block_dynamic"));
    }

        /**
         * The steps run through enqueueWork, so they happen on the main client thread after the
         * event handler returns, not on the parallel mod-loading thread.
         */
        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // Until this work runs, code that goes through ClientBridge.OPEN_SCREEN_HANDLER cannot
            // reach openScreenInternal; afterwards every call is routed to the class-name dispatch
            // below.
            event.enqueueWork(() -> {
                // 桥接：客户端端口实现
                ClientBridge.OPEN_SCREEN_HANDLER = (className, args) -> openScreenInternal(className, args);
            // Loading here means IconMap.resolve returns its input unchanged for any lookup made
            // before client setup, because the mapping starts empty.
            IconMap.load();
            // The cash register, gifts, snack stack and carton box share the render type from
            // RenderType.m_110457_(); OPEN_CARTON_BOX and TANGHULU_BLOCK further down use
            // RenderType.m_110466_() instead.
            net.minecraft.client.renderer.ItemBlockRenderTypes.setRenderLayer(YumModBlocks.CASH_REGISTER.get(), net.minecraft.client.renderer.RenderType.m_110457_());
            net.minecraft.client.renderer.ItemBlockRenderTypes.setRenderLayer(YumModBlocks.GIFT_1_OPEN.get(), net.minecraft.client.renderer.RenderType.m_110457_());
            net.minecraft.client.renderer.ItemBlockRenderTypes.setRenderLayer(YumModBlocks.GIFT_2_OPEN.get(), net.minecraft.client.renderer.RenderType.m_110457_());
            net.minecraft.client.renderer.ItemBlockRenderTypes.setRenderLayer(YumModBlocks.GIFT_3_OPEN.get(), net.minecraft.client.renderer.RenderType.m_110457_());
            net.minecraft.client.renderer.ItemBlockRenderTypes.setRenderLayer(YumModBlocks.GIFT_4_OPEN.get(), net.minecraft.client.renderer.RenderType.m_110457_());
            net.minecraft.client.renderer.ItemBlockRenderTypes.setRenderLayer(YumModBlocks.GIFT_1.get(), net.minecraft.client.renderer.RenderType.m_110457_());
            net.minecraft.client.renderer.ItemBlockRenderTypes.setRenderLayer(YumModBlocks.GIFT_2.get(), net.minecraft.client.renderer.RenderType.m_110457_());
            net.minecraft.client.renderer.ItemBlockRenderTypes.setRenderLayer(YumModBlocks.GIFT_3.get(), net.minecraft.client.renderer.RenderType.m_110457_());
            net.minecraft.client.renderer.ItemBlockRenderTypes.setRenderLayer(YumModBlocks.GIFT_4.get(), net.minecraft.client.renderer.RenderType.m_110457_());
            net.minecraft.client.renderer.ItemBlockRenderTypes.setRenderLayer(YumModBlocks.SNACK_STACK.get(), net.minecraft.client.renderer.RenderType.m_110457_());
            net.minecraft.client.renderer.ItemBlockRenderTypes.setRenderLayer(YumModBlocks.CARTON_BOX.get(), net.minecraft.client.renderer.RenderType.m_110457_());
            net.minecraft.client.renderer.ItemBlockRenderTypes.setRenderLayer(YumModBlocks.OPEN_CARTON_BOX.get(), net.minecraft.client.renderer.RenderType.m_110466_());
            net.minecraft.client.renderer.ItemBlockRenderTypes.setRenderLayer(YumModBlocks.TANGHULU_BLOCK.get(), net.minecraft.client.renderer.RenderType.m_110466_());
            // Binds each menu type to a factory, so when the matching menu opens, the client
            // builds a CashRegisterScreen or ComputerScreen from the menu, inventory and title.
            MenuScreens.m_96206_(YumModMenus.CASH_REGISTER_MENU.get(), (menu, inv, title) -> new CashRegisterScreen(menu, inv, title));
            MenuScreens.m_96206_(YumModMenus.COMPUTER_MENU.get(), (menu, inv, title) -> new ComputerScreen(menu, inv, title));
            // Each item gets a "yum:bites" property whose value comes from a BiteCounter. Item
            // model overrides can switch on it per stack. The chocolate counter was built with the
            // key "bites" and the others with "yum:bites". Both spicy konjac chew items share one
            // counter.
            ItemProperties.register(
                YumModItems.CHRISTMAS_CHOCOLATE_OPEN.get(),
                new ResourceLocation("yum", "bites"),
                (stack, level, entity, seed) -> CHRISTMAS_CHOCOLATE_BITES.getCurrentBites(stack)
            );
            ItemProperties.register(
                    YumModItems.SPICY_KONJAC_CHEW_1.get(),
                    new ResourceLocation("yum", "bites"),
                    (stack, level, entity, seed) -> SPICY_KONJAC_CHEW_BITES.getCurrentBites(stack));

            ItemProperties.register(
                    YumModItems.SPICY_KONJAC_CHEW_2.get(),
                    new ResourceLocation("yum", "bites"),
                    (stack, level, entity, seed) -> SPICY_KONJAC_CHEW_BITES.getCurrentBites(stack));

            ItemProperties.register(
                    YumModItems.POPSICLE.get(),
                    new ResourceLocation("yum", "bites"),
                    (stack, level, entity, seed) -> POPSICLE_BITES.getCurrentBites(stack));
            });
    }
    /**
     * Copies synced cash register state into the block entity at pos in the client world; if
     * another kind of block entity, or none, sits there, nothing changes.
     */
    public static void handleRegisterSync(net.minecraft.core.BlockPos pos, java.util.UUID owner, boolean mute, java.util.List<yum.blockentity.CashRegisterBlockEntity.Listing> listings) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        // The sync can arrive while mc.f_91073_ is null, and the lookup below would then throw, so
        // it returns early.
        if (mc.f_91073_ == null) return;
        net.minecraft.world.level.block.entity.BlockEntity be = mc.f_91073_.m_7702_(pos);
        if (be instanceof yum.blockentity.CashRegisterBlockEntity register) {
            register.setOwner(owner);
            register.setMuteCheckoutNotice(mute);
            // Clearing and refilling keeps the same list object the block entity holds, so any
            // code holding that list sees the new listings; an empty incoming list leaves the
            // register with none.
            register.getListings().clear();
            register.getListings().addAll(listings);
        }
    }

    /**
     * A boxed overload: a null mute maps to false before delegating, so callers passing a Boolean
     * never hit an unboxing exception.
     */
    public static void handleRegisterSync(net.minecraft.core.BlockPos pos, java.util.UUID owner, Boolean mute, java.util.List<yum.blockentity.CashRegisterBlockEntity.Listing> listings) {
        handleRegisterSync(pos, owner, mute != null && mute, listings);
    }

    // === Client-only screen opening helpers ===
    public static void openScreenInternal(String screenClassName, Object... args) {
        // Dispatches on the exact class name string; a name matching none of the four branches, or
        // arguments that fit no branch, opens nothing and raises no error.
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        if ("yum.gui.computer.desktop.MainComputerScreen".equals(screenClassName)) {
            mc.m_91152_(new yum.gui.computer.desktop.MainComputerScreen());
            return;
        }
        if ("yum.gui.PhoneHomeScreen".equals(screenClassName)) {
            mc.m_91152_(new yum.gui.PhoneHomeScreen());
            return;
        }
        // PricetagScreen needs args[0] as an InteractionHand and args[1] as an ItemStack. If args
        // are missing, too few or of the wrong types, it returns without opening a screen.
        if ("yum.gui.PricetagScreen".equals(screenClassName)) {
            if (args != null && args.length >= 2 && args[0] instanceof net.minecraft.world.InteractionHand hand && args[1] instanceof net.minecraft.world.item.ItemStack stack) {
                mc.m_91152_(new yum.gui.PricetagScreen(hand, stack));
            }
            return;
        }
        // CartonBoxNameScreen has two forms. It first tries the hand and stack pair. If that
        // fails, it tries a lone BlockPos in args[0]. For example, openScreen(name, pos) skips the
        // first test, since there is only one argument, and opens the position form.
        if ("yum.gui.CartonBoxNameScreen".equals(screenClassName)) {
            if (args != null && args.length >= 2 && args[0] instanceof net.minecraft.world.InteractionHand hand && args[1] instanceof net.minecraft.world.item.ItemStack stack) {
                mc.m_91152_(new yum.gui.CartonBoxNameScreen(hand, stack));
            } else if (args != null && args.length >= 1 && args[0] instanceof net.minecraft.core.BlockPos pos) {
                mc.m_91152_(new yum.gui.CartonBoxNameScreen(pos));
            }
            return;
        }
    }

    /**
     * Fixed-arity wrappers for zero, one or two arguments, each feeding the varargs dispatcher.
     */
    public static void openScreen(String screenClassName) { openScreenInternal(screenClassName); }

    public static void openScreen(String screenClassName, Object arg0) { openScreenInternal(screenClassName, arg0); }

    public static void openScreen(String screenClassName, Object arg0, Object arg1) { openScreenInternal(screenClassName, arg0, arg1); }

    /**
     * Only the screen the client is currently showing is checked; a ShopPhoneApp that is not on
     * screen is not refreshed here.
     */
    public static void refreshShopScreens() {
        net.minecraft.client.gui.screens.Screen s = net.minecraft.client.Minecraft.m_91087_().f_91080_;
        if (s instanceof yum.gui.shop.ShopPhoneApp app) {
            app.refreshFromManager();
        }
    }

    /**
     * The name cache is rebuilt from the new list first, so the shop screen refresh and ShopUI
     * update that follow read the new store names.
     */
    public static void onShopListingsSync(java.util.List<yum.app.shop.ListingRecord> list) {
        // 更新店名缓存并刷新相关界面
        yum.gui.shop.ShopPhoneApp.refreshNameCacheFromConnection(list);
        refreshShopScreens();
        yum.gui.computer.shop.ShopUI.onListingsUpdated();
    }

    /**
     * 处理银行操作结果：
     * - 在聊天栏显示提示消息（使用本地化 key）。
     * - 根据结果类型播放客户端音效。
     */
    public static void handleBankOperationResult(yum.network.packets.bank.OperationResultS2C msg) {
        // Shows the result in the chat line and plays a sound, but only while a local player
        // exists; with no player, neither happens.
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        net.minecraft.client.player.LocalPlayer player = mc.f_91074_;
        if (player == null) return;
        // A null messageKey becomes an empty key, so a component is still built and sent to chat.
        String key = msg.messageKey == null ? "" : msg.messageKey;
        player.m_5661_(net.minecraft.network.chat.Component.m_237115_(key), false);
        net.minecraft.client.sounds.SoundManager sm = mc.m_91106_();
        if (sm == null) return;
        net.minecraft.sounds.SoundEvent se;
        // A failed result picks one sound whatever its type. Successful deposits and unknown types
        // share another sound. Withdraw and transfer each pick their own field.
        if (!msg.ok) {
            se = net.minecraft.sounds.SoundEvents.f_12209_.m_203334_();
        } else if ("deposit".equals(msg.type)) {
            se = net.minecraft.sounds.SoundEvents.f_12490_.m_203334_();
        } else if ("withdraw".equals(msg.type)) {
            se = net.minecraft.sounds.SoundEvents.f_12019_;
        } else if ("transfer".equals(msg.type)) {
            se = net.minecraft.sounds.SoundEvents.f_11871_;
        } else {
            se = net.minecraft.sounds.SoundEvents.f_12490_.m_203334_();
        }
        // The chosen sound can be null, and building a sound instance from it is skipped in that
        // case.
        if (se == null) return;
        sm.m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119752_(se, 1.0F));
    }

    /**
     * 收款到账提示。
     */
    public static void handleBankTransferNotice(yum.network.packets.bank.TransferNoticeS2C msg) {
        // Announces an incoming transfer in chat with a sound; does nothing while there is no
        // local player.
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        net.minecraft.client.player.LocalPlayer player = mc.f_91074_;
        if (player == null) return;
        String sender = msg.senderName == null ? "" : msg.senderName;
        // A negative amount is clamped to zero before formatting, so an amount of -500 is shown as
        // formatYuan2(0); a null sender shows as an empty string.
        String amtStr = yum.common.Money.formatYuan2(Math.max(0L, msg.amount));
        player.m_5661_(net.minecraft.network.chat.Component.m_237110_("gui.yum.bank.notice.received", sender, amtStr), false);
        net.minecraft.client.sounds.SoundManager sm = mc.m_91106_();
        if (sm == null) return;
        net.minecraft.sounds.SoundEvent ev = net.minecraft.sounds.SoundEvents.f_12215_.m_203334_();
        if (ev == null) return;
        sm.m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119752_(ev, 1.0F));
    }

    /**
     * Forwards a task sync only when the current screen is a MainComputerScreen; any other screen,
     * or none, ignores it.
     */
    public static void onTaskSyncArrived() {
        net.minecraft.client.gui.screens.Screen s = net.minecraft.client.Minecraft.m_91087_().f_91080_;
        if (s instanceof yum.gui.computer.desktop.MainComputerScreen mc) {
            mc.onTaskSync();
        }
    }
}
