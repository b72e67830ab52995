// Stand-in for the AATKit ad SDK, which no registry serves: ads can't be had here, so it shows none.
// As with the real SDK before init() (which the app never calls), no banner placement is made.
package com.intentsoftware.addapptr;

public final class AATKit {
    private AATKit() {
    }

    public static BannerPlacement createBannerPlacement(String name, BannerConfiguration configuration) {
        return null;
    }
}
