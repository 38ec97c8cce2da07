package app.analytics;

/**
 * The analytics connector that AnalyticsImpl is.
 */
public interface AnalyticsCallback {
}
