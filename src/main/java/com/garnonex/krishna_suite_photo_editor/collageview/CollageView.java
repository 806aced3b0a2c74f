package com.garnonex.krishna_suite_photo_editor.collageview;

import android.content.Context;
import android.widget.ImageView;

/**
 * A picture on the save screen, moved, scaled and turned by its CollageTouchListener.
 */
public class CollageView extends ImageView {
    public CollageView(Context context) {
        super(context);
    }
}
