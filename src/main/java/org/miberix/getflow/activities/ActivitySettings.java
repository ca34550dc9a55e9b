/*
 * Edits one activity's custom flag and its work and break minutes. onCreate loads the row
 * synchronously to fill the switch and the fields. Save parses the fields, queues the update on
 * the database thread and closes without waiting for it. Because that thread runs tasks in order,
 * a later loadActivity sees the saved values.
 */
package org.miberix.getflow.activities;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import org.miberix.getflow.R;
import org.miberix.getflow.TimerActionReceiver;
import org.miberix.getflow.database.ActivityItem;
import org.miberix.getflow.database.Database;

/**
 * The settings of one activity (extras activity_name and activity_id): with the switch on, its
 * timer uses the work and break minutes given here instead of those in Settings.
 */
public class ActivitySettings extends AppCompatActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_activity_settings);
    setTitle(getIntent().getStringExtra("activity_name"));
    // Defaults to activity 1, the one a new database holds.
    final int activityId = getIntent().getIntExtra("activity_id", 1);
    final Database database = Database.getInstance(this);

    final Switch customSwitch = findViewById(R.id.custom_switch);
    final EditText workMinutes = findViewById(R.id.work_minutes_edit_text);
    final EditText breakMinutes = findViewById(R.id.break_minutes_edit_text);
    // When the row cannot be read, the views keep their layout defaults.
    final ActivityItem activity = TimerActionReceiver.loadActivity(this, activityId);
    if (activity != null) {
      customSwitch.setChecked(activity.custom);
      workMinutes.setText(String.valueOf(activity.workMinutes));
      breakMinutes.setText(String.valueOf(activity.breakMinutes));
    }

    findViewById(R.id.save_button).setOnClickListener(view -> {
      final boolean custom = customSwitch.isChecked();
      // Empty, non-numeric or non-positive input falls back to 25 and 5, the same values as the
      // entity's defaults.
      final int work = minutes(workMinutes, 25);
      final int pause = minutes(breakMinutes, 5);
      // All values are read on the main thread before the task is queued, so the task touches no
      // view after finish.
      Database.executor.execute(
          () -> database.activityDao().updateDurations(activityId, custom, work, pause));
      finish();
    });
  }

  /** The field's whole minutes, or the default when it holds none above 0. */
  private static int minutes(EditText field, int defaultMinutes) {
    try {
      final int minutes = Integer.parseInt(field.getText().toString());
      // Example: "0" or "-3" gives the default and "40" gives 40; a number beyond int range throws
      // and also gives the default.
      return minutes > 0 ? minutes : defaultMinutes;
    } catch (NumberFormatException e) {
      return defaultMinutes;
    }
  }
}
