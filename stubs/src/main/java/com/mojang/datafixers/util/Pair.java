// Stand-in for the host (Mojang library): only the members the mod calls, written from its call sites.
package com.mojang.datafixers.util;

import java.util.Objects;

public class Pair<F, S> {
    private final F first;
    private final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public F getFirst() { return first; }

    public boolean equals(Object o) {
        return o instanceof Pair<?, ?> p && Objects.equals(first, p.first) && Objects.equals(second, p.second);
    }

    public int hashCode() { return Objects.hash(first, second); }

    public String toString() { return "(" + first + ", " + second + ")"; }
}
