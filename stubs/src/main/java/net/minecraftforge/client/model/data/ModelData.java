// Stand-in for the host (Forge): only the members the mod calls, written from its call sites.
package net.minecraftforge.client.model.data;

public final class ModelData {
    public static final class Builder {}
}
