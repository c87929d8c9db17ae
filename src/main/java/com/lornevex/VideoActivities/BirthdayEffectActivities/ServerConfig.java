package com.lornevex.VideoActivities.BirthdayEffectActivities;

/** The same server addresses as {@link ApiConfig}, under the names the slideshow and music screens use. */
public class ServerConfig {
    public static final String baseUrl = ApiConfig.baseUrl;
    public static final String gifBaseUrl = ApiConfig.gifBaseUrl;
    public static final String gifListUrl = ApiConfig.gifListUrl;
}
