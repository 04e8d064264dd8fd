/*
 * Animatable property giving a view's horizontal translation as a fraction of its width, so 1
 * shifts it one full width right.
 */
package ng.kingsley.android.widget;

import android.util.Property;
import android.view.View;

public class XFractionProperty extends Property<View, Float> {

    public XFractionProperty() {
        super(Float.class, "fractionX");
    }

    @Override
    public Float get(View object) {
        int width = object.getWidth();
        // Width 200 with translationX 50 reads as 0.25; a zero width reads as 0.
        return width == 0 ? 0f : object.getTranslationX() / width;
    }

    @Override
    public void set(View object, Float value) {
        int width = object.getWidth();
        // With width 200, 0.5 gives a translation of 100; an unmeasured view is pushed to
        // Float.MAX_VALUE instead.
        object.setTranslationX(width > 0 ? width * value : Float.MAX_VALUE);
    }

}
