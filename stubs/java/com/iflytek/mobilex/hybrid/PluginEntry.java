/*
 * Stand-in for the maker's hybrid framework (com.iflytek.mobilex.hybrid.PluginEntry): a plugin
 * instance that one screen registers for a service name.
 */
package com.iflytek.mobilex.hybrid;

import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

public class PluginEntry {

    public final String service;
    public final AbsPlugin plugin;

    public PluginEntry(String service, AbsPlugin plugin) {
        this.service = service;
        this.plugin = plugin;
    }
}
