// Stand-in for the host (Forge): only the members the mod calls, written from its call sites.
package net.minecraftforge.common.capabilities;

import java.lang.reflect.ParameterizedType;

public abstract class CapabilityToken<T> {
    // The type named by the anonymous subclass: new CapabilityToken<IFoo>() {}.
    String getType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0].getTypeName();
    }
}
