package app.browser.core.util;

/** Where the feedback mail goes (the same address the settings hand the rate screen). */
public class FeedbackConfig {
    public static String address = "feedback@developer.example";
}
