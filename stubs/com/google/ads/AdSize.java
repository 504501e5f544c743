// Stand-in for the ad service's banner sizes: only the one the app names.
package com.google.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
