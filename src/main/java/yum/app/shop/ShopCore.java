/*
 * Groups two static helpers for the shop. ItemStackPool is a bounded cache of sample stacks keyed
 * by item registry key plus tag text. Util supplies those registry keys, a maximum-size lookup and
 * a reflective query for system tags. keyOf relies on Util.itemKey, so both classes share one
 * mapping from stacks to keys.
 */
package yum.app.shop;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class ShopCore {

    public static class ItemStackPool {
        private static final int MAX = 4096;
        /**
         * Access-ordered LinkedHashMap: when a put brings the size to 4097, the least recently
         * read or written entry is dropped. The synchronized wrapper makes each get and put
         * atomic, but the get-then-put pair in sampleOf is not, so two threads can both build and
         * store a sample for one key.
         */
        private static final Map<String, ItemStack> POOL = Collections.synchronizedMap(new LinkedHashMap<String, ItemStack>(128, 0.75f, true) {
            @Override protected boolean removeEldestEntry(Map.Entry<String, ItemStack> eldest) { return size() > MAX; }
        });
        private static String keyOf(ItemStack s) {
            ResourceLocation k = Util.itemKey(s);
            CompoundTag tag = s.m_41783_();
            String t = tag == null ? "" : tag.toString();
            // Stacks with the same item and equal tag text share a key whatever their m_41613_; a
            // stack without a tag gets a key ending in "#".
            return (k == null ? "" : k.toString()) + "#" + t;
        }
        public static ItemStack sampleOf(ItemStack s) {
            if (s == null || s.m_41619_()) return ItemStack.f_41583_;
            String k = keyOf(s);
            ItemStack v = POOL.get(k);
            // Returns the cached instance itself, so every caller for a key shares one object,
            // whose size comes from the first stack seen for that key.
            if (v != null) return v;
            ItemStack n = new ItemStack(s.m_41720_(), Math.min(s.m_41613_(), s.m_41741_()));
            CompoundTag tag = s.m_41783_();
            if (tag != null) n.m_41751_(tag.m_6426_());
            POOL.put(k, n);
            return n;
        }
    }

    public static class Util {
        public static ResourceLocation itemKey(ItemStack s) {
            if (s == null || s.m_41619_()) return null;
            ResourceLocation key = ForgeRegistries.ITEMS.getKey(s.m_41720_());
            // Items missing from the registry are reported as minecraft:air, while null and
            // m_41619_ stacks give null.
            if (key == null) key = new ResourceLocation("minecraft", "air");
            return key;
        }
        public static int defaultMax(ItemStack s) { return (s == null || s.m_41619_()) ? 0 : s.m_41741_(); }

        // Checks via reflection on yum.app.shop.config.SystemShopConfig whether a system tag contains an item
        public static boolean hasSystemTag(UUID tagId, ResourceLocation itemKey) {
            // Any failure, including the class or method being absent, or a non-Boolean result,
            // yields false.
            if (tagId == null || itemKey == null) return false;
            try {
                Class<?> cls = Class.forName("yum.app.shop.config.SystemShopConfig");
                Method m = cls.getMethod("hasTagForItem", UUID.class, ResourceLocation.class);
                Object r = m.invoke(null, tagId, itemKey);
                return (r instanceof Boolean) ? (Boolean) r : false;
            } catch (Throwable t) {
                return false;
            }
        }
    }
}
