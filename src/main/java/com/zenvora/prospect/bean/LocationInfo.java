/*
 * Room table row for one location fix; Room reads and writes the private fields through the Lombok
 * accessors.
 */
package com.zenvora.prospect.bean;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import lombok.Data;

/**
 * One phone location fix kept until it is uploaded; time is "yyyy-MM-dd HH:mm:ss".
 */
@Data
@Entity
public class LocationInfo {

    /**
     * Left at 0 on insert, the id is assigned by the database.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private double lat;
    private double lng;
    private String time;
    private String addr;
    /**
     * Stored in column loc_type, so queries must use that name.
     */
    @ColumnInfo(name = "loc_type")
    private int locType;
}
