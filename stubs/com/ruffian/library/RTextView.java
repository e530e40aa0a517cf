/*
 * Stand-in for RWidgetHelper's RTextView (com.ruffian.library), which no registry serves: a
 * TextView whose icon setters put the drawable on the side the direction names (1 left, 2 top,
 * 3 right, 4 bottom) at the given size.
 */
package com.ruffian.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class RTextView extends TextView {
    private Drawable icon;
    private int iconWidth, iconHeight, iconDirection = 1;

    public RTextView(Context context) {
        super(context);
    }

    public RTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RTextView setIconNormal(Drawable icon) {
        this.icon = icon;
        return applyIcon();
    }

    public RTextView setIconWidth(int width) {
        iconWidth = width;
        return applyIcon();
    }

    public RTextView setIconHeight(int height) {
        iconHeight = height;
        return applyIcon();
    }

    public RTextView setIconDirection(int direction) {
        iconDirection = direction;
        return applyIcon();
    }

    private RTextView applyIcon() {
        if (icon != null) {
            icon.setBounds(0, 0, iconWidth > 0 ? iconWidth : icon.getIntrinsicWidth(),
                    iconHeight > 0 ? iconHeight : icon.getIntrinsicHeight());
            setCompoundDrawables(iconDirection == 1 ? icon : null, iconDirection == 2 ? icon : null,
                    iconDirection == 3 ? icon : null, iconDirection == 4 ? icon : null);
        }
        return this;
    }
}
