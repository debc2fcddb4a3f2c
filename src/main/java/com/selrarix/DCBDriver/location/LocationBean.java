/*
 * Maps one saved position to a row of the tb_location table through ORMLite: a generated id,
 * latitude, longitude and a time kept as text.
 */
package com.selrarix.DCBDriver.location;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 本地保存的定位点
 */
@DatabaseTable(tableName = "tb_location")
public class LocationBean {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private double latitude;
    @DatabaseField
    private double longitude;
    @DatabaseField
    private String time;
}
