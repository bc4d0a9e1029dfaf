/*
 * Runs as a foreground service with a low-importance notification, watches the primary clip and
 * launches MainActivity with the first http(s) URL in the clip's first item. On Android O and
 * later the channel is created first, since the foreground notification names it. On destroy it
 * unregisters the listener and notifies MainActivity through its static handler.
 */
package com.jalvilix.tikloader.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.jalvilix.tikloader.activities.MainActivity;
import com.jalvilix.tikloader.utils.NetworkUtils;
import com.yogesh.videodownloaderfortiktok.R;

import java.util.ArrayList;

/**
 * Auto-save: while it runs, hands the first http link of each copied text to MainActivity. When it
 * stops, it tells MainActivity (message 200) so the switch follows the "Auto" preference.
 */
public class Clipboard extends Service {
    /**
     * Used both to create the channel and to build the notification, so the two always match.
     */
    private static final String CHANNEL_ID = "auto_save";
    private ClipboardManager clipboardManager;
    private final ClipboardManager.OnPrimaryClipChangedListener clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            ClipData clip = clipboardManager.getPrimaryClip();
            // Skips empty clips and items with no text, such as URIs or intents, whose getText is
            // null.
            if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
                return;
            }
            // Only the first item's text is scanned, and of its URLs only the first is passed on;
            // a clip holding two links hands on just the earlier one.
            ArrayList<String> urls = NetworkUtils.extractUrls(clip.getItemAt(0).getText().toString());
            if (!urls.isEmpty()) {
                Intent intent = new Intent(Clipboard.this, MainActivity.class);
                intent.putExtra("EXTRA-SHARE-URL", urls.get(0));
                // NEW_TASK is required because the activity is started from a service context,
                // which has no task of its own.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // NotificationChannel exists only from API 26; below it the builder ignores the channel
        // id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        startForeground(1, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.auto_save_running))
                .build());
        // The listener is registered last, after the manager is fetched, because clipListener
        // reads clipboardManager.
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboardManager.addPrimaryClipChangedListener(clipListener);
    }

    @Override
    public void onDestroy() {
        clipboardManager.removePrimaryClipChangedListener(clipListener);
        // The handler is static and is null when MainActivity has not set it; then no message is
        // sent.
        if (MainActivity.messageHandler != null) {
            MainActivity.messageHandler.sendEmptyMessage(200);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound: binding returns null.
        return null;
    }
}
