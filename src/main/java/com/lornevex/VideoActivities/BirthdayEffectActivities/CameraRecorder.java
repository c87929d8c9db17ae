/*
 * Keeps the ordered element list a renderer reads through getRecorderElements. Every change is
 * synchronized and then followed by refresh, so the next frame drawn uses the new list. When a
 * RecordFilter exists, the constructor, addFilter and clearFilters all keep it as the last
 * element.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import cn.ezandroid.ezfilter.core.environment.SurfaceFitView;

import java.util.ArrayList;
import java.util.List;

/**
 * A built pipeline from a camera or a video to its view: the filters the frames are drawn through,
 * in order, and, when recording is enabled, the RecordFilter at the end.
 */
public class CameraRecorder {
    private final SurfaceFitView view;
    private final List<RecorderElement> elements = new ArrayList<>();
    private final RecordFilter recordFilter;

    /**
     * Package-private, so recorders are made through CameraRecorderBuilder.into.
     */
    CameraRecorder(SurfaceFitView view, List<FilterItem> filters, RecordFilter recordFilter) {
        this.view = view;
        this.recordFilter = recordFilter;
        elements.addAll(filters);
        if (recordFilter != null) {
            elements.add(recordFilter);
        }
    }

    /**
     * Adds the filter after the others, before the recording element.
     */
    public synchronized void addFilter(FilterItem filter) {
        // With a recordFilter, inserting at size - 1 keeps it last: [A, Record] plus B gives [A,
        // B, Record].
        elements.add(recordFilter == null ? elements.size() : elements.size() - 1, filter);
        refresh();
    }

    public synchronized void removeFilter(FilterItem filter) {
        elements.remove(filter);
        refresh();
    }

    public synchronized void clearFilters() {
        elements.clear();
        if (recordFilter != null) {
            elements.add(recordFilter);
        }
        refresh();
    }

    /**
     * Draws the view again with the filters as they are now.
     */
    public void refresh() {
        // postInvalidate may be called from any thread, so refresh needs no lock and no UI thread.
        view.postInvalidate();
    }

    public synchronized List<RecorderElement> getRecorderElements() {
        // The copy is taken under the lock, so a caller can iterate it while other threads edit
        // the list.
        return new ArrayList<>(elements);
    }
}
