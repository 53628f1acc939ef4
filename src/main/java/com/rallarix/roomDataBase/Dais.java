/*
 * Room entity for one row of dais_table: a screen name as the primary key and a JSON string stored
 * as text. Because the screen name is the key, each screen has at most one row.
 */
package com.rallarix.roomDataBase;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "dais_table")
public class Dais {

    public Dais(@NonNull String screenName, String jsonString) {
        this.screenName = screenName;
        this.jsonString = jsonString;
    }

    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "screen_name")
    private String screenName;

    @NonNull
    public String getScreenName() {
        return this.screenName;
    }

    public String getJsonString() {
        return this.jsonString;
    }

    public void setScreenName(@NonNull final String screenName) {
        this.screenName = screenName;
    }

    public void setJsonString(final String jsonString) {
        this.jsonString = jsonString;
    }

    /**
     * The constructor, the only one, overwrites this "" initializer, so passing null stores null,
     * which the column allows.
     */
    @ColumnInfo(name = "json_data")
    private String jsonString = "";

}
