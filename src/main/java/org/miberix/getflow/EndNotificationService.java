/*
 * Runs when a timer session ends and switches the stored state between work and break.
 * onStartCommand flips the state and button and icon flags in the default shared preferences,
 * records durations and the work counter, and updates the current activity on Database.executor
 * for non-custom activities. It then brings MainActivity to the front, posts an ongoing foreground
 * notification and starts a repeating vibration reminder. The reminder timer and its wake lock
 * live in the two fields and are stopped in onDestroy or when startVibrationTimer runs again.
 */
package org.miberix.getflow;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import java.time.LocalDateTime;

import org.miberix.getflow.database.Database;

public class EndNotificationService extends Service {
    private PowerManager.WakeLock wakeLock = null;

    private CountDownTimer countDownTimer;

    /**
     * Durations in milliseconds alternate off and on, starting with the delay, and add up to 1250.
     * This field must stay above patternDuration: field initializers run in order, and sumPattern
     * would otherwise receive null.
     */
    private final long[] vibrationPattern = new long[] {0, 500, 250, 500};
    private final long patternDuration = sumPattern(vibrationPattern);

    private long sumPattern(long[] pattern) {
        // Sums into an int and widens the result on return; for the pattern above, 0 + 500 + 250 +
        // 500 = 1250.
        int result = 0;
        for (long i : pattern) {
            result += i;
        }
        return result;
    }

    private void startVibrationTimer() {
        // A second start replaces the timer and the lock, so the running ones end first.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (wakeLock != null) {
            wakeLock.release();
        }

        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // Without a vibrator the method returns after the old timer and lock have been stopped, so
        // no new lock is taken and no reminder runs.
        if (vibrator == null) {
            return;
        }

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "pomodoro::wake_lock");
        }
        if (wakeLock != null) {
            // The lock lasts patternDuration + 30000 = 31250 ms, which covers one 30 s countdown
            // plus one full pattern, and it expires by itself.
            wakeLock.acquire(patternDuration + 30000);
        }

        // Ticks are ignored. Every 30 s, onFinish vibrates, renews the lock for another 31250 ms
        // and calls start() on this same timer, so the reminder repeats until cancel() is called.
        countDownTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {}

            @Override
            public void onFinish() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createWaveform(vibrationPattern, -1));
                } else {
                    // Before API 26 there is no VibrationEffect, so a single 500 ms vibration is
                    // used instead.
                    vibrator.vibrate(500);
                }
                if (wakeLock != null) {
                    wakeLock.acquire(patternDuration + 30000);
                }

                start();
            }
        }.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it only works when started.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
        // This flag describes the session that just ended. The defaults are not a break and
        // activity id 1.
        boolean isBreak = sharedPreferences.getBoolean("is_break_state", false);
        int currentActivityId = sharedPreferences.getInt("current_activity_id", 1);

        Database database = Database.getInstance(this);
        // The lookup runs on Database.executor, off the main thread; updateActivity is called only
        // for non-custom activities.
        Database.executor.execute(() -> {
            boolean isCustomActivity = database
                    .activityDao()
                    .isCustomActivity(currentActivityId);

            if (!isCustomActivity) {
                DensityUtils.updateActivity(getApplicationContext(), 2, currentActivityId);
            }
        });

        preferencesEditor.putBoolean("is_timer_running", false);
        preferencesEditor.putInt("time_left", 0);
        preferencesEditor.putBoolean("is_stop_button_visible", true);
        preferencesEditor.putBoolean("is_start_button_visible", true);
        preferencesEditor.putBoolean("is_pause_button_visible", false);
        preferencesEditor.putBoolean("is_timer_blinking", true);

        // An ended break returns to work state with centred buttons and no skip button. An ended
        // work session enters break state, shows the skip button and stores the current local time
        // as ISO-8601 text.
        if (isBreak) {
            preferencesEditor.putBoolean("is_skip_button_visible", false);
            preferencesEditor.putBoolean("is_work_icon_visible", true);
            preferencesEditor.putBoolean("is_break_icon_visible", false);
            preferencesEditor.putBoolean("is_break_state", false);
            preferencesEditor.putBoolean("center_buttons", true);
        } else {
            preferencesEditor.putBoolean("is_skip_button_visible", true);
            preferencesEditor.putBoolean("is_work_icon_visible", false);
            preferencesEditor.putBoolean("is_break_icon_visible", true);
            preferencesEditor.putBoolean("is_break_state", true);
            preferencesEditor.putBoolean("center_buttons", false);
            preferencesEditor.putString("timestamp_of_last_work_session",
                    LocalDateTime.now().toString());
        }

        preferencesEditor.putInt("last_session_duration", 0);

        // The stored duration is read before the reset above is applied
        if (isBreak) {
            DensityUtils.updateBreakDuration(getApplicationContext(),
                    sharedPreferences.getInt("last_session_duration", 0), currentActivityId);
        } else {
            DensityUtils.updateWorkDuration(getApplicationContext(),
                    sharedPreferences.getInt("last_session_duration", 0), currentActivityId);
            // Only finished work sessions are counted; for example, a stored 3 becomes 4.
            int workSessionCounter = sharedPreferences.getInt("work_session_counter", 0);
            preferencesEditor.putInt("work_session_counter", workSessionCounter + 1);
        }

        preferencesEditor.apply();

        Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
        // Starting an activity from a service needs FLAG_ACTIVITY_NEW_TASK. CLEAR_TASK also
        // removes the existing task, so MainActivity becomes its root.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainIntent);

        // This call must come after apply() above, because showNotification reads is_break_state
        // back: once a work session ends, it sees true and shows break_time.
        showNotification();
        startVibrationTimer();

        // START_NOT_STICKY: a service recreated after a kill would end the same session again.
        return START_NOT_STICKY;
    }

    private void showNotification() {
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(getApplicationContext(), MainActivity.CHANNEL_ID);

        builder.setSmallIcon(R.drawable.notification_icon);
        builder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));

        builder.setPriority(Notification.PRIORITY_DEFAULT);
        builder.setCategory(Notification.CATEGORY_ALARM);
        // Ongoing means the user cannot swipe the notification away. It also plays the default
        // sound and blinks the primary colour 500 ms on and 2000 ms off.
        builder.setOngoing(true);
        builder.setDefaults(Notification.DEFAULT_SOUND);
        builder.setLights(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary), 500, 2000);

        // Below API 24 the app name is set here and the session type goes into the other text
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            builder.setContentTitle(this.getString(R.string.app_name));
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(
                this, 0, new Intent(this, MainActivity.class),
                PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(pendingIntent);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (sharedPreferences.getBoolean("is_break_state", false)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setContentTitle(this.getString(R.string.break_time));
            } else {
                builder.setContentText(this.getString(R.string.break_time));
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setContentTitle(this.getString(R.string.work_time));
            } else {
                builder.setContentText(this.getString(R.string.work_time));
            }
        }

        Notification notification = builder.build();

        // Moves the running service to the foreground with notification id 2, which also shows
        // this notification.
        startForeground(2, notification);
    }
}
