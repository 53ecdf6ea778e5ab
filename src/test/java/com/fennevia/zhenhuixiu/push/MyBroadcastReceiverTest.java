/*
 * Sends the system's ACTION_TIME_TICK broadcast and checks that the app answers by starting
 * MyService, which the shadow application records among its started services.
 */
package com.fennevia.zhenhuixiu.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyBroadcastReceiverTest {

    @Test
    public void timeTickStartsMyService() {
        Application app = RuntimeEnvironment.getApplication();
        // Cleared first so that the next started service can only be one the tick caused, not one
        // started while the application was set up.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // Idling the main looper delivers the queued broadcast to its receivers before the check
        // reads the started services.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
