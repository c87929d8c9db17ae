/*
 * Each constant carries its music resource id and overrides blend. All four need a, b and out to
 * hold size*size pixels, and each writes every pixel of out, so out can be reused between calls.
 */
package com.lornevex.VideoActivities.Service;

import com.lornevex.BirthdayVideoMaker.R;

/**
 * Slideshow themes: each has its own music and its own change from one photo to the next.
 * blend fills out with the change from a to b at progress t (0..1); the images are square rows
 * of ARGB pixels, size pixels a side.
 */
public enum ThemeStyle {
    /** The next photo grows as a circle from the middle. */
    Bubble(R.raw.bubble) {
        void blend(int[] a, int[] b, int[] out, int size, float t) {
            float half = size / 2f;
            // The distance from the middle to a corner is half*1.414, so at t=1 the circle covers
            // the whole square. At size 1080 and t=0.5 the radius is about 383.
            float radius = t * half * 1.42f;
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    float dx = x - half, dy = y - half;
                    int i = y * size + x;
                    out[i] = dx * dx + dy * dy <= radius * radius ? b[i] : a[i];
                }
            }
        }
    },
    /** The next photo rises from the bottom, pushing the last one up. */
    Balloon(R.raw.balloon) {
        void blend(int[] a, int[] b, int[] out, int size, float t) {
            int shift = Math.round(t * size);
            for (int y = 0; y < size; y++) {
                // Row y shows a's row y+shift, or b's rows once that passes the end. At size 1080
                // and t=0.25 the shift is 270, so rows 810..1079 are b's rows 0..269.
                int from = y + shift;
                if (from < size) {
                    System.arraycopy(a, from * size, out, y * size, size);
                } else {
                    System.arraycopy(b, (from - size) * size, out, y * size, size);
                }
            }
        }
    },
    /** The photos fade into each other. */
    Confetti(R.raw.confetti) {
        void blend(int[] a, int[] b, int[] out, int size, float t) {
            for (int i = 0; i < out.length; i++) {
                int pa = a[i], pb = b[i];
                // Each channel mixes linearly and alpha is set to 255: red values 200 and 40 at
                // t=0.25 give 160.
                int r = Math.round(((pa >> 16) & 0xff) * (1 - t) + ((pb >> 16) & 0xff) * t);
                int g = Math.round(((pa >> 8) & 0xff) * (1 - t) + ((pb >> 8) & 0xff) * t);
                int bl = Math.round((pa & 0xff) * (1 - t) + (pb & 0xff) * t);
                out[i] = 0xff000000 | (r << 16) | (g << 8) | bl;
            }
        }
    },
    /** The next photo slides in from the right. */
    Party(R.raw.party) {
        void blend(int[] a, int[] b, int[] out, int size, float t) {
            int shift = Math.round(t * size);
            for (int y = 0; y < size; y++) {
                int row = y * size;
                // a's row moves left by shift and b's first shift pixels fill the right end. At
                // t=1 shift equals size, and the first copy has length 0.
                System.arraycopy(a, row + shift, out, row, size - shift);
                System.arraycopy(b, row, out, row + size - shift, shift);
            }
        }
    };

    private final int musicResource;

    ThemeStyle(int musicResource) {
        this.musicResource = musicResource;
    }

    public int getMusicResource() {
        return musicResource;
    }

    abstract void blend(int[] a, int[] b, int[] out, int size, float t);
}
