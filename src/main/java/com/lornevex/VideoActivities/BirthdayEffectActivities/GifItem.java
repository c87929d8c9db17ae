package com.lornevex.VideoActivities.BirthdayEffectActivities;

/**
 * One entry of a server list. gif, gifName and gifPath each hold the entry's "gif" path, under
 * the name the reading screen uses; musicPath holds a playlist entry's "musicpath".
 */
public class GifItem {
    public String gif;
    public String gifName;
    public String gifPath;
    public String musicPath;
}
