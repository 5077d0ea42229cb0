/*
 * Loads an album's photo list for the view by merging a cached list with a network request, and
 * sends grid selections back to the view. requestData turns the loading indicator on, drops empty
 * lists from both sources and delivers each non-empty list to showData on the main thread. The
 * cached list can therefore show first and be replaced when network data arrives. Each load's
 * observer joins a CompositeDisposable that detach clears.
 */
package misabex.vellerex.com.cloud.ui.photos;

import android.support.annotation.NonNull;
import android.util.Log;

import misabex.vellerex.com.cloud.data.DataManager;
import misabex.vellerex.com.cloud.model.ParcelableAlbum;
import misabex.vellerex.com.cloud.model.Photo;
import misabex.vellerex.com.cloud.model.PhotoResponse;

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

public class PhotosPresenter implements PhotosContract.Presenter {
    private static final String TAG = "PhotosPresenter";

    private DataManager mDataManager;
    private PhotosContract.View mView;
    private CompositeDisposable mSubscription;

    @Inject
    public PhotosPresenter(@NonNull DataManager manager, @NonNull PhotosContract.View view)

    {
        mDataManager = manager;
        mView = view;
        mSubscription = new CompositeDisposable();
        // Registering here gives the view its presenter before the view can call requestData.
        mView.setPresenter(this);
    }

    @Override
    public void detach() {

        Log.e(TAG, "detach");
        // clear disposes the current loads but leaves the composite usable for later requestData
        // calls.
        mSubscription.clear();
    }

    @Override
    public void onDataSelected(int position) {
        mView.showPhotoUI(position);
    }

    @Override
    public void requestData(ParcelableAlbum album) {

        Log.d(TAG, "requestData");
        mView.setLoadingIndicator(true);
        // Empty cached lists are filtered out, so an empty cache shows nothing and the view waits
        // for the network.
        Observable<List<Photo>> cache = mDataManager.getCachedPhotoListObservable()
                .filter(new Predicate<List<Photo>>() {
                    @Override
                    public boolean test(List<Photo> photos) throws Exception {
                        return !photos.isEmpty();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread());
        Observable<List<Photo>> network = mDataManager.getPhotos(album.getId())
                .map(new Function<Response<PhotoResponse>, List<Photo>>() {
                    @Override
                    public List<Photo> apply(Response<PhotoResponse> response) throws Exception {
                        // A 304 while a cache exists becomes an empty list, which the next filter
                        // drops, so the cached list already shown stays on screen.
                        if (response.raw().networkResponse().code() == 304 && mDataManager.havePhotoCache()) {
                            // Use Cache instead
                            return Collections.emptyList();
                        } else {
                            return response.body().getPhotoFeed().getPhotoList();
                        }
                    }
                })
                .filter(new Predicate<List<Photo>>() {
                    @Override
                    public boolean test(List<Photo> photos) throws Exception {
                        return !photos.isEmpty();
                    }
                })
                // Each new network list replaces the cache, which a later 304 and the pager show.
                .doOnNext(new Consumer<List<Photo>>() {
                    @Override
                    public void accept(List<Photo> photos) throws Exception {
                        mDataManager.setCachedPhotoList(photos);
                    }
                })
                .subscribeOn(Schedulers.io());

        DisposableObserver<List<Photo>> observer =
                new DisposableObserver<List<Photo>>() {
                    @Override
                    public void onNext(@NonNull List<Photo> photos) {
                        mView.setLoadingIndicator(false);
                        mView.showData(photos);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        mView.setLoadingIndicator(false);
                        mView.showLoadError(e.getMessage());
                    }

                    // Also reached when both sources were empty and nothing was shown.
                    @Override
                    public void onComplete() {
                        mView.setLoadingIndicator(false);
                    }
                };
        // merge passes on lists from both sources in whatever order they arrive, and an error from
        // either ends the stream through onError.
        Observable.merge(cache, network)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer);

        // Kept so that detach can cancel this load.
        mSubscription.add(observer);
    }
}
