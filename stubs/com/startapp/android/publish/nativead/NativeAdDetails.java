// Stand-in for the StartApp native ad details.
package com.startapp.android.publish.nativead;

public interface NativeAdDetails {

    String getTitle();
}
