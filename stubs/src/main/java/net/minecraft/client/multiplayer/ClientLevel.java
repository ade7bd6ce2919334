// Stand-in for the host (Minecraft 1.20.1): only the members the mod calls, written from its call sites.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

// The client's copy of the level, kept in step by the server level.
public class ClientLevel extends net.minecraft.world.level.Level {
    public ClientLevel() {
        super(true);
    }

    public RegistryAccess m_9598_() {
        return RegistryAccess.f_243945_;
    }

    // Stand-in: the server level's sync of one block state and its block entity's update tag.
    public void applyServerBlock(BlockPos pos, BlockState state, CompoundTag beTag) {
        m_7731_(pos, state, 3);
        BlockEntity be = m_7702_(pos);
        if (be != null && beTag != null) be.m_142466_(beTag);
    }
}
