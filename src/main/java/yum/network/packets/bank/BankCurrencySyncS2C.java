/*
 * Carries the server's currency definitions to the client, where they replace the currency list in
 * BankClientState on the client's main thread. Each definition is written as item id, tag SNBT,
 * value, alias, match-mode ordinal and a counted list of ignore keys. decode reads these fields
 * back in that same order.
 */
package yum.network.packets.bank;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import yum.app.bank.BankCurrencyManager;
import yum.gui.bank.BankClientState;

public class BankCurrencySyncS2C {
    public final List<BankCurrencyManager.CurrencyDef> currencies;

    public BankCurrencySyncS2C(List<BankCurrencyManager.CurrencyDef> currencies) {
        // A null list becomes an empty immutable list, so both encode and the client handler
        // always see a non-null value.
        this.currencies = currencies == null ? List.of() : currencies;
    }

    public static void encode(BankCurrencySyncS2C msg, FriendlyByteBuf buf) {
        List<BankCurrencyManager.CurrencyDef> list = msg.currencies == null ? List.of() : msg.currencies;
        buf.m_130130_(list.size());
        for (BankCurrencyManager.CurrencyDef d : list) {
            if (d == null) continue;
            buf.m_130070_(d.itemId == null ? "" : d.itemId);
            buf.m_130070_(d.tagSnbt == null ? "" : d.tagSnbt);
            // A negative value is sent as 0, null strings are sent as empty strings, and a null
            // match mode is sent as ordinal 0. decode applies no clamp to the value it reads back.
            buf.writeLong(Math.max(0L, d.valueFen));
            buf.m_130070_(d.alias == null ? "" : d.alias);
            buf.m_130130_(d.matchMode == null ? 0 : d.matchMode.ordinal());
            List<String> ig = d.ignoreKeys == null ? List.of() : d.ignoreKeys;
            buf.m_130130_(ig.size());
            for (String k : ig) buf.m_130070_(k == null ? "" : k);
        }
    }

    public static BankCurrencySyncS2C decode(FriendlyByteBuf buf) {
        // A negative count is treated as zero, so no definitions are read.
        int n = Math.max(0, buf.m_130242_());
        List<BankCurrencyManager.CurrencyDef> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            String itemId = buf.m_130277_();
            String tagSnbt = buf.m_130277_();
            long fen = buf.readLong();
            String alias = buf.m_130277_();
            int mode = buf.m_130242_();
            int igN = Math.max(0, buf.m_130242_());
            List<String> ig = new ArrayList<>();
            for (int k = 0; k < igN; k++) ig.add(buf.m_130277_());
            BankCurrencyManager.MatchMode mm;
            // The ordinal is clamped into the enum's index range. A value above the range maps to
            // the last mode and a negative one to the first, so an out-of-range mode never fails
            // decoding. EXACT_TAG is used only if the lookup itself throws.
            try { mm = BankCurrencyManager.MatchMode.values()[Math.max(0, Math.min(mode, BankCurrencyManager.MatchMode.values().length - 1))]; } catch (Exception e) { mm = BankCurrencyManager.MatchMode.EXACT_TAG; }
            list.add(new BankCurrencyManager.CurrencyDef(itemId, tagSnbt, fen, alias, mm, ig));
        }
        return new BankCurrencySyncS2C(list);
    }

    public static void handle(BankCurrencySyncS2C msg, Supplier<NetworkEvent.Context> ctx) {
        // The update is queued to the client's main thread rather than run on the network thread.
        ctx.get().enqueueWork(() -> BankClientState.get().updateCurrencies(msg.currencies));
        ctx.get().setPacketHandled(true);
    }
}
