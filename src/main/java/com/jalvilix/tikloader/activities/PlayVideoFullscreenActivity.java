/*
 * Reads the DownloadedVideo from the launching intent, points a VideoView at its saved file and
 * starts playback with a MediaController for play, pause and seeking. The window is switched to
 * fullscreen before the layout is set.
 */
package com.jalvilix.tikloader.activities;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvilix.tikloader.database.entity.DownloadedVideo;
import com.yogesh.videodownloaderfortiktok.R;

/**
 * Plays the DownloadedVideo that MainActivity hands on under the vid_data key, full screen.
 */
public class PlayVideoFullscreenActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_play_video);
        // The extra is looked up by the vid_data string resource, so sender and receiver must use
        // that same resource as key; without the extra, video is null and the next use of it
        // throws.
        DownloadedVideo video = (DownloadedVideo) getIntent().getSerializableExtra(getString(R.string.vid_data));
        VideoView videoView = findViewById(R.id.videoView);
        MediaController mediaController = new MediaController(this);
        // Anchoring to the VideoView places the controls over the video.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoPath(video.getVideoPath());
        videoView.start();
    }
}
