/*
 * Drives each group of server calls through the presenters and models the app uses, against one
 * local GameMarketServer started for the whole class, and checks what reaches the screen
 * callbacks. A single dynamic proxy implements every view and callback interface. It answers the
 * few methods presenters call to pull input, and records the first argument of every other call
 * under the method's name. answer() idles the main looper until that name appears, then removes
 * the entry, so the same callback can be awaited again. The server's base URL is passed to the app
 * through a JVM-wide system property, which the failure test swaps and restores.
 */
package com.norvatia.gamemarket.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.api.GameDetailPresenter;
import com.norvatia.gamemarket.api.HeaderImgPresenter;
import com.norvatia.gamemarket.api.MyGamesPresenter;
import com.norvatia.gamemarket.api.RecommendArticlesPresenter;
import com.norvatia.gamemarket.api.SearchGamePresenter;
import com.norvatia.gamemarket.callback.AllGameListCallback;
import com.norvatia.gamemarket.callback.AppAdsCallback;
import com.norvatia.gamemarket.callback.DataLoadCallback;
import com.norvatia.gamemarket.callback.FeedbackCallback;
import com.norvatia.gamemarket.callback.GameListCallback;
import com.norvatia.gamemarket.callback.PersonalMessageCallback;
import com.norvatia.gamemarket.callback.UserCallback;
import com.norvatia.gamemarket.callback.VersionUpdateCallback;
import com.norvatia.gamemarket.download.VersionUpdateService;
import com.norvatia.gamemarket.listener.StringListCallback;
import com.norvatia.gamemarket.model.NetModel;
import com.norvatia.gamemarket.model.RequestLogic;
import com.norvatia.gamemarket.model.StartModel;
import com.norvatia.gamemarket.model.entity.GetMyFavGames;
import com.norvatia.gamemarket.model.entity.UserInfo;
import com.norvatia.gamemarket.model.entity.request.ConfigRequest;
import com.norvatia.gamemarket.model.entity.request.FeedbackRequest;
import com.norvatia.gamemarket.model.entity.request.GameDetailRequest;
import com.norvatia.gamemarket.model.entity.response.AllGameListResponse;
import com.norvatia.gamemarket.model.entity.response.BaseResponse;
import com.norvatia.gamemarket.model.entity.response.CommentInfoResponse;
import com.norvatia.gamemarket.model.entity.response.CommentResponse;
import com.norvatia.gamemarket.model.entity.response.FeedbackResponse;
import com.norvatia.gamemarket.model.entity.response.GameListResponse;
import com.norvatia.gamemarket.model.entity.response.GetAppAdsResponse;
import com.norvatia.gamemarket.model.entity.response.GetHeaderImgResponse;
import com.norvatia.gamemarket.model.entity.response.GetMyFavGamesResponse;
import com.norvatia.gamemarket.model.entity.response.LoginResponse;
import com.norvatia.gamemarket.model.entity.response.NewGameDetailResponse;
import com.norvatia.gamemarket.model.entity.response.SearchGameHistoryResponse;
import com.norvatia.gamemarket.model.entity.response.SearchGameResponse;
import com.norvatia.gamemarket.model.entity.response.UploadImageResponse;
import com.norvatia.gamemarket.model.entity.response.VersionUpdateResponse;
import com.norvatia.gamemarket.presenter.base.ResponseCallback;
import com.norvatia.gamemarket.presenter.history.AllGamePresenter;
import com.norvatia.gamemarket.presenter.history.FeedbackPresenter;
import com.norvatia.gamemarket.presenter.history.GameRecommendPresenter;
import com.norvatia.gamemarket.presenter.history.PersonalMessagePresenter;
import com.norvatia.gamemarket.presenter.history.StartPresenter;
import com.norvatia.gamemarket.presenter.history.UserPresenter;
import com.norvatia.gamemarket.presenter.history.VersionPresenter;
import com.norvatia.gamemarket.utils.GlesConfigLoader;
import com.norvatia.gamemarket.utils.JNIUtils;
import com.norvatia.gamemarket.utils.NetworkUtils;
import com.norvatia.gamemarket.utils.PackageUtils;
import com.norvatia.gamemarket.utils.PreferenceUtils;
import com.norvatia.gamemarket.utils.VersionChecker;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import stubserver.GameMarketServer;

/**
 * Each group of server calls, sent through the presenters and models the screens use, against the
 * server stand-in; the screen is a proxy that records what each callback received.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {

    /**
     * The one package name the tests use as the game in every request, and the one the proxy puts
     * into the game-detail request.
     */
    private static final String GAME = "com.example.game.skyrunner";

    /**
     * Static and started once, so users, comments, collections and search history written by one
     * test stay on the server for the other tests in this class.
     */
    private static GameMarketServer server;

    /**
     * Callbacks may be delivered on other threads than the one that reads the map, so a concurrent
     * map is used. It rejects null values, which is why a missing argument is stored as a marker.
     */
    private final Map<String, Object> answers = new ConcurrentHashMap<>();

    private Object screen;

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 asks for any free port; baseUrl() then carries the chosen one.
        server = GameMarketServer.start(0);
        // The tests treat this property as the base URL of the app's requests:
        // failedCallsReachTheScreenWithTheirMessage changes it to send requests elsewhere.
        System.setProperty(JNIUtils.SERVER_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        // System properties are JVM-wide, so clearing this keeps later test classes in the same
        // JVM from picking up a server that is about to stop.
        System.clearProperty(JNIUtils.SERVER_PROPERTY);
        server.stop();
    }

    @Before
    public void makeScreen() {
        // Listing every interface lets one object be attached to any presenter, and each call site
        // casts it to the type that presenter expects.
        screen = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{DataLoadCallback.class,
                UserCallback.class, PersonalMessageCallback.class, AllGameListCallback.class, GameListCallback.class,
                FeedbackCallback.class, VersionUpdateCallback.class, AppAdsCallback.class, ResponseCallback.class,
                StringListCallback.class, SearchGamePresenter.SearchGameView.class,
                RecommendArticlesPresenter.RecommendArticlesView.class, HeaderImgPresenter.HeaderImgView.class,
                MyGamesPresenter.MyFavGamesView.class, MyGamesPresenter.CollectAdapterView.class,
                MyGamesPresenter.HistoryView.class, MyGamesPresenter.InstalledGameView.class,
                GameDetailPresenter.GameDetailView.class, GameDetailPresenter.SimilarMayLikeView.class,
                GameDetailPresenter.CommentView.class, GameDetailPresenter.CommentSendView.class},
                (proxy, method, args) -> {
                    // Presenters that pull their input from the view get fixed values here. Every
                    // other method name falls through to be recorded.
                    switch (method.getName()) {
                        case "getPageIndex":
                            return 1;
                        case "buildRequest":
                            // Answers the view method that builds a history request, with the same
                            // page request the collections test sends directly.
                            return RequestLogic.getHistoryGamePageRequest(1, 0, 0);
                        case "getGameDetailRequest":
                            // requestGameDetail() takes no argument, so the detail presenter gets
                            // its game from here.
                            GameDetailRequest request = new GameDetailRequest();
                            request.setAppPkg(GAME);
                            return request;
                        // hashCode and equals return primitives, so returning null for them from
                        // the default branch would throw. They get identity semantics so the proxy
                        // behaves as one distinct object in comparisons and hash collections.
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        default:
                            // Only the first argument is kept, and a second call to the same name
                            // overwrites the first. When there is no argument, or it is null, the
                            // Method object is stored instead, so the name still counts as
                            // answered. Returning null satisfies void methods.
                            answers.put(method.getName(), args == null || args[0] == null ? method : args[0]);
                            return null;
                    }
                });
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs whatever has been posted to the main looper before sleeping, because
            // Robolectric's paused looper runs posted callbacks only when it is idled.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Checks once more after the loop, so a timeout fails with the given description instead
        // of returning quietly.
        assertTrue(what, done.getAsBoolean());
    }

    /**
     * Waits until the screen's callback of that name has been called and returns what it received.
     */
    @SuppressWarnings("unchecked")
    private <T> T answer(String callback) throws InterruptedException {
        // The failure message lists the callback names received so far, which shows when an answer
        // arrived under a different name.
        await("no answer reached " + callback + ", got " + answers.keySet(), () -> answers.containsKey(callback));
        // Removing the entry lets a test wait for the same callback again: onUserLogin,
        // onModifyPersonalMessage and requestDownloadGameHistorySuccess are each awaited twice.
        return (T) answers.remove(callback);
    }

    @Test
    public void accountCallsReachTheUserScreens() throws Exception {
        UserPresenter presenter = new UserPresenter();
        presenter.attach((DataLoadCallback) screen);
        String phone = "13800000001";
        // The code is generated on the client and sent with the request. The request for a code
        // comes before registration, in the same order the register screen uses.
        presenter.sendVerificationCode(RequestLogic.getVerificationCodeRequest(phone,
                NetworkUtils.generateVerificationCode(), RequestLogic.VERIFICATION_TYPE_5));
        assertTrue(this.<BaseResponse>answer("onSendVerificationCode").isSuccess());

        presenter.userRegister(RequestLogic.getLoginRequest(phone, "pass1234"));
        // The registered user's id is kept and compared against the later successful login, which
        // shows that login finds the same account.
        UserInfo registered = this.<LoginResponse>answer("onUserRegister").getResult();
        assertEquals(phone, registered.getPhone());

        // The login is refused, and the server's own message text comes back in the response.
        presenter.login(RequestLogic.getLoginRequest(phone, "wrong123"), "wrong123");
        LoginResponse refused = answer("onUserLogin");
        assertFalse(refused.isSuccess());
        assertEquals("Wrong password", refused.getMessage());
        // A release client writes none of its requests, their headers or bodies, to the log.
        List<String> logged = new CopyOnWriteArrayList<>();
        // Collects every message that java.util.logging records for OkHttpClient's logger, which
        // is where OkHttp's internal logging goes.
        Handler okHttpLog = new Handler() {
            @Override
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        Logger okHttpLogger = Logger.getLogger(OkHttpClient.class.getName());
        // Attached only around the successful login, so the check covers exactly that request.
        okHttpLogger.addHandler(okHttpLog);
        presenter.login(RequestLogic.getLoginRequest(phone, "pass1234"), "pass1234");
        assertEquals(registered.getId(), this.<LoginResponse>answer("onUserLogin").getResult().getId());
        // Removed before the assertion, so a failing check does not leave the handler on a logger
        // that stays in place for the rest of the JVM.
        okHttpLogger.removeHandler(okHttpLog);
        // The assertion message is the whole captured log, so a failure shows what was written.
        assertFalse(logged.toString(), logged.toString().contains("account/login"));

        // The logged-in user is the one the next requests carry.
        presenter.getUserInfo(RequestLogic.getPageRequest());
        assertEquals(phone, this.<LoginResponse>answer("onGetUserInfo").getResult().getPhone());
        // Four trailing fields are empty here. The second update below goes through
        // PersonalMessagePresenter and fills the last two.
        presenter.modifyPersonalMessage(RequestLogic.getModifyPersonalMessageRequest("Neo", phone, "neo@example.com",
                1, "hello", registered.getId(), "", "", "", ""));
        assertEquals("Neo", this.<LoginResponse>answer("onModifyPersonalMessage").getResult().getNickName());
        PersonalMessagePresenter profile = new PersonalMessagePresenter();
        profile.attach((DataLoadCallback) screen);
        profile.modifyPersonalMessage(RequestLogic.getModifyPersonalMessageRequest("Neo", phone, "neo@example.com",
                1, "hello", registered.getId(), "", "", "Li Lei", "110101199003070011"));
        assertEquals("Li Lei", this.<LoginResponse>answer("onModifyPersonalMessage").getResult().getRealName());
        presenter.modifyPassword(RequestLogic.getLoginRequest(phone, "next1234"));
        assertTrue(this.<BaseResponse>answer("onModifyPassword").isSuccess());

        // A few bytes in the application's cache directory are enough; the server stores whatever
        // it receives under the file's name.
        File avatar = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        try (FileWriter out = new FileWriter(avatar)) {
            out.write("png");
        }
        presenter.uploadAvatar(avatar, "0");
        List<String> urls = this.<UploadImageResponse>answer("onModifyImage").getResult();
        // The returned URL must point back at this server and keep the uploaded file's name.
        assertTrue(urls.get(0), urls.get(0).startsWith(server.address()) && urls.get(0).endsWith("avatar.png"));

        // The last argument is the login type, and it comes back unchanged on the user the server
        // returns.
        presenter.thirdPartyLogin(RequestLogic.getThirdPartyLoginRequest("qq-openid", "Qq user", "", 1));
        UserInfo qqUser = this.<LoginResponse>answer("onThirdPartyLogin").getResult();
        assertEquals("Qq user", qqUser.getNickName());
        assertEquals(1, qqUser.getLoginType());
    }

    @Test
    public void browsingListsReachTheirScreens() throws Exception {
        AllGamePresenter all = new AllGamePresenter();
        all.attach((DataLoadCallback) screen);
        all.loadAllGameList(RequestLogic.getPageRequest());
        AllGameListResponse types = answer("onLoadAllGame");
        // The server's type list has four entries and starts with "Action".
        assertEquals(4, types.getResult().size());
        assertEquals("Action", types.getResult().get(0).getTypeName());

        GameRecommendPresenter recommend = new GameRecommendPresenter();
        recommend.attach((DataLoadCallback) screen);
        recommend.queryGameListByType(RequestLogic.queryGameListByTypeRequest(3, 1, 9));
        GameListResponse racing = answer("queryGameListByType");
        assertEquals(4, racing.getResult().size());
        recommend.getSimilarGames(RequestLogic.getSimilarGameRequest(GAME, 1, 5));
        assertEquals("com.example.game.rallyx",
                this.<GameListResponse>answer("onGetSimilarGameList").getResult().get(0).getAppPkg());
        recommend.getMayLikeGames(RequestLogic.getMayLikeGameRequest(GAME, 1, 9));
        // The number of results follows the request's last argument: 9 here, and 5 in the detail
        // test.
        assertEquals(9, this.<GameListResponse>answer("onGetMayLikeGameList").getResult().size());

        SearchGamePresenter search = new SearchGamePresenter();
        // This presenter and the other api presenters below take their views through setters
        // rather than attach().
        search.setSearchGameView((SearchGamePresenter.SearchGameView) screen);
        search.getSearchGame(RequestLogic.getSearchGameRequest("kart"));
        assertEquals("com.example.game.turbokart",
                this.<SearchGameResponse>answer("requestSearchGameSuccess").getResult().get(0).getAppPkg());
        search.getSearchGameHistory(RequestLogic.getBaseRequest());
        // The history holds only "kart", because this is the only search any test in this class
        // makes on the shared server.
        assertEquals(Arrays.asList("kart"),
                this.<SearchGameHistoryResponse>answer("requestSearchGameHistorySuccess").getResult().getPerHis());

        RecommendArticlesPresenter articles = new RecommendArticlesPresenter();
        articles.setiReCommentView((RecommendArticlesPresenter.RecommendArticlesView) screen);
        articles.requestOmnibusGames();
        // This callback receives the list itself rather than a response wrapper, so the size is
        // read directly.
        assertEquals(4, this.<List<?>>answer("requestGetOmnibusGamesSuccess").size());
        // The app-wide article list that my-games pages mix in is filled from the same call.
        articles.cacheRecommendArticles();
        // Caching reports through no callback, so the test polls the application-wide field until
        // it is filled.
        await("no articles cached", () -> GameApplication.instance.getFirstRecommendArticle() != null);
        assertEquals("com.example.game.rallyx", GameApplication.instance.getFirstRecommendArticle().getAppPkg());

        HeaderImgPresenter header = new HeaderImgPresenter();
        header.setMainView((HeaderImgPresenter.HeaderImgView) screen);
        header.loadHeaderImg();
        // The header image URL is built from this server's address.
        assertEquals(server.address() + "/files/header.png",
                this.<GetHeaderImgResponse>answer("requestGetHeaderImgSuccess").getResult());
    }

    @Test
    public void detailAndCommentsReachTheDetailScreen() throws Exception {
        // This presenter needs a Context, and it takes each of its four views through its own
        // setter, all pointing at the same proxy.
        GameDetailPresenter presenter = new GameDetailPresenter(RuntimeEnvironment.getApplication());
        presenter.setGameDetailView((GameDetailPresenter.GameDetailView) screen);
        presenter.setSimilarMayLikeView((GameDetailPresenter.SimilarMayLikeView) screen);
        presenter.setCommentView((GameDetailPresenter.CommentView) screen);
        presenter.setSendCommentView((GameDetailPresenter.CommentSendView) screen);
        presenter.requestGameDetail();
        assertEquals("Sky Runner",
                this.<NewGameDetailResponse>answer("requestGetGameDetailSuccess").getResult().getAppName());
        presenter.requestSimilarGames(RequestLogic.getSimilarGameRequest(GAME, 1, 5));
        assertEquals(5, this.<GameListResponse>answer("requestSimilarGamesSuccess").getResult().size());
        presenter.requestMayLikeGames(RequestLogic.getMayLikeGameRequest(GAME, 1, 5));
        assertEquals(5, this.<GameListResponse>answer("requestMayLikeGamesSuccess").getResult().size());
        presenter.requestCollectGame(RequestLogic.getGameCollectionRequest(GAME));
        // The value is ignored; waiting only shows that collecting succeeded before uncollecting
        // is sent.
        answer("onCollectSuccess");
        presenter.requestUnGameCollectGame(RequestLogic.getUnGameCollectionRequest(GAME));
        answer("onUncollectSuccess");

        // Comments are written by a logged-in user.
        UserPresenter user = new UserPresenter();
        user.attach((DataLoadCallback) screen);
        // Login type 2 with a distinct open id gives the comment an author whose nickname can be
        // checked in the list.
        user.thirdPartyLogin(RequestLogic.getThirdPartyLoginRequest("wx-commenter", "Han", "", 2));
        answer("onThirdPartyLogin");
        presenter.requestNewGameComment(RequestLogic.getCommentTextRequest(GAME, 4, "Fun in 3D"));
        assertTrue(this.<BaseResponse>answer("requestNewGameCommentSuccess").isSuccess());
        // The comment just written must come first in the list and carry its author's nickname.
        presenter.requestGetCommentList(RequestLogic.getCommentRequest(GAME, 1, 4));
        CommentResponse comments = answer("requestGetCommentListSuccess");
        assertEquals("Fun in 3D", comments.getResult().get(0).getContent());
        assertEquals("Han", comments.getResult().get(0).getNickName());
        presenter.requestGetCommentInfo(RequestLogic.getCommentInfoRequest(GAME));
        // The count for four stars is 1: the single comment written above, sent with 4 as its
        // second argument.
        assertEquals(1f, this.<CommentInfoResponse>answer("requestGetCommentInfoSuccess").getResult().getNum4Start(), 0f);
    }

    @Test
    public void collectionsAndHistoryReachMyGames() throws Exception {
        MyGamesPresenter presenter = new MyGamesPresenter();
        presenter.setCollectAdapterView((MyGamesPresenter.CollectAdapterView) screen);
        presenter.setCollectGameView((MyGamesPresenter.MyFavGamesView) screen);
        presenter.setHistoryView((MyGamesPresenter.HistoryView) screen);
        presenter.setInstalledGameView((MyGamesPresenter.InstalledGameView) screen);

        // The 3 is only passed through: the success callback returns it, and the test checks it
        // comes back unchanged.
        presenter.collectGame(RequestLogic.getGameCollectionRequest(GAME), 3);
        // The recorded Integer is unboxed by the cast so it compares as an int.
        assertEquals(3, (int) answer("requestCollectGameSuccess"));
        presenter.loadMyFavGames();
        // The favourites contain the game just collected, before it is uncollected below.
        assertEquals(GAME, this.<GetMyFavGamesResponse>answer("requestGetMyFavGamesSuccess").getResult().get(0)
                .getGame3D().getAppPkg());
        presenter.unCollectGame(RequestLogic.getUnGameCollectionRequest(GAME), 3);
        assertEquals(3, (int) answer("requestUnGameCollectSuccess"));

        // A reported download blanks the stored download times once the server took it.
        PreferenceUtils.putString(GameApplication.instance, "game_download_start_time", "2026-12-01 10:00:00_" + GAME);
        presenter.addDownloadHistory(RequestLogic.getAddDownloadHistoryRequest(GAME, "2026-12-01 10:00:00",
                "2026-12-01 10:02:00"));
        // The default "x" means a missing key does not count as blanked: the loop ends only when
        // the stored value is the empty string.
        await("download times kept", () -> "".equals(PreferenceUtils.getStringWithDefault(GameApplication.instance,
                "game_download_start_time", "x")));
        presenter.requestNewDownloadGameHistory(RequestLogic.getHistoryGamePageRequest(1, 0, 0));
        assertEquals(GAME, this.<GetMyFavGamesResponse>answer("requestDownloadGameHistorySuccess").getResult().get(0)
                .getGame3D().getAppPkg());

        PackageInfo installed = new PackageInfo();
        installed.packageName = GAME;
        installed.versionCode = 1;
        // Installs a version-1 package with the game's name into Robolectric's package manager.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        // Called after the install and before the history is requested, so the list below is
        // judged against the new package.
        PackageUtils.refresh();
        presenter.requestDownloadGameHistory(RequestLogic.getGetAllDownloadHisRequest());
        List<GetMyFavGames> installedGames = this.<GetMyFavGamesResponse>answer("requestDownloadGameHistorySuccess")
                .getResult();
        // Exactly one entry of the returned history is counted by markNewGames with that package
        // installed.
        assertEquals(1, presenter.markNewGames(installedGames));

        presenter.delDownloadHis(RequestLogic.getDeleteDownloadHistoryRequest(GAME));
        assertTrue(this.<BaseResponse>answer("onDownloadHistoryDeleted").isSuccess());

        // This call goes through a model rather than a presenter, and reports to the proxy as a
        // ResponseCallback, whose success method is requestSuccess.
        new StartModel().addOpenHis(RequestLogic.getAddReportRequest(GameApplication.instance, GAME),
                (ResponseCallback) screen);
        assertTrue(this.<BaseResponse>answer("requestSuccess").isSuccess());
    }

    @Test
    public void feedbackVersionAndConfigReachTheirCallers() throws Exception {
        FeedbackPresenter feedback = new FeedbackPresenter();
        feedback.attach((DataLoadCallback) screen);
        FeedbackRequest request = new FeedbackRequest();
        request.setEmail("player@example.com");
        request.setContent("The download stops at 99%.");
        request.setType("Download");
        feedback.submitFeedbackInfo(request);
        // Feedback needs no logged-in user here; only the response's success flag is checked.
        assertTrue(this.<FeedbackResponse>answer("onCommitQuestion").isSuccess());

        VersionPresenter version = new VersionPresenter();
        version.attach((DataLoadCallback) screen);
        version.versionUpdate(RequestLogic.getBaseRequest());
        assertEquals(2, this.<VersionUpdateResponse>answer("versionUpdate").getResult().getVersionCode());
        // Version 2 is newer than the installed 1: the checker offers it and accepting downloads it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new VersionChecker(activity).onVersionUpdate(true);
        // The dialog is shown through the main looper, so the test waits for it instead of
        // checking straight away.
        await("no update offered", () -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_version_update_ok).performClick();
        Intent download = shadowOf(activity).getNextStartedService();
        // Other services may have been started first, so started services are skipped until the
        // update service appears.
        while (!VersionUpdateService.class.getName().equals(download.getComponent().getClassName())) {
            download = shadowOf(activity).getNextStartedService();
        }
        // The update service receives the APK URL in this extra, built from this server's address.
        assertEquals(server.address() + "/files/gamemarket.apk", download.getStringExtra("intent_key_game_url"));

        // The config lines the settings screen fetches are the ones the 3D service reads back.
        ConfigRequest config = new ConfigRequest();
        config.setChannel("K3DX7V01");
        // Only the arrival of the callback is awaited. What the config request saved is then read
        // back through GlesConfigLoader.
        version.requestConfig(config, (ResponseCallback) screen);
        answer("requestSuccess");
        assertEquals(Arrays.asList("com.example.game.skyrunner", "com.example.game.castleguard"),
                GlesConfigLoader.readGlesList());
        new NetModel(GameApplication.instance).configList((StringListCallback) screen);
        // This list comes from a separate call and differs from the one read back above. It
        // reaches the proxy as the argument of onResponse.
        assertEquals(Arrays.asList("com.example.game.skyrunner", "com.example.game.turbokart",
                "com.example.game.rallyx", "com.example.game.starfighter"), answer("onResponse"));

        StartPresenter start = new StartPresenter();
        start.attach((DataLoadCallback) screen);
        start.gameGetAppAds(RequestLogic.getBaseRequest());
        // The ads response nests its entries in a list inside the result; the server returns
        // three.
        assertEquals(3, this.<GetAppAdsResponse>answer("gameGetAppAds").getResult().getList().size());
    }

    @Test
    public void failedCallsReachTheScreenWithTheirMessage() throws Exception {
        GameRecommendPresenter presenter = new GameRecommendPresenter();
        presenter.attach((DataLoadCallback) screen);
        // The first base is on the live server but under a path it does not serve. The second is a
        // port with nothing listening, so the request cannot connect at all.
        String[] bases = {server.address() + "/elsewhere/", "http://127.0.0.1:" + closedPort() + "/"};
        // Parallel to bases: the toast expected for a 404, and the one expected when the
        // connection fails.
        int[] messages = {R.string.server_404, R.string.error};
        try {
            for (int i = 0; i < bases.length; i++) {
                // Changing the property between calls makes the presenter's next request go to the
                // new base.
                System.setProperty(JNIUtils.SERVER_PROPERTY, bases[i]);
                presenter.getSimilarGames(RequestLogic.getSimilarGameRequest(GAME, 1, 5));
                answer("onGetGameListFailed");
                // The toast is posted to the main looper, so it is shown only after another idle.
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(RuntimeEnvironment.getApplication().getString(messages[i]),
                        ShadowToast.getTextOfLatestToast());
            }
        } finally {
            // Restored even if an assertion fails, so the class still ends with the server it
            // started.
            System.setProperty(JNIUtils.SERVER_PROPERTY, server.baseUrl());
        }
    }

    private static int closedPort() throws IOException {
        // Binding port 0 and closing the socket at once yields a port the system just handed out,
        // with nothing listening on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
