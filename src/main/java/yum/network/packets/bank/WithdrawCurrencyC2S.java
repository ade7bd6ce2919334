/*
 * Client request to withdraw a count of one currency item, named by its registry id. The server
 * checks the id, resolves it in the Forge item registry and calls BankService.withdrawCurrency,
 * reporting any failure to the sender as a withdraw OperationResultS2C.
 */
package yum.network.packets.bank;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import yum.core.network.NetworkManager;
import yum.network.handlers.BankPacketHandler;

public class WithdrawCurrencyC2S{
    public final String itemId; public final int items;
    /**
     * A null id is stored as empty, which the handler then rejects.
     */
    public WithdrawCurrencyC2S(String itemId, int items){this.itemId=itemId==null?"":itemId; this.items=items;}
    public static void encode(WithdrawCurrencyC2S msg, FriendlyByteBuf buf){String id=msg.itemId; if(id==null) id=""; buf.m_130070_(id); buf.writeInt(msg.items);}
    public static WithdrawCurrencyC2S decode(FriendlyByteBuf buf){String item=buf.m_130277_(); if(item==null) item=""; return new WithdrawCurrencyC2S(item, buf.readInt());}
    /**
     * Runs as queued work for the sending player. An empty id and an id missing from the registry
     * both answer with the invalid_rate key. The item count is raised to at least 1, so 0 or -3
     * withdraws 1.
     */
    public static void handle(WithdrawCurrencyC2S msg, Supplier<NetworkEvent.Context> ctx){var c=ctx.get(); c.enqueueWork(() -> {var p=c.getSender(); if(p==null) return; if(msg.itemId.isEmpty()){NetworkManager.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new OperationResultS2C("withdraw", false, "gui.yum.bank.error.invalid_rate")); return;} var item = net.minecraftforge.registries.ForgeRegistries.ITEMS.getValue(new net.minecraft.resources.ResourceLocation(msg.itemId)); if(item==null){NetworkManager.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new OperationResultS2C("withdraw", false, "gui.yum.bank.error.invalid_rate")); return;} var r = yum.app.bank.BankService.withdrawCurrency(p, item, Math.max(1, msg.items)); if(r!= yum.app.bank.BankService.Result.OK){NetworkManager.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new OperationResultS2C("withdraw", false, BankPacketHandler.mapError(r)));}}); c.setPacketHandled(true);}
}
