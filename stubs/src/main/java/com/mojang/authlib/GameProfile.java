// Stand-in for the host (Mojang library): only the members the mod calls, written from its call sites.
package com.mojang.authlib;

import java.util.Objects;
import java.util.UUID;

public class GameProfile {
    private final UUID id;
    private final String name;

    public GameProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getId() { return id; }

    public String getName() { return name; }

    public boolean equals(Object o) {
        return o instanceof GameProfile p && Objects.equals(id, p.id) && Objects.equals(name, p.name);
    }

    public int hashCode() { return Objects.hash(id, name); }

    public String toString() { return "GameProfile[id=" + id + ", name=" + name + "]"; }
}
