/* Stand-in for the download library (PRDownloader), which no registry here serves: a working replacement on OkHttp. */
package com.downloader;

/**
 * Only the message is kept; PRDownloader's Error also tells server errors from connection errors.
 */
public class Error {
    private final String serverErrorMessage;

    public Error(String serverErrorMessage) {
        this.serverErrorMessage = serverErrorMessage;
    }

    /** The body of the server's error answer; null when no answer came. */
    public String getServerErrorMessage() {
        return serverErrorMessage;
    }
}
