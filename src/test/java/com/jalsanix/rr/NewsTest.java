/*
 * Robolectric tests of the news headlines. Each test points the app's HTTP calls at a local
 * MockWebServer through the rr.api.url system property and queues canned RSS or JSON replies. It
 * then starts Home through Host and checks the shown rows, the taps into the web view and the
 * share chooser, the full list's parsing and filtering, and the load button offered after a failed
 * or error reply. The server starts and the property is set before each test, and both are undone
 * after it, so a test that repoints the property affects only itself. The reply arrives off the
 * main thread, so await polls while idling the main looper.
 */
package com.jalsanix.rr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.FeedItem;
import app.network.ApiProvider;

import com.google.gson.JsonObject;
import com.jalsanix.rr.Activity.FullTopicsListActivity;
import com.jalsanix.rr.Activity.HomeActivity;
import com.jalsanix.rr.Activity.SplashScreenActivity;
import com.jalsanix.rr.Activity.WebviewActivity;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * Three items whose order is the order the Home rows are expected in; two of the titles
     * contain Kochi, so a search can narrow them.
     */
    static final String FEED = "<rss><channel><title>kerala - News</title><link>https://news.example/</link>"
            + "<item><title>Kochi rain</title><link>https://news.example/1</link></item>"
            + "<item><title>Football</title><link>https://news.example/2</link></item>"
            + "<item><title>Kochi metro</title><link>https://news.example/3</link></item></channel></rss>";

    /**
     * JUnit builds a new NewsTest for each test, so each test gets its own server with an empty
     * reply queue.
     */
    MockWebServer server = new MockWebServer();

    @Before
    public void boot() throws Exception {
        Host.boot();
        server.start();
        // The tests rely on the API base URL coming from this property, so it is set before any
        // activity starts; server.url("/") carries the server's random port and a trailing slash.
        System.setProperty("rr.api.url", server.url("/").toString());
        Host.db("ServerStatus/status/status").setValue("ok");
    }

    @After
    public void stop() throws Exception {
        // Cleared so later tests do not inherit a base URL that points at a server that has been
        // shut down.
        System.clearProperty("rr.api.url");
        server.shutdown();
    }

    /** Runs the main thread until done holds, while the HTTP call runs on OkHttp's thread. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds; a timeout fails nothing here, so the
        // caller's own assertions report it.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Each idle runs the main-thread tasks that have been queued by then, including the
            // handling of a reply that has arrived.
            Host.idle();
        }
        // A last 100 ms of looper time runs tasks that the final callback queued.
        Host.idleFor(100);
    }

    static RecyclerView homeNews(HomeActivity home) throws InterruptedException {
        // One second of looper time first, so any delayed task Home queues at start has run before
        // the poll begins.
        Host.idleFor(1000);
        RecyclerView news = home.findViewById(R.id.newsrecyclerView);
        // A non-null adapter is taken as the sign that the headlines have arrived.
        await(() -> news.getAdapter() != null);
        return news;
    }

    @Test
    public void homeShowsTheServersHeadlines() throws Exception {
        server.enqueue(new MockResponse().setBody(FEED));
        RecyclerView news = homeNews(Host.startToHome());

        // The query Home sends for the kerala topic; %3A is the URL-encoded colon of IN:ml.
        assertEquals("/search?&hl=ml&gl=IN&ceid=IN%3Aml&q=kerala", server.takeRequest().getPath());
        List<String> rows = new ArrayList<>();
        // Titles are read from the laid-out child rows, so the check covers what is shown and in
        // what order.
        for (int i = 0; i < news.getChildCount(); i++) {
            rows.add(((TextView) news.getChildAt(i).findViewById(R.id.maintitleTxt)).getText().toString());
        }
        assertEquals(Arrays.asList("Kochi rain", "Football", "Kochi metro"), rows);

        // The third row's title opens the web view on that item's link, /3.
        news.getChildAt(2).findViewById(R.id.maintitleTxt).performClick();
        assertEquals("https://news.example/3", Host.follow(WebviewActivity.class).webView.getUrl());
        news.getChildAt(1).findViewById(R.id.shareTxt).performClick();
        // The share tap starts a chooser; the shared text sits in the chooser's wrapped
        // EXTRA_INTENT.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String text = share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        // The text begins with the title and the link on their own lines; anything after them is
        // not checked.
        assertTrue(text, text.startsWith("Football\nhttps://news.example/2\n"));
    }

    @Test
    public void fullNewsListKeepsTheParsersRulesAndFilters() throws Exception {
        server.enqueue(new MockResponse().setBody(FEED));
        HomeActivity home = Host.startToHome();
        homeNews(home);

        home.findViewById(R.id.viewmoreNewsTxt).performClick();
        FullTopicsListActivity full = Host.follow(FullTopicsListActivity.class);
        // typed before the headlines arrive: nothing to filter yet
        full.searchEdtTxt.setText("kochi");
        // no feed title here; the search URL as a title is skipped; the parse breaks at "titel"
        server.enqueue(new MockResponse().setBody("<rss><channel><link>https://news.example/</link>"
                + "<item><title>Kochi rain</title><link>https://news.example/1</link></item>"
                + "<item><title>https://news.google.com/search?&amp;hl=ml&amp;gl=IN&amp;ceid=IN:ml&amp;q=kerala</title>"
                + "<link>https://news.example/2</link></item>"
                + "<item><title>Kochi metro</title><link>https://news.example/3</link></item>"
                + "<item><title>Late</titel><link>https://news.example/4</link></item></channel></rss>"));
        // This second reply serves the full list's own fetch; the test waits until that screen has
        // its adapter.
        await(() -> full.newsHeadLinesAdapter != null);

        List<String> items = new ArrayList<>();
        for (FeedItem item : full.newsHeadLinesAdapter.listdata) {
            items.add(item.getTitle() + " " + item.getLink());
        }
        // Traced parser rules: item /2's search-URL title is dropped and the item keeps the
        // previous title, Kochi rain; parsing stops at the broken tag, so Late /4 never appears.
        assertEquals(Arrays.asList("Kochi rain https://news.example/1", "Kochi rain https://news.example/2",
                "Kochi metro https://news.example/3"), items);

        // Metro matches Kochi metro despite the capital M, and the only match becomes the first
        // row.
        full.searchEdtTxt.setText("Metro");
        // The filtered list is laid out before its first child is read.
        Host.idle();
        TextView metro = full.maintopicsrecyclerView.getChildAt(0).findViewById(R.id.maintitleTxt);
        assertEquals("Kochi metro", metro.getText().toString());
        metro.performClick();
        assertEquals("https://news.example/3", Host.follow(WebviewActivity.class).webView.getUrl());
    }

    @Test
    public void failedFetchShowsCantLoadAndTheLoadButtonFetchesAgain() throws Exception {
        // Port 1 on localhost is not this test's server, so the first fetch fails.
        System.setProperty("rr.api.url", "http://localhost:1/");
        HomeActivity home = Host.startToHome();
        View load = home.findViewById(R.id.loadNewsBtn);
        Host.idleFor(1000);
        await(() -> load.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, load.getVisibility());
        // The failure also raises this toast.
        assertEquals("Can't load", ShadowToast.getTextOfLatestToast());

        // the news server is back: a tap fetches the headlines again
        System.setProperty("rr.api.url", server.url("/").toString());
        server.enqueue(new MockResponse().setBody(FEED));
        load.performClick();
        RecyclerView news = home.findViewById(R.id.newsrecyclerView);
        await(() -> news.getAdapter() != null);
        // The new reply hides the button again, and the adapter holds all three FEED items.
        assertEquals(View.GONE, load.getVisibility());
        assertEquals(3, news.getAdapter().getItemCount());
    }

    @Test
    public void anErrorStatusOffersTheLoadButtonAndALeftHomeIgnoresTheReply() throws Exception {
        // An HTTP 500 is a reply rather than a connection failure, yet the same load button is
        // expected, with the spinner hidden.
        server.enqueue(new MockResponse().setResponseCode(500));
        HomeActivity home = Host.startToHome();
        View load = home.findViewById(R.id.loadNewsBtn);
        Host.idleFor(1000);
        await(() -> load.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, load.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.newsrotateloading).getVisibility());

        // Home left (Back) before its news request fails
        System.setProperty("rr.api.url", "http://localhost:1/");
        // The splash screen is set up and 3.1 s of looper time pass, after which it has started
        // Home; that Home intent then builds an activity taken through its whole life at once.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Host.idleFor(3100);
        Robolectric.buildActivity(HomeActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())
                .create().start().resume().pause().stop().destroy();
        // The destroyed Home's request to port 1 fails only after the activity is gone.
        Host.idleFor(1000);
        // The wait ends once something is logged under the NEWS tag; beyond that, the test only
        // has to finish without an exception.
        await(() -> !ShadowLog.getLogsForTag("NEWS").isEmpty());
    }

    @Test
    public void locationCallReturnsTheServersJson() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"country_code\":\"IN\",\"city\":\"Kochi\"}"));

        // The call runs synchronously on the test thread, with no activity involved, and the body
        // arrives as a Gson JsonObject.
        JsonObject location = ApiProvider.getApiService2().getLocationDetails().execute().body();

        assertEquals("Kochi", location.get("city").getAsString());
        assertEquals("IN", location.get("country_code").getAsString());
        // The location request goes to /json under the same base URL.
        assertEquals("/json", server.takeRequest().getPath());
    }
}
