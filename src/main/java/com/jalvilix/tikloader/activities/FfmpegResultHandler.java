/*
 * Runs on the UI thread once an FFmpeg command has finished. It closes the progress dialog that
 * its FfmpegTask holds. On a zero return code it hands the task's output file to the activity; any
 * other code shows a retry toast.
 */
package com.jalvilix.tikloader.activities;

import android.util.Log;
import android.widget.Toast;

class FfmpegResultHandler implements Runnable {
    final long returnCode;
    final FfmpegTask task;

    FfmpegResultHandler(FfmpegTask task, long returnCode) {
        this.task = task;
        this.returnCode = returnCode;
    }

    public void run() {
        task.dialog.dismiss();
        if (returnCode == 0) {
            Log.i("mobile-ffmpeg", "command execution SUCCESS");
            task.activity.onFileDownloaded(task.outputFile);
        } else if (returnCode == 255) {
            Toast.makeText(task.activity, "Something went wrong, Try again!",Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(task.activity, "Something went wrong, Try again!",Toast.LENGTH_SHORT).show();
        }
    }
}
