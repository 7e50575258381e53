/*
 * Builds Retrofit service proxies for the app's data endpoints over one of two shared OkHttp
 * clients. The static initializer creates both clients once, when the class loads. Each public
 * getter then passes its interface class to one of two builders. createApi uses the client with a
 * 10 MiB disk cache; createNoCacheApi uses a client with no cache and a Stetho network
 * interceptor. Both builders read the base URL from the system property api.base.url on every call
 * and parse JSON with Gson, and failedWithoutBody sends body-less responses to a callback's
 * onFailure.
 */
package com.cydefen.zhibodi.datasource;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.cydefen.zhibodi.ZhibodiApp;
import com.cydefen.zhibodi.datasource.api.AdFailedReportService;
import com.cydefen.zhibodi.datasource.api.AppUpdateService;
import com.cydefen.zhibodi.datasource.api.DetailGameService;
import com.cydefen.zhibodi.datasource.api.DetailProgramService;
import com.cydefen.zhibodi.datasource.api.FindService;
import com.cydefen.zhibodi.datasource.api.GameCategoryService;
import com.cydefen.zhibodi.datasource.api.GameCategoryTwoIdService;
import com.cydefen.zhibodi.datasource.api.GameDateRankingService;
import com.cydefen.zhibodi.datasource.api.GameLivePagingService;
import com.cydefen.zhibodi.datasource.api.GameLiveService;
import com.cydefen.zhibodi.datasource.api.GameNewsService;
import com.cydefen.zhibodi.datasource.api.GameProgramService;
import com.cydefen.zhibodi.datasource.api.GameRaceService;
import com.cydefen.zhibodi.datasource.api.HomeCategoryGameService;
import com.cydefen.zhibodi.datasource.api.HomeCategoryPagingService;
import com.cydefen.zhibodi.datasource.api.HomeHotGameService;
import com.cydefen.zhibodi.datasource.api.HomePageService;
import com.cydefen.zhibodi.datasource.api.HomeService;
import com.cydefen.zhibodi.datasource.api.LiveSourceService;
import com.cydefen.zhibodi.datasource.api.NewsCategoryService;
import com.cydefen.zhibodi.datasource.api.NewsChildCategoryService;
import com.cydefen.zhibodi.datasource.api.NewsListService;
import com.cydefen.zhibodi.datasource.api.OddsService;
import com.cydefen.zhibodi.datasource.api.PluginService;
import com.cydefen.zhibodi.datasource.api.ScoreRateService;
import com.cydefen.zhibodi.datasource.api.SplashService;
import com.cydefen.zhibodi.datasource.api.WarHistoryService;
import com.cydefen.zhibodi.datasource.api.WarLastService;
import com.cydefen.zhibodi.datasource.intercepter.AddResponseHeaderInterceptor;
import com.cydefen.zhibodi.datasource.intercepter.UrlInterceptor;
import com.cydefen.zhibodi.datasource.nocacheapi.CategoryCodeService;
import com.cydefen.zhibodi.datasource.nocacheapi.CategoryUpdateAPIService;
import com.cydefen.zhibodi.datasource.nocacheapi.NoCacheOddsService;
import com.cydefen.zhibodi.datasource.nocacheapi.NoCacheScoreRateService;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHelper {
    /**
     * Client behind every createApi service: it has the disk cache plus UrlInterceptor and
     * AddResponseHeaderInterceptor, is set once by initOkHttpClient and is shared by all proxies
     * built on it.
     */
    private static OkHttpClient mOkHttpClient;
    /**
     * Client behind the createNoCacheApi services; it has no Cache, so its responses are never
     * written to or served from disk.
     */
    private static OkHttpClient mNoCacheClient;
    static {
        // Runs once when the class is initialized, so both clients exist before any static getter
        // runs; it reads the app's cache directory, so ZhibodiApp.getInstance() must already be
        // usable the first time this class is touched.
        initOkHttpClient();
    }

    /**
     * Like each getter down to getOddsService, this builds a fresh Retrofit and proxy on the
     * caching client; nothing is memoized, so a caller wanting one instance should keep it.
     */
    public static AdFailedReportService getAdFailedService(){
        return createApi(AdFailedReportService.class);
    }


    //启动界面
    public static SplashService getSplashApi() {
        return createApi(SplashService.class);
    }
    //插件
    public static PluginService getPluginService() {
        return createApi(PluginService.class);
    }
    //更新
    public static AppUpdateService getAppUpdateService() {
        return createApi(AppUpdateService.class);
    }
    public static HomePageService getHomePageApi(){
        return createApi(HomePageService.class);
    }
    //直播
    public static HomeCategoryGameService getHomeCategoryGameApi(){
        return createApi(HomeCategoryGameService.class);
    }
    //直播加载更多
    public static HomeCategoryPagingService getHomePaging(){
        return createApi(HomeCategoryPagingService.class);
    }
    //服务热门赛事
    public static HomeHotGameService getHomeHotGameService(){
        return createApi(HomeHotGameService.class);
    }
    //获取分类信息
    public static HomeService getCategory(){
        return createApi(HomeService.class);
    }
    //获取新闻分类信息
    public static NewsCategoryService getNewsCategory(){
        return createApi(NewsCategoryService.class);
    }
    //获取新闻二级分类信息
    public static NewsChildCategoryService getNewsChildCategory(){
        return createApi(NewsChildCategoryService.class);
    }
    //获取新闻列表信息
    public static NewsListService getNewsListService(){
        return createApi(NewsListService.class);
    }
    //获取首页单项分类菜单
    public static GameCategoryService getFirstSingleCategoryService(){
        return createApi(GameCategoryService.class);
    }
    //直播目录
    public static GameLiveService getGameLiveService(){
        return createApi(GameLiveService.class);
    }
    //直播加载更多
    public static GameLivePagingService getGameLivePagingService(){
        return createApi(GameLivePagingService.class);
    }
    //赛事目录
    public static GameCategoryTwoIdService getGameCategoryTwoIdService(){
        return createApi(GameCategoryTwoIdService.class);
    }
    //赛程内容
    public static GameRaceService getGameRaceService(){
        return createApi(GameRaceService.class);
    }
    //新闻内容
    public static GameNewsService getGameNewsService(){
        return createApi(GameNewsService.class);
    }
    //界面内容
    public static GameProgramService getGameProgramService(){
        return createApi(GameProgramService.class);
    }
    //各项排名
    public static GameDateRankingService getGameDateRankingService(){
        return createApi(GameDateRankingService.class);
    }
    //历史详细
    public static DetailGameService getDetailGameService(){
        return createApi(DetailGameService.class );
    }
    public static DetailProgramService getDetailProgramService(){
        return createApi(DetailProgramService.class);
    }
    //发现资讯主页
    public static FindService getFindService(){
        return createApi(FindService.class);
    }
    //相关直播源
    public static LiveSourceService getLiveSourceService(){
        return createApi(LiveSourceService.class);
    }



    //技术统计
    public static ScoreRateService getScoreRateService(){
        return createApi(ScoreRateService.class);
    }
    //历史交锋
    public static WarHistoryService getWarHistoryService(){
        return createApi(WarHistoryService.class);
    }
    //近期战绩
    public static WarLastService getWarLastService(){
        return createApi(WarLastService.class);
    }
    //赔率
    public static OddsService getOddsService(){
        return createApi(OddsService.class);
    }




    /**
     * An HTTP error carries no body: it goes to the callback's onFailure as an HttpException, and
     * true tells onResponse to stop there. Screens that read the status themselves don't call this.
     */
    public static <T> boolean failedWithoutBody(Call<T> call, Response<T> response, Callback<T> callback) {
        // Retrofit sets body() to null for any non-2xx response and also for 204 and 205, so all
        // of those take the failure path. For example, a 404 reaches onFailure as an HttpException
        // whose code() is 404, while a 200 with JSON returns false and onResponse carries on.
        if (response.body() != null) {
            return false;
        }
        // The exception wraps the whole response, so the callback can still read its code and
        // error body through HttpException.response().
        callback.onFailure(call, new HttpException(response));
        return true;
    }

    private static <T> T createApi(Class<T> apiService) {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("api.base.url", "http://api.livescore.example/"))
                .client(mOkHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(apiService);
    }

    //获取分类模块的更新
    public static CategoryUpdateAPIService getCategoryUpdateService() {
        // The four getters from here use createNoCacheApi, so category updates and the no-cache
        // score and odds services go to the network rather than to the HttpCache directory.
        return createNoCacheApi(CategoryUpdateAPIService.class);
    }
    //获取单个分类的更新
    public static CategoryCodeService getCategoryCodeService() {
        return createNoCacheApi(CategoryCodeService.class);
    }
    //内容页面的积分
    public static NoCacheScoreRateService getNoCacheScoreRateService() {
        return createNoCacheApi(NoCacheScoreRateService.class);
    }
    //内容页面的赔率
    public static NoCacheOddsService getNoCacheOddsService() {
        return createNoCacheApi(NoCacheOddsService.class);
    }


    /**
     * Same as createApi except for mNoCacheClient, so these services skip the disk cache and the
     * two application interceptors, and their traffic passes through StethoInterceptor instead.
     */
    private static <T> T createNoCacheApi(Class<T> apiService) {

        return  new Retrofit.Builder()
                .baseUrl(System.getProperty("api.base.url", "http://api.livescore.example/"))
                .client(mNoCacheClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(apiService);
    }


    private static void initOkHttpClient() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Double-checked: the outer test skips locking once a client exists, and the inner one
        // stops two threads that both saw null from each building a client.
        if (mOkHttpClient == null) {
            synchronized (RetrofitHelper.class) {
                if (mOkHttpClient == null) {
                    // 指定缓存路径,缓存大小10Mb
                    Cache cache = new Cache(new File(ZhibodiApp.getInstance().getCacheDir(),
                            "HttpCache"), 1024 * 1024 * 10);

                    // Interceptors run in the order added, so UrlInterceptor runs first.
                    // Connection failures are retried, a connect may take 30 seconds and each read
                    // or write 20 seconds. The cache holds up to 1024 * 1024 * 10 = 10,485,760
                    // bytes.
                    mOkHttpClient = new OkHttpClient.Builder()
                            .cache(cache)
                            .addInterceptor(new UrlInterceptor())
                            .addInterceptor(new AddResponseHeaderInterceptor())
                            .retryOnConnectionFailure(true)
                            .connectTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(20, TimeUnit.SECONDS)
                            .readTimeout(20, TimeUnit.SECONDS)
                            .build();
                }
            }



        }

        if (mNoCacheClient == null) {
            synchronized (RetrofitHelper.class) {
                if (mNoCacheClient == null) {
                    //强制okhttpclient不使用缓存
                    mNoCacheClient = new OkHttpClient.Builder()
                            .cache(null)        //去除cache即可禁用掉磁盘缓存
                            .addNetworkInterceptor(new StethoInterceptor())
                            .retryOnConnectionFailure(true)
                            .connectTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(20, TimeUnit.SECONDS)
                            .readTimeout(20, TimeUnit.SECONDS)
                            .build();
                }
            }

        }
    }





}
