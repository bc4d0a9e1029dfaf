/*
 * Fills one TextView from the settings_info format string with two arguments: the download folder
 * path and the stored download count.
 */
package com.jalvilix.tikloader.activities;

import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvilix.tikloader.utils.BaseApp;
import com.yogesh.videodownloaderfortiktok.R;

/**
 * Shows where downloads are saved and how many there have been.
 */
public class SettingActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        TextView info = findViewById(R.id.settingsInfo);
        info.setText(getString(R.string.settings_info,
                Environment.DIRECTORY_DOWNLOADS + "/" + getString(R.string.app_name),
                BaseApp.getInstance().getPreferences().getDownloadCount()));
    }
}
