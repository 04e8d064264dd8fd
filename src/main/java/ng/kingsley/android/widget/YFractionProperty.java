/*
 * Animatable property giving a view's vertical translation as a fraction of its height, so 1
 * shifts it one full height down.
 */
package ng.kingsley.android.widget;

import android.util.Property;
import android.view.View;

public class YFractionProperty extends Property<View, Float> {

    public YFractionProperty() {
        super(Float.class, "fractionY");
    }

    @Override
    public Float get(View object) {
        int height = object.getHeight();
        // Height 400 with translationY 100 reads as 0.25; a zero height reads as 0.
        return height == 0 ? 0f : object.getTranslationY() / height;
    }

    @Override
    public void set(View object, Float value) {
        int height = object.getHeight();
        // With height 400, 0.5 gives a translation of 200; an unmeasured view is pushed to
        // Float.MAX_VALUE instead.
        object.setTranslationY(height > 0 ? height * value : Float.MAX_VALUE);
    }

}
