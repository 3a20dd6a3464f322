/*
 * Checks that starting from the manifest wires the app together. The application is the runtime
 * one, ProvidedResources is initialized, Firebase is set up and the push token was logged.
 */
package com.pelberex.unity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;

import com.pelberex.firebase.cloud.messaging.IDListenerService;
import com.pelberex.poker.hero.resources.R;
import com.pelberex.resources.ProvidedResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void applicationStartsFromTheManifest() {
        assertSame(RuntimeEnvironment.getApplication(), PelbeRexApplication.getInstance());
        assertEquals(R.layout.notification_collapsed, ProvidedResources.getInstance().get_layout_notification_collapsed());

        // The token is random for each app, so it is checked against the log rather than against a
        // fixed value.
        String token = IDListenerService.getToken();
        assertNotNull(token);
        assertTrue(ShadowLog.getLogsForTag("PelbeRexApplication").stream()
                .anyMatch(log -> log.msg.equals("Push token:" + token)));
    }
}
