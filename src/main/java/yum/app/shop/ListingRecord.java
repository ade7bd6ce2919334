/*
 * Holds one shop listing: an identity, a seller, a sample ItemStack, a separate long totalCount, a
 * price in priceFen and two flags. The constructors build the sample through sampleCopy. fromTag
 * and toTag move a record to and from a CompoundTag, and write and read move it through a
 * FriendlyByteBuf in a fixed field order. fromTag, read and copy each finish by resetting the
 * sample's m_41764_ value from totalCount, so totalCount can be larger than what the sample stack
 * holds.
 */
package yum.app.shop;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public class ListingRecord {
    public final UUID listingId;
    public final UUID sellerId;
    /**
     * The reference is final but its m_41764_ value is rewritten by fromTag, read and copy; it is
     * a sample bounded by m_41741_, while totalCount may be far larger.
     */
    public final ItemStack stack;
    public final String sellerName;
    /**
     * Not bounded by the stack: a record loaded with totalCount 1000 keeps 1000 here, while its
     * stack is set to 64 when m_41741_ is 64.
     */
    public long totalCount;
    public long priceFen;
    public boolean system;
    public boolean infinite;

    /**
     * Returns the shared ItemStack.f_41583_ for null or m_41619_ stacks, otherwise an m_41777_
     * copy whose m_41613_ is capped at m_41741_ when that is positive; a source holding 200 with a
     * maximum of 64 yields a copy holding 64.
     */
    private static ItemStack sampleCopy(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return ItemStack.f_41583_;
        ItemStack out = stack.m_41777_();
        int max = out.m_41741_();
        if (max > 0) out.m_41764_(Math.min(out.m_41613_(), max));
        return out;
    }

    /**
     * Generates a fresh random listingId and leaves sellerName empty; totalCount starts from the
     * capped sample, so a 200-item source records 64 when the maximum is 64.
     */
    public ListingRecord(UUID sellerId, ItemStack stack) {
        this.listingId = UUID.randomUUID();
        this.sellerId = sellerId == null ? new UUID(0,0) : sellerId;
        this.stack = sampleCopy(stack);
        this.sellerName = "";
        this.totalCount = this.stack.m_41613_();
        this.priceFen = 0L;
        this.system = false;
        this.infinite = false;
    }

    public ListingRecord(UUID sellerId, String sellerName, ItemStack stack) {
        this.listingId = UUID.randomUUID();
        this.sellerId = sellerId == null ? new UUID(0,0) : sellerId;
        this.stack = sampleCopy(stack);
        this.sellerName = sellerName == null ? "" : sellerName;
        this.totalCount = this.stack.m_41613_();
        this.priceFen = 0L;
        this.system = false;
        this.infinite = false;
    }

    /**
     * The only constructor taking a listingId; fromTag, read and copy use it so a record keeps its
     * identity, and a null id still gets a random one.
     */
    public ListingRecord(UUID listingId, UUID sellerId, String sellerName, ItemStack stack) {
        this.listingId = listingId == null ? UUID.randomUUID() : listingId;
        this.sellerId = sellerId == null ? new UUID(0,0) : sellerId;
        this.stack = sampleCopy(stack);
        this.sellerName = sellerName == null ? "" : sellerName;
        this.totalCount = this.stack.m_41613_();
        this.priceFen = 0L;
        this.system = false;
        this.infinite = false;
    }

    public CompoundTag toTag() {
        CompoundTag out = new CompoundTag();
        out.m_128362_("id", listingId);
        out.m_128362_("seller", sellerId);
        CompoundTag stackTag = new CompoundTag();
        stack.m_41739_(stackTag);
        out.m_128365_("stack", stackTag);
        out.m_128359_("sellerName", sellerName);
        out.m_128356_("totalCount", totalCount);
        out.m_128356_("priceFen", priceFen);
        // The same price is also stored as priceCents; fromTag checks priceFen first, then
        // priceCents, then price.
        out.m_128356_("priceCents", priceFen);
        out.m_128379_("system", system);
        out.m_128379_("infinite", infinite);
        return out;
    }

    public static ListingRecord fromTag(CompoundTag tag) {
        if (tag == null) return null;
        // A missing id yields a new random UUID, so loading the same id-less tag twice produces
        // two different listings.
        UUID id = tag.m_128441_("id") ? tag.m_128342_("id") : UUID.randomUUID();
        UUID seller = tag.m_128342_("seller");
        if (seller == null) seller = new UUID(0,0);
        // A missing stack entry is replaced by an empty compound before m_41712_ is called.
        CompoundTag stackTag = tag.m_128441_("stack") ? tag.m_128469_("stack") : new CompoundTag();
        ItemStack stk = ItemStack.m_41712_(stackTag);
        String name = tag.m_128441_("sellerName") ? tag.m_128461_("sellerName") : "";
        ListingRecord rec = new ListingRecord(id, seller, name, stk);
        // Each numeric key is tried as tag type 4 read with m_128454_, then as type 3 read with
        // m_128451_; if neither matches, totalCount falls back to the loaded stack's m_41613_.
        if (tag.m_128425_("totalCount", 4)) rec.totalCount = tag.m_128454_("totalCount"); else if (tag.m_128425_("totalCount", 3)) rec.totalCount = tag.m_128451_("totalCount"); else rec.totalCount = stk.m_41613_();
        // Price lookup order is priceFen, priceCents, then price, each tried as both types; with
        // none present the price is 0.
        if (tag.m_128425_("priceFen", 4)) rec.priceFen = tag.m_128454_("priceFen"); else if (tag.m_128425_("priceFen", 3)) rec.priceFen = tag.m_128451_("priceFen");
        else if (tag.m_128425_("priceCents", 4)) rec.priceFen = tag.m_128454_("priceCents"); else if (tag.m_128425_("priceCents", 3)) rec.priceFen = tag.m_128451_("priceCents");
        else if (tag.m_128425_("price", 4)) rec.priceFen = tag.m_128454_("price"); else if (tag.m_128425_("price", 3)) rec.priceFen = tag.m_128451_("price");
        else rec.priceFen = 0L;
        rec.system = tag.m_128441_("system") && tag.m_128471_("system");
        rec.infinite = tag.m_128441_("infinite") && tag.m_128471_("infinite");
        // Re-derives the sample size from totalCount: with m_41741_ at 64, a totalCount of 1000
        // gives 64, 10 gives 10 and -5 gives 0, and a non-positive maximum forces 0.
        int max = rec.stack.m_41741_();
        if (max > 0) rec.stack.m_41764_((int)Math.min(max, Math.max(0L, rec.totalCount)));
        else rec.stack.m_41764_(0);
        return rec;
    }

    /**
     * Field order here must match read exactly: id, seller, name, totalCount, priceFen, item key,
     * tag compound, system, infinite. The stack's own m_41613_ is not sent; read rebuilds it from
     * totalCount.
     */
    public void write(FriendlyByteBuf buf) {
        UUID id = listingId == null ? UUID.randomUUID() : listingId;
        UUID seller = sellerId == null ? new UUID(0,0) : sellerId;
        String name = sellerName == null ? "" : sellerName;
        buf.m_130077_(id);
        buf.m_130077_(seller);
        buf.m_130070_(name);
        buf.writeLong(totalCount);
        buf.writeLong(priceFen);
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // An item with no registry key is sent as minecraft:air.
        if (key == null) key = new ResourceLocation("minecraft", "air");
        buf.m_130085_(key);
        CompoundTag tag = stack.m_41783_();
        // A null tag is sent as an empty compound, so read always finds a compound in this
        // position.
        buf.m_130079_(tag == null ? new CompoundTag() : tag);
        buf.writeBoolean(system);
        buf.writeBoolean(infinite);
    }

    public static ListingRecord read(FriendlyByteBuf buf) {
        UUID id = buf.m_130259_();
        UUID seller = buf.m_130259_();
        String name = buf.m_130136_(32767);
        long total = buf.readLong();
        long priceFen = buf.readLong();
        ResourceLocation key = buf.m_130281_();
        Item item = ForgeRegistries.ITEMS.getValue(key);
        // An unknown key on the receiving side falls back to Items.f_41852_ rather than failing.
        if (item == null) item = Items.f_41852_;
        ItemStack stk = new ItemStack(item);
        CompoundTag tag = buf.m_130260_();
        if (tag != null) stk.m_41751_(tag);
        ListingRecord rec = new ListingRecord(id, seller, name, stk);
        rec.totalCount = total;
        rec.priceFen = priceFen;
        rec.system = buf.readBoolean();
        rec.infinite = buf.readBoolean();
        // Same clamp as in fromTag, applied after totalCount has been read from the buffer.
        int max = rec.stack.m_41741_();
        if (max > 0) rec.stack.m_41764_((int)Math.min(max, Math.max(0L, rec.totalCount)));
        else rec.stack.m_41764_(0);
        return rec;
    }

    /**
     * Keeps the same listingId, so the copy and the original are distinct objects that share one
     * identity; the stack passes through m_41777_ and then sampleCopy in the constructor.
     */
    public ListingRecord copy() {
        ItemStack s = stack.m_41777_();
        ListingRecord r = new ListingRecord(listingId, sellerId, sellerName, s);
        r.totalCount = totalCount;
        r.priceFen = priceFen;
        r.system = system;
        r.infinite = infinite;
        int mx = r.stack.m_41741_();
        if (mx > 0) r.stack.m_41764_((int)Math.min(mx, Math.max(0L, r.totalCount)));
        else r.stack.m_41764_(0);
        return r;
    }
}
