package com.jalvemex.dailyazkar;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.sql.Time;

/**
 * A zikr to be done every day at a time of day. The time is stored as the millis of a
 * java.sql.Time, so its date part is 1970-01-01 local.
 */
@Entity(tableName = "daily_tasks")
public class DailyTask {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String text;
    private long time;
    private boolean hasNotification;
    private boolean isActive;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Time getJavaTime() {
        return new Time(time);
    }

    public void setJavaTime(Time javaTime) {
        time = javaTime.getTime();
    }

    public boolean getHasNotification() {
        return hasNotification;
    }

    public void setHasNotification(boolean hasNotification) {
        this.hasNotification = hasNotification;
    }

    public boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }
}
