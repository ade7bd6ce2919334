// Stand-in for the host (Mojang library): only the members the mod calls, written from its call sites.
package com.mojang.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public interface Axis {
    Axis f_252529_ = degrees -> new Quaternionf().rotationAxis((float) Math.toRadians(degrees), new Vector3f(1, 0, 0));
    Axis f_252436_ = degrees -> new Quaternionf().rotationAxis((float) Math.toRadians(degrees), new Vector3f(0, 1, 0));

    Quaternionf m_252977_(float degrees);
}
