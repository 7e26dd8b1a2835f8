/*
 * A ViewPager that adds no behaviour, with the two constructors needed to create it in code and
 * from a layout file.
 */
package com.mivorio.dev637672.app700354;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PhotoViewPager extends ViewPager {
    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
