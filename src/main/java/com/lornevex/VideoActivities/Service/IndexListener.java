/*
 * A single callback receives each stored frame's number, counted from 0 and matching the number in
 * its file name.
 */
package com.lornevex.VideoActivities.Service;

/**
 * Told on the main thread each time the frame service has stored a frame.
 */
public interface IndexListener {
    void onFrameStored(int index);
}
