/*
 * Static holders shared across the process: a play position that starts at -1 and a Canvas that is
 * set and read through accessors.
 */
package com.torveto.liyuapp.utils;

import android.graphics.Canvas;

public class Constants {

    public static int playPosition = -1;


    private static Canvas canvas;

    public static Canvas getCanvas() {
        return canvas;
    }

    public static void setCanvas(Canvas canvas) {
        Constants.canvas = canvas;
    }
}
