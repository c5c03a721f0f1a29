// Stand-in for the device's GL driver check: under Robolectric there is no EGL, so libGDX's
// AndroidGraphics is told that OpenGL ES 2.0 is there.
package com.privozo.device;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
