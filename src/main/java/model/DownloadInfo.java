package model;

import android.net.Uri;

/**
 * Immutable record of a tracked download: its level pack id, download id and file URI.
 */
public class DownloadInfo {

    public final String levelPackId;
    public final long downloadId;
    public final Uri fileUri;

    public DownloadInfo(String levelPackId, long downloadId, Uri fileUri) {
        this.levelPackId = levelPackId;
        this.downloadId = downloadId;
        this.fileUri = fileUri;
    }

    @Override
    public String toString() {
        return "DownloadInfo{levelPackId=" + levelPackId + ", downloadId=" + downloadId + ", fileUri=" + fileUri + "}";
    }
}
