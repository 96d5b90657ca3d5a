package app.ui;

/** Base of the remote-config helpers. */
public class CrashReporterBase {
}
