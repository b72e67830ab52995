// Stand-in for the AATKit ad SDK (see AATKit.java).
package com.intentsoftware.addapptr;

public class BannerConfiguration {
}
