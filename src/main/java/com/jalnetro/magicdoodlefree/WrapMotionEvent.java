package com.jalnetro.magicdoodlefree;

import android.view.MotionEvent;

/**
 * Single-touch view of a MotionEvent: one pointer, index 0. EclairMotionEvent overrides it with
 * the multi-touch calls, and wrap() hands that one out.
 */
public class WrapMotionEvent {
    protected MotionEvent event;

    protected WrapMotionEvent(MotionEvent event) {
        this.event = event;
    }

    /**
     * Always returns the EclairMotionEvent subclass. The single-pointer methods below only serve
     * as its base.
     */
    public static WrapMotionEvent wrap(MotionEvent event) {
        return new EclairMotionEvent(event);
    }

    public int getAction() {
        return event.getAction();
    }

    public int getPointerCount() {
        return 1;
    }

    /**
     * pointerIndex is ignored here: every index reads the single pointer, whose id is 0.
     */
    public int getPointerId(int pointerIndex) {
        return 0;
    }

    public float getX() {
        return event.getX();
    }

    public float getX(int pointerIndex) {
        return event.getX();
    }

    public float getY() {
        return event.getY();
    }

    public float getY(int pointerIndex) {
        return event.getY();
    }
}
