/*
 * Choices for how often cached plugin data is refreshed, each with a display text and a span in
 * milliseconds that needUpdate compares against the age of a timestamp.
 */
package de.telvatix.conveyordesigner.pluginset.impl;

import java.util.Date;

enum UpdateInterval {

    EVERY_START,
    DAILY,
    WEEKLY,
    MONTHLY,
    NEVER;

    public String getIntervalDescription() {
        switch (this) {
            case DAILY:
                return "once a day";
            case EVERY_START:
                return "at every designer start";
            case MONTHLY:
                return "once a month";
            case WEEKLY:
                return "once a week";
            case NEVER:
                return "never";
        }
        return "unknown";
    }

    public boolean needUpdate(Date timestamp) {
        long diff = new Date().getTime() - timestamp.getTime();
        // NEVER returns before the comparison; EVERY_START, with a span of 0, is due for any
        // timestamp older than now.
        if (this == NEVER) {
            return false;
        }
        return diff > getIntervalSpan();

    }

    public long getIntervalSpan() {
        switch (this) {
            case DAILY:
                // 86,400,000 ms; WEEKLY's 604,800,000 still fits in an int.
                return 24 * 60 * 60 * 1000;
            case EVERY_START:
                return 0;
            case MONTHLY:
                // The long literal matters because 2,592,000,000 ms exceeds the int range.
                return 30L * 24 * 60 * 60 * 1000;
            case WEEKLY:
                return 7 * 24 * 60 * 60 * 1000;
            case NEVER:
                return Long.MAX_VALUE;
        }
        return 0;
    }
}
