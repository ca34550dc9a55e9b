/*
 * Base class for the app's Robolectric tests, giving each test the application, its default
 * preferences and the Database singleton. Set-up marks the tutorial as past and the battery dialog
 * as refused, so screens open without those dialogs, and installs a default handler that records
 * any uncaught exception. Tear-down runs pending work, fails the test if a crash was recorded,
 * closes the database and resets static fields through reflection so state does not leak between
 * tests. Tests run database work through db and call idle after each UI action so results exist
 * before they assert.
 */
package org.miberix.getflow;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.miberix.getflow.applicationlock.ApplicationLockActivity;
import org.miberix.getflow.database.Database;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Shared set-up: a fresh database per test, the tutorial and battery dialog done. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
  protected Application app;
  protected SharedPreferences prefs;
  protected Database database;
  /** What a background thread threw, which on a device ends the app. */
  private static volatile Throwable crash;

  @Before
  public void setUpApp() {
    app = RuntimeEnvironment.getApplication();
    prefs = PreferenceManager.getDefaultSharedPreferences(app);
    // commit writes synchronously, so the values are in place before any activity in the test
    // reads them; tests that want the tutorial or the dialog overwrite these keys themselves.
    prefs.edit().putInt("tutorial_step", 99)
        .putBoolean("never_show_ignore_battery_optimization_dialog", true).commit();
    database = Database.getInstance(app);
    crash = null;
    // The handler is reinstalled and crash cleared for every test, so a failure is charged to the
    // test during which it was thrown.
    Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash = e);
  }

  @After
  public void tearDownApp() throws Exception {
    // Draining first lets work the test left queued run now, so a crash it throws is caught by the
    // assertion on the next line instead of surfacing in a later test.
    idle();
    assertNull(crash);
    database.close();
    // Each row holds a class, a static field name and the value to store: the Database instance
    // becomes null and the lock's unlocked flag becomes false.
    for (Object[] f : new Object[][] {{Database.class, "instance", null},
        {ApplicationLockActivity.class, "unlocked", false}}) {
      Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
      field.setAccessible(true);
      field.set(null, f[2]);
    }
  }

  protected <T> T db(Callable<T> call) throws Exception {
    // get blocks until the task has run on the database executor and rethrows its failure wrapped
    // in an ExecutionException, so the test fails at the call.
    return Database.executor.submit(call).get();
  }

  /** Lets the database executor and then the main looper finish their work. */
  protected void idle() throws Exception {
    // Work can pass back and forth, for example a query result posted to the main looper that
    // queues another query, so three rounds are run; a longer chain would not be fully drained.
    for (int i = 0; i < 3; i++) {
      // Waiting on an empty task returns only after the executor has reached it, which holds the
      // test until the tasks submitted before it are done.
      Database.executor.submit(() -> {}).get();
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  /** The first view of the given type under root, or null. */
  protected static <T extends View> T find(View root, Class<T> type) {
    // Depth-first search in child order, with root itself as the first candidate.
    if (type.isInstance(root)) {
      return type.cast(root);
    }
    // The instanceof check in the loop condition ends the search at leaf views, which have no
    // children.
    for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
      T found = find(((ViewGroup) root).getChildAt(i), type);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /** The texts of the shown views under root, in order. */
  protected static List<String> texts(View root) {
    List<String> out = new ArrayList<>();
    // An invisible or gone view hides its whole subtree, so none of its children's texts are
    // collected.
    if (root.getVisibility() != View.VISIBLE) {
      return out;
    }
    // TextViews with empty text are skipped, so blank labels do not appear in the list.
    if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
      out.add(((TextView) root).getText().toString());
    }
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
        out.addAll(texts(((ViewGroup) root).getChildAt(i)));
      }
    }
    return out;
  }
}
