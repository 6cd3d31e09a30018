package net.fenrelix.luckycalendar.model;

/**
 * A risk warning from the server: text, level, and the title and content to show.
 */
public class RskInfo {
    /**
     * DataHelper.rskInfo holds the current one; it is null until set.
     */
    public String ra;
    public int rl;
    public String raContent;
    public String raTitle;
}
