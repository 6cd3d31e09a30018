/*
 * Holds a list of per-placement entries with a name, placement, interval and daily limit.
 */
package net.fenrelix.luckycalendar.gromore;

import java.util.List;

public class GmConfig {
    
    public List<ConfigItem> list;
    
    public static class ConfigItem {
        public String name;
        public String placement;
        public int intervalMs;
        public int dailyLimit;
    }
    
}
