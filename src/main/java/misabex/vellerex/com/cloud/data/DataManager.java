/*
 * Holds the state the cloud screens share: the account name and feed address in private
 * SharedPreferences, the current token and album in memory, and the last album and photo lists.
 * Network calls go through service(), which builds a Retrofit FeedService when first needed and
 * builds it again when the stored feed address changes. Its OkHttp interceptor adds the current
 * token as a Bearer header on every request. Feed observables pass through refusedAsError, so
 * callers see non-2xx answers as errors, and the cached-list observables read the lists at
 * subscription.
 */
package misabex.vellerex.com.cloud.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import misabex.vellerex.com.cloud.dagger.ApplicationContext;
import misabex.vellerex.com.cloud.model.Album;
import misabex.vellerex.com.cloud.model.AlbumResponse;
import misabex.vellerex.com.cloud.model.Photo;
import misabex.vellerex.com.cloud.model.PhotoResponse;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The cloud screens' one source of data: the signed-in account (kept in the app's preferences),
 * the token, the photo feeds over the network and the lists last shown.
 *
 * The network answers go through an HTTP cache that revalidates with the server's ETag, so an
 * unchanged feed comes back with a 304 network response and the cached body.
 */
@Singleton
public class DataManager {
    private static final String TAG = DataManager.class.getSimpleName();

    /**
     * The photo-feed service's own address. A run points the "CloudFeedUrl" preference elsewhere,
     * such as "http://127.0.0.1:8080/data/feed/api/" (the address must end with "/").
     */
    public static final String DEFAULT_FEED_URL = "https://picasaweb.google.com/data/feed/api/";
    /**
     * Name of the app-private preferences file that holds the account name, the feed address and
     * the LogOutCloud flag.
     */
    private static final String PREFS = "com.vellerex.misabex";
    private static final String KEY_FEED_URL = "CloudFeedUrl";
    private static final String KEY_ACCOUNT_NAME = "CloudAccountName";

    private final Context mContext;
    private final Cache mHttpCache;
    /**
     * mService and mServiceUrl always change together in service(). mServiceUrl is the address
     * that mService was built for.
     */
    private FeedService mService;
    private String mServiceUrl;
    /**
     * The interceptor reads this on every request, so a new token takes effect without rebuilding
     * the service. While it is null, no Authorization header is sent.
     */
    private String mToken;
    private Album mAlbum;
    // Written by the network stream's thread, read on the main thread.
    private volatile List<Album> mAlbumList = new ArrayList<Album>();
    private volatile List<Photo> mPhotoList = new ArrayList<Photo>();

    interface FeedService {
        @GET("user/default?alt=json")
        Observable<Response<AlbumResponse>> getAlbums();

        @GET("user/default/albumid/{albumId}?alt=json&imgmax=d")
        Observable<Response<PhotoResponse>> getPhotos(@Path("albumId") String albumId);
    }

    @Inject
    public DataManager(@ApplicationContext Context context) {
        mContext = context;
        // Cache files live under cloud_feeds in the app cache directory, up to 10 MiB. Every
        // client that service() builds shares this one Cache, so rebuilding the service keeps the
        // cached feeds.
        mHttpCache = new Cache(new File(context.getCacheDir(), "cloud_feeds"), 10 * 1024 * 1024);
    }

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Built again whenever the "CloudFeedUrl" setting has changed since the last request.
     */
    private FeedService service() {
        // The setting is read on every call, so a changed feed address takes effect on the next
        // request without restarting the app.
        String url = preferences(mContext).getString(KEY_FEED_URL, DEFAULT_FEED_URL);
        if (mService == null || !url.equals(mServiceUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .cache(mHttpCache)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public okhttp3.Response intercept(Chain chain) throws IOException {
                            // This is an application interceptor, so the header is added before
                            // OkHttp's cache step, and revalidation requests carry the same token.
                            Request.Builder request = chain.request().newBuilder();
                            if (mToken != null) {
                                request.header("Authorization", "Bearer " + mToken);
                            }
                            return chain.proceed(request.build());
                        }
                    })
                    .build();
            // Gson maps the JSON bodies onto the model classes. The RxJava2 adapter lets the
            // service methods return Observable<Response<...>>, so the status code stays visible
            // to refusedAsError.
            mService = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(FeedService.class);
            mServiceUrl = url;
        }
        return mService;
    }

    /**
     * A refused request (such as a 401 for a token the server does not take) becomes an error
     * whose message is the status line, e.g. "HTTP 401 Unauthorized".
     */
    private static <T> Observable<Response<T>> refusedAsError(Observable<Response<T>> responses) {
        return responses.map(new Function<Response<T>, Response<T>>() {
            @Override
            public Response<T> apply(Response<T> response) {
                // isSuccessful means a 2xx code. The thrown HttpException ends the stream through
                // onError.
                if (!response.isSuccessful()) {
                    throw new HttpException(response);
                }
                return response;
            }
        });
    }

    /**
     * Returns "" (never null) while no account is chosen.
     */
    public String getAccountName(Context context) {
        String name = preferences(context).getString(KEY_ACCOUNT_NAME, "");
        // Null and empty both become the same empty string, so callers only need to test
        // isEmpty().
        return name == null || name.isEmpty() ? "" : name;
    }

    public void setAccountName(Context context, String accountName) {
        // apply() writes to disk in the background, but later reads of the preferences see the new
        // name at once.
        preferences(context).edit().putString(KEY_ACCOUNT_NAME, accountName).apply();
    }

    /**
     * Forgets the account and its token. "LogOutCloud" (set by Settings when the cloud switch is
     * turned off) goes back to false, so the next token opens the albums instead of asking for
     * another account again.
     */
    public void clearAccount(Context context) {
        preferences(context).edit().remove(KEY_ACCOUNT_NAME).putBoolean("LogOutCloud", false).apply();
        // Only the token is dropped. The built service and its HTTP cache stay, and later requests
        // go out without an Authorization header.
        mToken = null;
    }

    public void setToken(String token) {
        mToken = token;
    }

    /**
     * 0 drops the album list, 1 the photo list, 2 both (and the chosen album).
     */
    public void clearCache(int which) {
        // which != 1 holds for 0 and 2, and which != 0 holds for 1 and 2. For example,
        // clearCache(1) keeps the albums and the chosen album. The lists are replaced rather than
        // cleared, so a list a reader already holds is not touched.
        if (which != 1) {
            mAlbumList = new ArrayList<Album>();
            mAlbum = null;
        }
        if (which != 0) {
            mPhotoList = new ArrayList<Photo>();
        }
    }

    /**
     * Empties the HTTP cache, so the next feeds come whole from the server.
     */
    public void clearNetworkCache() {
        try {
            // evictAll() can throw IOException while deleting cache files. The exception is logged
            // and not passed on.
            mHttpCache.evictAll();
        } catch (IOException e) {
            Log.e(TAG, "clearNetworkCache", e);
        }
    }

    public Album getAlbum() {
        return mAlbum;
    }

    public void setAlbum(Album album) {
        mAlbum = album;
    }

    /**
     * Emits the cached album list (possibly empty) at subscription time.
     */
    public Observable<List<Album>> getCachedAlbumListObservable() {
        return Observable.fromCallable(new Callable<List<Album>>() {
            @Override
            public List<Album> call() {
                // The copy is made at subscription, so later setCachedAlbumList calls do not
                // change the list the subscriber received.
                return new ArrayList<Album>(mAlbumList);
            }
        });
    }

    public Observable<Response<AlbumResponse>> getAlbums() {
        // service() runs when this method is called, not when the observable is subscribed, so the
        // feed address in effect at the call is the one used.
        return refusedAsError(service().getAlbums());
    }

    public boolean haveAlbumCache() {
        return !mAlbumList.isEmpty();
    }

    public void setCachedAlbumList(List<Album> albums) {
        // Copies the argument, so later changes by the caller do not reach the cache. A null list
        // throws NullPointerException.
        mAlbumList = new ArrayList<Album>(albums);
    }

    /**
     * Emits the cached photo list (possibly empty) at subscription time.
     */
    public Observable<List<Photo>> getCachedPhotoListObservable() {
        return Observable.fromCallable(new Callable<List<Photo>>() {
            @Override
            public List<Photo> call() {
                return new ArrayList<Photo>(mPhotoList);
            }
        });
    }

    public Observable<Response<PhotoResponse>> getPhotos(String albumId) {
        return refusedAsError(service().getPhotos(albumId));
    }

    public boolean havePhotoCache() {
        return !mPhotoList.isEmpty();
    }

    public void setCachedPhotoList(List<Photo> photos) {
        mPhotoList = new ArrayList<Photo>(photos);
    }

    public List<Photo> getCachedPhotoList() {
        // Returns the held list itself, not a copy as the observable does.
        return mPhotoList;
    }

    public Photo getPhoto(int position) {
        // A position outside 0 to size minus 1 throws IndexOutOfBoundsException.
        return mPhotoList.get(position);
    }
}
