/*
 * Orders gallery items from newest to oldest by their date taken.
 */
package com.vellerex.misabex.Model;

import java.util.Comparator;

/**
 * Newest first by date taken, so the items of one day end up next to each other.
 */
public class Sorting implements Comparator<GalleryModel> {
    @Override
    public int compare(GalleryModel first, GalleryModel second) {
        // Comparing second with first gives descending order: 2000 sorts before 1000. Long.compare
        // also avoids the overflow that subtracting two longs could cause.
        return Long.compare(second.getDateTaken(), first.getDateTaken());
    }
}
