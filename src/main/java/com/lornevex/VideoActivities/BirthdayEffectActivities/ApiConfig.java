/*
 * Builds every address once, when the class loads, from the base address, so setting the property
 * later has no effect. The effects list and the music folder are the base plus a fixed path.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

/**
 * Addresses on the content server. The base address is the system property
 * "contentserver.url" (default http://127.0.0.1:8080/); list entries hold paths relative to it.
 */
public class ApiConfig {
    public static final String baseUrl = System.getProperty("contentserver.url", "http://127.0.0.1:8080/");
    public static final String gifListUrl = baseUrl + "effects.json";
    public static final String musicBaseUrl = baseUrl + "music/";
}
