/*
 * Remembers one bound position as a packed long in boundMain, with 0 as the unbound marker, and
 * stores it under "bound_main". getBoundMain unpacks the value with BlockPos.m_122022_ and gives
 * null when unbound.
 */
package yum.blockentity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import yum.init.YumModBlockEntities;

public class ComputerBlockEntity extends BlockEntity {
    private long boundMain = 0L; // packed BlockPos, 0 = unbound

    public ComputerBlockEntity(BlockPos pos, BlockState state) {
        super(YumModBlockEntities.COMPUTER_BE.get(), pos, state);
    }

    public boolean isBound() {
        return boundMain != 0L;
    }

    public void setBoundMain(BlockPos mainPos) {
        // Null unbinds. A position whose m_121878_ value is 0 also reads back as unbound, since 0
        // is the marker.
        this.boundMain = mainPos != null ? mainPos.m_121878_() : 0L;
        m_6596_();
    }

    public BlockPos getBoundMain() {
        return this.boundMain == 0L ? null : BlockPos.m_122022_(this.boundMain);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128356_("bound_main", this.boundMain);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        this.boundMain = tag.m_128454_("bound_main");
    }
}
