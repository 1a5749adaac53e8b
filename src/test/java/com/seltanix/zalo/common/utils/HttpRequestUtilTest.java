/*
 * Exercises HttpRequestUtil against a MockWebServer that is started for each test and shut down
 * after it. Requests complete asynchronously, so each test polls with TestSupport.waitUntil until
 * the shared listener has stored a body or an error message in its two fields, then reads what the
 * server recorded with takeRequest. setUp saves a user id and session id in preferences; the util
 * sends these as query parameters or multipart fields. It also clears the visitor flag, which,
 * when the boolean argument is true, keeps the request from being sent.
 */
package com.seltanix.zalo.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.TestSupport;
import com.seltanix.zalo.module.login.LandingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** HttpRequestUtil against a local server (issue 12): parameters, logout on 9999, errors, upload. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestUtilTest {

    /**
     * JUnit makes a new test instance per test, so each test gets its own server and queued
     * responses never carry over.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Holds the last body given to getResponseData; it is reset to null before a second request so
     * the next wait sees the new answer.
     */
    private String body;
    /**
     * Holds the last message given to returnException; the 9999 test expects it to stay null.
     */
    private String error;

    /**
     * The callback only records what it receives, so every assertion runs on the test thread after
     * polling.
     */
    private final HttpRequestUtil.ResponseListener listener = new HttpRequestUtil.ResponseListener() {
        @Override
        public void getResponseData(String response) {
            body = response;
        }

        @Override
        public void returnException(Exception e, String msg) {
            error = msg;
        }
    };

    @Before
    public void setUp() throws Exception {
        server.start();
        MyApplication.isVisitorsLogin = false;
        PreferenceUtil.commitString("userid", "t1_http_user");
        PreferenceUtil.commitString("sessionid", "t1_session");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void getAppendsParametersAndPassesTheBodyOn() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"response\":{\"result\":true}}"));
        HttpRequestUtil.httpGetRequest(server.url("/user/info?id=7").toString(), true, listener);
        TestSupport.waitUntil("response", () -> body != null, 5000);
        assertEquals("{\"response\":{\"result\":true}}", body);
        // With true as the second argument, userid, sessionid, version and lang are appended after
        // the caller's own query, joined with & because the URL already has one.
        assertEquals("/user/info?id=7&userid=t1_http_user&sessionid=t1_session&version=ZALO_1.0.5&lang="
                + MyApplication.systemLang, server.takeRequest().getPath());

        // Cleared so the next wait cannot pass on the previous body.
        body = null;
        server.enqueue(new MockResponse().setBody("plain"));
        // The two-argument overload appends only lang, as the recorded path shows.
        HttpRequestUtil.httpGetRequest(server.url("/app/version?a=1").toString(), listener);
        TestSupport.waitUntil("response", () -> body != null, 5000);
        assertEquals("plain", body);
        assertEquals("/app/version?a=1&lang=" + MyApplication.systemLang, server.takeRequest().getPath());

        MyApplication.isVisitorsLogin = true;
        HttpRequestUtil.httpGetRequest(server.url("/x?a=1").toString(), true, listener);
        // A visitor request with the boolean set to true sends nothing: the server records no
        // request within 300 ms.
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void errorCode9999SignsOutAndOpensLogin() throws Exception {
        // Set beforehand so the test can see the sign-out clear it.
        MyApplication.whichDevice = "vibrator_egg";
        server.enqueue(new MockResponse().setBody("{\"response\":{\"result\":false,\"errorCode\":\"9999\"}}"));
        HttpRequestUtil.httpGetRequest(server.url("/user/info?id=7").toString(), true, listener);
        // The listener is never called for this response, so the test polls on the cleared user id
        // instead.
        TestSupport.waitUntil("signed out", () -> PreferenceUtil.getString("userid", "").isEmpty(), 5000);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(MyApplication.whichDevice);
        // The login screen is started from the application object rather than an activity, which
        // is why the FLAG_ACTIVITY_NEW_TASK bit is checked.
        Intent next = Shadows.shadowOf(MyApplication.mInstance).getNextStartedActivity();
        assertEquals(LandingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(body);
        assertNull(error);
    }

    @Test
    public void httpErrorReachesReturnException() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        HttpRequestUtil.httpGetRequest(server.url("/user/info?id=7").toString(), true, listener);
        TestSupport.waitUntil("error", () -> error != null, 5000);
        // A 500 status reaches returnException as "HTTP 500" and is never passed on as a body.
        assertEquals("HTTP 500", error);
        assertNull(body);
    }

    @Test
    public void uploadSendsFilePartAndParameters() throws Exception {
        // A real activity supplies the context and the cache directory for the file to upload.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File photo = new File(activity.getCacheDir(), "t1_photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write("JPEGDATA".getBytes("UTF-8"));
        }
        server.enqueue(new MockResponse().setBody("{\"response\":{\"result\":true}}"));
        HttpRequestUtil.multiFileUpload(activity, new ArrayList<>(Collections.singletonList(photo)),
                server.url("/muse/v1/user/uploadImg").toString(), null, listener);
        TestSupport.waitUntil("response", () -> body != null, 5000);
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertTrue(request.getHeader("Content-Type").startsWith("multipart/form-data"));
        String sent = request.getBody().readUtf8();
        assertTrue(sent.contains("name=\"file\"; filename=\"t1_photo.jpg\""));
        assertTrue(sent.contains("JPEGDATA"));
        // Each multipart field carries a Content-Length header: 12 is the byte length of the test
        // user id and 10 that of the session id.
        assertTrue(sent.contains("name=\"userid\"\r\nContent-Length: 12\r\n\r\nt1_http_user"));
        assertTrue(sent.contains("name=\"sessionid\"\r\nContent-Length: 10\r\n\r\nt1_session"));

        // An empty response body is reported through returnException with a fixed message, not
        // delivered as an empty body.
        server.enqueue(new MockResponse().setBody(""));
        HttpRequestUtil.multiFileUpload(activity, new ArrayList<>(Collections.singletonList(photo)),
                server.url("/muse/v1/user/uploadImg").toString(), null, listener);
        TestSupport.waitUntil("error", () -> error != null, 5000);
        assertEquals("接口错误，请求失败！", error);

        // The file does not exist, so the util shows a toast at once and sends nothing.
        HttpRequestUtil.multiFileUpload(activity, new ArrayList<>(Collections.singletonList(new File(activity.getCacheDir(), "t1_missing.jpg"))),
                server.url("/muse/v1/user/uploadImg").toString(), null, listener);
        assertEquals("文件不存在，请修改文件路径", ShadowToast.getTextOfLatestToast());
        // Takes the request from the empty-body upload, so the next check can only see a request
        // from the missing-file call, and there must be none.
        server.takeRequest();
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
    }
}
