/*
 * Stand-in for the maker's hybrid framework (com.iflytek.mobilex.hybrid.IFlyPreferences): the
 * settings a web screen is configured with in loadConfig; the app reads none of them.
 */
package com.iflytek.mobilex.hybrid;

public class IFlyPreferences {
}
