package com.jalvemex.dailyazkar;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One zikr of the library. The id is given by Room on insert.
 */
@Entity(tableName = "zikrs")
public class Zikr {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String text;

    public Zikr(String text) {
        this.text = text;
    }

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
}
