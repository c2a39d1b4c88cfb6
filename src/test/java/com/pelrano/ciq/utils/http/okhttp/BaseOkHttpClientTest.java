/*
 * Drives MBHttpClient against a ReplacementServer that is started for each test, pointed at by the
 * app and given one user, and records each callback in a Recorder. Each request helper blocks on
 * the Recorder's latch until onFinish, then drains the main looper so toasts and started
 * activities queued there can be asserted. loggedIn chains a real login with storing the session
 * id and setting the global login flag, which the 490 and 491 tests need before they break the
 * session on the server.
 */
package com.pelrano.ciq.utils.http.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.cyririo.ReplyConfiguration;
import com.cyririo.http.MySSLSocketClient;
import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.utils.Utils;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.url.MBApiInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.CoreRoutes;
import server.ReplacementServer;

/**
 * How the app's HTTP client (MBHttpClient over BaseOkHttpClient, its interceptors and HttpResult)
 * treats the server's answers: success, an error status in the JSON, session invalid (490),
 * logged in elsewhere (491), and HTTP failures.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseOkHttpClientTest {
    private ReplacementServer server;
    private Context context;

    /**
     * Captures what the client reports for one request; failCode starts at Integer.MIN_VALUE so a
     * test can tell "onFailure never called" apart from any real failure code.
     */
    static class Recorder extends HttpRequestCallback {
        final CountDownLatch done = new CountDownLatch(1);
        HttpResult result;
        int failCode = Integer.MIN_VALUE;
        String failMessage;

        @Override
        public Object onPreSuccess(HttpResult r) {
            // Keeps the parsed HttpResult so tests can read Data and hasError() after a success.
            result = r;
            return r;
        }

        @Override
        public void onSuccess(Object o) {
        }

        @Override
        public void onFailure(int code, String error) {
            failCode = code;
            failMessage = error;
            // The base handling still runs after recording, so its behaviour is part of what the
            // tests observe.
            super.onFailure(code, error);
        }

        @Override
        public void onFinish() {
            // The only place the latch is released; await depends on the client calling onFinish
            // for successes and failures alike.
            done.countDown();
        }

        Recorder await() throws InterruptedException {
            // Gives the asynchronous request up to 15 seconds before failing with "no answer".
            assertTrue("no answer", done.await(15, TimeUnit.SECONDS));
            // Callbacks may post work to the main looper; idling it runs that work, such as toasts
            // and activity starts, before the assertions read it.
            shadowOf(Looper.getMainLooper()).idle();
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Every test gets its own server, pointed at by the app's context, with user 7 (alice,
        // password secret) in its store.
        server = ReplacementServer.start();
        server.pointApp(context);
        CoreRoutes.addUser(server, 7, "+86 13800000000", "alice", "secret", "Alice");
    }

    @After
    public void tearDown() {
        // The server started in setUp is stopped here, after every test.
        server.stop();
    }

    private Recorder post(String path, Map<String, Object> params) throws InterruptedException {
        Recorder r = new Recorder();
        // Goes through the client singleton, so interceptors and result parsing run as in the app.
        MBHttpClient.getInstance().asyncPost(context, path, params, r);
        return r.await();
    }

    private Recorder login(String password) throws InterruptedException {
        Map<String, Object> params = new HashMap<>();
        params.put("username", "alice");
        // The password is sent as its Utils.md5 hash, not as plain text.
        params.put("password", Utils.md5(password));
        return post(MBApiInterface.openUser.getUserNameLoginUrl(), params);
    }

    /** Logs in and stores the session as the app does after a login. */
    private String loggedIn() throws InterruptedException {
        // The session id comes from the Data of the successful login result.
        String sessionId = login("secret").result.Data.optString("sessionId");
        UserHelper.saveSessionId(new ConfigUtil(context), sessionId);
        // Set to 1 so the 490 test can see it drop to 0 when the client logs the user out.
        MBApplication.GLOBAL_LOGIN_STATUS = 1;
        return sessionId;
    }

    @Test
    public void successGivesTheDataAndAnErrorStatusInTheJsonIsAFailureWithItsMessage() throws Exception {
        Recorder ok = login("secret");
        // MIN_VALUE here means onFailure was never called.
        assertEquals(Integer.MIN_VALUE, ok.failCode);
        assertFalse(ok.result.hasError());
        assertFalse(ok.result.Data.optString("sessionId").isEmpty());

        Recorder wrong = login("not the password");
        // A 401 status inside the JSON body arrives as a failure with that code, and its message
        // is shown to the user as a toast.
        assertEquals(401, wrong.failCode);
        assertEquals("wrong account or password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anErrorAnswerWithoutDataStillGivesTheServersStatusAndMessage() throws Exception {
        // A route that answers only status and message, with no Data field.
        server.on("no/data", r -> "{\"status\":401,\"message\":\"wrong account or password\"}".getBytes(StandardCharsets.UTF_8));

        Recorder r = post("no/data", new HashMap<String, Object>());

        assertEquals(401, r.failCode);
        assertEquals("wrong account or password", r.failMessage);
    }

    @Test
    public void sessionInvalid490LogsTheUserOut() throws Exception {
        loggedIn();
        // Overwrites the stored session with one the server does not know, so the next call is
        // answered with 490.
        UserHelper.saveSessionId(new ConfigUtil(context), "no-such-session");

        Recorder r = post(MBApiInterface.User.getUserInfoUrl(), null);

        assertEquals(490, r.failCode);
        // A 490 opens the phone login screen with kicked false and resets the global login status
        // to 0.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(login);
        assertTrue(login.getComponent().getClassName().endsWith("PhoneLoginStep1Activity"));
        assertFalse(login.getBooleanExtra("kicked", true));
        assertEquals(0, MBApplication.GLOBAL_LOGIN_STATUS);
    }

    @Test
    public void loggedInOnAnotherDevice491LogsOutAsKicked() throws Exception {
        loggedIn();
        // The same user logs in on another device: this device's session is taken over.
        server.openSession(server.users().keySet().iterator().next(), "another-device");

        Recorder r = post(MBApiInterface.User.getUserInfoUrl(), null);

        // A 491 also opens login, but with kicked set to true.
        assertEquals(491, r.failCode);
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(login);
        assertTrue(login.getBooleanExtra("kicked", false));
    }

    @Test
    public void anHttpErrorIsRetriedThreeTimesThenFailsWithItsCodeAndNoMessage() throws Exception {
        // Counting from the current size leaves out requests made earlier in the test.
        int before = server.requests.size();

        Recorder r = post("no/such/path", new HashMap<String, Object>());

        assertEquals(404, r.failCode);
        assertEquals("", r.failMessage);
        // Four requests in all, the first plus three retries, each answered 404; the final failure
        // carries the HTTP code and an empty message.
        assertEquals(4, server.requests.size() - before);
    }

    @Test
    public void syncGetTurnsAnErrorStatusIntoMinusOneKeepingTheMessage() throws Exception {
        // With no stored session the server answers "session invalid"; syncGet returns Status -1
        // instead of the server's status but keeps Message.
        HttpResult result = MBHttpClient.getInstance().syncGet(context, MBApiInterface.User.getUserInfoUrl(), null);

        assertEquals(-1, result.Status);
        assertEquals("session invalid", result.Message);
    }

    @Test
    public void theCloseCertificateSwitchStillChecksCertificatesInANonDebuggableApp() {
        // Precondition: the test app is not debuggable, the case these assertions cover.
        assertEquals(0, context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
        // Turns the close-check switch on both in the app config and in ReplyConfiguration, saving
        // the previous base context so it can be restored.
        new ConfigUtil(context).setCloseCheckCertificate(true);
        Context before = ReplyConfiguration.baseContext;
        ReplyConfiguration.baseContext = context;
        ReplyConfiguration.isCloseCertificate = true;
        try {
            SSLSocketClient.getSSLSocketFactory(context);
            // Even with the switch on, both trust managers must reject an empty chain.
            assertThrows(Exception.class, () -> SSLSocketClient.getX509TrustManager().checkServerTrusted(new X509Certificate[0], "RSA"));
            assertThrows(Exception.class, () -> MySSLSocketClient.getX509TrustManager().checkServerTrusted(new X509Certificate[0], "RSA"));
        } finally {
            // Turns the switches back off and restores the context, so later tests in the same
            // process start without them.
            new ConfigUtil(context).setCloseCheckCertificate(false);
            ReplyConfiguration.isCloseCertificate = false;
            ReplyConfiguration.baseContext = before;
        }
    }
}
