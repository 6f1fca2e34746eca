/*
 * Checks that Robolectric boots the manifest's EmotionApplication and that its start leaves the
 * shared MainDatabaseHelper.database set.
 */
package com.selvarix.qqemotion.android.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmotionApplicationTest {

    @Test
    public void applicationStartsFromTheManifest() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof EmotionApplication);
        assertNotNull(MainDatabaseHelper.database);
    }
}
