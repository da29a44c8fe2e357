// Stand-in for the Google Play services +1 button: a plain View that shows its url as its content description, no network.
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PlusOneButton extends View {

    public PlusOneButton(Context context) {
        super(context);
    }

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * requestCode is ignored here, unlike Play services, which starts the +1 activity with it.
     */
    public void initialize(String url, int requestCode) {
        setContentDescription(url);
    }
}
