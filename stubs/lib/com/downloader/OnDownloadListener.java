/* Stand-in for the download library (PRDownloader), which no registry here serves: a working replacement on OkHttp. */
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();
    void onError(Error error);
}
