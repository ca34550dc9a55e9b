/*
 * Sets up the about screen: it shows a fixed version number and connects each text row to an
 * action. The rows open the project page, compose a feedback email, explain background kills in a
 * dialog, reset the tutorial step, and clear the flag that suppresses the battery-optimization
 * dialog. The last two rows write a preference and then start MainActivity. The battery row is
 * handled only from API 23 on and is made visible only while the app is still subject to battery
 * optimization.
 */
package org.miberix.getflow;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class AboutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        TextView aboutApplicationVersion = findViewById(R.id.about_application_version);
        // The version shown is the literal 1.0.0 formatted into the about_version_number string;
        // it is not read from the package info.
        aboutApplicationVersion.setText(String.format(
                this.getString(R.string.about_version_number), "1.0.0"));

        TextView viewSourceCode = findViewById(R.id.view_source_code);
        viewSourceCode.setOnClickListener(
                v -> startActivity(
                        new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://code.example/project"))));

        TextView sendFeedback = findViewById(R.id.send_feedback);
        // ACTION_SENDTO with a mailto URI restricts the handlers to email apps. The subject
        // includes the app_name string.
        sendFeedback.setOnClickListener(
                v -> startActivity(
                        new Intent(
                                Intent.ACTION_SENDTO,
                                Uri.parse(String.format(
                                        "mailto:feedback@mail.example?subject=Feedback about %s",
                                        getString(R.string.app_name))))));

        TextView notificationsNotWorking = findViewById(R.id.notifications_not_working);
        notificationsNotWorking.setOnClickListener(view -> new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.application_getting_killed_title)
                .setMessage(R.string.application_getting_killed_message)
                .setPositiveButton(R.string.open_website, (dialog, which) -> startActivity(
                        new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://dontkillmyapp.com/"))))
                .setNegativeButton(R.string.cancel, null)
                .show());

        TextView showTutorial = findViewById(R.id.show_tutorial);
        showTutorial.setOnClickListener(view -> {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
            preferencesEditor.putInt("tutorial_step", 0);
            // apply() updates the in-memory preferences at once, so step 0 is already readable
            // when MainActivity starts, even before the disk write finishes.
            preferencesEditor.apply();

            startActivity(new Intent(this, MainActivity.class));
        });

        // isIgnoringBatteryOptimizations exists only from API 23. Below that, the row keeps the
        // visibility the layout gives it and gets no click listener.
        if (Build.VERSION.SDK_INT >= 23) {
            TextView showIgnoreOptimizationDialog = findViewById(R.id.show_ignore_optimization_dialog);

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            String packageName = getPackageName();
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // If the power service is missing or the app is already exempt, the row is not made
            // visible here.
            if (powerManager != null
                    && !powerManager.isIgnoringBatteryOptimizations(packageName)) {
                showIgnoreOptimizationDialog.setVisibility(View.VISIBLE);
            }

            showIgnoreOptimizationDialog.setOnClickListener(view -> {
                SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
                preferencesEditor.putBoolean("never_show_ignore_battery_optimization_dialog", false);
                preferencesEditor.apply();

                startActivity(new Intent(this, MainActivity.class));
            });
        }
    }
}
