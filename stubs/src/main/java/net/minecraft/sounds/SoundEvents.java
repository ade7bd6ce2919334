// Stand-in for the host (Minecraft 1.20.1): only the members the mod calls, written from its call sites.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

// The vanilla sounds the mod names, registered under minecraft:<name> when this class loads.
public class SoundEvents {
    public static final SoundEvent f_11688_ = register("item.axe.strip");
    public static final SoundEvent f_11724_ = register("block.barrel.close");
    public static final SoundEvent f_11725_ = register("block.barrel.open");
    public static final SoundEvent f_11871_ = register("entity.experience_orb.pickup");
    public static final SoundEvent f_12013_ = register("entity.item_frame.add_item");
    public static final SoundEvent f_12019_ = register("entity.item.pickup");
    public static final Holder.Reference<SoundEvent> f_12209_ = new Holder.Reference<>(register("block.note_block.bell"));
    public static final Holder.Reference<SoundEvent> f_12215_ = new Holder.Reference<>(register("block.note_block.pling"));
    public static final SoundEvent f_12344_ = register("entity.sheep.shear");
    public static final Holder.Reference<SoundEvent> f_12490_ = new Holder.Reference<>(register("ui.button.click"));
    public static final SoundEvent f_12632_ = register("block.wooden_button.click_on");
    public static final SoundEvent f_12639_ = register("item.armor.equip_generic");

    private static SoundEvent register(String name) {
        ResourceLocation id = new ResourceLocation("minecraft", name);
        SoundEvent event = SoundEvent.m_262824_(id);
        ForgeRegistries.SOUND_EVENTS.register(id, event);
        return event;
    }
}
