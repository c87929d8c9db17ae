/*
 * Holds no state besides the shared ImageRequests. Each call wraps it and one model in a new
 * DrawableRequest, and nothing is loaded here.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

/**
 * Starts requests for one context: a file path or http(s) address, or a resource id.
 */
public class ImageRequestManager {
    final ImageRequests requests;

    ImageRequestManager(ImageRequests requests) {
        this.requests = requests;
    }

    public DrawableRequest<String> loadPath(String path) {
        return new DrawableRequest<>(requests, path);
    }

    public DrawableRequest<Integer> loadResource(int resId) {
        return new DrawableRequest<>(requests, resId);
    }
}
