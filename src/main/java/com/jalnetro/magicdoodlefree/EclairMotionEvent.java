/*
 * Implements WrapMotionEvent by forwarding every call straight to the wrapped MotionEvent,
 * including the per-pointer getters that expose multi-touch data.
 */
package com.jalnetro.magicdoodlefree;

import android.view.MotionEvent;

public class EclairMotionEvent extends WrapMotionEvent {
    protected EclairMotionEvent(MotionEvent event) {
        super(event);
    }

    @Override
    public int getAction() {
        return event.getAction();
    }

    @Override
    public int getPointerCount() {
        return event.getPointerCount();
    }

    @Override
    public int getPointerId(int pointerIndex) {
        // pointerIndex must lie in 0 to getPointerCount()-1; the returned id, not the index, stays
        // the same for one finger across events.
        return event.getPointerId(pointerIndex);
    }

    @Override
    public float getX() {
        return event.getX();
    }

    @Override
    public final float getX(int pointerIndex) {
        return event.getX(pointerIndex);
    }

    @Override
    public final float getY() {
        return event.getY();
    }

    @Override
    public float getY(int pointerIndex) {
        return event.getY(pointerIndex);
    }
}
