// Stand-in for xUtils 2 (not served by Maven Central): converters registered for field types
// that DbUtils does not store by itself.
package com.lidroid.xutils.db.converter;

import java.util.concurrent.ConcurrentHashMap;

public final class ColumnConverterFactory {

    private static final ConcurrentHashMap<Class<?>, ColumnConverter<?>> CONVERTERS =
            new ConcurrentHashMap<Class<?>, ColumnConverter<?>>();

    public static void registerColumnConverter(Class<?> columnType, ColumnConverter<?> converter) {
        CONVERTERS.put(columnType, converter);
    }

    public static ColumnConverter<?> getColumnConverter(Class<?> columnType) {
        return CONVERTERS.get(columnType);
    }
}
