package com.mikhaellopez.circleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * STAND-IN for the circleview library's CircleView, which no registry here serves. The app only
 * declares fields of this type, so it is a plain view.
 */
public class CircleView extends View {

    public CircleView(Context context) {
        super(context);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
