/*
 * Lets the user place emoji and sticker drawables over a photo and write the combined picture back
 * to the photo's path. onCreateView reads the path from the arguments and loads a scaled preview
 * on an io thread. It then fills the emoji and sticker page lists and shows them through a
 * ViewPager whose pages are grids of images. Tapping a grid image adds a DrawableSticker to
 * stickerView and folds the picker away. The check button renders stickerView, saves it to the
 * same path, tells the listener, and pops the fragment, with the ready flag blocking cancel and
 * check while that runs.
 */
package os.com.editing.sticker;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;
import os.com.editing.Extera.BitmapStickerIcon;
import os.com.editing.Extera.DeleteIconEvent;
import os.com.editing.Extera.DrawableSticker;
import os.com.editing.Extera.FlipHorizontallyEvent;
import os.com.editing.Extera.StickerView;
import os.com.editing.Extera.TextSticker;
import os.com.editing.Extera.ZoomIconEvent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;

import os.com.editing.Main.Utils;
import os.com.editing.R;

/**
 * The fragment is its own click handler for the cancel, check and two tab views. The inner
 * adapters read and change its views and lists directly, so they are only usable after
 * onCreateView has assigned those fields.
 */
public class StickerFragment extends Fragment implements View.OnClickListener, os.com.editing.sticker.EmojiAdepter.SelectStickerListener, os.com.editing.sticker.StickerAdepter.SelectStickerListener{
    /**
     * Bundle key used by create to store the image path and by onCreateView to read it back.
     */
    private static final String INPUT_URL = "inputUrl";
    TextView cancelButton, checkButton, titleView;
    TextView emojiTab, stickerTab;
    ImageView previewImage;
    /**
     * Starts empty and is replaced in onCreateView from the arguments. The same value is loaded as
     * the preview and later handed to Utils.saveBitmap as the output location.
     */
    public String path = "";
    ArrayList<Integer> emojiResourceIds = new ArrayList<>();
    /**
     * One list of drawable ids per emoji page; a pager position is used directly as an index, so
     * page 2 binds emojiPages.get(2).
     */
    ArrayList<ArrayList<Integer>> emojiPages = new ArrayList<>();
    /**
     * One list of drawable ids per sticker page, indexed by pager position like emojiPages.
     */
    ArrayList<ArrayList<Integer>> stickerPages = new ArrayList<>();
    LinearLayout addButton;
    private StickerView stickerView;
    AVLoadingIndicatorView loadingIndicator;
    private TextSticker sticker;
    /**
     * True while idle. saveImage's onSubscribe sets it to false and onError or onComplete set it
     * back, so cancel and check do nothing while a save is running.
     */
    Boolean ready = true;
    ViewPager viewPager;
    RelativeLayout viewPagerContainer;
    EmojiViewPagerAdapter emojiAdapter;
    StickerViewPagerAdapter stickerAdapter;
    /**
     * Read from colour resources in onCreateView and applied by the tab branches of onClick to
     * show which tab is selected.
     */
    int selectedTextColor, unselectedBackgroundColor, selectedBackgroundColor;
    private OnStickerListener onStickerListener;
    /**
     * Leaves the screen through the activity's back handling, so whatever the host does on back
     * also runs here.
     */
    private void back(){
        getActivity().onBackPressed();
    }
    /**
     * The path goes into the arguments Bundle, but the listener is only set on this instance and
     * is not part of the arguments; onNext in saveImage checks it for null before use.
     */
    public static StickerFragment create(String inputUrl, OnStickerListener onStickerListener){
        StickerFragment stickerFragment = new StickerFragment();
        stickerFragment.setOnStickerListener(onStickerListener);
        Bundle bundle = new Bundle();
        bundle.putString(INPUT_URL, inputUrl);
        stickerFragment.setArguments(bundle);
        return stickerFragment;
    }

    /**
     * Loads the file at imagePath and scales it down for preview. Returns null if either step throws.
     */
    private Bitmap getBitmap(String imagePath){
        // Either step can throw for a missing or unreadable file; the null return then becomes an
        // error in showImage's stream rather than a crash.
        try {
            Bitmap bmp = Utils.getBitmapSdcard(imagePath);
            bmp = Utils.scaleDown(bmp);
            return bmp;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * loadingIndicator is only assigned in onCreateView, so the null check lets the stream
     * callbacks call this without a view.
     */
    private void hideLoading() {
        try{
            if(loadingIndicator!=null){
                loadingIndicator.smoothToHide();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Runs the render and write on the io scheduler and the callbacks on the main thread. Order on
     * success: onSubscribe (ready false, spinner shown), map on io, onNext (listener told the
     * path), onComplete (spinner hidden, ready true, back). The listener therefore hears of the
     * saved file before the fragment leaves.
     */
    private void saveImage() {
        // path is both the input and the result: the map returns the same string it was given so
        // onNext can pass it on.
        Observable.just(path).map(new Function<String, String>() {
            @Override
            public String apply(String s) throws Exception {
                // Rendering or writing failures are printed and passed on to onError, so the
                // listener only hears of a file that was written.
                try {
                    // createBitmap runs here on the io thread, not the main thread.
                    Bitmap bitmap = stickerView.createBitmap();
                    Utils.saveBitmap(s, bitmap);
                }catch (Exception e){
                    e.printStackTrace();
                    throw e;
                }

                return s;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            // onSubscribe runs before the map, so ready is already false before any work starts
            // and a second tap on check is ignored.
            @Override
            public void onSubscribe(Disposable d) {
                try {
                    ready = false;
                    showLoading();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onNext(String s) {
                try {
                    // With no listener the save still completes and onComplete still leaves the
                    // screen.
                    if(onStickerListener==null) return;
                    try{
                        onStickerListener.onStickerPhotoCompleted(s);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable e) {
                // The screen stays, usable again, with the stickers still on it.
                hideLoading();
                ready = true;
            }

            // Reached only after onNext, so leaving the screen never comes before the listener
            // call.
            @Override
            public void onComplete() {
                try {
                    hideLoading();
                    ready = true;
                    // getActivity() may be null if the fragment was detached while saving; the
                    // surrounding catch keeps that from escaping.
                    getActivity().onBackPressed();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Loads and scales the image off the main thread and shows it in previewImage.
     */
    private void showImage() {
        // If getBitmap returns null, RxJava 2 does not pass a null through map; it raises a
        // NullPointerException, which arrives at onError, so the preview stays empty and only the
        // spinner is hidden.
        Observable.just(path).map(new Function<String, Bitmap>() {
            @Override
            public Bitmap apply(String s) {
                return getBitmap(s);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {
            @Override
            public void onSubscribe(Disposable d) {
                try {
                    showLoading();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onNext(Bitmap bitmap) {
                try {
                    // Runs on the main thread because of observeOn, which setImageBitmap needs.
                    previewImage.setImageBitmap(bitmap);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable e) {
                // Only the spinner is hidden; the fragment stays and the user can still add
                // stickers over an empty preview.
                hideLoading();
            }

            @Override
            public void onComplete() {
                try {
                    hideLoading();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Same null guard as hideLoading; called from onSubscribe, which runs on the subscribing
     * (main) thread.
     */
    private void showLoading() {
        try {
            if (loadingIndicator != null) {
                loadingIndicator.smoothToShow();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Appends to emojiPages and stickerPages without clearing them, so the caller must clear both
     * first or each call adds another full set of pages. The resulting page counts drive getCount
     * of both pager adapters.
     */
    public void intilizationArray(){
        // Each of these four lists becomes one emoji page, in the order they are added to
        // emojiPages below.
        ArrayList<Integer> smily = new ArrayList<>();
        ArrayList<Integer> hand = new ArrayList<>();
        ArrayList<Integer> animal = new ArrayList<>();
        ArrayList<Integer> food = new ArrayList<>();


        // Emoji pages use a 6-column grid, so the 57 ids of this page fill 9 full rows (54) plus a
        // tenth row of 3.
        smily.add(R.drawable.ic_emoji1);
        smily.add(R.drawable.ic_emoji2);
        smily.add(R.drawable.ic_emoji3);
        smily.add(R.drawable.ic_emoji4);
        smily.add(R.drawable.ic_emoji5);
        smily.add(R.drawable.ic_emoji6);
        smily.add(R.drawable.ic_emoji7);
        smily.add(R.drawable.ic_emoji8);
        smily.add(R.drawable.ic_emoji9);
        smily.add(R.drawable.ic_emoji10);
        smily.add(R.drawable.ic_emoji11);
        smily.add(R.drawable.ic_emoji12);
        smily.add(R.drawable.ic_emoji13);
        smily.add(R.drawable.ic_emoji14);
        smily.add(R.drawable.ic_emoji15);
        smily.add(R.drawable.ic_emoji16);
        smily.add(R.drawable.ic_emoji17);
        smily.add(R.drawable.ic_emoji18);
        smily.add(R.drawable.ic_emoji19);
        smily.add(R.drawable.ic_emoji20);
        smily.add(R.drawable.ic_emoji21);
        smily.add(R.drawable.ic_emoji22);
        smily.add(R.drawable.ic_emoji23);
        smily.add(R.drawable.ic_emoji24);
        smily.add(R.drawable.ic_emoji25);
        smily.add(R.drawable.ic_emoji26);
        smily.add(R.drawable.ic_emoji27);
        smily.add(R.drawable.ic_emoji28);
        smily.add(R.drawable.ic_emoji29);
        smily.add(R.drawable.ic_emoji30);
        smily.add(R.drawable.ic_emoji31);
        smily.add(R.drawable.ic_emoji32);
        smily.add(R.drawable.ic_emoji33);
        smily.add(R.drawable.ic_emoji34);
        smily.add(R.drawable.ic_emoji35);
        smily.add(R.drawable.ic_emoji36);
        smily.add(R.drawable.ic_emoji37);
        smily.add(R.drawable.ic_emoji38);
        smily.add(R.drawable.ic_emoji39);
        smily.add(R.drawable.ic_emoji40);
        smily.add(R.drawable.ic_emoji41);
        smily.add(R.drawable.ic_emoji42);
        smily.add(R.drawable.ic_emoji43);
        smily.add(R.drawable.ic_emoji44);
        smily.add(R.drawable.ic_emoji45);
        smily.add(R.drawable.ic_emoji46);
        smily.add(R.drawable.ic_emoji47);
        smily.add(R.drawable.ic_emoji48);
        smily.add(R.drawable.ic_emoji49);
        smily.add(R.drawable.ic_emoji50);
        smily.add(R.drawable.ic_emoji51);
        smily.add(R.drawable.ic_emoji52);
        smily.add(R.drawable.ic_emoji53);
        smily.add(R.drawable.ic_emoji54);
        smily.add(R.drawable.ic_emoji55);
        smily.add(R.drawable.ic_emoji56);
        smily.add(R.drawable.ic_emoji57);

        //hand
        hand.add(R.drawable.ic_emoji_hand1);
        // 31 ids here: 5 full rows of 6 and a last row with 1.
        hand.add(R.drawable.ic_emoji_hand2);
        hand.add(R.drawable.ic_emoji_hand3);
        hand.add(R.drawable.ic_emoji_hand4);
        hand.add(R.drawable.ic_emoji_hand5);
        hand.add(R.drawable.ic_emoji_hand6);
        hand.add(R.drawable.ic_emoji_hand7);
        hand.add(R.drawable.ic_emoji_hand8);
        hand.add(R.drawable.ic_emoji_hand9);
        hand.add(R.drawable.ic_emoji_hand10);
        hand.add(R.drawable.ic_emoji_hand11);
        hand.add(R.drawable.ic_emoji_hand12);
        hand.add(R.drawable.ic_emoji_hand13);
        hand.add(R.drawable.ic_emoji_hand14);
        hand.add(R.drawable.ic_emoji_hand15);
        hand.add(R.drawable.ic_emoji_hand16);
        hand.add(R.drawable.ic_emoji_hand17);
        hand.add(R.drawable.ic_emoji_hand18);
        hand.add(R.drawable.ic_emoji_hand19);
        hand.add(R.drawable.ic_emoji_hand20);
        hand.add(R.drawable.ic_emoji_hand21);
        hand.add(R.drawable.ic_emoji_hand22);
        hand.add(R.drawable.ic_emoji_hand23);
        hand.add(R.drawable.ic_emoji_hand24);
        hand.add(R.drawable.ic_emoji_hand25);
        hand.add(R.drawable.ic_emoji_hand26);
        hand.add(R.drawable.ic_emoji_hand27);
        hand.add(R.drawable.ic_emoji_hand28);
        hand.add(R.drawable.ic_emoji_hand29);
        hand.add(R.drawable.ic_emoji_hand30);
        hand.add(R.drawable.ic_emoji_hand31);

        // 77 ids here: 12 full rows of 6 and a last row with 5.
        animal.add(R.drawable.ic_emoji_animal1);
        animal.add(R.drawable.ic_emoji_animal2);
        animal.add(R.drawable.ic_emoji_animal3);
        animal.add(R.drawable.ic_emoji_animal4);
        animal.add(R.drawable.ic_emoji_animal5);
        animal.add(R.drawable.ic_emoji_animal6);
        animal.add(R.drawable.ic_emoji_animal7);
        animal.add(R.drawable.ic_emoji_animal8);
        animal.add(R.drawable.ic_emoji_animal9);
        animal.add(R.drawable.ic_emoji_animal10);
        animal.add(R.drawable.ic_emoji_animal11);
        animal.add(R.drawable.ic_emoji_animal12);
        animal.add(R.drawable.ic_emoji_animal13);
        animal.add(R.drawable.ic_emoji_animal14);
        animal.add(R.drawable.ic_emoji_animal15);
        animal.add(R.drawable.ic_emoji_animal16);
        animal.add(R.drawable.ic_emoji_animal17);
        animal.add(R.drawable.ic_emoji_animal18);
        animal.add(R.drawable.ic_emoji_animal19);
        animal.add(R.drawable.ic_emoji_animal20);
        animal.add(R.drawable.ic_emoji_animal21);
        animal.add(R.drawable.ic_emoji_animal22);
        animal.add(R.drawable.ic_emoji_animal23);
        animal.add(R.drawable.ic_emoji_animal24);
        animal.add(R.drawable.ic_emoji_animal25);
        animal.add(R.drawable.ic_emoji_animal26);
        animal.add(R.drawable.ic_emoji_animal27);
        animal.add(R.drawable.ic_emoji_animal28);
        animal.add(R.drawable.ic_emoji_animal29);
        animal.add(R.drawable.ic_emoji_animal30);
        animal.add(R.drawable.ic_emoji_animal31);
        animal.add(R.drawable.ic_emoji_animal32);
        animal.add(R.drawable.ic_emoji_animal33);
        animal.add(R.drawable.ic_emoji_animal34);
        animal.add(R.drawable.ic_emoji_animal35);
        animal.add(R.drawable.ic_emoji_animal36);
        animal.add(R.drawable.ic_emoji_animal37);
        animal.add(R.drawable.ic_emoji_animal38);
        animal.add(R.drawable.ic_emoji_animal39);
        animal.add(R.drawable.ic_emoji_animal40);
        animal.add(R.drawable.ic_emoji_animal41);
        animal.add(R.drawable.ic_emoji_animal42);
        animal.add(R.drawable.ic_emoji_animal43);
        animal.add(R.drawable.ic_emoji_animal44);
        animal.add(R.drawable.ic_emoji_animal45);
        animal.add(R.drawable.ic_emoji_animal46);
        animal.add(R.drawable.ic_emoji_animal47);
        animal.add(R.drawable.ic_emoji_animal48);
        animal.add(R.drawable.ic_emoji_animal49);
        animal.add(R.drawable.ic_emoji_animal50);
        animal.add(R.drawable.ic_emoji_animal51);
        animal.add(R.drawable.ic_emoji_animal52);
        animal.add(R.drawable.ic_emoji_animal53);
        animal.add(R.drawable.ic_emoji_animal54);
        animal.add(R.drawable.ic_emoji_animal55);
        animal.add(R.drawable.ic_emoji_animal56);
        animal.add(R.drawable.ic_emoji_animal57);
        animal.add(R.drawable.ic_emoji_animal58);
        animal.add(R.drawable.ic_emoji_animal59);
        animal.add(R.drawable.ic_emoji_animal60);
        animal.add(R.drawable.ic_emoji_animal61);
        animal.add(R.drawable.ic_emoji_animal62);
        animal.add(R.drawable.ic_emoji_animal63);
        animal.add(R.drawable.ic_emoji_animal64);
        animal.add(R.drawable.ic_emoji_animal65);
        animal.add(R.drawable.ic_emoji_animal66);
        animal.add(R.drawable.ic_emoji_animal67);
        animal.add(R.drawable.ic_emoji_animal68);
        animal.add(R.drawable.ic_emoji_animal69);
        animal.add(R.drawable.ic_emoji_animal70);
        animal.add(R.drawable.ic_emoji_animal71);
        animal.add(R.drawable.ic_emoji_animal72);
        animal.add(R.drawable.ic_emoji_animal73);
        animal.add(R.drawable.ic_emoji_animal74);
        animal.add(R.drawable.ic_emoji_animal75);
        animal.add(R.drawable.ic_emoji_animal76);
        animal.add(R.drawable.ic_emoji_animal77);

        //food
        food.add(R.drawable.ic_emoji_fd1);
        // 68 ids here: 11 full rows of 6 and a last row with 2.
        food.add(R.drawable.ic_emoji_fd2);
        food.add(R.drawable.ic_emoji_fd3);
        food.add(R.drawable.ic_emoji_fd4);
        food.add(R.drawable.ic_emoji_fd5);
        food.add(R.drawable.ic_emoji_fd6);
        food.add(R.drawable.ic_emoji_fd7);
        food.add(R.drawable.ic_emoji_fd8);
        food.add(R.drawable.ic_emoji_fd9);
        food.add(R.drawable.ic_emoji_fd10);
        food.add(R.drawable.ic_emoji_fd11);
        food.add(R.drawable.ic_emoji_fd12);
        food.add(R.drawable.ic_emoji_fd13);
        food.add(R.drawable.ic_emoji_fd14);
        food.add(R.drawable.ic_emoji_fd15);
        food.add(R.drawable.ic_emoji_fd16);
        food.add(R.drawable.ic_emoji_fd17);
        food.add(R.drawable.ic_emoji_fd18);
        food.add(R.drawable.ic_emoji_fd19);
        food.add(R.drawable.ic_emoji_fd20);
        food.add(R.drawable.ic_emoji_fd21);
        food.add(R.drawable.ic_emoji_fd22);
        food.add(R.drawable.ic_emoji_fd23);
        food.add(R.drawable.ic_emoji_fd24);
        food.add(R.drawable.ic_emoji_fd25);
        food.add(R.drawable.ic_emoji_fd26);
        food.add(R.drawable.ic_emoji_fd27);
        food.add(R.drawable.ic_emoji_fd28);
        food.add(R.drawable.ic_emoji_fd29);
        food.add(R.drawable.ic_emoji_fd30);
        food.add(R.drawable.ic_emoji_fd31);
        food.add(R.drawable.ic_emoji_fd32);
        food.add(R.drawable.ic_emoji_fd33);
        food.add(R.drawable.ic_emoji_fd34);
        food.add(R.drawable.ic_emoji_fd35);
        food.add(R.drawable.ic_emoji_fd36);
        food.add(R.drawable.ic_emoji_fd37);
        food.add(R.drawable.ic_emoji_fd38);
        food.add(R.drawable.ic_emoji_fd39);
        food.add(R.drawable.ic_emoji_fd40);
        food.add(R.drawable.ic_emoji_fd41);
        food.add(R.drawable.ic_emoji_fd42);
        food.add(R.drawable.ic_emoji_fd43);
        food.add(R.drawable.ic_emoji_fd44);
        food.add(R.drawable.ic_emoji_fd45);
        food.add(R.drawable.ic_emoji_fd46);
        food.add(R.drawable.ic_emoji_fd47);
        food.add(R.drawable.ic_emoji_fd48);
        food.add(R.drawable.ic_emoji_fd49);
        food.add(R.drawable.ic_emoji_fd50);
        food.add(R.drawable.ic_emoji_fd51);
        food.add(R.drawable.ic_emoji_fd52);
        food.add(R.drawable.ic_emoji_fd53);
        food.add(R.drawable.ic_emoji_fd54);
        food.add(R.drawable.ic_emoji_fd55);
        food.add(R.drawable.ic_emoji_fd56);
        food.add(R.drawable.ic_emoji_fd57);
        food.add(R.drawable.ic_emoji_fd58);
        food.add(R.drawable.ic_emoji_fd59);
        food.add(R.drawable.ic_emoji_fd60);
        food.add(R.drawable.ic_emoji_fd61);
        food.add(R.drawable.ic_emoji_fd62);
        food.add(R.drawable.ic_emoji_fd63);
        food.add(R.drawable.ic_emoji_fd64);
        food.add(R.drawable.ic_emoji_fd65);
        food.add(R.drawable.ic_emoji_fd66);
        food.add(R.drawable.ic_emoji_fd67);
        food.add(R.drawable.ic_emoji_fd68);

        // The add order fixes the page order in the pager: index 0 is the first list built above
        // and index 3 the last.
        emojiPages.add(smily);
        emojiPages.add(hand);
        emojiPages.add(animal);
        emojiPages.add(food);


        // Ten sticker pages; each is shown in a 3-column grid, so a 6-id page is two full rows.
        ArrayList<Integer> sticker1 = new ArrayList<>();
        ArrayList<Integer> sticker2 = new ArrayList<>();
        ArrayList<Integer> sticker3 = new ArrayList<>();
        ArrayList<Integer> sticker4 = new ArrayList<>();
        ArrayList<Integer> sticker5 = new ArrayList<>();
        ArrayList<Integer> sticker6 = new ArrayList<>();
        ArrayList<Integer> sticker7 = new ArrayList<>();
        ArrayList<Integer> sticker8 = new ArrayList<>();
        ArrayList<Integer> sticker9 = new ArrayList<>();
        ArrayList<Integer> sticker10 = new ArrayList<>();

        sticker1.add(R.drawable.ic_sticker1);
        sticker1.add(R.drawable.ic_sticker2);
        sticker1.add(R.drawable.ic_sticker3);
        sticker1.add(R.drawable.ic_sticker4);
        sticker1.add(R.drawable.ic_sticker5);
        sticker1.add(R.drawable.ic_sticker6);

        sticker2.add(R.drawable.ic_sticker7);
        sticker2.add(R.drawable.ic_sticker8);
        sticker2.add(R.drawable.ic_sticker9);
        sticker2.add(R.drawable.ic_sticker10);
        sticker2.add(R.drawable.ic_sticker11);
        sticker2.add(R.drawable.ic_sticker12);

        sticker3.add(R.drawable.ic_sticker13);
        sticker3.add(R.drawable.ic_sticker14);
        sticker3.add(R.drawable.ic_sticker15);
        sticker3.add(R.drawable.ic_sticker16);
        sticker3.add(R.drawable.ic_sticker17);
        sticker3.add(R.drawable.ic_sticker18);

        sticker4.add(R.drawable.ic_sticker19);
        sticker4.add(R.drawable.ic_sticker20);
        sticker4.add(R.drawable.ic_sticker21);
        sticker4.add(R.drawable.ic_sticker22);
        sticker4.add(R.drawable.ic_sticker23);
        sticker4.add(R.drawable.ic_sticker24);

        sticker5.add(R.drawable.ic_sticker19);
        sticker5.add(R.drawable.ic_sticker20);
        sticker5.add(R.drawable.ic_sticker21);
        sticker5.add(R.drawable.ic_sticker22);
        sticker5.add(R.drawable.ic_sticker23);
        sticker5.add(R.drawable.ic_sticker24);

        sticker6.add(R.drawable.ic_sticker25);
        sticker6.add(R.drawable.ic_sticker26);
        sticker6.add(R.drawable.ic_sticker27);
        sticker6.add(R.drawable.ic_sticker28);
        sticker6.add(R.drawable.ic_sticker29);
        sticker6.add(R.drawable.ic_sticker30);

        sticker7.add(R.drawable.ic_sticker31);
        sticker7.add(R.drawable.ic_sticker32);
        sticker7.add(R.drawable.ic_sticker33);
        sticker7.add(R.drawable.ic_sticker34);
        sticker7.add(R.drawable.ic_sticker35);
        sticker7.add(R.drawable.ic_sticker36);

        sticker8.add(R.drawable.ic_sticker37);
        sticker8.add(R.drawable.ic_sticker38);
        sticker8.add(R.drawable.ic_sticker39);
        sticker8.add(R.drawable.ic_sticker40);
        sticker8.add(R.drawable.ic_sticker41);
        sticker8.add(R.drawable.ic_sticker42);

        sticker9.add(R.drawable.ic_sticker43);
        sticker9.add(R.drawable.ic_sticker44);
        sticker9.add(R.drawable.ic_sticker45);
        sticker9.add(R.drawable.ic_sticker46);
        sticker9.add(R.drawable.ic_sticker47);
        sticker9.add(R.drawable.ic_sticker48);

        // This page has 7 ids, so at 3 columns it shows two full rows and a third row with 1.
        sticker10.add(R.drawable.ic_sticker49);
        sticker10.add(R.drawable.ic_sticker50);
        sticker10.add(R.drawable.ic_sticker51);
        sticker10.add(R.drawable.ic_sticker52);
        sticker10.add(R.drawable.ic_sticker53);
        sticker10.add(R.drawable.ic_sticker54);
        sticker10.add(R.drawable.ic_sticker55);

        // Add order is pager order, as with emojiPages; ten pages give StickerViewPagerAdapter a
        // count of 10.
        stickerPages.add(sticker1);
        stickerPages.add(sticker2);
        stickerPages.add(sticker3);
        stickerPages.add(sticker4);
        stickerPages.add(sticker5);
        stickerPages.add(sticker6);
        stickerPages.add(sticker7);
        stickerPages.add(sticker8);
        stickerPages.add(sticker9);
        stickerPages.add(sticker10);

    }

    /**
     * Dispatches by view id for the four views that registered this fragment in onCreateView. The
     * two tab branches restyle both tabs and swap the pager's adapter; cancel and check both
     * depend on ready.
     */
    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.tvCancel){
            try {
                // While a save runs ready is false, so cancel is ignored until onError or
                // onComplete.
                if(ready) {
                    back();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(view.getId()==R.id.tvCheck){
            // Tested before any work so a repeat tap during a save does not start a second render
            // and write.
            if(!ready) return;
            try {
                // The view is locked first, then saveImage starts the render and write.
                stickerView.setLocked(true);
                saveImage();
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(view.getId()==R.id.tv_emoji){
            // Emoji tab: selected colours on this tab, white text and gray background on the
            // other. Setting the adapter replaces the pages shown with the four emoji pages.
            try {
                emojiTab.setBackgroundColor(selectedBackgroundColor);
                emojiTab.setTextColor(selectedTextColor);
                stickerTab.setTextColor(Color.WHITE);
                stickerTab.setBackgroundColor(unselectedBackgroundColor);
                viewPager.setAdapter(emojiAdapter);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(view.getId()==R.id.tv_sticker){
            // Sticker tab: mirror of the emoji branch, switching the pager to the ten sticker
            // pages.
            try {
                stickerTab.setBackgroundColor(selectedBackgroundColor);
                stickerTab.setTextColor(selectedTextColor);
                emojiTab.setTextColor(Color.WHITE);
                emojiTab.setBackgroundColor(unselectedBackgroundColor);
                viewPager.setAdapter(stickerAdapter);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Wires views and listeners, configures stickerView's corner icons, starts the preview load,
     * rebuilds the page lists and installs the emoji pager adapter as the default tab. Returns the
     * inflated view.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker, container,false);
        stickerView = view.findViewById(R.id.stickerview);
        previewImage = view.findViewById(R.id.images);
        loadingIndicator = view.findViewById(R.id.ivLoading);
        viewPagerContainer = view.findViewById(R.id.lv_viewpager);
        viewPager = view.findViewById(R.id.viewpager);
        titleView = view.findViewById(R.id.tvTitle);
        emojiTab = view.findViewById(R.id.tv_emoji);
        stickerTab = view.findViewById(R.id.tv_sticker);
        cancelButton = view.findViewById(R.id.tvCancel);
        checkButton = view.findViewById(R.id.tvCheck);
        // All four go to this fragment's onClick, which tells them apart by id.
        cancelButton.setOnClickListener(this);
        checkButton.setOnClickListener(this);
        stickerTab.setOnClickListener(this);
        emojiTab.setOnClickListener(this);
        addButton = view.findViewById(R.id.btn_add);

        // getActivity() must be non-null here; these colours are used only by the tab branches of
        // onClick.
        selectedTextColor = ContextCompat.getColor(getActivity(), R.color.colormain);
        unselectedBackgroundColor = ContextCompat.getColor(getActivity(), R.color.colorGray);
        selectedBackgroundColor = ContextCompat.getColor(getActivity(), R.color.stickerbg);

        // Each corner icon pairs a drawable and a corner position with the event that handles it:
        // close at left top deletes, scale at right bottom zooms, flip at right top flips
        // horizontally.
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(getActivity(),
                R.drawable.sticker_ic_close_white_18dp),
                BitmapStickerIcon.LEFT_TOP);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(getActivity(),
                R.drawable.sticker_ic_scale_white_18dp),
                BitmapStickerIcon.RIGHT_BOTTOM);
        zoomIcon.setIconEvent(new ZoomIconEvent());

        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(getActivity(),
                R.drawable.sticker_ic_flip_white_18dp),
                BitmapStickerIcon.RIGHT_TOP);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());

        BitmapStickerIcon heartIcon =
                new BitmapStickerIcon(ContextCompat.getDrawable(getActivity(),
                        R.drawable.ic_favorite_white_24dp),
                        BitmapStickerIcon.LEFT_BOTTOM);

        // Only these three icons are handed to stickerView.
        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));

        // Unlocked so stickers can be edited; the check button locks it again before saving.
        stickerView.setLocked(false);
        stickerView.setConstrained(true);


        // Without arguments the path stays empty and no preview is loaded; the catch also keeps a
        // failing load start from breaking view creation.
        if(getArguments()!=null){
            try {
                path = getArguments().getString(INPUT_URL);
                showImage();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        //for emoji
        emojiResourceIds.clear();
        // Cleared before intilizationArray because that method only appends; if the view is
        // created again for the same fragment, the page lists would otherwise grow to 8 emoji and
        // 20 sticker pages.
        emojiPages.clear();

        //for sticker
        stickerPages.clear();

        intilizationArray();

        // Both adapters are created now and kept, so the tab clicks can switch between them
        // without rebuilding.
        emojiAdapter = new EmojiViewPagerAdapter();
        stickerAdapter = new StickerViewPagerAdapter();
        // Emoji is the default tab shown first.
        viewPager.setAdapter(emojiAdapter);

        // The add button and the picker swap visibility: this opens the picker and hides the
        // button, and every grid tap does the reverse.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // The pager is shown along with its container because the item click handlers
                    // hide both.
                    addButton.setVisibility(View.GONE);
                    viewPagerContainer.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.VISIBLE);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });


        return view;
    }

    /**
     * Callback form of an emoji pick: folds the picker away and adds the drawable at position in
     * emojiResourceIds to stickerView. An out-of-range position throws inside the try, is printed,
     * and no sticker is added.
     */
    @Override
    public void selectEmoji(int position) {
        try {
            viewPagerContainer.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
            Drawable drawable = ContextCompat.getDrawable(getActivity(), emojiResourceIds.get(position));
            stickerView.addSticker(new DrawableSticker(drawable));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same steps as selectEmoji, also reading its drawable from emojiResourceIds.
     */
    @Override
    public void selectSticker(int position) {
        try {
            viewPagerContainer.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
            Drawable drawable = ContextCompat.getDrawable(getActivity(), emojiResourceIds.get(position));
            stickerView.addSticker(new DrawableSticker(drawable));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Pager adapter for the emoji tab: one page per list in emojiPages, each page a 6-column grid.
     * It reads the fragment's list live, so its count follows any change to emojiPages.
     */
    public class EmojiViewPagerAdapter extends RecyclePagerAdapter<EmojiViewPagerAdapter.ViewHolder>{

        @Override
        public int getCount() {
            return emojiPages.size();
        }

        /**
         * Every page inflates the same item_recycleview layout; only the grid adapter bound later
         * differs.
         */
        @NonNull
        @Override
        public EmojiViewPagerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup container) {
            View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_recycleview,container,false);
            EmojiViewPagerAdapter.ViewHolder viewHolder = new EmojiViewPagerAdapter.ViewHolder(itemView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull EmojiViewPagerAdapter.ViewHolder holder, int position) {
            try {
                // A new EmojiAdepter is built on each bind, so a reused holder is fully repointed
                // to the list for its new position, e.g. position 1 gets emojiPages.get(1).
                holder.recyclerView.setAdapter(new EmojiAdepter(emojiPages.get(position)));
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * The grid layout manager is set once per holder here, not per bind.
         */
        class ViewHolder extends RecyclePagerAdapter.ViewHolder{
            RecyclerView recyclerView;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                recyclerView = itemView.findViewById(R.id.recycleview);
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),6));
            }
        }
    }

    /**
     * Pager adapter for the sticker tab: one page per list in stickerPages, shown as 3-column
     * grids.
     */
    public class StickerViewPagerAdapter extends RecyclePagerAdapter<StickerViewPagerAdapter.ViewHolder>{

        @Override
        public int getCount() {
            return stickerPages.size();
        }

        @NonNull
        @Override
        public StickerViewPagerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup container) {
            View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_recycleview,container,false);
            StickerViewPagerAdapter.ViewHolder viewHolder = new StickerViewPagerAdapter.ViewHolder(itemView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull StickerViewPagerAdapter.ViewHolder holder, int position) {
            // Unlike the emoji adapter this bind has no try; an out-of-range position would throw
            // out of the bind.
            holder.recyclerView.setAdapter(new StickerAdepter(stickerPages.get(position)));
        }

        class ViewHolder extends RecyclePagerAdapter.ViewHolder{
            RecyclerView recyclerView;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                recyclerView = itemView.findViewById(R.id.recycleview);
                // Three columns, so a page of 6 stickers takes two rows.
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),3));
            }
        }
    }

    /**
     * Grid adapter for one emoji page. It holds the page's id list as given, and each tap adds
     * that drawable to stickerView and closes the picker.
     */
    public class EmojiAdepter extends RecyclerView.Adapter<EmojiAdepter.MyViewHolder>{
        ArrayList<Integer> emojiIds = new ArrayList<>();
        /**
         * Replaces the empty default list with the caller's list; the list is shared, not copied,
         * with emojiPages.
         */
        EmojiAdepter(ArrayList<Integer> emojiIds){
            this.emojiIds = emojiIds;
        }
        @Override
        public int getItemCount() {
            return emojiIds.size();
        }

        @NonNull
        @Override
        public EmojiAdepter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup container, int viewType) {
            // Each cell inflates item_emoji and finds its image by id iv1.
            View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_emoji,container,false);
            EmojiAdepter.MyViewHolder viewHolder = new EmojiAdepter.MyViewHolder(itemView);
            return viewHolder;
        }

        /**
         * Sets the image and a new click listener on each bind, so a recycled cell's listener
         * always refers to the position it was last bound to.
         */
        @Override
        public void onBindViewHolder(@NonNull EmojiAdepter.MyViewHolder holder, int position) {
            try {
                // A failure setting the image is printed, and the click listener below is still
                // attached.
                holder.imageView.setImageResource(emojiIds.get(position));
            }catch (Exception e){
                e.printStackTrace();
            }
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Hides the container and the pager and shows the add button, so the next
                        // pick starts from the add button.
                        viewPagerContainer.setVisibility(View.GONE);
                        viewPager.setVisibility(View.GONE);
                        addButton.setVisibility(View.VISIBLE);
                        // The id is read from this page's list at the bound position, e.g. tapping
                        // the fourth cell of the first emoji page reads emojiIds.get(3).
                        Drawable drawable = ContextCompat.getDrawable(getActivity(), emojiIds.get(position));

                        // Each tap adds a new sticker; tapping the same image twice puts two
                        // independent stickers on the view.
                        stickerView.addSticker(new DrawableSticker(drawable));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

        }

        /**
         * Holds the cell's single ImageView, looked up once when the cell is created.
         */
        class MyViewHolder extends RecyclerView.ViewHolder{
            ImageView imageView = null;
            MyViewHolder(View view){
                super(view);
                imageView = view.findViewById(R.id.iv1);
            }
        }
    }

    /**
     * Grid adapter for one sticker page; the same flow as EmojiAdepter but with the item_sticker
     * cell layout and the sticker id list.
     */
    public class StickerAdepter extends RecyclerView.Adapter<StickerAdepter.MyViewHolder>{
        ArrayList<Integer> stickerIds = new ArrayList<>();
        /**
         * Shares the caller's list with stickerPages, in the same way as EmojiAdepter.
         */
        StickerAdepter(ArrayList<Integer> stickerIds){
            this.stickerIds = stickerIds;
        }
        @Override
        public int getItemCount() {
            return stickerIds.size();
        }

        @NonNull
        @Override
        public StickerAdepter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup container, int viewType) {
            // Cells come from item_sticker; the ImageView is still looked up by id iv1.
            View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_sticker,container,false);
            StickerAdepter.MyViewHolder viewHolder = new StickerAdepter.MyViewHolder(itemView);
            return viewHolder;
        }

        /**
         * The image and click listener are set again on every bind, as in EmojiAdepter, so
         * recycled cells never keep a stale position.
         */
        @Override
        public void onBindViewHolder(@NonNull StickerAdepter.MyViewHolder holder, int position) {
            try {
                holder.imageView.setImageResource(stickerIds.get(position));
            }catch (Exception e){
                e.printStackTrace();
            }
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Folds the picker away before adding, matching the emoji tap, so the add
                        // button reopens it.
                        viewPagerContainer.setVisibility(View.GONE);
                        viewPager.setVisibility(View.GONE);
                        addButton.setVisibility(View.VISIBLE);
                        // Position is the one captured at bind time, e.g. the last cell of the
                        // final sticker page reads stickerIds.get(6).
                        Drawable drawable = ContextCompat.getDrawable(getActivity(), stickerIds.get(position));

                        stickerView.addSticker(new DrawableSticker(drawable));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

        }

        /**
         * Holds the cell's ImageView, found once per created cell.
         */
        class MyViewHolder extends RecyclerView.ViewHolder{
            ImageView imageView = null;
            MyViewHolder(View view){
                super(view);
                imageView = view.findViewById(R.id.iv1);
            }
        }
    }
    /**
     * Also called by create; it can replace the listener at any time before a save's onNext runs,
     * and that call reads the field at that moment.
     */
    public void setOnStickerListener(OnStickerListener onStickerListener) {
        this.onStickerListener = onStickerListener;
    }
}
