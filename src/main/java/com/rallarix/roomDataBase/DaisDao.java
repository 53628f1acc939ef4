/*
 * Room data access for dais_table. insert replaces any row with the same screen name, jsonString
 * returns LiveData that is re-queried when the table changes, update rewrites a row matched by its
 * key, and deleteAll empties the table.
 */
package com.rallarix.roomDataBase;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

@Dao
public interface DaisDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Dais dais);

    @Query("SELECT json_data FROM dais_table WHERE screen_name = :screenName")
    LiveData<String> jsonString(String screenName);

    @Update
    void update(Dais dais);

    @Query("DELETE FROM dais_table")
    void deleteAll();

}
