// Stand-in for the Baidu video player's render view (com.baidu.android.glview.GL2RenderJNIView).
// The real view draws decoded frames with OpenGL through native code that can't be had here. This
// one is a plain View with the members the player screens call: it keeps the stretch mode it is
// given and hands out the render handle that LivePlayerControl.setRender takes.
package com.baidu.android.glview;

import android.content.Context;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class GL2RenderJNIView extends View {

    private static final AtomicInteger LAST_HANDLE = new AtomicInteger();

    private final int renderHandle = LAST_HANDLE.incrementAndGet();
    private int stretch;

    public GL2RenderJNIView(Context context) {
        super(context);
    }

    /** How frames fill the view; kept as given (the screens pass 2, scale to fit). */
    public void setStretch(int stretch) {
        // The mode is only stored, because this view draws no frames for it to shape.
        this.stretch = stretch;
    }

    /** The handle that names this view to LivePlayerControl.setRender. */
    public int GetRenderHandle() {
        return renderHandle;
    }
}
