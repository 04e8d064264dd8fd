/*
 * Makes the abstract DialogPreference directly instantiable by exposing its attribute-set
 * constructors, which hand context, attributes and style straight to the parent.
 */
package ng.kingsley.android.widget;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

public class SimpleDialogPreference extends DialogPreference {
    public SimpleDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDialogPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
