/*
 * Public mutable bounds, with defaults of one and three screenshots.
 */
package report;

/**
 * How many screenshots a report takes (saved as JSON under reportFileInfo_tagstring).
 */
public class ReportConfig {
    public int minCount = 1;
    public int maxCount = 3;
}
