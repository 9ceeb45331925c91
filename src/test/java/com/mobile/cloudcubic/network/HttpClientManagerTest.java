/*
 * Exercises HttpClientManager's GET, form POST and upload calls against the rule's local server,
 * and against sockets that drop or refuse connections. Each call takes a request code and an
 * HttpManagerIn callback. Answer records which callback fired, the body, the code and the thread,
 * and each test idles the main looper until a callback has fired. Connection failures are expected
 * at onFailure with a body containing status 402 and the caller's own code. Tests that set
 * Utils.host send every later request to their socket.
 */
package com.mobile.cloudcubic.network;

import android.os.Looper;

import com.mobile.cloudcubic.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.mobile.cloudcubic.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpClientManagerTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Records a single callback; done() turns true once either body is set.
     */
    private static class Answer implements HttpManagerIn {
        String success, failure;
        int code;
        Thread thread;

        @Override
        public void onSuccess(String result, int code) {
            success = result;
            this.code = code;
            // The thread is kept so the test can check that the callback was delivered on the main
            // looper's thread.
            thread = Thread.currentThread();
        }

        @Override
        public void onFailure(Object obj, int code) {
            // String.valueOf turns a null obj into "null", so even a null failure still marks the
            // answer done.
            failure = String.valueOf(obj);
            this.code = code;
            thread = Thread.currentThread();
        }

        boolean done() {
            return success != null || failure != null;
        }
    }

    @Test
    public void getReachesTheStandInAndAnswersOnTheMainThread() throws Exception {
        backend.server.answer("/mobileHandle/test.ashx", "list", "{\"status\":200,\"data\":[1]}");
        final Answer answer = new Answer();
        // Code 355 must come back unchanged in onSuccess, and the query's id=7 must reach the
        // server as parameter id.
        HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/test.ashx?action=list&id=7", 355, answer);
        BackendRule.idleUntil(answer::done);

        assertEquals("{\"status\":200,\"data\":[1]}", answer.success);
        assertEquals(355, answer.code);
        // assertSame against the main looper's thread shows the result was posted to the main
        // thread.
        assertSame(Looper.getMainLooper().getThread(), answer.thread);
        assertEquals("7", backend.server.lastRequest("/mobileHandle/test.ashx", "list").param("id"));
    }

    @Test
    public void postSendsTheFormAndAnOtherStatusReachesOnFailure() throws Exception {
        backend.server.answer("/mobileHandle/test.ashx", "save", "{\"status\":200}");
        Map<String, String> form = new HashMap<>();
        form.put("name", "客厅");
        final Answer answer = new Answer();
        // The form map should arrive as a POST body, so the server sees the method POST and the
        // field name.
        HttpClientManager.getInstance().volleyStringRequest_POST("/mobileHandle/test.ashx?action=save", 7, form, answer);
        BackendRule.idleUntil(answer::done);

        assertEquals("{\"status\":200}", answer.success);
        BackendServer.Received sent = backend.server.lastRequest("/mobileHandle/test.ashx", "save");
        assertEquals("POST", sent.method);
        assertEquals("客厅", sent.form.get("name"));

        final Answer missing = new Answer();
        // No answer is registered for none.ashx, so its reply is expected to mention 404 and to
        // land in onFailure.
        HttpClientManager.getInstance().volleyStringRequest_POST("/mobileHandle/none.ashx?action=x", 8, form, missing);
        BackendRule.idleUntil(missing::done);
        assertNull(missing.success);
        assertTrue(missing.failure, missing.failure.contains("404"));
    }

    @Test
    public void aConnectionClosedWithoutAnAnswerReachesOnFailure() throws Exception {
        // Port 0 picks any free port, and the socket binds to loopback only.
        final ServerSocket closing = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // Each connection is accepted and closed at once, so the client never gets a response; the
        // loop ends when closing.close() makes accept throw.
        Thread acceptor = new Thread(() -> {
            try {
                while (true) {
                    closing.accept().close();
                }
            } catch (IOException ignored) {
            }
        });
        acceptor.start();
        try {
            Utils.host = "http://127.0.0.1:" + closing.getLocalPort();
            final Answer answer = new Answer();
            HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/test.ashx?action=list", 9, answer);
            BackendRule.idleUntil(answer::done);

            assertNull(answer.success);
            assertEquals(9, answer.code);
            // A dropped connection is expected to report status 402 in the failure body, together
            // with the original code 9.
            assertTrue(answer.failure, answer.failure.contains("\"status\":402"));
        } finally {
            closing.close();
        }
    }

    @Test
    public void aRefusedConnectionReachesOnFailure() throws Exception {
        // Binding and then closing leaves a known port with no listener, so the GET's connection
        // is refused.
        final ServerSocket closed = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        int port = closed.getLocalPort();
        closed.close();
        Utils.host = "http://127.0.0.1:" + port;
        final Answer answer = new Answer();
        HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/test.ashx?action=list", 11, answer);
        BackendRule.idleUntil(answer::done);

        assertNull(answer.success);
        assertEquals(11, answer.code);
        assertTrue(answer.failure, answer.failure.contains("\"status\":402"));
    }

    @Test
    public void twoUploadsUnderWayAtOnceEachAnswerTheirOwnCaller() throws Exception {
        // ANY_ACTION makes the upload handler answer whatever action is sent, with a plain path as
        // the body.
        backend.server.answer("/mobileHandle/common/UploadHandlerNew.ashx", BackendServer.ANY_ACTION, "/upload/f.doc");
        File first = new File(RuntimeEnvironment.getApplication().getCacheDir(), "first.doc");
        File second = new File(RuntimeEnvironment.getApplication().getCacheDir(), "second.doc");
        Files.write(first.toPath(), "one".getBytes());
        Files.write(second.toPath(), "two".getBytes());
        final Answer one = new Answer();
        final Answer two = new Answer();
        // Both uploads start before any idling, so they overlap; the distinct codes 20840 and
        // 20841 check that each callback gets its own code and not the last caller's.
        HttpClientManager.getInstance().volleyUpload(Collections.singletonList(first.getPath()), 20840, one);
        HttpClientManager.getInstance().volleyUpload(Collections.singletonList(second.getPath()), 20841, two);
        BackendRule.idleUntil(() -> one.done() && two.done());

        assertEquals("/upload/f.doc", one.success);
        assertEquals(20840, one.code);
        assertEquals(20841, two.code);
    }
}
