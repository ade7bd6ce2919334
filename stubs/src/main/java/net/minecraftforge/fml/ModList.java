// Stand-in for the host (Forge): only the members the mod calls, written from its call sites.
package net.minecraftforge.fml;

import java.util.LinkedHashSet;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> modIds = new LinkedHashSet<>();

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return modIds.contains(modId); }

    // Stand-in only: the loader adds each mod id it reads from mods.toml.
    void add(String modId) { modIds.add(modId); }
}
