/*
 * Plain holder with public fields. Only the path has a getter, and nothing checks the values.
 */
package com.lornevex.VideoActivities.Service;

/**
 * The slideshow's sound track: its file, length and name.
 */
public class ServiceItem {
    public String filePath;
    public int durationMs;
    public String name;

    public String getFilePath() {
        return filePath;
    }
}
