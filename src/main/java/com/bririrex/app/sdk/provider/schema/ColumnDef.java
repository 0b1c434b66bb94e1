package com.bririrex.app.sdk.provider.schema;

/**
 * One column of a table: its name, SQL type and default value (null for none).
 */
public class ColumnDef {
    public final String name;
    public final String type;
    public final String defaultValue;

    public ColumnDef(String name, String type, String defaultValue) {
        this.name = name;
        this.type = type;
        this.defaultValue = defaultValue;
    }
}
