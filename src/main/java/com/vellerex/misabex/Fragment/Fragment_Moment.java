/*
 * Shows a memories screen with a fading slider of randomly picked gallery images and a two-column
 * grid of saved moments read from MomentDB. Once storage permission is granted, onCreateView loads
 * the moments, shows either the grid or an empty-state image, and starts loader 112; the
 * MediaStore results of that loader fill the slider in onLoadFinished. Tapping the slider or a
 * moment opens SlideShowActivity, with either the random paths or the moment id. A selection mode,
 * switched by the Select and Cancel texts, lets one card at a time show an edit field and a remove
 * button. Renames and deletions update MomentDB and the in-memory list together.
 */
package com.vellerex.misabex.Fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.vellerex.misabex.Activity.SlideShowActivity;
import com.vellerex.misabex.Dailog.Remove;
import com.vellerex.misabex.Database.MomentDB;
import com.vellerex.misabex.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class Fragment_Moment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    RequestOptions requestOptions;
    RequestBuilder<Drawable> thumbnailRequest;
    ImageView coverImage, noMemoriesImage;
    View rootView;
    SliderLayout slider;
    RecyclerView recyclerView;
    /**
     * Paths of the randomly picked images, appended in the order the slides are built, and handed
     * to SlideShowActivity together with the slider's current position.
     */
    ArrayList<String> randomPaths = new ArrayList<>();
    Typeface typeface;
    DirectoryAdepter adapter;
    CardView createMomentCard;
    TextView selectText, cancelText, memoriesText;
    ImageView sliderClickImage;
    /**
     * Read by the adapter: while true, every bind shows edit controls for selectedPosition instead
     * of the normal card, and a tap on an item selects it instead of opening it.
     */
    Boolean selectionMode = false;
    /**
     * In-memory copy of the MomentDB rows, which the adapter reads directly; rename and delete
     * changes reach the grid through the notifyDataSetChanged in madepterSelection.
     */
    ArrayList<MomentModel> moments = new ArrayList<>();

    public Fragment_Moment() {

    }


    /**
     * On API 23 and later, any exception during the check counts as not granted; earlier releases
     * always pass.
     */
    public boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean check = false;
            try {
                int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                 check = result == PackageManager.PERMISSION_GRANTED;
            }catch (Exception ex){

            }
            return check;
        } else {
            return true;
        }
    }

    /**
     * Switches selection mode on or off and rebinds every card. Turning it off also resets the
     * selected index to 0, so the next selection starts on the first card. When no adapter was
     * created (empty list), the visibility changes still apply and then the null adapter throws
     * into the catch.
     */
    public void madepterSelection(Boolean value) {
        try {
            if (value) {
                selectionMode = true;
                selectText.setVisibility(View.GONE);
                cancelText.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            } else {
                selectionMode = false;
                selectText.setVisibility(View.VISIBLE);
                cancelText.setVisibility(View.GONE);
                adapter.resetSelection();
                adapter.notifyDataSetChanged();

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The extras carry the random path list, the index of the slide on screen and two
            // false flags; the default item click instead sends a MomentId with Moment_Fragment
            // set to true.
            case R.id.sliderclick:
                try {
                    Intent slideImages = new Intent(getActivity(), SlideShowActivity.class);

                    slideImages.putStringArrayListExtra("RandomPaths", randomPaths);

                    slideImages.putExtra("Drawable", false);

                    slideImages.putExtra("currentPosition", slider.getCurrentPosition());
                    slideImages.putExtra("Moment_Fragment", false);

                    startActivity(slideImages);

                }catch (Exception ex){
                    ex.printStackTrace();
                }
                break;
            case R.id.tv_select:
                try {
                    madepterSelection(true);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                    break;

            case R.id.tv_cancel:
                try {
                    madepterSelection(false);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                   break;



        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Only id 112, the one passed to initLoader in onCreateView, builds a loader: all columns
        // of external images, newest first by DATE_TAKEN.
        if (i == 112) {
            String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";

            return new CursorLoader(getActivity(),
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                    null, null, sortOrder);
        }

        return null;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {

        randomPaths.clear();
        // A new delivery, e.g. after the gallery changed, replaces the slides as it does the paths.
        slider.removeAllSliders();
        try {
            // An empty gallery makes nextInt(0) throw, and a null cursor fails here too; either
            // way the outer catch leaves the slider empty.
            int sizecursor = cursor.getCount();

            // The twenty draws are independent, so an image can repeat; with 3 images in the
            // gallery, all 20 slides still come from those 3.
            for (int j = 0; j < 20; j++) {
                int randomPosition = new Random().nextInt(sizecursor);

                try {
                    // A failure in one draw, such as a missing DATA column, skips only that draw.
                    cursor.moveToPosition(randomPosition);
                    randomPaths.add(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));

                    File file = new File(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));

                    TextSliderView sliderView = new TextSliderView(getActivity());

                    sliderView.image(file).setScaleType(BaseSliderView.ScaleType.CenterCrop);


                    slider.addSlider(sliderView);

                } catch (Exception ignored) {

                }
            }
        } catch (Exception ignored) {
        }

        assert slider != null;
        // These settings are applied after every delivery, even when no slide was added: 8 seconds
        // per slide, a fade transition and no page indicator.
        slider.setDuration(8000);
        slider.setPresetTransformer(String.valueOf(SliderLayout.Transformer.Fade));
        slider.setCustomAnimation(new DescriptionAnimation());
        slider.getPagerIndicator().setVisibility(View.GONE);


    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

        // Drops the fragment's references to the path list, slider, grid and adapter once the
        // loader's data is released.
        randomPaths = null;
        slider = null;
        recyclerView = null;
        adapter = null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_memories, container, false);
        try {
            System.gc();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Card name and date texts use this asset font, which each view holder applies once.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/gridview_text.ttf");

        coverImage = rootView.findViewById(R.id.iv_cover);
        slider = rootView.findViewById(R.id.slider);
        selectText = rootView.findViewById(R.id.tv_select);
        createMomentCard = rootView.findViewById(R.id.create_moment);
        sliderClickImage = rootView.findViewById(R.id.sliderclick);
        cancelText = rootView.findViewById(R.id.tv_cancel);
        noMemoriesImage = rootView.findViewById(R.id.iv_no_memories);
        memoriesText = rootView.findViewById(R.id.tv_memoriestext);

        //Thumbnail requestOptions
        requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(Target.SIZE_ORIGINAL)
                .dontTransform();

        thumbnailRequest = Glide
                .with(getActivity())
                .load(R.drawable.thumb)
                .apply(requestOptions);


        // Without permission nothing is loaded and no click listener is set, so the screen stays
        // inert until its view is created again.
        if (checkPermission()) {

            //Get images details for Card

            MomentDB db = new MomentDB(getActivity());
            db.open();
            // The fragment keeps its list when only its view is made again, so it is read afresh.
            moments.clear();
            try {
                Cursor momentCursor = db.getMomentlist();
                // On an empty cursor moveToFirst fails, but the do-while still runs once. Reading
                // that invalid row throws into the inner catch, and moveToNext then ends the loop,
                // so the list stays empty.
                momentCursor.moveToFirst();
                do {
                    try {
                        moments.add(new MomentModel(
                                momentCursor.getString(momentCursor.getColumnIndex("id")),
                                momentCursor.getString(momentCursor.getColumnIndex("momentname")),
                                momentCursor.getString(momentCursor.getColumnIndex("momentThumbImage")),
                                momentCursor.getLong(momentCursor.getColumnIndex("momentDate"))

                        ));


                    } catch (Exception e) {
                    }
                } while (momentCursor.moveToNext());
                momentCursor.close();
            } catch (Exception ignored) {
            }
            db.close();

            recyclerView = rootView.findViewById(R.id.recycleview);

            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);

            recyclerView.setLayoutManager(layoutManager);



            // With no moments no adapter is created, and the grid, Select text and heading make
            // way for the empty-state image.
            if (moments.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                selectText.setVisibility(View.GONE);
                memoriesText.setVisibility(View.GONE);

                noMemoriesImage.setVisibility(View.VISIBLE);
            } else {
                adapter = new DirectoryAdepter();


                recyclerView.setAdapter(adapter);

            }


            // Starts or reconnects loader 112; its results arrive in onLoadFinished, which fills
            // the slider.
            getLoaderManager().initLoader(112, null, this);

            createMomentCard.setOnClickListener(this);
            sliderClickImage.setOnClickListener(this);
            selectText.setOnClickListener(this);
            cancelText.setOnClickListener(this);
        }
        return rootView;
    }

    /**
     * One saved moment: the id used as the MomentDB key, its name, the thumbnail path, and a date
     * in milliseconds that is passed to Date.
     */
    class MomentModel {

        String id, name, path;
        long date;

        MomentModel(String id, String name, String path, long date) {
            this.id = id;
            this.name = name;
            this.path = path;
            this.date = date;
        }

        public long getDate() {
            return date;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPath() {
            return path;
        }

        public void setDate(long date) {
            this.date = date;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }

    /**
     * Binds moments to grid cards. hasEdits and selectedPosition live on the adapter, so all
     * holders share them, and the last edited field decides whether Edit saves.
     */
    class DirectoryAdepter extends RecyclerView.Adapter {


        /**
         * Adapter position of the card that shows edit controls during selection mode; it starts
         * at 0, so entering selection opens the first card.
         */
        int selectedPosition = 0;
        Boolean hasEdits = false;

        void resetSelection() {
            selectedPosition = 0;
        }

        @Override
        public int getItemCount() {
            return moments.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            try {
                ((MyViewHolder) viewHolder).bind(moments.get(i));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.grid_item_cardview, viewGroup, false);
            return new MyViewHolder(view);
        }

        class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView thumbnail;
            TextView directoryName, countText, editButton, removeButton;
            EditText nameEdit;
            TextWatcher nameWatcher;


            MyViewHolder(@NonNull View itemView) {
                super(itemView);
                this.thumbnail = itemView.findViewById(R.id.squareImageView_width);
                this.directoryName = itemView.findViewById(R.id.tv_directory_name);
                this.nameEdit = itemView.findViewById(R.id.ed_memoryname);
                this.countText = itemView.findViewById(R.id.tvcount_images);
                this.editButton = itemView.findViewById(R.id.tv_edit);
                this.removeButton = itemView.findViewById(R.id.tv_remove);

                this.directoryName.setTypeface(typeface);
                this.countText.setTypeface(typeface);

                itemView.setOnClickListener(this);
                editButton.setOnClickListener(this);
                removeButton.setOnClickListener(this);

            }

            /**
             * In selection mode only the edit controls are updated, and the image and texts keep
             * what the last normal bind set; outside it, the edit views are hidden and the image,
             * name and date are loaded.
             */
            void bind(MomentModel moment) {

                if (selectionMode) {
                    showEditMode(selectedPosition);
                } else {


                    try {
                        editButton.setVisibility(View.GONE);
                        removeButton.setVisibility(View.GONE);
                        nameEdit.setVisibility(View.GONE);
                        directoryName.setVisibility(View.VISIBLE);
                        Glide.with(getActivity())
                                .load(moment.getPath())
                                .thumbnail(thumbnailRequest)

                                .into(thumbnail);

                        directoryName.setText(moment.getName());

                        Date date = new Date(moment.getDate());

                        // Formats as day, short month name and four-digit year in the default
                        // locale.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");


                        String dateformatted = dateFormat.format(date);

                        countText.setText(dateformatted);

                    } catch (Exception ignored) {


                    }


                }


            }

            void showEditMode(int position) {
                // Only the card whose current position equals the selected index shows the field,
                // filled with the name, plus Remove and a greyed Edit; every other card goes back
                // to showing the plain name.
                if (selectionMode && getAdapterPosition() == position) {
                    directoryName.setVisibility(View.GONE);
                    nameEdit.setText(moments.get(getAdapterPosition()).getName());
                    nameEdit.setVisibility(View.VISIBLE);
                    removeButton.setVisibility(View.VISIBLE);
                    editButton.setTextColor(getActivity().getResources().getColor(R.color.unselected_color));
                    editButton.setVisibility(View.VISIBLE);
                    // The watcher of an earlier bind is replaced, not added to.
                    nameEdit.removeTextChangedListener(nameWatcher);
                    nameWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {


                            try {

                                // Edit is enabled only when the text differs from the shown name,
                                // ignoring case, and is not empty. For a card named Trip, typing
                                // trip keeps Edit grey and Trips turns it primary.
                                if (directoryName.getText().toString().equalsIgnoreCase(s.toString())) {
                                    hasEdits = false;
                                    editButton.setTextColor(getActivity().getResources().getColor(R.color.unselected_color));


                                } else {
                                    hasEdits = true;
                                    editButton.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
                                }
                                if (s.toString().equalsIgnoreCase("")) {
                                    hasEdits = false;
                                    editButton.setTextColor(getActivity().getResources().getColor(R.color.unselected_color));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    };
                    nameEdit.addTextChangedListener(nameWatcher);
                } else {
                    nameEdit.setVisibility(View.GONE);
                    editButton.setVisibility(View.GONE);
                    removeButton.setVisibility(View.GONE);
                    directoryName.setVisibility(View.VISIBLE);
                }
            }


            @Override
            public void onClick(View v) {
                try {
                    switch (v.getId()) {

                        case R.id.tv_edit:
                            // The renamed copy is appended and the original is removed by
                            // identity, so the card moves to the end: for [A, B, C], editing B
                            // gives [A, C, B'], and the database gets only the new name.
                            if (hasEdits) {
                                MomentDB db = new MomentDB(getActivity());
                                db.open();

                                db.updateMomentName(nameEdit.getText().toString(), moments.get(getAdapterPosition()).getId());

                                db.close();
                                moments.add(new MomentModel(
                                        moments.get(getAdapterPosition()).getId(),
                                        nameEdit.getText().toString(),
                                        moments.get(getAdapterPosition()).getPath(),
                                        moments.get(getAdapterPosition()).getDate()));


                                moments.remove(moments.get(getAdapterPosition()));


                                // Leaving selection mode rebinds all cards, which shows the new
                                // order and name.
                                madepterSelection(false);

                            }
                            break;


                        case R.id.ic_edit:
                            if (hasEdits) {
                                MomentDB db = new MomentDB(getActivity());
                                db.open();

                                db.updateMomentName(nameEdit.getText().toString(), moments.get(getAdapterPosition()).getId());

                                db.close();
                                moments.add(new MomentModel(
                                        moments.get(getAdapterPosition()).getId(),
                                        nameEdit.getText().toString(),
                                        moments.get(getAdapterPosition()).getPath(),
                                        moments.get(getAdapterPosition()).getDate()));


                                moments.remove(moments.get(getAdapterPosition()));


                                madepterSelection(false);

                            }
                            break;
                        case R.id.tv_remove:
                            // Cancel only leaves selection mode. Delete removes the row from
                            // MomentDB and from the list, leaves selection mode, and shows the
                            // empty state when the last moment goes.
                            Remove removeDailog = new Remove(new Remove.OnDeleteListener() {
                                @Override
                                public void Cancel_Btn(View view, Dialog dailog) {

                                    madepterSelection(false);
                                    dailog.dismiss();
                                }

                                @Override
                                public void Delete_Btn(View view, Dialog dailog) {
                                    try {
                                        MomentDB db = new MomentDB(getActivity());
                                        db.open();

                                        db.removeMoment(moments.get(getAdapterPosition()).getId());
                                        db.close();
                                        moments.remove(moments.get(getAdapterPosition()));
                                        madepterSelection(false);


                                        // Only the empty case is handled here; a non-empty list is
                                        // redrawn by the notify inside madepterSelection.
                                        if (moments.size() == 0) {
                                            recyclerView.setVisibility(View.GONE);
                                            memoriesText.setVisibility(View.GONE);
                                            selectText.setVisibility(View.GONE);
                                            noMemoriesImage.setVisibility(View.VISIBLE);
                                        }


                                        dailog.dismiss();

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }


                            });
                            try {
                                // A failure to show the dialog, such as an IllegalStateException
                                // after state was saved, is swallowed and nothing happens.
                                removeDailog.show(getFragmentManager(), "");
                            } catch (Exception ignored) {

                            }


                            break;


                        default:
                            //if not selection options then it must be opening new intent for gallery based on clicking on items

                            if (!selectionMode) {
                                try {
                                    Intent intent = new Intent(getActivity(), SlideShowActivity.class);
                                    // Only the moment id is passed, with Moment_Fragment true,
                                    // whereas the slider launch sends false.
                                    intent.putExtra("MomentId", moments.get(getAdapterPosition()).getId());
                                    intent.putExtra("Moment_Fragment", true);
                                    getActivity().startActivity(intent);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                //If it is in selection mode then display the selection options

                                selectedPosition = getAdapterPosition();

                                notifyDataSetChanged();


                            }

                            break;
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

        }
    }
}
