// Stand-in for MCStats' MetricsLite, whose server is gone: it sends nothing.
package com.dranotra.plugins.captainslog;

import java.io.IOException;

import org.bukkit.plugin.Plugin;

public class MetricsLite {
    public MetricsLite(Plugin plugin) throws IOException {
    }

    public boolean start() {
        return false;
    }
}
