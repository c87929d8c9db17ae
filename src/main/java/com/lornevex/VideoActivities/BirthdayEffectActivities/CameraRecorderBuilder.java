/*
 * Collects filters and recording settings, then into() wires up the camera. A RecordFilter is
 * built only when a path is set and recordVideo is true. That filter becomes the preview callback
 * before the preview starts. fromUri skips all of this and returns a VideoPlayerBuilder for a
 * video file. Filters keep the order in which addFilter received them.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.hardware.Camera;
import android.net.Uri;

import cn.ezandroid.ezfilter.core.environment.SurfaceFitView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a CameraRecorder: from an open camera (its preview frames, optionally recorded to a file)
 * or, through fromUri, from a video file.
 */
public class CameraRecorderBuilder {
    private final Camera camera;
    private final Camera.Size previewSize;
    private final List<FilterItem> filters = new ArrayList<>();
    private String recordPath;
    private boolean recordVideo, recordAudio;

    private CameraRecorderBuilder(Camera camera, Camera.Size previewSize) {
        this.camera = camera;
        this.previewSize = previewSize;
    }

    public static CameraRecorderBuilder from(Camera camera, Camera.Size previewSize) {
        return new CameraRecorderBuilder(camera, previewSize);
    }

    public static VideoPlayerBuilder fromUri(Uri uri) {
        return new VideoPlayerBuilder(uri);
    }

    public CameraRecorderBuilder addFilter(FilterItem filter) {
        filters.add(filter);
        return this;
    }

    /**
     * Records to path once the built recorder's RecordFilter is started; with recordVideo false
     * nothing is recorded.
     */
    public CameraRecorderBuilder enableRecord(String path, boolean recordVideo, boolean recordAudio) {
        this.recordPath = path;
        this.recordVideo = recordVideo;
        this.recordAudio = recordAudio;
        return this;
    }

    /**
     * Starts the camera's preview and hands each of its frames to the RecordFilter, which turns
     * them as the camera's "rotation" parameter says.
     */
    public CameraRecorder into(SurfaceFitView view) {
        RecordFilter recordFilter = null;
        if (recordPath != null && recordVideo) {
            // When the camera reports no "rotation" parameter, 0 is used; a value that is not an
            // integer makes Integer.parseInt throw NumberFormatException.
            String rotation = camera.getParameters().get("rotation");
            // The frame size comes from the previewSize passed to from(), and the frame rate comes
            // from the camera's current parameters.
            recordFilter = new RecordFilter(recordPath, previewSize.width, previewSize.height,
                    camera.getParameters().getPreviewFrameRate(), rotation == null ? 0 : Integer.parseInt(rotation), recordAudio);
        }
        // With no recording, null is passed, which clears any preview callback set earlier.
        camera.setPreviewCallback(recordFilter);
        camera.startPreview();
        // The CameraRecorder constructor copies the filter list, so filters added to this builder
        // afterwards do not reach the recorder.
        return new CameraRecorder(view, filters, recordFilter);
    }
}
