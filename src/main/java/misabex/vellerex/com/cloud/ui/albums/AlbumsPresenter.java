/*
 * Presents the album list by merging a cached list and a network fetch into one stream that drives
 * the view's loading indicator, data and error display. The constructor registers this presenter
 * with the view. requestData subscribes and adds the observer to a shared CompositeDisposable, and
 * detach clears that container so pending results stop reaching the view. Album selection and the
 * current album are passed through to DataManager, so another screen can read the album set here.
 */
package misabex.vellerex.com.cloud.ui.albums;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import misabex.vellerex.com.cloud.data.DataManager;
import misabex.vellerex.com.cloud.model.Album;
import misabex.vellerex.com.cloud.model.AlbumResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Response;

public class AlbumsPresenter implements AlbumsContract.Presenter {

    private static final String TAG = AlbumsPresenter.class.getSimpleName();
    @NonNull
    private final AlbumsContract.View mView;

    @NonNull
    private DataManager mDataManager;

    @NonNull
    private CompositeDisposable mSubscription;

    @Inject
    public AlbumsPresenter(@NonNull DataManager dataManager,
                           @NonNull AlbumsContract.View view) {
        mDataManager = dataManager;
        mView = view;
        mSubscription = new CompositeDisposable();

        // Registering here means the view has its presenter as soon as injection builds this
        // object.
        mView.setPresenter(this);
    }

    @Override
    public void detach() {
        Log.e(TAG, "detach");
        // clear rather than dispose, so later requests can still be added to the same container.
        mSubscription.clear();
    }

    @Override
    public String getAccountName(Context context){
        return mDataManager.getAccountName(context);
    }

    @Override
    public Album getAlbum() {
        return mDataManager.getAlbum();
    }

    @Override
    public void onDataSelected(int position) {
        mView.showPhotoListUI(position);
    }

    @Override
    public void requestData() {
        Log.d(TAG, "requestData");
        // Turned off by the first onNext, by onError or by onComplete, whichever comes first.
        mView.setLoadingIndicator(true);
        // Empty cached lists are dropped, so an empty cache never replaces the spinner with a
        // blank list.
        Observable<List<Album>> local = mDataManager.getCachedAlbumListObservable()
                .filter(new Predicate<List<Album>>() {
                    @Override
                    public boolean test(List<Album> albumList) {
                        return !albumList.isEmpty();
                    }})
                .subscribeOn(AndroidSchedulers.mainThread());

        // Runs on the io scheduler; each list is written to the cache and then delivered on the
        // main thread.
        Observable<List<Album>> remote = mDataManager.getAlbums()
                .map(new Function<Response<AlbumResponse>, List<Album>>() {
                    @Override public List<Album> apply(Response<AlbumResponse> response) {
                        // 304 Not Modified with a cache present: nothing new to show
                        return response.raw().networkResponse().code() == 304 &&
                                mDataManager.haveAlbumCache() ?
                                Collections.<Album>emptyList() :
                                response.body().getAlbumFeed().getAlbumList();
                    }})
                .filter(new Predicate<List<Album>>() {
                    // Drops the empty list the map produces for a 304 with a cache, so that case
                    // emits nothing and the list already shown from the local source stays on
                    // screen.
                    @Override
                    public boolean test(List<Album> albumList) {
                        return !albumList.isEmpty();
                    }})
                // Each new network list replaces the cache, which a later 304 shows.
                .doOnNext(new Consumer<List<Album>>() {
                    @Override
                    public void accept(List<Album> albums) {
                        mDataManager.setCachedAlbumList(albums);
                    }})
                .subscribeOn(Schedulers.io());

        // Each onNext replaces the shown list, so when both sources emit, the view may get the
        // cached list first and then the network one; the order depends on timing.
        DisposableObserver observer = new DisposableObserver<List<Album>>() {
            @Override
            public void onNext(List<Album> albums) {
                mView.setLoadingIndicator(false);
                mView.showData(albums);
            }

            @Override
            public void onError(Throwable t) {
                mView.setLoadingIndicator(false);
                // The throwable's message may be null and is passed on as is.
                mView.showLoadError(t.getMessage());
            }

            // Also reached when both sources were empty and nothing was shown.
            @Override
            public void onComplete() {
                mView.setLoadingIndicator(false);
            }
        };

        // merge completes only after both sources complete, and an error from either source ends
        // the whole stream.
        Observable.merge(local, remote)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer);
        // Adding the observer here lets detach dispose it.
        mSubscription.add(observer);

    }

    @Override
    public void setAlbum(Album album) {
        mDataManager.setAlbum(album);
    }
}
