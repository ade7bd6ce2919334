// Stand-in for the host (Forge): only the members the mod calls, written from its call sites.
package net.minecraftforge.common.capabilities;

public class Capability<T> {
    private final String name;

    Capability(String name) {
        this.name = name;
    }

    public String getName() { return name; }
}
