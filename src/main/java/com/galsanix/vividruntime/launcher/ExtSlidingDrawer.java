package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SlidingDrawer;

/** The game menu's drawer (layout_game_menu: handle menu_main_header_layout, content "content"). */
public class ExtSlidingDrawer extends SlidingDrawer {
    public ExtSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
