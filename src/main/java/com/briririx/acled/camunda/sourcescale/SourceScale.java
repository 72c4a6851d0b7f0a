package com.briririx.acled.camunda.sourcescale;

/**
 * The reach of a source; a source's SOURCE_SCALE holds the database name.
 */
public enum SourceScale {
    LOCAL("Local"),
    SUBNATIONAL("Subnational"),
    NATIONAL("National"),
    REGIONAL("Regional"),
    INTERNATIONAL("International"),
    NEW_MEDIA("New media"),
    OTHER("Other");

    private final String databaseName;

    SourceScale(String databaseName) {
        this.databaseName = databaseName;
    }

    public String getDatabaseName() {
        return databaseName;
    }
}
