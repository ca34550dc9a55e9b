/*
 * Tests DensityUtils: formatTime turns milliseconds into minutes, or into hours and minutes, and
 * the update calls add durations and an activity value to a single time_record row for today.
 */
package org.miberix.getflow;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import java.time.LocalDate;

import org.junit.Test;

public class DensityUtilsTest extends AppTest {
  @Test
  public void formatTimeForms() {
    // 59 999 ms is just under a minute and is truncated, not rounded, to 0m.
    assertEquals("0m", DensityUtils.formatTime(59_999));
    assertEquals("25m", DensityUtils.formatTime(25 * 60_000));
    assertEquals("59m", DensityUtils.formatTime(60 * 60_000 - 1));
    // 65 minutes gives 1 hour and 5 minutes, with the minutes padded to two digits once hours are
    // shown.
    assertEquals("1h 05m", DensityUtils.formatTime(65 * 60_000));
    assertEquals("12h 00m", DensityUtils.formatTime(720 * 60_000L));
  }

  @Test
  public void updatesAddUpOnToday() throws Exception {
    DensityUtils.updateWorkDuration(app, 1000, 1);
    DensityUtils.updateWorkDuration(app, 2000, 1);
    DensityUtils.updateBreakDuration(app, 500, 1);
    DensityUtils.updateActivity(app, 2, 1);
    String row = db(() -> {
      try (Cursor c = database.query("SELECT date, workTime, breakTime, value FROM time_record"
          + " JOIN activity ON activity.id = activityId", null)) {
        c.moveToFirst();
        return c.getString(0) + " " + c.getLong(1) + " " + c.getLong(2) + " " + c.getInt(3)
            + " " + c.getCount();
      }
    });
    // Two work updates of 1000 and 2000 add up to 3000 within one row, and the final count of 1
    // shows the updates merged into today's row instead of adding new ones.
    assertEquals(LocalDate.now() + " 3000 500 2 1", row);
  }
}
