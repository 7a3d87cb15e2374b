package com.welvibex.assettracking.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One protection setting of an asset, as a label and its formatted value. Stored in the table
 * "protection", each row tied to its asset in "state".
 */
@DatabaseTable(tableName = "protection")
public class Protection implements Serializable {

    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private String name;

    @DatabaseField
    private String value;

    @DatabaseField(foreign = true, columnName = "asset_id")
    private Asset asset;

    /** For ORMLite. */
    Protection() {
    }

    public Protection(String name, String value, Asset asset) {
        this.name = name;
        this.value = value;
        this.asset = asset;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setAsset(Asset asset) {
        this.asset = asset;
    }
}
