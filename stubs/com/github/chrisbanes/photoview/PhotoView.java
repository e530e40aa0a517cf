/* Stand-in for PhotoView (com.github.chrisbanes.photoview), which no registry serves: a plain
 * ImageView without the pinch-zoom handling, creatable from code or from XML. */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
