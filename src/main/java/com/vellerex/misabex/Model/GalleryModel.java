/*
 * Holds one timeline entry. The first constructor leaves the day header null, and the second one
 * sets it once the items have been split into days.
 */
package com.vellerex.misabex.Model;

import android.net.Uri;

/**
 * One photo or video of the timeline: its content URI, the day header it belongs to (null until
 * the list is split into days), the date taken in ms and the media type, "1" image or "2" video.
 */
public class GalleryModel {
    private Uri uri;
    private String date;
    /**
     * Milliseconds since the epoch; Sorting orders entries by this value.
     */
    private long dateTaken;
    private String mediaType;

    public GalleryModel(Uri uri, long dateTaken, String mediaType) {
        this.uri = uri;
        this.dateTaken = dateTaken;
        this.mediaType = mediaType;
    }

    public GalleryModel(Uri uri, String date, long dateTaken, String mediaType) {
        this.uri = uri;
        this.date = date;
        this.dateTaken = dateTaken;
        this.mediaType = mediaType;
    }

    public Uri getUri() {
        return uri;
    }

    public String getDate() {
        return date;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public String getMediaType() {
        return mediaType;
    }
}
