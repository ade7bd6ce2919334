/*
 * Handles a client's request to delete one of its shop listings on the server. The handler looks
 * the listing up by id and stops unless the sender is its seller. It then gives the remaining
 * goods back to the seller in stacks no larger than the item's max stack size. After that it
 * removes the record, posts ListingRemovedEvent, broadcasts a delta removal and queues a throttled
 * save.
 */
package yum.network.packets.shop;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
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
 * C2S：客户端请求删除自己的挂单
 * - 仅卖家可删除；服务器校验后删除，并向卖家返还商品
 */
public class DeleteListingC2S {
    public final UUID listingId;

    public DeleteListingC2S(UUID listingId) {
        // A null id is stored as the all-zero UUID, so encode and the handler never see a null.
        this.listingId = listingId == null ? new UUID(0L, 0L) : listingId;
    }

    public static void encode(DeleteListingC2S msg, FriendlyByteBuf buf) {
        UUID id = (msg.listingId == null) ? new UUID(0L, 0L) : msg.listingId;
        buf.m_130077_(id);
    }

    public static DeleteListingC2S decode(FriendlyByteBuf buf) {
        return new DeleteListingC2S(buf.m_130259_());
    }

    public static void handle(DeleteListingC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // The lookup, refund and removal run inside enqueueWork rather than directly on the
        // packet-handling call.
        c.enqueueWork(() -> {
            ServerPlayer sender = c.getSender();
            if (sender == null) return;
            ServerLevel level = (ServerLevel) sender.m_284548_();

            ShopListdata repo = ShopListdata.get(level);
            ListingRecord target = repo.getByListingId(msg.listingId);
            // An unknown id, such as one already deleted, ends the handler without any refund or
            // broadcast.
            if (target == null) return;

            // 仅卖家可删除
            if (!sender.m_20148_().equals(target.sellerId)) return;

            // 返还：把全部剩余货物打包给卖家（支持多堆，背包满则掉落）
            if (!target.stack.m_41619_() && target.stack.m_41741_() > 0 && target.totalCount > 0) {
                // Each pass copies the template stack and sets its count to at most maxStack;
                // totalCount 130 with maxStack 64 gives stacks of 64, 64 and 2.
                long left = target.totalCount;
                while (left > 0) {
                    ItemStack give = target.stack.m_41777_();
                    int maxStack = give.m_41741_();
                    // These breaks stop the loop if the stack size is not positive, because left
                    // would otherwise never shrink.
                    if (maxStack <= 0) break;
                    int put = (int) Math.min(left, (long) maxStack);
                    if (put <= 0) break;
                    give.m_41764_(put);
                    // If m_36054_ returns false, the same stack goes to m_36176_ instead.
                    if (!sender.m_150109_().m_36054_(give)) {
                        sender.m_36176_(give, false);
                    }
                    left -= put;
                }
            }

            // 删除并广播（增量），节流保存
            repo.remove(target);
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new yum.events.common.ShopEvents.ListingRemovedEvent(target));
            ShopPacketHandler.broadcastDeltaRemove((ServerLevel) sender.m_284548_(), target.listingId);
            ShopListdata.get(level).saveToJsonThrottled(level);
        });
        // The packet is marked handled right away, even though the queued work runs later.
        c.setPacketHandled(true);
    }
}
