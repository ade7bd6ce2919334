/*
 * Keeps one bound position as a packed long in boundComputer, with 0 meaning unbound, saves it
 * under "bound_computer" and turns it back into a BlockPos, or null, on request. Setting or
 * clearing the binding changes only this entity.
 */
package yum.blockentity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import yum.init.YumModBlockEntities;

public class MainComputerBlockEntity extends BlockEntity {
    private long boundComputer = 0L; // packed BlockPos of the bound computer, 0 = unbound

    public MainComputerBlockEntity(BlockPos pos, BlockState state) {
        super(YumModBlockEntities.MAINCOMPUTER_BE.get(), pos, state);
    }

    public boolean isBound() {
        return boundComputer != 0L;
    }

    public void setBoundComputer(BlockPos computerPos) {
        // Null stores 0 and so unbinds: setBoundComputer(null) followed by getBoundComputer()
        // gives null.
        this.boundComputer = computerPos != null ? computerPos.m_121878_() : 0L;
        m_6596_();
    }

    public BlockPos getBoundComputer() {
        return boundComputer == 0L ? null : BlockPos.m_122022_(boundComputer);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128356_("bound_computer", boundComputer);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        boundComputer = tag.m_128454_("bound_computer");
    }
}
