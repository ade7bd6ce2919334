// Stand-in for the host (Mojang library): only the members the mod calls, written from its call sites.
package com.mojang.brigadier;

public class LiteralMessage implements Message {
    private final String string;

    public LiteralMessage(String string) { this.string = string; }

    public String getString() { return string; }

    public String toString() { return string; }
}
