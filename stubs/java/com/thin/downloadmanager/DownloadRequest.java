/*
 * Stand-in for the thin download library (com.thin.downloadmanager.DownloadRequest), which is not
 * served: one download, from a URI to a destination file, with its listener. The manager gives it
 * its id when it is added.
 */
package com.thin.downloadmanager;

import android.net.Uri;

public class DownloadRequest {

    public enum Priority {
        LOW, NORMAL, HIGH
    }

    private final Uri uri;
    private Uri destination;
    private DownloadStatusListenerV1 listener;
    private int downloadId;

    /**
     * Accepts any URI, null included, unlike the library, which throws on a null URI or a scheme
     * other than http or https.
     */
    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    public DownloadRequest setDestinationURI(Uri destination) {
        this.destination = destination;
        return this;
    }

    /** One small pool serves every request in turn: the priority changes nothing here. */
    public DownloadRequest setPriority(Priority priority) {
        return this;
    }

    public DownloadRequest setStatusListener(DownloadStatusListenerV1 listener) {
        this.listener = listener;
        return this;
    }

    public int getDownloadId() {
        return downloadId;
    }

    void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    Uri getUri() {
        return uri;
    }

    Uri getDestinationURI() {
        return destination;
    }

    DownloadStatusListenerV1 getStatusListener() {
        return listener;
    }
}
