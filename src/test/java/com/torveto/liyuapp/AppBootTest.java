/*
 * Boots the application Robolectric builds from the manifest and checks the startup state it sets
 * up: the static appContext and ImageLoader, then, once the main looper has run, mediaService and
 * the QupaiUtils service and guide flag.
 */
package com.torveto.liyuapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torveto.liyuapp.utils.QupaiUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppBootTest {

    @Test
    public void bootFromManifestInitialisesServicesAndImageLoader() {
        // The cast fails unless the manifest's application class is AppContext.
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        assertSame(app, AppContext.appContext);
        assertTrue(ImageLoader.getInstance().isInited());
        // The SDK init reports back later, on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(AppContext.mediaService);
        assertNotNull(QupaiUtils.getInstance().qupaiService);
        assertEquals(Boolean.TRUE, QupaiUtils.getInstance().isGuideShow);
    }
}
