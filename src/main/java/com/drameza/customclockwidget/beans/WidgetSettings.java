/*
 * Mutable holder for six integers: a size plus left and top offsets for the clock, and the same
 * three for the date. Each getter and setter reads or writes one field with no checks, so any int
 * is kept as given, negative values included.
 */
package com.drameza.customclockwidget.beans;

public class WidgetSettings {
    /**
     * All six fields start at 0 until a setter runs.
     */
    private int clockSize, clockLeft, clockTop, dateSize, dateLeft, dateTop;

    public final int getClockSize() {
        return clockSize;
    }

    public final void setClockSize(final int clockSize) {
        this.clockSize = clockSize;
    }

    public final int getClockLeft() {
        return clockLeft;
    }

    public final void setClockLeft(final int clockLeft) {
        this.clockLeft = clockLeft;
    }

    public final int getClockTop() {
        return clockTop;
    }

    public final void setClockTop(final int clockTop) {
        this.clockTop = clockTop;
    }

    public final int getDateSize() {
        return dateSize;
    }

    public final void setDateSize(final int dateSize) {
        this.dateSize = dateSize;
    }

    public final int getDateLeft() {
        return dateLeft;
    }

    public final void setDateLeft(final int dateLeft) {
        this.dateLeft = dateLeft;
    }

    public final int getDateTop() {
        return dateTop;
    }

    public final void setDateTop(final int dateTop) {
        this.dateTop = dateTop;
    }
}
