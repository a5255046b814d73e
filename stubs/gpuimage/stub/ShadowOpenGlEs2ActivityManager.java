package stub;

import android.app.ActivityManager;
import android.content.pm.ConfigurationInfo;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * Stand-in for the device's answer that GPUImage asks for before it starts: a phone with OpenGL
 * ES 2. Registered for every run in src/test/resources/robolectric.properties.
 */
@Implements(ActivityManager.class)
public class ShadowOpenGlEs2ActivityManager extends ShadowActivityManager {
    public ShadowOpenGlEs2ActivityManager() {
        ConfigurationInfo gl = new ConfigurationInfo();
        // Fixed at ES 2.0, unlike a real device.
        gl.reqGlEsVersion = 0x20000;
        setDeviceConfigurationInfo(gl);
    }
}
