/*
 * Room entity for a named daily reminder. ZikrViewModel uses its id as the alarm's request code.
 */
package com.jalvemex.dailyazkar;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A daily reminder. time holds the millis of the java.sql.Time that AddReminder stores.
 */
@Entity(tableName = "reminder")
public class Reminder {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String name;
    /**
     * Only the hour and minute are used when scheduling. The date part is ignored.
     */
    private long time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
