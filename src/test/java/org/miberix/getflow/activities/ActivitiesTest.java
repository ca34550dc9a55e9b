/*
 * Robolectric tests of the activities list, its add dialog, row taps and the per-activity settings
 * screen. open stores extra ActivityItem rows through the database executor. It then blocks that
 * executor with a latch while the screen is built, so the list's query runs only after setup
 * returns. Releasing the latch and calling idle lets the load and its delivery to the main thread
 * finish. row gives the RecyclerView a size and lays it out so view holders exist. A stored
 * "General" row comes first with id 1, and extras follow in insert order.
 */
package org.miberix.getflow.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.miberix.getflow.AppTest;
import org.miberix.getflow.MainActivity;
import org.miberix.getflow.R;
import org.miberix.getflow.database.ActivityItem;
import org.miberix.getflow.database.Database;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ActivitiesTest extends AppTest {
  private Activities open(String... extra) throws Exception {
    for (String name : extra) {
      db(() -> {
        database.activityDao().insert(new ActivityItem(name));
        return null;
      });
    }
    // The list loads after the screen is shown, as on a device with a slow database.
    CountDownLatch shown = new CountDownLatch(1);
    // The latch task takes the executor until countDown; the 9 second timeout ends the wait if the
    // test throws before reaching it.
    Database.executor.submit(() -> shown.await(9, TimeUnit.SECONDS));
    Activities activities = Robolectric.buildActivity(Activities.class).setup().get();
    shown.countDown();
    idle();
    return activities;
  }

  private static View row(Activities activities, int position) {
    RecyclerView list = activities.findViewById(R.id.activities_list);
    // measure with 0 leaves the size unspecified, and the layout at 480 by 800 then creates
    // holders; a position that is not laid out returns null here and the next call throws.
    list.measure(0, 0);
    list.layout(0, 0, 480, 800);
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  @Test
  public void listShowsStoredActivities() throws Exception {
    Activities activities = open("Reading");
    RecyclerView list = activities.findViewById(R.id.activities_list);
    assertEquals(2, list.getAdapter().getItemCount());
    assertEquals("General", texts(row(activities, 0)).get(0));
    assertEquals("Reading", texts(row(activities, 1)).get(0));
  }

  @Test
  public void addDialogChecksTheName() throws Exception {
    Activities activities = open();
    activities.findViewById(R.id.add_activity_button).performClick();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    EditText name = find(dialog.getWindow().getDecorView(), EditText.class);
    View ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    // The button starts disabled for an empty name and stays disabled for 51 characters, built
    // here as 51 NUL characters turned into 'x'.
    assertFalse(ok.isEnabled());
    name.setText(new String(new char[51]).replace('\0', 'x'));
    assertFalse(ok.isEnabled());
    // An existing name enables the button, but saving shows a toast and leaves the dialog open.
    name.setText("General");
    assertTrue(ok.isEnabled());
    ok.performClick();
    idle();
    assertEquals(activities.getString(R.string.activity_with_that_name_exists),
        ShadowToast.getTextOfLatestToast());
    assertTrue(dialog.isShowing());

    name.setText("Reading");
    ok.performClick();
    idle();
    assertFalse(dialog.isShowing());
    List<ActivityItem> all = db(() -> database.activityDao().getAll());
    assertEquals("Reading", all.get(1).getName());
    RecyclerView list = activities.findViewById(R.id.activities_list);
    // Two rows, General and Reading, show that the refused duplicate added nothing and that the
    // list picked up the new row.
    assertEquals(2, list.getAdapter().getItemCount());
  }

  private Intent nextStarted() {
    return shadowOf(app).getNextStartedActivity();
  }

  @Test
  public void tapWithoutTimerMakesItCurrent() throws Exception {
    Activities activities = open("Reading");
    row(activities, 1).performClick();
    idle();
    // Reading received id 2 because it was inserted after General, and with no timer running the
    // tap only switches the activity and returns to MainActivity.
    assertEquals(2, prefs.getInt("current_activity_id", 1));
    assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    assertFalse(prefs.getBoolean("is_timer_running", false));
  }

  @Test
  public void tapWithTimerRunningAsksAndStopsIt() throws Exception {
    // A running timer with time left makes the tap ask before switching.
    prefs.edit().putInt("time_left", 60_000).putBoolean("is_timer_running", true).commit();
    Activities activities = open("Reading");
    row(activities, 1).performClick();
    idle();
    assertEquals(1, prefs.getInt("current_activity_id", 1));
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    // The stop broadcast carries the previous activity id 1, so the stopped session is booked to
    // the old activity before current_activity_id becomes 2.
    Intent stop = shadowOf(app).getBroadcastIntents().get(0);
    assertEquals("button_stop", stop.getStringExtra("button_action"));
    assertEquals(1, stop.getIntExtra("current_activity_id_intent", 0));
    assertEquals(0, prefs.getInt("time_left", -1));
    assertEquals(2, prefs.getInt("current_activity_id", 1));
  }

  @Test
  public void automaticStartStartsTheChosenActivity() throws Exception {
    // With automatic start on, choosing a row also starts the timer for it.
    prefs.edit().putBoolean("automatically_start_activities", true).commit();
    Activities activities = open("Reading");
    row(activities, 1).performClick();
    idle();
    assertTrue(prefs.getBoolean("is_timer_running", false));
    assertEquals(2, prefs.getInt("current_activity_id", 1));
  }

  @Test
  public void settingsButtonOpensActivitySettings() throws Exception {
    Activities activities = open("Reading");
    row(activities, 1).findViewById(R.id.settings_button).performClick();
    Intent intent = nextStarted();
    assertEquals(ActivitySettings.class.getName(), intent.getComponent().getClassName());
    ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class, intent).setup().get();
    assertEquals("Reading", settings.getTitle().toString());
    ((android.widget.Switch) settings.findViewById(R.id.custom_switch)).setChecked(true);
    ((TextView) settings.findViewById(R.id.work_minutes_edit_text)).setText("40");
    ((TextView) settings.findViewById(R.id.break_minutes_edit_text)).setText("10");
    // Saving stores the custom flag and both durations on row 2 and then closes the screen.
    settings.findViewById(R.id.save_button).performClick();
    idle();
    ActivityItem item = db(() -> database.activityDao().getById(2));
    assertTrue(item.custom);
    assertEquals(40, item.workMinutes);
    assertEquals(10, item.breakMinutes);
    assertTrue(settings.isFinishing());
  }
}
