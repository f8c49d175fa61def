/*
 * Tests the recommendation grid of MainActivity and ThemeManager's online config against a local
 * HttpServer. The handler stores the last query. It answers /config with a fixed priority list
 * naming IKEY_LITE_PKG_NAME and answers every other path with mBody. setUp and tearDown both
 * release DataCenter and clear keyboard infos so no test sees another's data. settle alternates
 * real sleeps with main-looper idling because the app's requests finish on another thread.
 */
package com.bralerix.plugin;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bralerix.plugin.activities.MainActivity;
import com.bralerix.plugin.kika.ui.ThemeDetailActivity;
import com.bralerix.plugin.managers.DataCenter;
import com.ikeyboard.theme.PolygonCat.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zalrara.thememodule.ImeStateManager;
import com.zalrara.thememodule.ImeStateManagerTest;
import com.zalrara.thememodule.ThemeManager;
import com.zalrara.thememodule.configs.ImeVersionConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The recommendation grid, filled from a server started here on the port of res recommend_url. */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {
    /**
     * Two items: Neon has a package name and a market URL, while Sunset has an empty pkgName and
     * an https URL.
     */
    private static final String ITEMS = "{\"data\":{\"resourceList\":["
            + "{\"name\":\"Neon\",\"image\":\"http://localhost:1/none.png\",\"pkgName\":\"com.t.neon\","
            + "\"downloadUrl\":\"market://details?id=com.t.neon\"},"
            + "{\"name\":\"Sunset\",\"pkgName\":\"\",\"downloadUrl\":\"https://example.com/sunset\"}]}}";
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer mServer;
    /**
     * Both fields are volatile because the server thread reads mBody and writes mQuery while the
     * test thread does the reverse.
     */
    private volatile String mBody = ITEMS;
    private volatile String mQuery;

    @Before
    public void setUp() throws Exception {
        DataCenter.getInstance().releaseAll();
        ImeStateManager.getInstance().setKeyboardInfos(null);
        ImeStateManagerTest.install(ImeVersionConfig.IKEY_PKG_NAME, 100);
        ImeStateManagerTest.imes(ImeVersionConfig.IKEY_PKG_NAME, ImeVersionConfig.IKEY_PKG_NAME);
    }

    @After
    public void tearDown() {
        DataCenter.getInstance().releaseAll();
        ImeStateManager.getInstance().setKeyboardInfos(null);
        // mServer stays null in a test that never calls startServer, such as the keyboard check
        // before the server exists.
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    private void startServer() throws IOException {
        // The port comes from the recommend_url resource, so the app's own requests reach this
        // server.
        int port = URI.create(app.getString(R.string.recommend_url)).getPort();
        mServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                mQuery = ex.getRequestURI().getQuery();
                // Because mBody is read on every request, changing it between requests changes the
                // next response.
                byte[] body = (ex.getRequestURI().getPath().equals("/config")
                        ? "{\"data\":[{\"packageName\":\"" + ImeVersionConfig.IKEY_LITE_PKG_NAME
                        + "\",\"priority\":9}]}" : mBody).getBytes("UTF-8");
                // The declared length is the UTF-8 byte count, which is why the body is encoded
                // before the headers are sent.
                ex.sendResponseHeaders(200, body.length);
                OutputStream out = ex.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        mServer.start();
    }

    /** Runs the main looper while the app's background request finishes. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of a 50 ms sleep plus a 100 ms looper idle give about 1 s of real time and
        // 2 s of looper time.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private RecyclerView grid(MainActivity main) throws InterruptedException {
        settle();
        return (RecyclerView) main.findViewById(R.id.rv_recommend);
    }

    private String title(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // this only works for visible cards.
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.text_title)).getText().toString();
    }

    @Test
    public void gridIsFilledFromServerAndCardsOpenDetailsAndDownload() throws Exception {
        startServer();
        RecyclerView grid = grid(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The request's whole query is pkg= followed by the app's own package name.
        assertEquals("pkg=" + app.getPackageName(), mQuery);
        // The expected count is three, the header at position 0 plus the two server items, which
        // is why Neon is at 1 and Sunset at 2.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("Neon", title(grid, 1));
        assertEquals("Sunset", title(grid, 2));
        // Consumes every pending start so that the following checks see only what the clicks open.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drops what starting the screen opened
        }
        // Sunset's pkgName is empty, so tapping its image starts nothing.
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_recommend).performClick();
        assertNull("an item without package opens nothing", shadowOf(app).getNextStartedActivity());

        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_recommend).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ThemeDetailActivity.class.getName(), detail.getComponent().getClassName());
        ThemeDetailActivity screen = Robolectric.buildActivity(ThemeDetailActivity.class, detail).setup().get();
        assertEquals("Neon", ((TextView) screen.findViewById(R.id.theme_detail_name)).getText().toString());
        screen.findViewById(R.id.theme_detail_download).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.t.neon",
                shadowOf(app).getNextStartedActivity().getDataString());

        // With com.android.vending installed, button_action targets that package and keeps the raw
        // market URL.
        ImeStateManagerTest.install("com.android.vending", 1);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.button_action).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("market://details?id=com.t.neon", store.getDataString());
    }

    @Test
    public void failedFetchKeepsHeaderUntilLaterSuccess() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No server is running yet, so only the header remains.
        assertEquals("server down", 1, grid(main).getAdapter().getItemCount());
        // A non-JSON body leaves only the header. A later valid body fills the grid to three, so a
        // failed fetch does not block a later success.
        mBody = "<html>garbage";
        startServer();
        DataCenter.getInstance().request();
        assertEquals("garbage", 1, grid(main).getAdapter().getItemCount());
        mBody = ITEMS;
        DataCenter.getInstance().request();
        assertEquals(3, grid(main).getAdapter().getItemCount());
    }

    @Test
    public void onlineConfigReordersKeyboards() throws Exception {
        ImeStateManagerTest.install(ImeVersionConfig.IKEY_LITE_PKG_NAME, 1);
        ImeStateManagerTest.imes(null);
        // Without a server the config fetch fails and IKEY_PKG_NAME stays the chosen keyboard.
        // With the server, the priority-9 entry makes IKEY_LITE_PKG_NAME win.
        ThemeManager.getImpl().updateOnlineConfig();
        settle();
        assertEquals("without the server the defaults stay", ImeVersionConfig.IKEY_PKG_NAME,
                ImeStateManager.getInstance().getState(app).getImePkgName());
        startServer();
        ThemeManager.getImpl().updateOnlineConfig();
        settle();
        assertEquals(ImeVersionConfig.IKEY_LITE_PKG_NAME,
                ImeStateManager.getInstance().getState(app).getImePkgName());
    }
}
