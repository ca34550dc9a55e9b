/*
 * Robolectric tests of the timer screen and the work and break cycle. A started session is
 * followed through the alarm it schedules: endSession takes the saved Intent from the alarm's
 * PendingIntent in the shadow AlarmManager and runs EndNotificationService with it, as the alarm
 * would. The tests then read the preferences, the time_record sums and the service's foreground
 * notification. The helpers main and click build the screen or tap a view and then call idle, so
 * database and main-looper work is finished before the assertions. Other tests cover the menu,
 * full-screen mode, pause, stop, skip, the tutorial and the battery dialog.
 */
package org.miberix.getflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTest {
  /** The start: the launcher Intent opens MainActivity, which shows its screen. */
  @Test
  public void start() throws Exception {
    // Uses the launcher Intent declared for the package, so the test also checks that MainActivity
    // is the launcher entry.
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    idle();
    List<String> texts = texts(main.getWindow().getDecorView());
    System.out.println("MainActivity shows: " + texts);
    // The order follows the depth-first walk in texts, so a layout change that shows, hides or
    // moves a labelled view changes this list.
    assertEquals(Arrays.asList("General", "25:00", "Work sessions", "0", "Start", "Session Timer"),
        texts);
    // isShown is true only when the view and all of its ancestors are visible, which is stricter
    // than getVisibility.
    assertTrue(main.findViewById(R.id.work_icon).isShown());
    assertFalse(main.findViewById(R.id.break_icon).isShown());
  }

  @Test
  public void menuOpensTheScreens() throws Exception {
    MainActivity main = main();
    int[] items = {R.id.activities_menu_item, R.id.statistics_menu_item, R.id.settings_menu_item,
        R.id.about_menu_item};
    Class<?>[] screens = {org.miberix.getflow.activities.Activities.class,
        org.miberix.getflow.statistics.StatisticsActivity.class,
        org.miberix.getflow.settings.SettingsActivity.class, AboutActivity.class};
    for (int i = 0; i < items.length; i++) {
      // Each click records one started Intent, which the next line takes back out, so items and
      // screens must stay in the same order.
      shadowOf(main).clickMenuItem(items[i]);
      assertEquals(screens[i].getName(),
          shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
  }

  @Test
  public void fullScreenModeHidesTheStatusBar() throws Exception {
    // The preference is set before the screen is built, because it is read when the screen is
    // created.
    prefs.edit().putBoolean("full_screen_mode", true).commit();
    int flags = main().getWindow().getDecorView().getSystemUiVisibility();
    // Only the fullscreen bit is checked, because other system UI flags may be set as well.
    assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN, flags & View.SYSTEM_UI_FLAG_FULLSCREEN);
  }

  private MainActivity main() throws Exception {
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    idle();
    return main;
  }

  private void click(MainActivity main, int id) throws Exception {
    main.findViewById(id).performClick();
    idle();
  }

  private ShadowAlarmManager alarms() {
    return shadowOf(app.getSystemService(AlarmManager.class));
  }

  /** Runs EndNotificationService as the alarm of the running session starts it. */
  private ServiceController<EndNotificationService> endSession() throws Exception {
    // Unlike peekNextScheduledAlarm, this removes the alarm from the shadow's list, so each call
    // takes a different alarm.
    ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
    Intent intent = shadowOf(alarm.operation).getSavedIntent();
    ServiceController<EndNotificationService> service =
        Robolectric.buildService(EndNotificationService.class, intent).create().startCommand(0, 1);
    idle();
    return service;
  }

  private long recorded(String column) throws Exception {
    return db(() -> {
      // Sums the column over every row and activity, so the totals cover everything recorded
      // during the test.
      try (Cursor c = database.query("SELECT SUM(" + column + ") FROM time_record", null)) {
        c.moveToFirst();
        return c.getLong(0);
      }
    });
  }

  private String notificationTitle(ServiceController<EndNotificationService> service) {
    // This is the notification most recently passed to startForeground by the service.
    Notification n = shadowOf(service.get()).getLastForegroundNotification();
    return n.extras.getString(Notification.EXTRA_TITLE);
  }

  @Test
  public void workSessionEndsInBreak() throws Exception {
    MainActivity main = main();
    click(main, R.id.start_button);
    assertTrue(prefs.getBoolean("is_timer_running", false));
    assertTrue(main.findViewById(R.id.pause_button).isShown());
    ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
    // triggerAtTime is an absolute wall-clock time, so subtracting now gives what is left; some
    // milliseconds have already passed, hence the range just under 25 minutes.
    long length = alarm.triggerAtTime - System.currentTimeMillis();
    assertTrue(length > 24 * 60_000 && length <= 25 * 60_000);

    ServiceController<EndNotificationService> service = endSession();
    assertTrue(prefs.getBoolean("is_break_state", false));
    assertEquals(1, prefs.getInt("work_session_counter", 0));
    // The full 25 minutes is recorded even though the service ran at once, so the session length
    // is recorded rather than the time that actually passed.
    assertEquals(25 * 60_000, recorded("workTime"));
    assertEquals("Break time", notificationTitle(service));
    // Ending the session brings MainActivity back to the front, and the Intent it uses is rebuilt
    // as a new screen below.
    Intent back = shadowOf(app).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());

    MainActivity again = Robolectric.buildActivity(MainActivity.class, back).setup().get();
    TextView time = again.findViewById(R.id.timer_text_view);
    assertEquals("05:00", time.getText().toString());
    assertTrue(again.findViewById(R.id.break_icon).isShown());
    assertTrue(again.findViewById(R.id.skip_button).isShown());
    // After 500 ms the timer text's visibility has changed, which shows the break display blinks.
    int shown = time.getVisibility();
    shadowOf(again.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    assertTrue(shown != time.getVisibility());
  }

  @Test
  public void breakEndsInWork() throws Exception {
    MainActivity main = main();
    click(main, R.id.start_button);
    // The first service is destroyed before the break starts, so the next endSession runs a new
    // instance on the alarm for the break.
    endSession().destroy();
    click(main, R.id.start_button);
    // Starting the break clears the blinking flag set when the work session ended.
    assertFalse(prefs.getBoolean("is_timer_blinking", true));
    ServiceController<EndNotificationService> service = endSession();
    assertFalse(prefs.getBoolean("is_break_state", true));
    assertEquals(5 * 60_000, recorded("breakTime"));
    assertEquals(25 * 60_000, recorded("workTime"));
    assertEquals("Work time", notificationTitle(service));
    assertTrue(main.findViewById(R.id.work_icon).isShown());
  }

  @Test
  public void destroyStopsVibratingAfterASecondStart() throws Exception {
    MainActivity main = main();
    click(main, R.id.start_button);
    // A second start command with start id 2 goes to the same service before it is destroyed; one
    // simulated minute later the vibrator has no pattern left.
    endSession().startCommand(0, 2).destroy();
    shadowOf(main.getMainLooper()).idleFor(java.time.Duration.ofMinutes(1));
    assertNull(shadowOf(app.getSystemService(Vibrator.class)).getPattern());
  }

  @Test
  public void pauseAndResume() throws Exception {
    MainActivity main = main();
    click(main, R.id.start_button);
    click(main, R.id.pause_button);
    // Pausing cancels the scheduled alarm and stores the time left in time_left.
    assertNull(alarms().peekNextScheduledAlarm());
    int left = prefs.getInt("time_left", 0);
    assertTrue(left > 0 && left <= 25 * 60_000);
    assertTrue(main.findViewById(R.id.start_button).isShown());
    assertFalse(main.findViewById(R.id.pause_button).isShown());

    click(main, R.id.start_button);
    // Resuming keeps the stored time left, while last_session_duration still holds the full 25
    // minutes.
    assertEquals(left, prefs.getInt("time_left", 0));
    assertEquals(25 * 60_000, prefs.getInt("last_session_duration", 0));
    assertNotNull(alarms().peekNextScheduledAlarm());
  }

  @Test
  public void stopReturnsToIdleWork() throws Exception {
    MainActivity main = main();
    click(main, R.id.start_button);
    click(main, R.id.stop_button);
    assertNull(alarms().peekNextScheduledAlarm());
    // Stopping clears time_left to 0 and records no work time, as the last assertion checks.
    assertEquals(0, prefs.getInt("time_left", -1));
    assertEquals("25:00", ((TextView) main.findViewById(R.id.timer_text_view)).getText().toString());
    assertTrue(main.findViewById(R.id.start_button).isShown());
    assertFalse(main.findViewById(R.id.stop_button).isShown());
    assertEquals(0, recorded("workTime"));
  }

  @Test
  public void skipLeavesTheBreak() throws Exception {
    MainActivity main = main();
    click(main, R.id.start_button);
    endSession();
    // Each call removes one record of a stopped service, so this loop drains the earlier ones and
    // the check at the end sees only the stop caused by skip.
    while (shadowOf(app).getNextStoppedService() != null) {}
    click(main, R.id.skip_button);
    assertFalse(prefs.getBoolean("is_break_state", true));
    assertTrue(main.findViewById(R.id.work_icon).isShown());
    assertFalse(main.findViewById(R.id.skip_button).isShown());
    assertEquals(EndNotificationService.class.getName(),
        shadowOf(app).getNextStoppedService().getComponent().getClassName());
  }

  @Test
  public void tutorialStepsThrough() throws Exception {
    // Overrides the tutorial_step of 99 from set-up, so the tutorial starts at its first step.
    prefs.edit().putInt("tutorial_step", 0).commit();
    main();
    String[] steps = app.getResources().getStringArray(R.array.tutorial_steps);
    for (int i = 0; i < steps.length; i++) {
      AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
      assertEquals(steps[i], ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
      // The positive button moves to the next step, which the next round reads from the latest
      // dialog.
      dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      idle();
    }
    // After the last step tutorial_step equals the number of steps and no dialog is left showing.
    assertEquals(steps.length, prefs.getInt("tutorial_step", 0));
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void batteryDialogNeverButton() throws Exception {
    // With the flag cleared the battery dialog shows on start; its negative button sets the flag
    // again.
    prefs.edit().putBoolean("never_show_ignore_battery_optimization_dialog", false).commit();
    main();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    idle();
    assertTrue(prefs.getBoolean("never_show_ignore_battery_optimization_dialog", false));
  }
}
