package org.miberix.getflow.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.List;

import org.miberix.getflow.MainActivity;
import org.miberix.getflow.R;
import org.miberix.getflow.TimerActionReceiver;
import org.miberix.getflow.database.ActivityItem;

/**
 * Shows one row per activity. Tapping a row makes it the current activity in the preferences and
 * opens MainActivity. The settings button opens ActivitySettings.
 */
public class ActivityListAdapter extends RecyclerView.Adapter<ActivityListAdapter.ActivityViewHolder> {

    // Provide a reference to the views for each data item.
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder.
    static class ActivityViewHolder extends RecyclerView.ViewHolder {
        final TextView activityName;
        final ImageButton settingsButton;

        public ActivityViewHolder(View view) {
            super(view);
            activityName = view.findViewById(R.id.activity_name);
            settingsButton = view.findViewById(R.id.settings_button);
        }
    }

    // Provide a reference to the data that is displayed in this adapter
    private final List<ActivityItem> activities;
    private final SharedPreferences preferences;

    // Provide the data in the constructor.
    public ActivityListAdapter(Context context, List<ActivityItem> activities) {
        // The list is held as given, and positions and getItemCount() follow it directly.
        this.activities = activities;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    // Create a view holder from a resource (i. e. a layout of something
    // that will be shown on screen).
    @Override
    public ActivityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_list_item, parent, false);
        return new ActivityViewHolder(view);
    }

    // Bind the data item at the given position to the views of the holder.
    @Override
    public void onBindViewHolder(ActivityViewHolder holder, int position) {
        final ActivityItem activityItem = activities.get(position);
        // The row's own context is used to start activities, send broadcasts and build the dialog.
        final Context context = holder.activityName.getContext();

        holder.activityName.setText(activityItem.getName());
        holder.itemView.setOnClickListener(view -> {
            // With nothing stored, activity id 1 counts as current.
            int activityIdCurrent = preferences.getInt("current_activity_id", 1);
            // Reselecting the current activity leaves the preferences and any running timer
            // untouched.
            if (activityIdCurrent == activityItem.getId()) {
                // The newly selected activity is the same as the current one, so don't
                //   change the current_activity_id value in the preferences and don't stop the
                //   running timer.
                Intent activityIntent = new Intent(context, MainActivity.class);
                // CLEAR_TOP returns to an existing MainActivity and finishes the activities above
                // it, such as this list.
                activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(activityIntent);
                if (preferences.getBoolean("automatically_start_activities", false)) {
                    // start the timer automatically
                    Intent timerStartIntent = new Intent(context, TimerActionReceiver.class);
                    // TimerActionReceiver gets the activity id and the action as extras.
                    timerStartIntent.putExtra("current_activity_id_intent", activityItem.getId());
                    timerStartIntent.putExtra("button_action", "button_start");
                    context.sendBroadcast(timerStartIntent);
                }
            } else {
                // the newly selected activity differs from the current one
                final SharedPreferences.Editor editor = preferences.edit();
                // A missing time_left is read as 0, so the switch happens directly with no
                // confirmation.
                if (preferences.getInt("time_left", 0) == 0) {
                    // no timer is running
                    editor.putInt("current_activity_id", activityItem.getId());
                    editor.apply();
                    Intent activityIntent = new Intent(context, MainActivity.class);
                    activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(activityIntent);
                    if (preferences.getBoolean("automatically_start_activities", false)) {
                        // start the timer automatically
                        Intent timerStartIntent = new Intent(context, TimerActionReceiver.class);
                        timerStartIntent.putExtra("current_activity_id_intent", activityItem.getId());
                        timerStartIntent.putExtra("button_action", "button_start");
                        context.sendBroadcast(timerStartIntent);
                    }
                } else {
                    // an activity is currently running and will be stopped to start the new one
                    MaterialAlertDialogBuilder builder =
                            new MaterialAlertDialogBuilder(context);
                    builder.setTitle(R.string.Confirmation);
                    builder.setMessage(R.string.activity_already_running_dialog_message);
                    builder.setPositiveButton(
                            context.getString(R.string.OK),
                            (dialogInterface, i) -> {
                                Intent timerStopIntent = new Intent(context, TimerActionReceiver.class);
                                // Stops the timer of the previously current activity before
                                // switching. It uses the id read when the row was tapped.
                                timerStopIntent.putExtra("current_activity_id_intent", activityIdCurrent);
                                timerStopIntent.putExtra("button_action", "button_stop");
                                context.sendBroadcast(timerStopIntent);

                                editor.putInt("current_activity_id", activityItem.getId());
                                editor.apply();
                                Intent activityIntent = new Intent(context, MainActivity.class);
                                activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(activityIntent);
                                // This preference is read again when OK is pressed, not when the
                                // row was tapped.
                                if (preferences.getBoolean("automatically_start_activities", false)) {
                                    Intent timerStartIntent = new Intent(context, TimerActionReceiver.class);
                                    timerStartIntent.putExtra("current_activity_id_intent", activityItem.getId());
                                    timerStartIntent.putExtra("button_action", "button_start");
                                    context.sendBroadcast(timerStartIntent);
                                }
                            });
                    builder.setNegativeButton(
                            context.getString(R.string.cancel),
                            (dialog, id) -> dialog.cancel());

                    builder.show();
                }
            }
        });
        holder.settingsButton.setOnClickListener(view -> {
            Intent activitySettingsIntent =
                    new Intent(context, ActivitySettings.class);
            // ActivitySettings receives both the name and the id of this row.
            activitySettingsIntent.putExtra(
                    "activity_name", activityItem.getName());
            activitySettingsIntent.putExtra(
                    "activity_id", activityItem.getId());
            context.startActivity(activitySettingsIntent);
        });
    }

    // Return the size of the data set (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return activities.size();
    }
}
