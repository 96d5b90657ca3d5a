// Stand-in for orhanobut Logger 1.x log levels (not served here): FULL logs, NONE is silent.
package com.orhanobut.logger;

public enum LogLevel {
    FULL,
    NONE
}
