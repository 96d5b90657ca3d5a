package app.sdk.privacy.shared.settings;

/** Whether the user agreed to personalised ads (set once consent is known). */
public class PrivacySettings {
    public static boolean userConsent;
}
