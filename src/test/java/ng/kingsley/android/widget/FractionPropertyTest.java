/*
 * Checks that XFractionProperty and YFractionProperty store a fraction of the view's width or
 * height as its translation and read it back.
 */
package ng.kingsley.android.widget;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FractionPropertyTest {

    @Test
    public void fractionsOfTheSizeMoveTheViewAndReadBack() {
        View view = new View(RuntimeEnvironment.getApplication());
        XFractionProperty x = new XFractionProperty();
        YFractionProperty y = new YFractionProperty();
        // Not measured yet: reads 0, and a set pushes it off-screen.
        assertEquals(0f, x.get(view), 0f);
        assertEquals(0f, y.get(view), 0f);
        x.set(view, 0.5f);
        y.set(view, 0.5f);
        // With zero size, set gives Float.MAX_VALUE instead of a scaled value.
        assertEquals(Float.MAX_VALUE, view.getTranslationX(), 0f);
        assertEquals(Float.MAX_VALUE, view.getTranslationY(), 0f);

        view.layout(0, 0, 200, 100);
        x.set(view, 0.5f);
        y.set(view, -0.25f);
        // 0.5 × width 200 gives 100 and -0.25 × height 100 gives -25; get divides back by the
        // size.
        assertEquals(100f, view.getTranslationX(), 0f);
        assertEquals(-25f, view.getTranslationY(), 0f);
        assertEquals(0.5f, x.get(view), 0f);
        assertEquals(-0.25f, y.get(view), 0f);
    }
}
