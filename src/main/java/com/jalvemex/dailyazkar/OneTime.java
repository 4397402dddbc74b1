/*
 * Room entity for one day's record of a daily task: which task, which day, whether it is done and
 * how many taps are counted. ZikrViewModel creates these rows for today, and the counter and main
 * list update them.
 */
package com.jalvemex.dailyazkar;

import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * One daily task on one day, with its tasbih count. dateTimeMillis is that day's local midnight.
 * Deleting the daily task deletes its rows here too.
 */
@Entity(tableName = "one_times",
        foreignKeys = @ForeignKey(entity = DailyTask.class, parentColumns = "id",
                childColumns = "dailyTaskId", onDelete = ForeignKey.CASCADE),
        indices = @Index("dailyTaskId"))
public class OneTime {
    @PrimaryKey(autoGenerate = true)
    private int id;
    /**
     * Must match an existing DailyTask id, or the foreign key rejects the insert.
     */
    private int dailyTaskId;
    /**
     * createTodayOneTimes looks rows up by this value, so every writer must compute midnight the
     * same way.
     */
    private long dateTimeMillis;
    private boolean isCompleted;
    /**
     * Starts at 0 on a new row.
     */
    private int count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDailyTaskId() {
        return dailyTaskId;
    }

    public void setDailyTaskId(int dailyTaskId) {
        this.dailyTaskId = dailyTaskId;
    }

    public long getDateTimeMillis() {
        return dateTimeMillis;
    }

    public void setDateTimeMillis(long dateTimeMillis) {
        this.dateTimeMillis = dateTimeMillis;
    }

    public boolean getIsCompleted() {
        return isCompleted;
    }

    public void setIsCompleted(boolean isCompleted) {
        this.isCompleted = isCompleted;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
