/*
 * Registers two creative tabs through one deferred register. Each tab is built from a title key,
 * an icon supplier and a lambda that hands the tab's items to output. The item lambdas call get()
 * on item and block item RegistryObjects, so they work only once those registers are filled. Other
 * code reaches the tabs through the two RegistryObjects below.
 */
package yum.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import yum.YumMod;

/**
 * The two creative tabs: YUM holds the food, the gift boxes and the ribbon; YUM_TRADING holds the
 * devices, the price tag and the coins (YumMod adds the carton box to it).
 */
public class YumModTabs {
    /**
     * Holds the two tab suppliers; LoadTest requires this register to be non-empty and every entry
     * in it to resolve after loading.
     */
    public static final DeferredRegister<CreativeModeTab> REGISTRY = DeferredRegister.create(Registries.f_279569_, YumMod.MODID);
    /**
     * Component.m_237115_ takes the key itemGroup.yum, and the icon supplier builds a new CHIPS_1
     * stack each time it runs.
     */
    public static final RegistryObject<CreativeModeTab> YUM = REGISTRY.register("yum", () -> CreativeModeTab.m_257815_()
            .m_257941_(Component.m_237115_("itemGroup.yum"))
            .m_257737_(() -> new ItemStack(YumModItems.CHIPS_1.get()))
            .m_257501_((parameters, output) -> {
                // Items reach output in the order of these calls, so moving a line moves the item
                // within the tab; the bubble teas 1 to 6 come first.
                output.m_246326_(YumModItems.BUBBLE_TEA_1.get());
                output.m_246326_(YumModItems.BUBBLE_TEA_2.get());
                output.m_246326_(YumModItems.BUBBLE_TEA_3.get());
                output.m_246326_(YumModItems.BUBBLE_TEA_4.get());
                output.m_246326_(YumModItems.BUBBLE_TEA_5.get());
                output.m_246326_(YumModItems.BUBBLE_TEA_6.get());
                // Each family lists its numbered unopened items before their opened forms, which
                // are the pairs ItemConversionHandler links, here soda_n with sodao_n for 1 to 6.
                output.m_246326_(YumModItems.SODA_1.get());
                output.m_246326_(YumModItems.SODA_2.get());
                output.m_246326_(YumModItems.SODA_3.get());
                output.m_246326_(YumModItems.SODA_4.get());
                output.m_246326_(YumModItems.SODA_5.get());
                output.m_246326_(YumModItems.SODA_6.get());
                output.m_246326_(YumModItems.SODAO_1.get());
                output.m_246326_(YumModItems.SODAO_2.get());
                output.m_246326_(YumModItems.SODAO_3.get());
                output.m_246326_(YumModItems.SODAO_4.get());
                output.m_246326_(YumModItems.SODAO_5.get());
                output.m_246326_(YumModItems.SODAO_6.get());
                // Fruit juice follows the same layout: six plain items, then six opened ones.
                output.m_246326_(YumModItems.FRUITJUICE_1.get());
                output.m_246326_(YumModItems.FRUITJUICE_2.get());
                output.m_246326_(YumModItems.FRUITJUICE_3.get());
                output.m_246326_(YumModItems.FRUITJUICE_4.get());
                output.m_246326_(YumModItems.FRUITJUICE_5.get());
                output.m_246326_(YumModItems.FRUITJUICE_6.get());
                output.m_246326_(YumModItems.FRUITJUICEO_1.get());
                output.m_246326_(YumModItems.FRUITJUICEO_2.get());
                output.m_246326_(YumModItems.FRUITJUICEO_3.get());
                output.m_246326_(YumModItems.FRUITJUICEO_4.get());
                output.m_246326_(YumModItems.FRUITJUICEO_5.get());
                output.m_246326_(YumModItems.FRUITJUICEO_6.get());
                // Canned cola appears with numbers 1 and 2 only, followed by their opened forms.
                output.m_246326_(YumModItems.CANNED_COLA_1.get());
                output.m_246326_(YumModItems.CANNED_COLA_2.get());
                output.m_246326_(YumModItems.CANNED_COLAO_1.get());
                output.m_246326_(YumModItems.CANNED_COLAO_2.get());
                // Chips 1 to 4 and then their opened forms; CHIPS_1 is also the tab icon, and
                // LoadTest looks for it in this list.
                output.m_246326_(YumModItems.CHIPS_1.get());
                output.m_246326_(YumModItems.CHIPS_2.get());
                output.m_246326_(YumModItems.CHIPS_3.get());
                output.m_246326_(YumModItems.CHIPS_4.get());
                output.m_246326_(YumModItems.CHIPSO_1.get());
                output.m_246326_(YumModItems.CHIPSO_2.get());
                output.m_246326_(YumModItems.CHIPSO_3.get());
                output.m_246326_(YumModItems.CHIPSO_4.get());
                // Chocolate 1 and 2 and their opened forms.
                output.m_246326_(YumModItems.CHOCOLATE_1.get());
                output.m_246326_(YumModItems.CHOCOLATE_2.get());
                output.m_246326_(YumModItems.CHOCOLATEO_1.get());
                output.m_246326_(YumModItems.CHOCOLATEO_2.get());
                // Three Christmas chocolate entries; the first two form a pair in
                // ItemConversionHandler, while CHRISTMAS_CHOCOLATE_OPEN_ITEM does not.
                output.m_246326_(YumModItems.CHRISTMAS_CHOCOLATE.get());
                output.m_246326_(YumModItems.CHRISTMAS_CHOCOLATE_OPEN.get());
                output.m_246326_(YumModItems.CHRISTMAS_CHOCOLATE_OPEN_ITEM.get());
                // The candy cane, the ice creams, the cone, the popsicle and the jellies have no
                // pair in ItemConversionHandler.
                output.m_246326_(YumModItems.CANDYCANE.get());
                output.m_246326_(YumModItems.ICECREAM_1.get());
                output.m_246326_(YumModItems.ICECREAM_2.get());
                output.m_246326_(YumModItems.ICECREAM_3.get());
                output.m_246326_(YumModItems.ICECREAM_4.get());
                output.m_246326_(YumModItems.ICECREAM_5.get());
                output.m_246326_(YumModItems.CONE.get());
                output.m_246326_(YumModItems.POPSICLE.get());
                output.m_246326_(YumModItems.JELLY_1.get());
                output.m_246326_(YumModItems.JELLY_2.get());
                output.m_246326_(YumModItems.JELLY_3.get());
                output.m_246326_(YumModItems.JELLY_4.get());
                // Cup noodles 1 to 4; their opened forms carry an O_ prefix, matching the id
                // o_cup_noodles_n.
                output.m_246326_(YumModItems.CUP_NOODLES_1.get());
                output.m_246326_(YumModItems.CUP_NOODLES_2.get());
                output.m_246326_(YumModItems.CUP_NOODLES_3.get());
                output.m_246326_(YumModItems.CUP_NOODLES_4.get());
                output.m_246326_(YumModItems.O_CUP_NOODLES_1.get());
                output.m_246326_(YumModItems.O_CUP_NOODLES_2.get());
                output.m_246326_(YumModItems.O_CUP_NOODLES_3.get());
                output.m_246326_(YumModItems.O_CUP_NOODLES_4.get());
                // Crisp instant noodles 1 to 3, followed by their _OPEN forms.
                output.m_246326_(YumModItems.CRISP_INSTANT_NOODLES_1.get());
                output.m_246326_(YumModItems.CRISP_INSTANT_NOODLES_2.get());
                output.m_246326_(YumModItems.CRISP_INSTANT_NOODLES_3.get());
                output.m_246326_(YumModItems.CRISP_INSTANT_NOODLES_1_OPEN.get());
                output.m_246326_(YumModItems.CRISP_INSTANT_NOODLES_2_OPEN.get());
                output.m_246326_(YumModItems.CRISP_INSTANT_NOODLES_3_OPEN.get());
                // The spicy snack food and its opened form, a pair whose ids carry no number.
                output.m_246326_(YumModItems.CHINESESPICYSNACKFOOD.get());
                output.m_246326_(YumModItems.CHINESESPICYSNACKFOODO.get());
                // Konjac chew 1 and 2 and their _OPEN forms.
                output.m_246326_(YumModItems.SPICY_KONJAC_CHEW_1.get());
                output.m_246326_(YumModItems.SPICY_KONJAC_CHEW_2.get());
                output.m_246326_(YumModItems.SPICY_KONJAC_CHEW_1_OPEN.get());
                output.m_246326_(YumModItems.SPICY_KONJAC_CHEW_2_OPEN.get());
                // Popcorn and the tanghulu entries have no pair in ItemConversionHandler.
                output.m_246326_(YumModItems.POPCORN_SNACK.get());
                output.m_246326_(YumModItems.TANGHULU_1.get());
                output.m_246326_(YumModItems.TANGHULU_2.get());
                output.m_246326_(YumModItems.TANGHULU_3.get());
                output.m_246326_(YumModItems.TANGHULU_1_1.get());
                output.m_246326_(YumModItems.TANGHULU_1_2.get());
                // The opened gift boxes come from YumModBlockItems rather than YumModItems,
                // because they are block items.
                output.m_246326_(YumModBlockItems.GIFT_1_OPEN.get());
                output.m_246326_(YumModBlockItems.GIFT_2_OPEN.get());
                output.m_246326_(YumModBlockItems.GIFT_3_OPEN.get());
                output.m_246326_(YumModBlockItems.GIFT_4_OPEN.get());
                // The ribbon is the last entry in this tab's list.
                output.m_246326_(YumModItems.CHRISTMAS_GIFT_BOX_TIE.get());
            })
            .m_257652_());
    /**
     * Built the same way under the id yum_trading, with a COMPUTER block item stack as its icon.
     */
    public static final RegistryObject<CreativeModeTab> YUM_TRADING = REGISTRY.register("yum_trading", () -> CreativeModeTab.m_257815_()
            .m_257941_(Component.m_237115_("itemGroup.yum_trading"))
            .m_257737_(() -> new ItemStack(YumModBlockItems.COMPUTER.get()))
            .m_257501_((parameters, output) -> {
                // The handheld devices come first, then the placeable machines as block items.
                output.m_246326_(YumModItems.PHONE.get());
                output.m_246326_(YumModItems.MOUSE.get());
                output.m_246326_(YumModItems.KEYBOARD.get());
                output.m_246326_(YumModBlockItems.CASH_REGISTER.get());
                output.m_246326_(YumModBlockItems.MAINCOMPUTER.get());
                output.m_246326_(YumModBlockItems.COMPUTER.get());
                output.m_246326_(YumModBlockItems.OLD_COMPUTER.get());
                output.m_246326_(YumModBlockItems.MONITOR.get());
                // The price tag, then the four coins, which are the same four the bank tests
                // expect in the currency list from config/yum_bank.json.
                output.m_246326_(YumModItems.PRICETAG.get());
                output.m_246326_(YumModItems.COPPER_PFENNIG.get());
                output.m_246326_(YumModItems.MITHRIL_COIN.get());
                output.m_246326_(YumModItems.GOLD_NOBLE.get());
                // CARTON_BOX is absent from this lambda, yet LoadTest expects it among this tab's
                // items and not among YUM's.
                output.m_246326_(YumModItems.LETTER_OF_CREDIT.get());
            })
            .m_257652_());
}
