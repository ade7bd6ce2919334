/*
 * Gives every player a bank balance that cannot go below zero, using a Forge capability. Impl
 * holds the value. Provider exposes it and saves it to NBT under the key "b". A mod-bus subscriber
 * registers the capability interface. A Forge-bus subscriber attaches a provider to each new
 * player entity and copies the balance onto the replacement entity when a player is cloned.
 */
package yum.app.bank;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

public class BankBalanceCapability {

    public static final Capability<IBankBalance> CAPABILITY =
            CapabilityManager.get(new CapabilityToken<>() {});
    public static final ResourceLocation KEY =
            new ResourceLocation("yum", "bank_balance");

    /* ---------- Impl/Provider ---------- */
    public static class Impl implements IBankBalance {
        private long balance;
        @Override public long getBalance() { return balance; }
        /**
         * Negative input is clamped, so setBalance(-5) stores 0; this clamp also applies to values
         * read back from NBT.
         */
        @Override public void setBalance(long v) { balance = Math.max(0, v); }
    }

    public static class Provider implements ICapabilitySerializable<CompoundTag> {
        private final Impl impl = new Impl();
        /**
         * One LazyOptional wraps the single Impl, so every lookup for this entity reaches the same
         * balance object.
         */
        private final LazyOptional<IBankBalance> opt = LazyOptional.of(() -> impl);

        @Override
        public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
            // The side argument is ignored, and any capability other than CAPABILITY yields an
            // empty optional.
            return (cap == CAPABILITY) ? opt.cast() : LazyOptional.empty();
        }

        @Override
        public CompoundTag serializeNBT() {
            CompoundTag t = new CompoundTag();
            t.m_128356_("b", impl.getBalance());
            return t;
        }

        @Override
        public void deserializeNBT(CompoundTag n) {
            // A null tag resets the balance to 0 rather than failing.
            impl.setBalance(n == null ? 0 : n.m_128454_("b"));
        }
    }

    /* ---------- Registration ---------- */
    @Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ModBusEvents {
        @SubscribeEvent
        public static void onRegisterCaps(RegisterCapabilitiesEvent e) {
            e.register(IBankBalance.class);
        }
    }

    @Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class ForgeBusEvents {
        @SubscribeEvent
        public static void onAttachCaps(AttachCapabilitiesEvent<Entity> e) {
            // Only player entities get the provider, and non-player entities have no balance
            // capability.
            if (e.getObject() instanceof Player) {
                e.addCapability(KEY, new Provider());
            }
        }

        @SubscribeEvent
        public static void onClone(PlayerEvent.Clone e) {
            // The original entity's capabilities are invalidated once it is removed, so without
            // reviving them getCapability would return empty and the balance would not be copied.
            e.getOriginal().reviveCaps();
            e.getEntity().reviveCaps();
            // The balance is copied only when both the old and the new entity expose the
            // capability; otherwise the new entity keeps its fresh zero balance.
            e.getOriginal().getCapability(CAPABILITY).ifPresent(original ->
                    e.getEntity().getCapability(CAPABILITY).ifPresent(current ->
                            current.setBalance(original.getBalance())
                    ));
            // The original's capabilities are invalidated again after the copy, returning them to
            // the state they were in before revival.
            e.getOriginal().invalidateCaps();
        }
    }
}
