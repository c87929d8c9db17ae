/*
 * Plain holder whose public fields are set directly by the list reader; a field left unset stays
 * null.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

/**
 * One entry of a server list. gif holds the entry's "gif" path; musicPath holds a playlist
 * entry's "musicpath".
 */
public class GifItem {
    public String gif;
    public String musicPath;
}
