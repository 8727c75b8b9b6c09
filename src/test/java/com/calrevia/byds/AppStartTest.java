/*
 * Checks that Robolectric starts the app with GameApplication as its Application, and that a room
 * link in the launch intent reaches the game as the first script once setup has created, started
 * and resumed AppActivity.
 */
package com.calrevia.byds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startRunsGameApplicationAndForwardsResumeToTheHelpers() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("byds://open?roomid=4711"));
        Robolectric.buildActivity(AppActivity.class, intent).setup();
        assertEquals("shareRoomID(\"4711\");", GameScripts.all().get(0));
    }
}
