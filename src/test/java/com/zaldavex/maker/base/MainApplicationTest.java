/*
 * Checks that Robolectric starts the application class declared in the manifest, with the app's
 * package name and a target SDK of 29.
 */
package com.zaldavex.maker.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
    @Test
    public void startsTheManifestApplication() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        assertEquals("film.poster.photo.maker", app.getPackageName());
        assertEquals(29, app.getApplicationInfo().targetSdkVersion);
    }
}
