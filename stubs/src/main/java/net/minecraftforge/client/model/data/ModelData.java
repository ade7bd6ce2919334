// Stand-in for the host (Forge): only the members the mod calls, written from its call sites.
package net.minecraftforge.client.model.data;

import java.util.HashMap;
import java.util.Map;

public final class ModelData {
    public static final ModelData EMPTY = new ModelData(Map.of());

    private final Map<ModelProperty<?>, Object> values;

    private ModelData(Map<ModelProperty<?>, Object> values) {
        this.values = values;
    }

    public static Builder builder() { return new Builder(); }

    public boolean has(ModelProperty<?> property) { return values.containsKey(property); }

    @SuppressWarnings("unchecked")
    public <T> T get(ModelProperty<T> property) { return (T) values.get(property); }

    public static final class Builder {
        private final Map<ModelProperty<?>, Object> values = new HashMap<>();

        public <T> Builder with(ModelProperty<T> property, T value) {
            // The value is stored without a check; Forge first tests it against the property's
            // predicate and throws if it is rejected.
            values.put(property, value);
            return this;
        }

        public ModelData build() { return new ModelData(values); }
    }
}
