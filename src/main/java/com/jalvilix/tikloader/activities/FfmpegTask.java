/*
 * Carries one watermark-removal job: the activity, the files, the crop amount, the FFmpeg command
 * and the progress dialog that is already showing. run executes the command on the calling
 * background thread and then posts an FfmpegResultHandler with the return code to the UI thread.
 */
package com.jalvilix.tikloader.activities;

import android.app.ProgressDialog;

import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.File;

class FfmpegTask implements Runnable {
    final MainActivity activity;
    final File inputFile;
    final int cropHeight;
    final File outputFile;
    final String command;
    final ProgressDialog dialog;
    FfmpegTask(MainActivity activity, File inputFile, int cropHeight, File outputFile, String command, ProgressDialog dialog) {
        this.activity = activity;
        this.inputFile = inputFile;
        this.cropHeight = cropHeight;
        this.outputFile = outputFile;
        this.command = command;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        long result = FFmpeg.execute(command);
        // Dialog and toast calls must happen on the UI thread, so the result is posted instead of
        // being handled here.
        activity.runOnUiThread(new FfmpegResultHandler(this,result));

    }

}
