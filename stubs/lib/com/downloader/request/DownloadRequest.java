/* Stand-in for the download library (PRDownloader), which no registry here serves: a working replacement on OkHttp. */
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads off the main thread into dirPath/fileName and reports on the main thread. Pause and
 * cancel are never asked for, so their listeners are only kept.
 */
public class DownloadRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final DownloadRequestBuilder builder;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnProgressListener onProgressListener;

    DownloadRequest(DownloadRequestBuilder builder) {
        this.builder = builder;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        return this;
    }

    public int start(OnDownloadListener listener) {
        new Thread(() -> download(listener)).start();
        // The id is only this object's identity hash, while PRDownloader derives its id from the
        // url, folder and file name, so here the id cannot be used to pause or cancel anything.
        return System.identityHashCode(this);
    }

    private void download(OnDownloadListener listener) {
        if (onStartOrResumeListener != null) {
            mainThread.post(onStartOrResumeListener::onStartOrResume);
        }
        try {
            Request.Builder request = new Request.Builder().url(builder.url);
            for (Map.Entry<String, String> header : builder.headers.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
            try (Response response = CLIENT.newCall(request.build()).execute()) {
                if (!response.isSuccessful()) {
                    Error error = new Error(response.body().string());
                    mainThread.post(() -> listener.onError(error));
                    return;
                }
                long total = response.body().contentLength();
                long done = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = response.body().byteStream();
                     OutputStream out = new FileOutputStream(new File(builder.dirPath, builder.fileName))) {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (onProgressListener != null) {
                            Progress progress = new Progress(done, total);
                            mainThread.post(() -> onProgressListener.onProgress(progress));
                        }
                    }
                }
            }
            mainThread.post(listener::onDownloadComplete);
        } catch (Exception e) {
            mainThread.post(() -> listener.onError(new Error(null)));
        }
    }
}
