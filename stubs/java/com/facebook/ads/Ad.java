// Stand-in for Facebook Audience Network 4.x com.facebook.ads.Ad (not served): the type every
// ad callback receives.
package com.facebook.ads;

public interface Ad {
}
