/*
 * Lists the stored activities in a RecyclerView and lets the user add a new one by name through a
 * dialog. Database reads and writes run as tasks on Database.executor, and their results, a fresh
 * ActivityListAdapter or a toast, are posted back with runOnUiThread because views may only be
 * touched on the UI thread. The adapter field is shared between those tasks and the UI callbacks.
 * NameInputWatcher gates the dialog's OK button, and onResume reapplies the full-screen
 * preference.
 */
package org.miberix.getflow.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.miberix.getflow.R;
import org.miberix.getflow.database.ActivityItem;
import org.miberix.getflow.database.Database;
import org.miberix.getflow.DensityUtils;

public class Activities extends AppCompatActivity {

    private static Database database;
    private ActivityListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activities);
        database = Database.getInstance(this);
        RecyclerView view = findViewById(R.id.activities_list);

        FloatingActionButton fabAdd = findViewById(R.id.add_activity_button);
        fabAdd.setOnClickListener(fab-> {
            final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
            builder.setTitle(R.string.activity_name);
            final EditText editText = new EditText(this);
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            editText.requestFocus();
            editText.addTextChangedListener(new NameInputWatcher(this, editText));
            // The EditText is wrapped so it can carry horizontal margins inside the dialog's
            // custom view area.
            final LinearLayout linearLayout = wrapWithMargins(editText);
            builder.setView(linearLayout);
            // A null listener here, with the real one set on the button after show(), keeps the
            // dialog open when OK is pressed, so a duplicate name only shows a toast and the user
            // can edit it.
            builder.setPositiveButton(getString(R.string.OK), null);
            builder.setNegativeButton(
                    getString(R.string.cancel),
                    (dialog, which) -> dialog.cancel());

            final AlertDialog alertDialog = builder.show();
            // The name starts empty, so OK starts disabled until the watcher sees a valid name.
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                    positiveButton -> {
                        Database.executor.execute(() -> {
                            Runnable afterTask; // posted to the UI thread once the database work is done
                            // The existence check and the insert both use the text exactly as
                            // typed, with no trimming done here.
                            if (database.activityDao().activityExists(editText.getText().toString())) {
                                afterTask = () -> Toast.makeText(this, R.string.activity_with_that_name_exists, Toast.LENGTH_LONG).show();
                            } else {
                                alertDialog.dismiss();
                                database.activityDao().insert(new ActivityItem(editText.getText().toString()));
                                // The list is reloaded from the database after the insert rather
                                // than appended to, so the new adapter includes the inserted row.
                                adapter = new ActivityListAdapter(this, database.activityDao().getAll());
                                afterTask = () -> {
                                    view.setAdapter(adapter);
                                    // Scrolls to the last row; with five activities that is
                                    // position 4, where the new one sits if getAll returns rows in
                                    // insertion order.
                                    view.smoothScrollToPosition(adapter.getItemCount() - 1);
                                };
                            }
                            runOnUiThread(afterTask);
                        });
                    }
            );

            final Window window = alertDialog.getWindow();
            if (window != null) {
                // Keeps the soft keyboard shown while the dialog is open so typing can start at
                // once.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        view.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        view.setLayoutManager(layoutManager);

        // set up background task chain for setting up the adapter for the RecyclerView
        Database.executor.execute(() -> {
            // Two separate tasks: the first builds the adapter off the UI thread, and the second
            // posts setAdapter, which reads whatever the adapter field holds when that post runs.
            adapter = new ActivityListAdapter(this, database.activityDao().getAll());
        });
        Database.executor.execute(() -> {
            runOnUiThread(() -> view.setAdapter(adapter));
        });
    }

    /**
     * Horizontal margins of 20 dp on each side, converted to pixels for the screen density, with
     * none above or below; the same params are set on the view and passed to addView.
     */
    private LinearLayout wrapWithMargins(EditText editText) {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(
                (int) DensityUtils.dpToPx(20f, this),
                0,
                (int) DensityUtils.dpToPx(20f, this),
                0);
        editText.setLayoutParams(params);
        editText.setGravity(Gravity.TOP | Gravity.START);
        linearLayout.addView(editText, params);
        return linearLayout;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // apply full screen mode if enabled
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("full_screen_mode", false)) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }
}
