// Stand-in for the Paper server API (not the real one), written from what the plugin calls.
package org.bukkit.persistence;

/** The kind of a value stored in a PersistentDataContainer. */
public interface PersistentDataType<P, C> {

    /**
     * STRING here only reports String as its complex type, while the real Paper interface also has
     * getPrimitiveType, toPrimitive and fromPrimitive.
     */
    PersistentDataType<String, String> STRING = () -> String.class;

    Class<C> getComplexType();
}
