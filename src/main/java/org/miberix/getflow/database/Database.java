/*
 * Builds the Room database once per process and hands out its two DAOs. getInstance is
 * synchronized, so concurrent first calls still create only one instance. The instance is bound to
 * the application context, so it keeps no screen alive. The create callback seeds the default
 * activity that the rest of the app falls back to.
 */
package org.miberix.getflow.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.miberix.getflow.R;

/**
 * The app's one Room database: the activities and their daily times. All database work runs on
 * executor, one thread, so it happens in the order it was handed in.
 */
@androidx.room.Database(entities = {ActivityItem.class, TimeRecord.class}, version = 1, exportSchema = false)
public abstract class Database extends RoomDatabase {
  // A single thread runs tasks one at a time in the order they are submitted, so a read queued
  // after a write sees that write.
  public static final ExecutorService executor = Executors.newSingleThreadExecutor();

  private static Database instance;

  public abstract ActivityDao activityDao();

  public abstract SelectionDao selectionDao();

  public static synchronized Database getInstance(Context context) {
    if (instance == null) {
      final Context appContext = context.getApplicationContext();
      // The application context outlives any screen that is passed in.
      instance = Room.databaseBuilder(appContext, Database.class, "getflow.db")
          .addCallback(new Callback() {
            /** A new database holds activity 1, the current activity until another is chosen. */
            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
              ContentValues values = new ContentValues();
              values.put("id", 1);
              values.put("name", appContext.getString(R.string.default_activity_name));
              values.put("selected", true);
              values.put("custom", false);
              values.put("workMinutes", 25);
              values.put("breakMinutes", 5);
              values.put("value", 0);
              // The keys must match ActivityItem's field names, which are the column names;
              // CONFLICT_IGNORE leaves an existing row with id 1 as it is.
              db.insert("activity", SQLiteDatabase.CONFLICT_IGNORE, values);
            }
          })
          .build();
    }
    return instance;
  }
}
