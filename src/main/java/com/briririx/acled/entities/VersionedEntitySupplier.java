package com.briririx.acled.entities;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * Makes the entities of one type, by version.
 */
public abstract class VersionedEntitySupplier<V extends VersionedEntity<V>> {

    /**
     * Builds an entity of one version from its data and id.
     */
    public interface RawEntityConstructor<V> {
        V construct(Map<String, Object> data, Integer id);
    }

    private final ImmutableMap<String, RawEntityConstructor<V>> constructors;

    private final Class<V> baseClass;

    public VersionedEntitySupplier(ImmutableMap<String, RawEntityConstructor<V>> constructors, Class<V> baseClass) {
        this.constructors = constructors;
        this.baseClass = baseClass;
    }

    /**
     * Calls the (Map data, Integer id) constructor of a version class.
     */
    public static <V> RawEntityConstructor<V> constructorConstructor(Class<? extends V> klass) {
        return (data, id) -> {
            try {
                return klass.getConstructor(Map.class, Integer.class).newInstance(data, id);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot construct " + klass, e);
            }
        };
    }

    public abstract String currentVersion();

    /**
     * An empty entity of that version; an unknown version is an IllegalArgumentException.
     */
    public V get(String version) {
        RawEntityConstructor<V> constructor = constructors.get(version);
        if (constructor == null) {
            throw new IllegalArgumentException("Unknown version " + version + " of " + baseClass.getSimpleName());
        }
        return constructor.construct(ImmutableMap.of(), null);
    }

    public V current() {
        return get(currentVersion());
    }

    public Class<V> getBaseClass() {
        return baseClass;
    }
}
