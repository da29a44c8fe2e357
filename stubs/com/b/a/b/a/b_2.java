// Stand-in for the image loader's fail reason: wraps Universal Image Loader's FailReason.
package com.b.a.b.a;

import com.nostra13.universalimageloader.core.assist.FailReason;

public class b_2 {

    private final FailReason reason;

    public b_2(FailReason reason) {
        this.reason = reason;
    }
}
