/*
 * Shows the items held in Fragment_Photos.galleryModels as a full-screen pager with a strip of
 * thumbnails, both starting at the "position" intent extra. The two widgets are kept in step:
 * selecting a page moves the thumbnail selection, and tapping a thumbnail jumps the pager, each
 * without animation. Items whose media type is "2" get an icon overlay in both views.
 */
package com.vellerex.misabex.Activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.bumptech.glide.Glide;
import com.vellerex.misabex.Fragment.Fragment_Photos;
import com.vellerex.misabex.Model.GalleryModel;
import com.vellerex.misabex.R;

import java.util.ArrayList;

public class SingleItemActivity extends AppCompatActivity {

    ViewPager viewPager;
    Gallery gallery;
    LinearLayoutManager layoutManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_item);

        try {

            System.gc();
        }catch (Exception e){

        }

        viewPager=findViewById(R.id.pager);
        gallery=findViewById(R.id.gallery1);

        layoutManager=new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.HORIZONTAL,false);

        // Both adapters read the same static list, so each index refers to the same item in the
        // pager and in the gallery.
        ViewPagerAdapter adapter=new ViewPagerAdapter(this,Fragment_Photos.galleryModels);
        viewPager.setAdapter(adapter);

        // A missing extra falls back to 0, the first item, and the gallery reads the same extra
        // again.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));

        gallery.setAdapter(new subViewPagerAdapter(getApplicationContext(),Fragment_Photos.galleryModels));
        // The second argument animates this first selection, while the later syncs in
        // onPageSelected pass false.
        gallery.setSelection(getIntent().getIntExtra("position", 0),true);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }
                    @Override
                    public void onPageSelected(int position) {
                        // Runs after swipes and also after a thumbnail tap changes the page.
                        gallery.setSelection(position,false);
                    }
                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                viewPager.setCurrentItem(position,false);
            }
        });

    }



    /**
     * Creates one page view per list item. The inflated view itself is the key object, which is
     * why isViewFromObject compares identity and destroyItem casts the object back to a View.
     */
    class ViewPagerAdapter extends PagerAdapter {

        Context context;
        ArrayList<GalleryModel> galleryModels;
        LayoutInflater inflater;

        ViewPagerAdapter(Context context, ArrayList<GalleryModel> galleryModels) {
            this.context = context;
            this.galleryModels = galleryModels;

        }

        @Override
        public int getCount() {
            return galleryModels.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The inflater is fetched again for each page, from the context given at construction.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            assert inflater != null;
            View itemView = inflater.inflate(R.layout.viewpager_item, container, false);


            GestureImageView imageView = itemView.findViewById(R.id.media_photo_image);
            ImageView play_icon = itemView.findViewById(R.id.iv_thumb);


            // Any media type other than "2", compared ignoring case, hides the icon; type "2"
            // shows it.
            if(!galleryModels.get(position).getMediaType().equalsIgnoreCase("2")) {
                play_icon.setVisibility(View.GONE);

            }  else {

                play_icon.setVisibility(View.VISIBLE);

            }

            play_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    System.gc();
                }
            });


            // Glide loads the item's URI into the zoomable image without blocking, so the view is
            // added to the container before the image arrives.
            Glide.with(context)
                    .load(galleryModels.get(position).getUri())
                    .into(imageView);
            // Add viewpager_item.xml to ViewPager
            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Remove viewpager_item.xml from ViewPager
            container.removeView((View) object);

        }
    }

    /**
     * Thumbnail adapter for the Gallery. getItem and getItemId both return the position itself
     * rather than a model.
     */
    class subViewPagerAdapter extends BaseAdapter{
        private Context context;
        ArrayList<GalleryModel> models;

        subViewPagerAdapter(Context context, ArrayList<GalleryModel> models){
            this.context=context;
            this.models=models;
        }

        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View view1 = view;
            // Reuses a recycled view when the Gallery offers one and inflates a new view only
            // otherwise. This is why the image and the icon are set again on every call.
            if(view1 == null){
                LayoutInflater inflater = LayoutInflater.from(context);
                view1= inflater.inflate(R.layout.small_viewpager_item,viewGroup,false);
            }

            ImageView img =((ImageView)view1.findViewById(R.id.ivimg));
            ImageView isVideo_icon =view1.findViewById(R.id.iv_IsVideo);
            Glide.with(context).load(models.get(i).getUri()).into(img);
            if(models.get(i).getMediaType().equalsIgnoreCase("2")){
                isVideo_icon.setVisibility(View.VISIBLE);
            } else {
                // a recycled view may still show the icon of a previous video item
                isVideo_icon.setVisibility(View.GONE);
            }
            return view1;
        }
    }
}
