/*
 * Robolectric tests of the about screen. Each test builds AboutActivity, taps one of its entries
 * and checks the Intent it starts or the dialog it shows. The helper click performs the tap, lets
 * queued work finish through the inherited idle, and then takes the next started activity from the
 * application's record. Two tests then build MainActivity from the returned Intent to check that
 * it opens on the tutorial or on the battery dialog.
 */
package org.miberix.getflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AboutActivityTest extends AppTest {
  private AboutActivity open() {
    return Robolectric.buildActivity(AboutActivity.class).setup().get();
  }

  private Intent click(AboutActivity about, int id) throws Exception {
    about.findViewById(id).performClick();
    idle();
    // Each call removes one Intent from Robolectric's queue of started activities and returns null
    // when none is left, so taps that start nothing leave the result empty.
    return shadowOf(app).getNextStartedActivity();
  }

  @Test
  public void versionAndLinks() throws Exception {
    AboutActivity about = open();
    assertEquals("Version 1.0.0",
        ((TextView) about.findViewById(R.id.about_application_version)).getText().toString());
    Intent source = click(about, R.id.view_source_code);
    assertEquals(Intent.ACTION_VIEW, source.getAction());
    assertEquals("https", source.getData().getScheme());
    Intent feedback = click(about, R.id.send_feedback);
    assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
    assertEquals("mailto", feedback.getData().getScheme());
  }

  @Test
  public void notificationsNotWorkingDialogOpensWebsite() throws Exception {
    AboutActivity about = open();
    // This tap opens a dialog instead of an activity, so the returned Intent is ignored and the
    // dialog is checked instead.
    click(about, R.id.notifications_not_working);
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(about.getString(R.string.application_getting_killed_message),
        ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    // The positive button leaves the dialog by starting a view Intent for the website, which the
    // assertion below reads back as a data string.
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertEquals("https://dontkillmyapp.com/",
        shadowOf(app).getNextStartedActivity().getDataString());
  }

  @Test
  public void showTutorialStartsItAgain() throws Exception {
    Intent main = click(open(), R.id.show_tutorial);
    // AppTest set tutorial_step to 99, so reading 0 here shows the tap reset the tutorial before
    // starting MainActivity.
    assertEquals(0, prefs.getInt("tutorial_step", -1));
    Robolectric.buildActivity(MainActivity.class, main).setup();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(app.getResources().getStringArray(R.array.tutorial_steps)[0],
        ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
  }

  @Test
  public void batteryEntryShowsOnlyWhileNotExempt() throws Exception {
    AboutActivity about = open();
    assertEquals(View.VISIBLE, about.findViewById(R.id.show_ignore_optimization_dialog).getVisibility());
    Intent main = click(about, R.id.show_ignore_optimization_dialog);
    // AppTest sets never_show_ignore_battery_optimization_dialog, yet MainActivity built from this
    // entry's Intent still shows the dialog, which is what the title check below relies on.
    Robolectric.buildActivity(MainActivity.class, main).setup();
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    assertEquals(app.getString(R.string.ignore_battery_optimization_title),
        ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle))
            .getText().toString());

    // Once the shadow PowerManager reports the package as exempt, a newly built AboutActivity
    // hides the entry, so its visibility is decided when the screen is created.
    shadowOf(app.getSystemService(PowerManager.class))
        .setIgnoringBatteryOptimizations(app.getPackageName(), true);
    assertEquals(View.GONE, open().findViewById(R.id.show_ignore_optimization_dialog).getVisibility());
  }
}
