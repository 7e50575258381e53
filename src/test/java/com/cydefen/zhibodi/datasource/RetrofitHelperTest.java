/*
 * Checks the Retrofit services handed out by RetrofitHelper against the local ApiServer: requests
 * are sent for real and the parsed bodies, response codes and server request log are checked. One
 * server runs for the whole class; its base URL is set as the system property "api.base.url"
 * before any RetrofitHelper call here, and its request log is cleared before each test, so indexes
 * into the log count only that test's requests. The ranking tests exercise the interceptors that
 * send a cached copy's md5 and choose between the cached and the new body.
 */
package com.cydefen.zhibodi.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cydefen.zhibodi.datasource.entity.CJDataBean;
import com.cydefen.zhibodi.datasource.entity.HomePage;
import com.cydefen.zhibodi.datasource.entity.StartAdDataBean;
import com.cydefen.zhibodi.datasource.entity.item.AdFailedReport;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.ResponseBody;
import retrofit2.Response;
import standin.ApiServer;

/** The data layer against the API stand-in, through RetrofitHelper and its interceptors. */
@RunWith(RobolectricTestRunner.class)
public class RetrofitHelperTest {
    /**
     * Shared by every test in the class; started once and stopped once.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer();
        // start() returns the base URL, which the assertions below also compare against parsed
        // URLs.
        System.setProperty("api.base.url", server.start());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void clearLog() {
        // Clearing the log lets get(0), get(1) and size() refer to this test's requests only.
        server.requests().clear();
    }

    @Test
    public void splashRequestsComeBackParsed() throws Exception {
        StartAdDataBean.AdInfoBean ad = RetrofitHelper.getSplashApi().getAdInfoCategory("98", "860000").execute().body().getAdInfo();
        assertEquals(1, ad.getOpen());
        assertEquals("0", ad.getAdid());
        assertEquals(3000, ad.getShowtime());
        // The splash image URL is the server's base URL plus the image path, so it can be fetched
        // from the same server.
        assertEquals(server.baseUrl() + "ad/splash.png", ad.getUrl());

        Response<AdFailedReport> report = RetrofitHelper.getAdFailedService().getAdInfoCategory("95", "860000").execute();
        // Only the code is checked for the failure report.
        assertEquals(200, report.code());

        CJDataBean plugins = RetrofitHelper.getPluginService().getPluginInfoCategory("14").execute().body();
        assertEquals(2, plugins.getItems().size());
        assertEquals("com.example.ballplayer", plugins.getItems().get(0).getApkpackname());
        // platname is read as a public field, apkpackname through its getter.
        assertEquals("ball_cj", plugins.getItems().get(0).platname);
        // UrlInterceptor's parameters reach the server
        assertTrue(server.requests().get(0).contains("plat=xiaomi_ppq&ver=131"));
    }

    @Test
    public void homeMenuComesBackParsed() throws Exception {
        HomePage page = RetrofitHelper.getHomePageApi().homeMenu("0").execute().body();
        assertEquals(server.baseUrl(), page.getURL());
        assertEquals(4, page.getMain().getItem().size());
        assertEquals(3, page.getMain().getItem().get(2).getCateid());
        assertEquals("47", page.getCate().getItem().get(1).getCateid());
        assertEquals(5, page.getCate().getItem().get(1).getRefreshtime());
        // A hex MD5 digest is 32 characters long.
        assertEquals(32, page.getMd5().length());
    }

    /**
     * Reads the ranking body as a raw string, so two calls can be compared text for text.
     */
    private static String ranking() throws Exception {
        ResponseBody body = RetrofitHelper.getGameDateRankingService().getGameDateRankingService("7", 47, "md5test", 4).execute().body();
        return body.string();
    }

    @Test
    public void sameMd5KeepsTheFirstBodyAndChangedDataBringsTheSecond() throws Exception {
        server.setData("type7", "{\"rank\":\"first\"}");
        String first = ranking();
        // The first fetch has no cached copy, so the server flags an update.
        assertTrue(first.contains("\"update\":1"));
        // cached copy's md5 goes back; unchanged data answers update 0 and the cached body stays
        assertEquals(first, ranking());
        // The second request sends the md5 of the cached copy back to the server.
        assertTrue(server.requests().get(1).contains("md5="));

        server.setData("type7", "{\"rank\":\"second\"}");
        String second = ranking();
        // Changed server data gives a new md5, so the new body replaces the cached one.
        assertTrue(second.contains("\"rank\":\"second\""));
        assertFalse(second.equals(first));
    }

    @Test
    public void bodyThatIsNotJsonIsFetchedAgainFromTheNetwork() throws Exception {
        Response<StartAdDataBean> miss = RetrofitHelper.getSplashApi().getAdInfoCategory("404", "1").execute();
        // Unknown categories answer 404 with a plain-text body.
        assertEquals(404, miss.code());
        // the cached "not found" is no JSON: the interceptor asks the network again instead of failing
        Response<StartAdDataBean> again = RetrofitHelper.getSplashApi().getAdInfoCategory("404", "1").execute();
        assertEquals(404, again.code());
        assertNull(again.body());
        // Both calls reached the server: the cached body was not reused as an answer.
        assertEquals(2, server.requests().size());
        // The error body is the server's plain text, since a failed call leaves body() null.
        assertEquals("not found", again.errorBody().string());
    }
}
