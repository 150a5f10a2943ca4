/*
 * TextView that records whether its most recent scroll moved down, and exposes the answer in the
 * public scrollingDown flag for other code to poll.
 */
package net.pelvania.dash_poker.Modules;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class PelvaniaTextView extends TextView {
    public boolean scrollingDown = true;

    public PelvaniaTextView(Context context) {
        super(context);
    }

    public PelvaniaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PelvaniaTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int horiz, int vert, int oldHoriz, int oldVert){
        // An unchanged vertical offset, as in a horizontal-only scroll, counts as scrolling down.
        if(vert < oldVert){
            this.scrollingDown = false;
        }else{
            this.scrollingDown = true;
        }
        // Call this method so there is still a standard scrolling procedure
        super.onScrollChanged(horiz, vert, oldHoriz, oldVert);
    }
}
