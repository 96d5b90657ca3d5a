// Stand-in for orhanobut Logger 1.x settings (not served here): the tag and log level used by Logger.
package com.orhanobut.logger;

public final class Settings {

    String tag = "PRETTYLOGGER";
    LogLevel logLevel = LogLevel.FULL;

    public Settings logLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
        return this;
    }
}
