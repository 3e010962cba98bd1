/*
 * A Robolectric shadow for Scroller that moves the simulated clock on by one 16 ms frame each time
 * computeScrollOffset is asked, then runs the real method, so scroll animations polled this way
 * reach their end.
 */
package com.torrevan.joycampus.teacher;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.Scroller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.time.Duration;

/**
 * The host's clock stands still while the main looper runs; a scroll animation that posts itself until its Scroller
 * finishes (the pull-to-refresh header) would then never end. Here each scroll step takes one frame of app time.
 */
@Implements(Scroller.class)
public class FrameScrollerShadow {
    @RealObject
    private Scroller real;

    @Implementation
    protected boolean computeScrollOffset() {
        ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        // @Direct calls the framework's own method instead of this shadow again, which would
        // recurse.
        return reflector(ScrollerReflector.class, real).computeScrollOffset();
    }

    @ForType(Scroller.class)
    interface ScrollerReflector {
        @Direct
        boolean computeScrollOffset();
    }
}
