/*
 * Checks the application class in two steps: constructing it while its static instance field is
 * null must write nothing containing "Exception" to standard error, and once the replacement
 * server is pointed at the running application, Configuration.getPomeloDomin() must report the
 * loopback host.
 */
package com.pelrano.ciq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.pelrano.ciq.common.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import server.ReplacementServer;

/** The start: the application's constructor runs before the application exists; the PK server is on the setting's host. */
@RunWith(RobolectricTestRunner.class)
public class MBApplicationTest {

    @Test
    public void theConstructorPrintsNoErrorAndThePkHostIsTheSettings() throws Exception {
        Field instance = MBApplication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field's current value is kept so the finally block can put it back, whatever the
        // constructor does.
        Object started = instance.get(null);
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream stderr = System.err;
        instance.set(null, null); // as when the system builds the application, before onCreate
        // Standard error is swapped only around the constructor, and restoring it in finally keeps
        // later output visible even if construction throws.
        System.setErr(new PrintStream(err));
        try {
            new MBApplication();
        } finally {
            System.setErr(stderr);
            instance.set(null, started);
        }
        assertFalse(err.toString(), err.toString().contains("Exception"));

        ReplacementServer server = ReplacementServer.start();
        try {
            server.pointApp(RuntimeEnvironment.getApplication());
            assertEquals("127.0.0.1", Configuration.getPomeloDomin());
        } finally {
            server.stop();
        }
    }
}
