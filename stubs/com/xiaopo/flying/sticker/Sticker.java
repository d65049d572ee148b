// Stand-in for the sticker library's Sticker: the abstract base, a drawing placed by its matrix.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

public abstract class Sticker {

    final Matrix matrix = new Matrix();
    boolean placed;

    public abstract void draw(Canvas canvas);

    abstract int width();

    abstract int height();
}
