/*
 * Lets a client ask the server to put the whole stack from one of its own inventory slots up for
 * sale. The slot index is the only payload. On the server thread, handle validates the slot and
 * copies the stack into a listing record through ShopListdata, then clears the slot. It then posts
 * ListingAddedEvent, broadcasts the new record and schedules a throttled save.
 */
package yum.network.packets.shop;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.network.NetworkEvent;

import yum.app.shop.ListingRecord;
import yum.app.shop.ShopListdata;
import yum.events.common.ShopEvents;
import yum.network.handlers.ShopPacketHandler;

/**
 * 客户端 -> 服务端：添加上架条目（从自己的背包指定槽位）
 */
public class AddListingC2S {
    /**
     * Index into the sender's f_35974_ list; handle ignores any value outside 0..size-1.
     */
    public final int slot;

    public AddListingC2S(int slot) { this.slot = slot; }

    public static void encode(AddListingC2S m, FriendlyByteBuf buf) {
        buf.writeInt(m.slot);
    }

    public static AddListingC2S decode(FriendlyByteBuf buf) {
        return new AddListingC2S(buf.readInt());
    }

    public static void handle(AddListingC2S m, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        // Work is queued so the inventory and shop data are touched on the server thread rather
        // than the network thread.
        ctx.enqueueWork(() -> {
            ServerPlayer sp = ctx.getSender();
            if (sp == null) return;
            int slot = m.slot;
            // 校验槽位在 0..size-1
            int size = sp.m_150109_().f_35974_.size();
            if (slot < 0 || slot >= size) return;
            ItemStack stack = sp.m_150109_().f_35974_.get(slot);
            if (stack.m_41619_()) return;
            // 物品 NBT 过大则拒绝上架
            if (ShopPacketHandler.isNbtTooLarge(stack)) {
                sp.m_213846_(Component.m_237113_("§c物品数据过大，无法上架！"));
                return;
            }

            // 原始数量作为 totalCount，单格显示数量不超过堆叠上限
            int totalCount = stack.m_41613_();
            ItemStack listingStack = stack.m_41777_();
            int allow = Math.min(totalCount, listingStack.m_41741_());
            listingStack.m_41764_(allow);
            // 从玩家背包移除该槽
            sp.m_150109_().f_35974_.set(slot, ItemStack.f_41583_);

            ServerLevel sl = sp.m_284548_();
            ShopListdata data = ShopListdata.get(sl);
            // 上架名从 GameProfile 获取
            String sellerName = sp.m_36316_().getName();
            ListingRecord r = data.add(sp.m_20148_(), sellerName, listingStack, totalCount);
            // publish ListingAddedEvent on Forge bus
            MinecraftForge.EVENT_BUS.post(new ShopEvents.ListingAddedEvent(r));
            // 广播增量
            ShopPacketHandler.broadcastDeltaAdd(sl, r);
            // 节流保存
            ShopListdata.get(sl).saveToJsonThrottled(sl);
        });
        // Marked handled at once; the queued work runs later and may still return early without
        // any reply.
        ctx.setPacketHandled(true);
    }
}
