/*
 * Runs the cloud screens end to end under Robolectric against a FeedServer on a loopback port,
 * which serves a temporary directory holding Auto Backup (two pictures and a clip) and Trips (one
 * picture). One server serves the whole class. Before each test, the feed URL preference is
 * pointed at it, permissions are granted, an account with the accepted token is added to the
 * shadow AccountManager, and the app's DataManager is taken. Tests either walk from MainActivity
 * through account picking to albums, photos and the viewer, following each started intent with
 * next, or call DataManager directly to check caching.
 */
package misabex.vellerex.com.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import misabex.vellerex.com.cloud.data.AuthenticationManager;
import misabex.vellerex.com.cloud.data.DataManager;
import misabex.vellerex.com.cloud.model.AlbumResponse;
import misabex.vellerex.com.cloud.model.CloudPhotos;
import misabex.vellerex.com.cloud.ui.albums.AlbumsActivity;
import misabex.vellerex.com.cloud.ui.main.MainActivity;
import misabex.vellerex.com.cloud.ui.photopager.PagerActivity;
import misabex.vellerex.com.cloud.ui.photos.PhotosActivity;
import misabex.vellerex.com.com.cloud.R;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import feedserver.FeedServer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Response;
import tcking.github.com.giraffeplayer2.PlayerActivity;
import tcking.github.com.giraffeplayer2.VideoInfo;

/**
 * The cloud screens against the feed server stand-in on 127.0.0.1, with the account and its token
 * in the host's AccountManager.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudPhotosTest {
    private static final String ACCOUNT = "user@example.com";
    /**
     * Shared by all tests; started once in startServer and stopped in stopServer.
     */
    private static HttpServer server;

    private App app;
    private DataManager dataManager;
    private Account account;

    @BeforeClass
    public static void startServer() throws Exception {
        File feeds = Files.createTempDirectory("feeds").toFile();
        File backup = new File(feeds, "Auto Backup");
        backup.mkdirs();
        new File(feeds, "Trips").mkdirs();
        // Real drawable PNGs are copied so the pictures have genuine image content; the clip holds
        // only four bytes, since the tests check only its listing and path.
        Files.copy(Paths.get("src/main/res/drawable/g1.png"), backup.toPath().resolve("a.png"));
        Files.copy(Paths.get("src/main/res/drawable/g2.png"), backup.toPath().resolve("b.png"));
        Files.write(backup.toPath().resolve("clip.mp4"), new byte[]{0, 0, 0, 24});
        Files.copy(Paths.get("src/main/res/drawable/g3.png"), feeds.toPath().resolve("Trips/x.png"));
        // Port 0 takes any free port, and setUp reads the real one back from getAddress. Only
        // good-token is accepted, which the refused-token test relies on.
        server = FeedServer.start(feeds, 0, "good-token");
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void setUp() {
        // Network calls run where they are subscribed; answers still come through the main looper.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // The application is the app's own App, so its component yields the same DataManager the
        // activities use.
        app = (App) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS);
        // The feed base URL is rewritten every test with the running server's port. commit is used
        // rather than apply, so the value is stored before any activity starts.
        prefs().edit().putString("CloudFeedUrl",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/data/feed/api/").commit();
        account = new Account(ACCOUNT, "com.google");
        shadowOf(AccountManager.get(app)).addAccount(account);
        setToken("good-token");
        dataManager = app.getAppComponent().dataManager();
    }

    @After
    public void tearDown() {
        // Undoes the trampoline IO scheduler so it does not carry into other test classes.
        RxJavaPlugins.reset();
    }

    private SharedPreferences prefs() {
        // The file holding CloudFeedUrl and LogOutCloud, which the tests set and read.
        return app.getSharedPreferences("com.vellerex.misabex", Context.MODE_PRIVATE);
    }

    private void setToken(String token) {
        AccountManager.get(app).setAuthToken(account, AuthenticationManager.AUTH_TOKEN_TYPE, token);
    }

    private static void idle() {
        // Runs work posted to the main thread, which is where network answers are delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Answers the account picker the main screen has opened with ACCOUNT. */
    private void pickAccount(MainActivity main) {
        // The main screen starts the picker for a result; the request code is what ties the answer
        // back to it.
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AuthenticationManager.REQUEST_ACCOUNT_PICKER, picker.requestCode);
        // Returns RESULT_OK with the account name, as the system picker would.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT));
        idle();
    }

    /** Starts the activity the last screen asked for, checking it is of the given class. */
    private <T extends Activity> T next(Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each call consumes one. The
        // same intent builds the activity, so its extras arrive.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void autoBackupPhotosReachTheGridAndATapOpensTheViewer() {
        MainActivity main = startMain();
        pickAccount(main);
        // Picking the account stores its name and finishes MainActivity.
        assertEquals(ACCOUNT, dataManager.getAccountName(app));
        assertTrue(main.isFinishing());

        AlbumsActivity albums = next(AlbumsActivity.class);
        // AlbumsActivity is already finishing, having started PhotosActivity on Auto Backup.
        assertTrue(albums.isFinishing());

        PhotosActivity photos = next(PhotosActivity.class);
        assertEquals("Auto Backup", photos.getSupportActionBar().getTitle());
        RecyclerView grid = photos.findViewById(R.id.gridView);
        // The grid is measured and laid out by hand at 1080 by 1920 so its view holders exist;
        // before layout, findViewHolderForAdapterPosition finds none.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // Three items: a.png, b.png and clip.mp4.
        assertEquals(3, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();

        // peek leaves the intent queued, so next below can still start the viewer with it.
        Intent intent = shadowOf(app).peekNextStartedActivity();
        assertEquals(2, intent.getIntExtra("position", -1));
        ArrayList<CloudPhotos> list = (ArrayList<CloudPhotos>) intent.getSerializableExtra("QuestionListExtra");
        assertFalse(list.get(0).getVideo());
        // Paths are URL-encoded, so the space in Auto Backup appears as %20.
        assertTrue(list.get(0).getImagePath().endsWith("/Auto%20Backup/a.png"));
        assertTrue(list.get(2).getVideo());
        assertTrue(list.get(2).getVideoPath().endsWith("/Auto%20Backup/clip.mp4"));

        Cloud_ImageViewr viewer = next(Cloud_ImageViewr.class);
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.cloud_viewer_pager)).getCurrentItem());
        // The viewer opened at position 2, the clip, so the play button starts the player with it.
        viewer.findViewById(R.id.cloud_viewer_play).performClick();
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(list.get(2).getVideoPath(),
                ((VideoInfo) player.getParcelableExtra("__video_info__")).getUri().toString());
        // The player gets a one-item list holding only the clip, so its position is 0.
        assertEquals(0, player.getIntExtra("videoPosition", -1));
        assertEquals(Arrays.asList(list.get(2).getVideoPath()), player.getStringArrayListExtra("VideoList"));
    }

    @Test
    public void aRefusedTokenShowsTheError() {
        // The account is stored beforehand, so this test answers no picker.
        dataManager.setAccountName(app, ACCOUNT);

        // The authenticator has no token for the account.
        AccountManager.get(app).invalidateAuthToken("com.google", "good-token");
        startMain();
        // Without a token, the toast names the account type.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("com.google"));

        // The feed server refuses the token the authenticator gave.
        setToken("stale-token");
        // stale-token is handed to the app but refused by the server; once AlbumsActivity asks for
        // albums, the 401 status line becomes the toast text.
        startMain();
        next(AlbumsActivity.class);
        assertEquals("HTTP 401 Unauthorized", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchingTheAccountClearsTheAccountAndLogOutCloud() {
        // Settings turned the cloud off and on again: the next token asks for an account anew.
        dataManager.setAccountName(app, ACCOUNT);
        // With LogOutCloud set, the first pick clears the stored account and the flag instead of
        // keeping the choice, so only the second pick stores it and opens AlbumsActivity.
        prefs().edit().putBoolean("LogOutCloud", true).commit();
        MainActivity main = startMain();
        pickAccount(main);
        assertEquals("", dataManager.getAccountName(app));
        assertFalse(prefs().getBoolean("LogOutCloud", true));

        pickAccount(main);
        assertEquals(ACCOUNT, dataManager.getAccountName(app));
        assertEquals(AlbumsActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The menu's switch forgets the account and opens the picker.
        MainActivity again = startMain();
        // log_in_out clears the stored name and opens the picker at once.
        shadowOf(again).clickMenuItem(R.id.log_in_out);
        assertEquals("", dataManager.getAccountName(app));
        assertEquals(AuthenticationManager.REQUEST_ACCOUNT_PICKER,
                shadowOf(again).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void feedsRevalidateWithTheirETagUntilTheCacheIsCleared() {
        dataManager.setToken("good-token");
        // The first fetch is a full 200. The second sends the ETag and gets 304, yet its body
        // still holds both albums, served from the HTTP cache.
        assertEquals(200, dataManager.getAlbums().blockingFirst().raw().networkResponse().code());
        Response<AlbumResponse> again = dataManager.getAlbums().blockingFirst();
        assertEquals(304, again.raw().networkResponse().code());
        assertEquals(2, again.body().getAlbumFeed().getAlbumList().size());

        MainActivity main = startMain();
        // menu_clear_cache empties that cache, so no ETag is sent and the next fetch is a full 200
        // again.
        shadowOf(main).clickMenuItem(R.id.menu_clear_cache);
        assertEquals(200, dataManager.getAlbums().blockingFirst().raw().networkResponse().code());
    }

    @Test
    public void albumsFollowTheServerAndEmptyFeedsStopTheLoadingIndicator() throws Exception {
        // A second server on its own empty directory, so the test can change the feed between
        // screens.
        File feeds = Files.createTempDirectory("changing").toFile();
        HttpServer changing = FeedServer.start(feeds, 0, "good-token");
        try {
            prefs().edit().putString("CloudFeedUrl",
                    "http://127.0.0.1:" + changing.getAddress().getPort() + "/data/feed/api/").commit();
            dataManager.setToken("good-token");
            // An account with no albums.
            AlbumsActivity albums = Robolectric.buildActivity(AlbumsActivity.class).setup().get();
            idle();
            // An empty album feed must still hide the loading indicator.
            assertEquals(View.INVISIBLE, albums.findViewById(R.id.progressBar).getVisibility());

            new File(feeds, "Trips").mkdirs();
            Files.copy(Paths.get("src/main/res/drawable/g3.png"), feeds.toPath().resolve("Trips/x.png"));
            Robolectric.buildActivity(AlbumsActivity.class).setup();
            idle();
            // With only Trips in the feed, AlbumsActivity starts no other screen; only an Auto
            // Backup album leads to PhotosActivity.
            assertEquals(null, shadowOf(app).getNextStartedActivity());

            // The new album list replaces the cached one, which an unchanged feed (304) leaves shown.
            new File(feeds, "Auto Backup").mkdirs();
            Robolectric.buildActivity(AlbumsActivity.class).setup();
            idle();
            // Adding Auto Backup changes the feed, so the fresh album list leads on to
            // PhotosActivity.
            next(PhotosActivity.class);
            // A second start gets 304 for the unchanged feed and must still reach PhotosActivity.
            Robolectric.buildActivity(AlbumsActivity.class).setup();
            idle();
            // An album with no photos.
            PhotosActivity photos = next(PhotosActivity.class);
            // Auto Backup here has no photos, and the indicator must be hidden for an empty photo
            // feed too.
            assertEquals(View.INVISIBLE, photos.findViewById(R.id.progressBar).getVisibility());
        } finally {
            // Stopped in finally, so a failed assertion does not leave this server running.
            changing.stop(0);
        }
    }

    @Test
    public void pagerActivityShowsTheCachedPhotosFromPosition() {
        dataManager.setToken("good-token");
        // PagerActivity takes its photos from this cached list, while the intent carries only the
        // position; the list is the three Auto Backup items.
        dataManager.setCachedPhotoList(dataManager.getPhotos("Auto Backup").blockingFirst()
                .body().getPhotoFeed().getPhotoList());
        PagerActivity pager = Robolectric.buildActivity(PagerActivity.class,
                new Intent(app, PagerActivity.class).putExtra("position", 1)).setup().get();
        idle();
        ViewPager viewPager = pager.findViewById(R.id.pager);
        assertEquals(1, viewPager.getCurrentItem());
        // Page titles are position plus one over the list size, so index 1 of 3 reads 2/3, and the
        // action bar shows that photo's file name, b.png.
        assertEquals("2/3", viewPager.getAdapter().getPageTitle(1).toString());
        assertEquals("b.png", pager.getSupportActionBar().getTitle());
    }
}
