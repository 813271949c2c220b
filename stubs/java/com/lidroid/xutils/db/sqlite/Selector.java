// Stand-in for xUtils 2 (not served by Maven Central): which entity class a query reads.
package com.lidroid.xutils.db.sqlite;

public final class Selector {

    private final Class<?> entityType;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Class<?> getEntityType() {
        return entityType;
    }
}
