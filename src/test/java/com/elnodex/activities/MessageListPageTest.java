/*
 * Serves JSON pages from a local HTTP server and checks what UniversalRecyclerView.fill makes of
 * them. A page whose "msc" is "700" becomes one row per "msg" block, and other block types are
 * dropped. With another status no row is added. Either way the twelve presets that start() showed
 * are gone, so fill leaves only the page's rows.
 */
package com.elnodex.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.elnodex.activities.models.UniversalRecyclerView;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MessageListPageTest {

    private HttpServer server;
    private UniversalRecyclerView list;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free loopback port, read back in fill; a backlog of 0
        // takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/page", "{\"msc\":\"700\",\"next\":\"\",\"blocks\":["
                + "{\"ty\":\"msg\",\"txt\":\"Served reply\"},{\"ty\":\"ad\",\"txt\":\"Unknown block\"}]}");
        serve("/failed", "{\"msc\":\"500\",\"blocks\":[{\"ty\":\"msg\",\"txt\":\"Not shown\"}]}");
        server.start();
        // AsyncTask work runs inline on the test thread instead of on a pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        list = MainActivityTest.start().findViewById(R.id.appsList);
    }

    private void serve(String path, String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, so the response body is sent whole.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void fill(String path) {
        list.fill("http://127.0.0.1:" + server.getAddress().getPort() + path);
        // Runs the main-looper work the load queued, so the adapter and rows reflect the page.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fillLoadsThePagesMessageRowsAndDropsUnknownBlocks() {
        fill("/page");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Served reply", ((TextView) list.getChildAt(0).findViewById(R.id.msgText)).getText().toString());
    }

    @Test
    public void aPageWithAnotherStatusAddsNoRow() {
        fill("/failed");
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
