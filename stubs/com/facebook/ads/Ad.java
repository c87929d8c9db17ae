// Stand-in for the Audience Network ads SDK, which is not served here: only the members the app calls.
package com.facebook.ads;

public interface Ad {
}
