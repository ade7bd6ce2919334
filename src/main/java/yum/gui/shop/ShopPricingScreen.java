/*
 * Lets the player set a price for each selected inventory slot and sends all of them to the server
 * in one AddListingsWithPricesC2S. m_7856_ builds one EditBox per slot plus an apply-all box. The
 * drawing method paints the modal, item icons and text labels beneath those widgets, and the click
 * handler hit-tests the apply-all, OK and cancel labels by working out the same layout again. OK
 * sends nothing unless every box parses through toFen; after sending, and also on cancel, the
 * screen switches to ShopPhoneApp. Entries in boxes match slots by index, which is how the loops
 * pair each price with its slot.
 */
package yum.gui.shop;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import yum.common.Money;
import yum.core.network.NetworkManager;
import yum.gui.PhoneApp;
import yum.network.packets.shop.AddListingsWithPricesC2S;

public class ShopPricingScreen extends PhoneApp {
    /**
     * Order fixes the row order on screen and the insertion order of the map sent on OK.
     */
    private final List<Integer> slots;
    private final List<EditBox> boxes = new ArrayList<>();
    private EditBox applyAllBox;

    public ShopPricingScreen(List<Integer> selectedSlots) {
        super(Component.m_237115_("gui.yum.shop.price_per_item"));
        // A null argument becomes an empty immutable list, which gives a screen with no rows;
        // otherwise the list is copied, so later changes by the caller do not affect it.
        this.slots = selectedSlots == null ? List.of() : new ArrayList<>(selectedSlots);
    }

    @Override protected void m_7856_() {
        super.m_7856_();
        PhoneApp.PhoneRect area = this.getPhoneDisplayArea();
        // Example: a display width of 140 gives w = min(96, 108) = 96, so each slot box is 72 wide
        // at x + 24, with rows 22 pixels apart as render draws them, below the apply-all box.
        int pad = 8; int x = area.x + pad + 8; int y = area.y + 24 + pad; int w = Math.min(96, area.width - 32); int hRow = 22;
        List<String> previous = new ArrayList<>();
        // Saves the current texts by index before the boxes are rebuilt, so they can be restored
        // in the new boxes.
        for (EditBox b : boxes) previous.add(b.m_94155_());
        this.boxes.clear();
        for (int i = 0; i < slots.size(); i++) {
            // Example: area.y + 32 + 26 puts row 0's box at area.y + 58, beside its slot label
            // drawn at modalY + 28 + 7 = area.y + 59.
            EditBox box = new EditBox(f_96547_, x + 24, y + 26 + i * hRow, Math.max(60, w - 24), 16, Component.m_237119_());
            // Every price starts at 0.01 until it is edited or overwritten by apply-all; edits survive a re-init.
            box.m_94144_(i < previous.size() ? previous.get(i) : "0.01");
            box.m_94182_(false);
            box.m_94202_(0xFF5A5A5A); // 深灰色
            this.boxes.add(box);
            // Each box goes to m_142416_ and is also kept in boxes; the key and character handlers
            // below reach the boxes through that list.
            this.m_142416_(box);
        }
        applyAllBox = new EditBox(f_96547_, x, y + 6, Math.max(60, w), 16, Component.m_237115_("gui.yum.shop.apply_all_hint"));
        applyAllBox.m_94182_(false);
        applyAllBox.m_94202_(0xFF5A5A5A); // 深灰色
        // Sets the hint text to the same key that is used as the box's label.
        applyAllBox.m_94167_(I18n.m_118938_("gui.yum.shop.apply_all_hint",new Object[0]));
        this.m_142416_(applyAllBox);
    }

    @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        this.renderAppBackground(g);
        PhoneApp.PhoneRect area = this.getPhoneDisplayArea();
        int pad = 8;
        int modalX = area.x + pad;
        int modalY = area.y + 24;
        int modalW = area.width - pad * 2;
        int modalH = area.height - 48 - pad; // 给下方按钮空间

        // 居中模态框背景 + 细边框
        RenderSystem.disableDepthTest();
        // Depth testing and depth writes stay off for the whole method and are only switched back
        // on at its end.
        RenderSystem.depthMask(false);
        g.m_280509_(modalX + 8, modalY + 8, modalX + modalW - 8, modalY + modalH - 8, 0xFFFFFFFF);
        int rx1 = modalX + 8, ry1 = modalY + 8, rx2 = modalX + modalW - 8, ry2 = modalY + modalH - 8;
        g.m_280509_(rx1, ry1, rx2, ry1 + 1, 0xFFFFFFFF);
        g.m_280509_(rx1, ry1, rx1 + 1, ry2, 0xFFFFFFFF);
        // The top and left edges are white and the bottom and right edges are light grey, which
        // gives a raised look.
        g.m_280509_(rx1, ry2 - 1, rx2, ry2, 0xFFCECECE);
        g.m_280509_(rx2 - 1, ry1, rx2, ry2, 0xFFCECECE);

        var mc = Minecraft.m_91087_(); LocalPlayer player = mc.f_91074_;
        // The title and the item icons both need the local player; with none, every row shows an
        // empty stack.
        if (player != null) {
            String t = I18n.m_118938_("gui.yum.shop.price",new Object[0]);
            g.m_280056_(f_96547_, t, modalX + 16, modalY + 15, 0xFF5A5A5A, false);
        }

        // 物品行
        int rowX = modalX + 16; int rowY = modalY + 28; int hRow = 22;
        for (int i = 0; i < slots.size(); i++) {
            // The stack comes from player.m_150109_().f_35974_, looked up by the stored slot
            // number.
            ItemStack s = player == null ? ItemStack.f_41583_ : player.m_150109_().f_35974_.get(slots.get(i));
            g.m_280480_(s, rowX, rowY + i * hRow);
            String idxText = "#" + slots.get(i);
            // Labels each row with its raw slot number.
            g.m_280056_(f_96547_, idxText, rowX + 24, rowY + i * hRow + 7, 0xFF5A5A5A, false);
            // 细分隔
            int ly = rowY + i * hRow + hRow - 2; g.m_280509_(modalX + 16, ly, modalX + modalW - 16, ly + 1, 0xFF5A5A5A);
        }

        // 只绘制文字；点击响应仅在文字区域内
        String all = I18n.m_118938_("gui.yum.shop.apply_all",new Object[0]);
        int aw = f_96547_.m_92895_(all);
        // The apply-all label's text rectangle (ax, ay, width aw, height 9) is the exact region
        // m_6375_ accepts for the apply-all click.
        int ax = modalX + 16 + 4; int ay = modalY + 12 + 3; // 内边距
        g.m_280056_(f_96547_, all, ax, ay, 0xFF5A5A5A, false);
        // 下划线
        g.m_280509_(modalX + 16, ay + 9 + 2, modalX + modalW - 16, ay + 9 + 3, 0xFF5A5A5A);
        // 底部按钮
        String ok = I18n.m_118938_("gui.yum.ok",new Object[0]);
        String cancel = I18n.m_118938_("gui.yum.cancel",new Object[0]);
        int okW = f_96547_.m_92895_(ok); int cancelW = f_96547_.m_92895_(cancel);
        int btnY = modalY + modalH - 22;
        // OK is right-aligned 8 pixels inside the modal, and cancel sits 12 pixels to its left;
        // each label is drawn 4 pixels right of its x.
        int okX = modalX + modalW - 8 - okW; int cancelX = okX - 12 - cancelW;
        g.m_280056_(f_96547_, cancel, cancelX + 4, btnY + 3, 0xFF5A5A5A, false);
        g.m_280056_(f_96547_, ok, okX + 4, btnY + 3, 0xFF5A5A5A, false);


        RenderSystem.disableDepthTest();
        g.m_280168_().m_85836_();
        // The z offset of 600 lifts the parent's widgets, including the edit boxes, above
        // everything drawn earlier in this method.
        g.m_280168_().m_252880_(0, 0, 600);
        super.m_88315_(g, mouseX, mouseY, partialTicks);
        g.m_280168_().m_85849_();
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
    }

    @Override public boolean m_6375_(double mouseX, double mouseY, int button) {
        PhoneApp.PhoneRect area = this.getPhoneDisplayArea();
        int pad = 8; int modalX = area.x + pad; int modalY = area.y + 24; int modalW = area.width - pad * 2; int modalH = area.height - 48 - pad;
        String all = I18n.m_118938_("gui.yum.shop.apply_all",new Object[0]); int aw = f_96547_.m_92895_(all); int ax = modalX + 16 + 4; int ay = modalY + 12 + 3;
        String ok = I18n.m_118938_("gui.yum.ok",new Object[0]); String cancel = I18n.m_118938_("gui.yum.cancel",new Object[0]);
        int okW = f_96547_.m_92895_(ok); int cancelW = f_96547_.m_92895_(cancel); int btnY = modalY + modalH - 22; int okX = modalX + modalW - 8 - okW; int cancelX = okX - 12 - cancelW;
        // Only button 0 triggers the labels; other buttons go straight to the parent.
        if (button == 0) {
            // 应用到全部：仅文字区域响应
            if (mouseX >= ax && mouseX <= ax + aw && mouseY >= ay && mouseY <= ay + 9) {
                // A blank apply-all value resets every slot box to 0.01 instead of clearing it.
                String v = applyAllBox.m_94155_(); for (EditBox b : boxes) b.m_94144_(v == null || v.isBlank()? "0.01": v); return true;
            }
            // OK：仅文字区域响应
            if (mouseX >= okX + 4 && mouseX <= okX + 4 + okW && mouseY >= btnY + 3 && mouseY <= btnY + 3 + 9) {
                // LinkedHashMap keeps the row order; if a slot number appears twice, the later
                // row's price replaces the earlier one.
                Map<Integer, Long> fenBySlot = new LinkedHashMap<>();
                for (int i = 0; i < slots.size(); i++) {
                    String val = boxes.get(i).m_94155_();
                    // One unparsable price aborts the whole submission, so the screen stays open
                    // with nothing sent.
                    Long fen = toFen(val); if (fen == null) return true; fenBySlot.put(slots.get(i), fen);
                }
                NetworkManager.getChannel().sendToServer(new AddListingsWithPricesC2S(fenBySlot));
                f_96541_.m_91152_(new ShopPhoneApp());
                return true;
            }
            // 取消：仅文字区域响应
            if (mouseX >= cancelX + 4 && mouseX <= cancelX + 4 + cancelW && mouseY >= btnY + 3 && mouseY <= btnY + 3 + 9) { f_96541_.m_91152_(new ShopPhoneApp()); return true; }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Only the first focused slot box gets the key; the apply-all box is not in boxes, so its
        // input reaches it through the parent.
        for (EditBox b : boxes) if (b.m_93696_()) return b.m_7933_(keyCode, scanCode, modifiers);
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
    @Override public boolean m_5534_(char codePoint, int modifiers) {
        for (EditBox b : boxes) if (b.m_93696_()) return b.m_5534_(codePoint, modifiers);
        return super.m_5534_(codePoint, modifiers);
    }
    private Long toFen(String s) {
        // A negative result from Money.parseToFen counts as a rejected input and becomes null for
        // the caller.
        long v = Money.parseToFen(s);
        return v < 0 ? null : v;
    }
}
