/*
 * Lets the user type a text sticker over an image loaded from the path passed in the arguments,
 * style it with a font, color, background drawable and alpha, and write the result back over that
 * same path. onCreateView binds the views, installs the sticker icons and click handlers, starts
 * the image load off the main thread and at once opens the text dialog; cancelling that first
 * dialog leaves the screen. The menu buttons route through onClick, which swaps the bottom bar
 * between the four-button row, a horizontal list and the alpha bar. Return and save close a panel,
 * return putting back the last committed font, background or alpha and save recording the value
 * now on the sticker. Saving runs on an I/O thread with isReady false, then notifies the listener
 * and pops the screen.
 */
package os.com.editing.text;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hoanganhtuan95ptit.library.TwoLineSeekBar;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.ColorPickerDialog;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;
import com.wang.avi.AVLoadingIndicatorView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;

import os.com.editing.Extera.BitmapStickerIcon;
import os.com.editing.Extera.FlipHorizontallyEvent;
import os.com.editing.Extera.StickerIconEvent;
import os.com.editing.Extera.StickerView;
import os.com.editing.Extera.TextSticker;
import os.com.editing.Extera.ZoomIconEvent;
import os.com.editing.Main.Utils;
import os.com.editing.R;

/**
 * Acts as the click listener for the four menu buttons and the return, save, cancel and check
 * views, and as the icon event for the sticker delete icon. The path travels in the arguments
 * bundle, while the listener is held only in a field set by create.
 */
public class TextFragment extends Fragment implements View.OnClickListener, StickerIconEvent {


    /**
     * Bundle key under which create stores the image path and onCreateView reads it back.
     */
    private static final String INPUT_URL = "inputUrl";

    /**
     * Receives the saved path after a successful write. It may be null; onNext checks it, so the
     * save still completes and the screen still closes.
     */
    private OnTextListener onTextListener;

    /**
     * Canvas holding the text stickers. Its createBitmap output is put into mainImage when the add
     * button flattens a sticker, and is written to disk on save.
     */
    private StickerView stickerView;

    /**
     * Row of four buttons (font, color, background, alpha), shown once a sticker exists and hidden
     * while a list or the alpha bar is open.
     */
    LinearLayout stickerMenu;
    LinearLayout fontsButton;
    LinearLayout colorButton;
    LinearLayout backgroundButton;
    LinearLayout alphaButton;
    /**
     * Shared horizontal list. onClick installs either the font adapter or the background adapter
     * here, and return/save tell the two apart by item count.
     */
    RecyclerView recyclerView;
    /**
     * Alpha bar, set in onCreateView to a 0 to 255 range; each change goes straight into the
     * current sticker.
     */
    TwoLineSeekBar alphaSeekBar;
    /**
     * Shows the loaded picture, and after a flatten the bitmap rendered from the sticker view.
     */
    ImageView mainImage;
    /**
     * The sticker every styling action edits. It is null until the first text is entered, so each
     * menu branch updates the highlight and then returns early on null.
     */
    TextSticker currentSticker;
    /**
     * Last color chosen in the picker; reset to 0 whenever a new sticker is created.
     */
    int textColor;

    /**
     * Path of the source image and also the target the save overwrites. It stays empty when the
     * fragment has no arguments, and then showImage is never called.
     */
    String imagePath = "";


    /**
     * Spinner shown while the image loads or a save runs; both helpers null-check it.
     */
    AVLoadingIndicatorView loadingIndicator;

    /**
     * Leaves the screen through the host activity's back handling; used when the first text dialog
     * is cancelled.
     */
    private void back() {
        getActivity().onBackPressed();
    }

    /**
     * Factory that puts the path into the arguments and the listener into a field. Building the
     * fragment this way is what lets onCreateView find INPUT_URL and start the image load.
     */
    public static TextFragment create(String inputUrl, OnTextListener onTextListener) {

        TextFragment textFragment = new TextFragment();
        textFragment.setOnTextListener(onTextListener);

        Bundle bundle = new Bundle();
        bundle.putString(INPUT_URL, inputUrl);

        textFragment.setArguments(bundle);

        return textFragment;
    }

    /**
     * Reads the file at the path and scales it down through Utils. Any exception is printed and
     * becomes a null return, so the caller sees null rather than an error.
     */
    private Bitmap getBitmap(String imagePath) {
        Bitmap bitmap = null;

        try {
            bitmap = Utils.scaleDown(Utils.getBitmapSdcard(imagePath));
        } catch (Exception e) {
            e.printStackTrace();
        }


        return bitmap;
    }

    /**
     * Counterpart of showLoading, called from both onError and onComplete so the spinner ends
     * whichever way a task finishes.
     */
    private void hideLoading() {

        if (loadingIndicator != null)
            loadingIndicator.smoothToHide();

    }

    /**
     * The running save, disposed with the fragment, so a screen left mid-save is not called back.
     */
    Disposable saving;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (saving != null) saving.dispose();
    }

    /**
     * The save overwrites the file that was loaded (`imagePath` is both source and target).
     * `isReady` stays false from subscribe until complete or error, so `onClick` ignores every menu
     * button while the write runs.
     */
    private void saveImage() {

        try {
            // just emits the path once, so map performs a single write and onNext fires at most
            // once, before onComplete.
            Observable.just(imagePath)
                    .map(new Function<String, String>() {
                        @Override
                        public String apply(@NonNull String string) throws Exception {

                            try {
                                // When `createBitmap` or `saveBitmap` throws, the error goes on to
                                // `onError`, so the listener is not called and the fragment stays.
                                Bitmap bitmap = stickerView.createBitmap();
                                // Writes to the same path the image came from; the bytes are
                                // whatever stickerView.createBitmap renders.
                                Utils.saveBitmap(string, bitmap);
                            } catch (Exception e) {
                                e.printStackTrace();
                                throw e;
                            }
                            // Returning the path unchanged lets onNext hand that same path to the
                            // listener.
                            return string;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            saving = d;
                            // Cleared on the subscribing thread before any work starts, so a
                            // second tap on check, or on any other menu view, is ignored from this
                            // point on.
                            isReady = false;
                            showLoading();

                        }

                        @Override
                        public void onNext(String string) {

                            try {
                                // Runs on the main thread through observeOn, and before onComplete
                                // pops the screen.
                                if (onTextListener != null)
                                    onTextListener.onTextPhotoCompleted(string);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure the spinner hides and the menu is enabled again, but the
                            // screen is not popped, so the sticker stays in place for another try.
                            hideLoading();
                            isReady = true;
                        }

                        @Override
                        public void onComplete() {
                            hideLoading();
                            isReady = true;
                            // Popping happens only on success, after the listener has had the
                            // path.
                            getActivity().onBackPressed();
                        }
                    });
        } catch (Exception e) {
            // This catch only covers building the chain; failures during the write arrive in
            // onError.
            e.printStackTrace();
        }
    }

    /**
     * Loads the bitmap off the main thread and puts it into mainImage. isReady is left untouched,
     * so the menu stays usable during the load, and the subscription is not stored.
     */
    private void showImage() {

        Observable.just(imagePath)
                .map(new Function<String, Bitmap>() {

                    @Override
                    public Bitmap apply(@NonNull String s) throws Exception {
                        // getBitmap returns null on failure. RxJava 2 rejects a null from map with
                        // a NullPointerException, so a failed load ends in onError and mainImage
                        // keeps its old content.
                        return getBitmap(s);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading();
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {

                        try {
                            mainImage.setImageBitmap(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });

    }

    /**
     * Shown from onSubscribe of both the load and the save.
     */
    private void showLoading() {
        if (loadingIndicator != null)
            loadingIndicator.smoothToShow();

    }

    /**
     * Highlights one of the four menu buttons by tinting its icon and label with colormain and the
     * other three with colorSelect. Positions are 0 font, 1 color, 2 alpha, 3 background, matching
     * the calls in onClick; any other value changes nothing.
     */
    @SuppressLint("ResourceAsColor")
    public void mSelectionMenu(int pos) {
        try {
            // Resolved through ContextCompat into color values, which setColorFilter and
            // setTextColor take directly.
            int selectedColor = ContextCompat.getColor(getActivity(), R.color.colormain);
            int unselectedColor = ContextCompat.getColor(getActivity(), R.color.colorSelect);
            if (pos == 0) {
                try {
                    fontMenuIcon.setColorFilter(selectedColor);
                    colorMenuIcon.setColorFilter(unselectedColor);
                    backgroundMenuIcon.setColorFilter(unselectedColor);
                    alphaMenuIcon.setColorFilter(unselectedColor);
                    fontMenuLabel.setTextColor(selectedColor);
                    colorMenuLabel.setTextColor(unselectedColor);
                    backgroundMenuLabel.setTextColor(unselectedColor);
                    alphaMenuLabel.setTextColor(unselectedColor);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (pos == 1) {
                try {
                    fontMenuIcon.setColorFilter(unselectedColor);
                    colorMenuIcon.setColorFilter(selectedColor);
                    backgroundMenuIcon.setColorFilter(unselectedColor);
                    alphaMenuIcon.setColorFilter(unselectedColor);
                    fontMenuLabel.setTextColor(unselectedColor);
                    colorMenuLabel.setTextColor(selectedColor);
                    backgroundMenuLabel.setTextColor(unselectedColor);
                    alphaMenuLabel.setTextColor(unselectedColor);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (pos == 2) {
                try {
                    fontMenuIcon.setColorFilter(unselectedColor);
                    colorMenuIcon.setColorFilter(unselectedColor);
                    backgroundMenuIcon.setColorFilter(unselectedColor);
                    alphaMenuIcon.setColorFilter(selectedColor);
                    fontMenuLabel.setTextColor(unselectedColor);
                    colorMenuLabel.setTextColor(unselectedColor);
                    backgroundMenuLabel.setTextColor(unselectedColor);
                    alphaMenuLabel.setTextColor(selectedColor);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (pos == 3) {
                try {
                    fontMenuIcon.setColorFilter(unselectedColor);
                    colorMenuIcon.setColorFilter(unselectedColor);
                    backgroundMenuIcon.setColorFilter(selectedColor);
                    alphaMenuIcon.setColorFilter(unselectedColor);
                    fontMenuLabel.setTextColor(unselectedColor);
                    colorMenuLabel.setTextColor(unselectedColor);
                    backgroundMenuLabel.setTextColor(selectedColor);
                    alphaMenuLabel.setTextColor(unselectedColor);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Touch events from the delete icon; only the release acts, so down and move stay empty.
     */
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {

    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {

    }

    /**
     * The delete icon reports to this fragment, so releasing it removes the current sticker. It
     * also resets the bottom bar to show only the add button with the cancel/check texts, and
     * clears `hasSticker` so the next add skips the flatten prompt.
     */
    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        try {
            recyclerView.setVisibility(View.GONE);
            alphaSeekBar.setVisibility(View.GONE);
            stickerMenu.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
            returnButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);
            cancelView.setVisibility(View.VISIBLE);
            checkView.setVisibility(View.VISIBLE);
            hasSticker = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Removal sits in its own try, so a failure while resetting the views still removes
            // the sticker.
            stickerView.removeCurrentSticker();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches by view id, and skips the whole body while isReady is false, which is only during
     * a save. Menu branches first update the highlight even with no sticker, then open their
     * panel. Return and save close the panel and bring back the menu.
     */
    @Override
    public void onClick(View view) {

        if (isReady) {


            if (view.getId() == R.id.btn_fonts) {
                try {

                    mSelectionMenu(0);

                    // Without a sticker only the highlight changes and no list opens.
                    if (currentSticker == null)
                        return;

                    try {
                        // Each font tap applies at once and redraws through replace; nothing
                        // counts as committed until iv_save records savedTypeface.
                        StyleAdepter styleAdepter = new StyleAdepter(getActivity(), new StyleAdepter.OnGetTypeFaceListener() {
                            @Override
                            public void getTypeface(Typeface typeface) {
                                try {
                                    currentSticker.setTypeface(typeface);
                                    stickerView.replace(currentSticker);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });


                        // A fresh horizontal layout manager each time; the new adapter replaces
                        // whichever list was there before.
                        LinearLayoutManager linearLayoutManager = new
                                LinearLayoutManager(getActivity());
                        linearLayoutManager
                                .setOrientation(LinearLayoutManager.HORIZONTAL);

                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.setAdapter(styleAdepter);

                        // Panel mode: the menu row and cancel/check hide and return/save show, so
                        // the user gets back to the menu only through one of those two buttons.
                        stickerMenu.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        returnButton.setVisibility(View.VISIBLE);
                        saveButton.setVisibility(View.VISIBLE);
                        cancelView.setVisibility(View.GONE);
                        checkView.setVisibility(View.GONE);

                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                } catch (Exception ex) {
                    try {
                        ex.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (view.getId() == R.id.btn_color) {

                try {


                    // Position 1 is the color button.
                    mSelectionMenu(1);

                    if (currentSticker == null)
                        return;


                    try {


                        // The picker opens over the screen without switching the bar, so color has
                        // no return/save step: a choice takes effect when select is pressed.
                        ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

                        builder.setTitle("ColorPicker Dialog");
                        CustomFlag flag = new CustomFlag(getActivity(), R.layout.layout_flag);

                        builder.setFlagView(flag);

                        builder.setPositiveButton("select", new ColorEnvelopeListener() {
                            @Override
                            public void onColorSelected(ColorEnvelope envelope, boolean fromUser) {
                                try {
                                    // Applied and redrawn at once; the cancel button only
                                    // dismisses and leaves the sticker as it was.
                                    currentSticker.setTextColor(envelope.getColor());
                                    textColor = envelope.getColor();

                                    stickerView.replace(currentSticker);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                try {
                                    dialogInterface.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // With the alpha and brightness bars attached, the picked color can carry
                        // its own alpha on top of the sticker alpha set by the alpha bar.
                        builder.attachAlphaSlideBar();
                        builder.attachBrightnessSlideBar();

                        builder.show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (view.getId() == R.id.btn_background) {

                // Position 3 is background, not 2; the indices follow mSelectionMenu's order.
                mSelectionMenu(3);

                if (currentSticker == null)
                    return;


                BGAdepter bgAdepter = new BGAdepter(getActivity(), new BGAdepter.OngetBGListener() {
                    @Override
                    public void getBGImage(int resId) {

                        try {
                            // The item whose id is R.drawable.g is mapped to R.drawable.none
                            // instead of itself, and that path skips resizeText.
                            if (R.drawable.g == resId) {
                                try {
                                    currentSticker.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.none));
                                    stickerView.replace(currentSticker);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {

                                try {
                                    currentSticker.setDrawable(ContextCompat.getDrawable(getActivity(), resId));

                                    // resizeText runs after setDrawable, so it works with the new
                                    // drawable in place before the redraw.
                                    currentSticker.resizeText();
                                    stickerView.replace(currentSticker);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                try {
                    LinearLayoutManager linearLayoutManager = new
                            LinearLayoutManager(getActivity());
                    linearLayoutManager
                            .setOrientation(LinearLayoutManager.HORIZONTAL);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(bgAdepter);

                    // Same panel mode as the font list.
                    stickerMenu.setVisibility(View.GONE);
                    cancelView.setVisibility(View.GONE);
                    checkView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    returnButton.setVisibility(View.VISIBLE);
                    saveButton.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (view.getId() == R.id.btn_alpha) {
                // Position 2 is the alpha button.
                mSelectionMenu(2);

                if (currentSticker == null)
                    return;


                try {
                    // The alpha bar takes the list's place; this branch also hides addButton.
                    recyclerView.setVisibility(View.GONE);
                    stickerMenu.setVisibility(View.GONE);
                    addButton.setVisibility(View.GONE);
                    cancelView.setVisibility(View.GONE);
                    checkView.setVisibility(View.GONE);
                    alphaSeekBar.setVisibility(View.VISIBLE);
                    returnButton.setVisibility(View.VISIBLE);
                    saveButton.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (view.getId() == R.id.tvCancel) {
                // Leaves without saving, so the file at imagePath is not written.
                getActivity().onBackPressed();
                return;
            } else if (view.getId() == R.id.tvCheck) {
                try {
                    // Starts the save; the fragment stays until onComplete pops it.
                    saveImage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            } else if (view.getId() == R.id.iv_return) {

                if (!isReady)
                    return;

                // The adapter's item count tells which list is shown: 22 backgrounds, 12 fonts
                try {
                    // What to roll back depends on which panel is visible: the list is checked
                    // first, then the alpha bar.
                    if (recyclerView.getVisibility() == View.VISIBLE) {

                        if (recyclerView.getAdapter().getItemCount() == 22) {
                            try {

                                // savedDrawable is null until a background has been saved once, so
                                // returning from the first background session keeps the last one
                                // tapped.
                                if (savedDrawable != null) {
                                    currentSticker.setDrawable(savedDrawable);
                                    stickerView.replace(currentSticker);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (recyclerView.getAdapter().getItemCount() == 12) {

                            try {
                                // Puts back the typeface recorded by the last font save.
                                currentSticker.setTypeface(savedTypeface);
                                stickerView.replace(currentSticker);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (alphaSeekBar.getVisibility() == View.VISIBLE) {
                        try {
                            // `savedAlpha` starts at 255, a new sticker's opaque value, so returning
                            // from the alpha bar before any save keeps the text visible.
                            currentSticker.setAlpha(savedAlpha);
                            stickerView.replace(currentSticker);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                try {
                    // Both return and save end by restoring the menu layout; addButton stays
                    // hidden because a sticker still exists.
                    returnButton.setVisibility(View.GONE);
                    saveButton.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    alphaSeekBar.setVisibility(View.GONE);
                    stickerMenu.setVisibility(View.VISIBLE);
                    cancelView.setVisibility(View.VISIBLE);
                    checkView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (view.getId() == R.id.iv_save) {
                try {

                    // Records the value now on the sticker as the committed one that a later
                    // return restores.
                    if (recyclerView.getVisibility() == View.VISIBLE) {

                        try {
                            if (recyclerView.getAdapter().getItemCount() == 22) {
                                try {
                                    savedDrawable = currentSticker.getDrawable();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else if (recyclerView.getAdapter().getItemCount() == 12) {

                                try {
                                    savedTypeface = currentSticker.getTypeface();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (alphaSeekBar.getVisibility() == View.VISIBLE) {
                        try {
                            // The bar's float is truncated to int; with the 0 to 255 range set in
                            // onCreateView, for example 180.7 becomes 180.
                            savedAlpha = (int) alphaSeekBar.getValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!isReady)
                    return;


                try {
                    // Same menu layout as after return.
                    returnButton.setVisibility(View.GONE);
                    saveButton.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    alphaSeekBar.setVisibility(View.GONE);
                    stickerMenu.setVisibility(View.VISIBLE);
                    cancelView.setVisibility(View.VISIBLE);
                    checkView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Last committed background, font and alpha; iv_save writes them and iv_return reads them
     * back.
     */
    Drawable savedDrawable;
    Typeface savedTypeface;
    int savedAlpha = 255;

    /**
     * Shown while no sticker exists; each new sticker hides it and the delete icon shows it again.
     */
    LinearLayout addButton;

    /**
     * hasSticker makes the add button ask before flattening; isReady gates onClick and is false
     * only between the save's subscribe and its completion or error.
     */
    Boolean hasSticker = false, isReady = true;

    /**
     * Binds the views, reads the path and starts the image load, sets up the sticker icons, wires
     * the listeners, configures the alpha bar and finally opens the text dialog. The dialog opens
     * each time the view is created, so the screen always starts by asking for text.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View main = inflater.inflate(R.layout.fragment_text, container, false);
        stickerView = main.findViewById(R.id.stickerview);
        stickerMenu = main.findViewById(R.id.lv_sticker_menu);
        fontsButton = main.findViewById(R.id.btn_fonts);
        colorButton = main.findViewById(R.id.btn_color);
        backgroundButton = main.findViewById(R.id.btn_background);
        alphaButton = main.findViewById(R.id.btn_alpha);
        recyclerView = main.findViewById(R.id.recycleview);
        alphaSeekBar = main.findViewById(R.id.seekBar);
        loadingIndicator = main.findViewById(R.id.ivLoading);
        fontMenuIcon = main.findViewById(R.id.iv_menu_button_font);
        colorMenuIcon = main.findViewById(R.id.iv_menu_button_color);
        backgroundMenuIcon = main.findViewById(R.id.iv_menu_button_bg);
        alphaMenuIcon = main.findViewById(R.id.iv_menu_button_alpha);
        fontMenuLabel = main.findViewById(R.id.tv_menu_button_font);
        colorMenuLabel = main.findViewById(R.id.tv_menu_button_color);
        backgroundMenuLabel = main.findViewById(R.id.tv_menu_button_bg);
        alphaMenuLabel = main.findViewById(R.id.tv_menu_button_alpha);
        mainImage = main.findViewById(R.id.images);
        titleView = main.findViewById(R.id.tvTitle);
        cancelView = main.findViewById(R.id.tvCancel);
        checkView = main.findViewById(R.id.tvCheck);
        returnButton = main.findViewById(R.id.iv_return);
        saveButton = main.findViewById(R.id.iv_save);

        // Without arguments imagePath stays empty and no image is loaded.
        if (getArguments() != null) {
            imagePath = getArguments().getString(INPUT_URL);
            showImage();
        }


        // Top-left corner; setIconEvent(this) ties it to onActionUp.
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(getActivity(), R.drawable.sticker_ic_close_white_18dp), BitmapStickerIcon.LEFT_TOP);

        deleteIcon.setIconEvent(this);

        // Bottom-right zoom and top-right flip are handled by their own event classes, not by this
        // fragment.
        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(getActivity(), R.drawable.sticker_ic_scale_white_18dp),
                BitmapStickerIcon.RIGHT_BOTTOM);
        zoomIcon.setIconEvent(new ZoomIconEvent());

        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(getActivity(), R.drawable.sticker_ic_flip_white_18dp),
                BitmapStickerIcon.RIGHT_TOP);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());

        BitmapStickerIcon heartIcon =
                new BitmapStickerIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_favorite_white_24dp),
                        BitmapStickerIcon.LEFT_BOTTOM);


        // These three icons are the ones installed on the sticker view.
        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));

        // Unlocked here; the flatten path locks it before rendering and unlocks it when the new
        // text arrives.
        stickerView.setLocked(false);
        stickerView.setConstrained(true);


        addButton = main.findViewById(R.id.btn_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // With a sticker present, asks first: Yes renders the sticker view into mainImage,
                // removes all stickers and then asks for new text, while No just closes the prompt
                // and keeps the sticker.
                if (hasSticker) {
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("save current sticker frist");
                        builder.setCancelable(false);


                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                try {

                                    stickerView.setLocked(true);


                                    // After this the earlier sticker exists only as pixels in
                                    // mainImage, no longer as an editable sticker.
                                    mainImage.setImageBitmap(stickerView.createBitmap());
                                    stickerView.removeAllStickers();
                                    dialogInterface.cancel();

                                    DialogAdd dialogAdd = new DialogAdd(new DialogAdd.addOntextSticker() {
                                        @Override
                                        public void getText(Dialog dialog, String text) {
                                            try {
                                                stickerView.setLocked(false);

                                                // Each new sticker starts black, centered, with a
                                                // maximum text size of 30, and textColor goes back
                                                // to 0.
                                                currentSticker = new TextSticker(getActivity());
                                                currentSticker.setText(text);
                                                currentSticker.setTextColor(Color.BLACK);
                                                currentSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                                                currentSticker.setMaxTextSize(30);
                                                currentSticker.resizeText();
                                                textColor = 0;
                                                stickerView.addSticker(currentSticker);
                                                // Marks that the next add must ask before
                                                // flattening.
                                                hasSticker = true;
                                                addButton.setVisibility(View.GONE);
                                                stickerMenu.setVisibility(View.VISIBLE);
                                                dialog.dismiss();

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // Cancelling here does nothing, unlike the first dialog,
                                        // which leaves the screen.
                                        @Override
                                        public void Oncancle(Dialog dialog) {


                                        }
                                    });
                                    dialogAdd.show(getFragmentManager(), "");

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        });


                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    try {
                        // Same setup as after a flatten, but nothing is rendered or removed
                        // because no sticker exists.
                        DialogAdd dialogAdd = new DialogAdd(new DialogAdd.addOntextSticker() {
                            @Override
                            public void getText(Dialog dialog, String text) {
                                try {
                                    currentSticker = new TextSticker(getActivity());
                                    currentSticker.setText(text);
                                    currentSticker.setTextColor(Color.BLACK);
                                    currentSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                                    currentSticker.setMaxTextSize(30);
                                    currentSticker.resizeText();
                                    textColor = 0;
                                    stickerView.addSticker(currentSticker);
                                    hasSticker = true;
                                    addButton.setVisibility(View.GONE);
                                    stickerMenu.setVisibility(View.VISIBLE);
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void Oncancle(Dialog dialog) {
                            }
                        });
                        dialogAdd.show(getFragmentManager(), "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        });
        fontsButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        backgroundButton.setOnClickListener(this);
        alphaButton.setOnClickListener(this);
        returnButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // A 0 to 255 range matches an 8-bit alpha, so values pass straight into setAlpha.
        alphaSeekBar.setSeekLength(0, 255, 0,
                1);
        // The bar starts at 112; the alpha branch of onClick does not move it, so each time the
        // panel opens it shows its last position.
        alphaSeekBar.setValue(112);
        alphaSeekBar.setOnSeekChangeListener(new TwoLineSeekBar.OnSeekChangeListener() {
            @Override
            public void onSeekChanged(float value, float fromCenter) {


                try {
                    // `value` is cast straight to int with no clamping beyond the bar's own range.
                    currentSticker.setAlpha((int) value);
                    // Each change redraws the sticker at once; iv_save or iv_return decides
                    // whether it is kept.
                    stickerView.replace(currentSticker);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onSeekStopped(float value, float fromCenter) {

            }
        });

        // Both go through onClick, so the isReady check covers them as well.
        checkView.setOnClickListener(this);
        cancelView.setOnClickListener(this);




        // The first text dialog; cancelling it leaves the screen through back(). In this path
        // resizeText runs after addSticker, while the add-button paths call it before.
        DialogAdd dialogAdd = new DialogAdd(new DialogAdd.addOntextSticker() {
            @Override
            public void getText(Dialog dialog, String text) {
                try {
                    currentSticker = new TextSticker(getActivity());
                    currentSticker.setText(text);
                    currentSticker.setTextColor(Color.BLACK);
                    currentSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                    currentSticker.setMaxTextSize(30);
                    textColor = 0;
                    stickerView.addSticker(currentSticker);
                    currentSticker.resizeText();
                    hasSticker = true;
                    addButton.setVisibility(View.GONE);
                    stickerMenu.setVisibility(View.VISIBLE);
                    dialog.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Oncancle(Dialog dialog) {

                back();

            }
        });
        // Shown through getFragmentManager with an empty tag.
        dialogAdd.show(getFragmentManager(), "");


        return main;
    }

    /**
     * Icon and label pairs that mSelectionMenu tints.
     */
    TextView fontMenuLabel;
    TextView colorMenuLabel;
    TextView backgroundMenuLabel;
    TextView alphaMenuLabel;
    ImageView fontMenuIcon;
    ImageView colorMenuIcon;
    ImageView backgroundMenuIcon;
    ImageView alphaMenuIcon;
    TextView titleView;
    /**
     * Cancel and check are visible while the menu row or the add button shows, and hidden while a
     * panel is open.
     */
    TextView cancelView;
    TextView checkView;
    /**
     * Return and save are visible only while a list or the alpha bar is open.
     */
    ImageView returnButton;
    ImageView saveButton;

    /**
     * Called by create; can also replace the listener later, before a save completes.
     */
    public void setOnTextListener(OnTextListener onTextListener) {
        this.onTextListener = onTextListener;
    }
}
