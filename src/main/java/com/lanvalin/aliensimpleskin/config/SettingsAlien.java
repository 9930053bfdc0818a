/*
 * Mutable static switches shared by the app and its tests: the 3D-view mode with its tool URL
 * prefix, and the reward lock with its tap counter and interval.
 */
package com.lanvalin.aliensimpleskin.config;

public class SettingsAlien {
    // "1" shows the skin tool page (URL_SKIN_TOOL + the skin's install URL) behind the 3D button
    public static String MODE_3D_SKIN_VIEW = "1";
    public static String URL_SKIN_TOOL = "https://assets.example/skin-tool/?skin=";

    // "1" locks the detail panel on every tap once COUNTER reaches INTERVAL
    public static String REWARD_MODE = "1";
    public static int COUNTER = 0;
    public static int INTERVAL = 2;
}
