/*
 * Reads the photo list and the start index from the intent and shows one zoomable page per entry
 * through CloudPagerAdapter. A single play button follows the current page and is shown only on
 * entries marked as video. Tapping it collects every video path in the list and opens the player
 * at the tapped one.
 */
package misabex.vellerex.com.cloud;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import misabex.vellerex.com.cloud.model.CloudPhotos;
import misabex.vellerex.com.com.cloud.R;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import tcking.github.com.giraffeplayer2.PlayerActivity;
import tcking.github.com.giraffeplayer2.VideoView;

/**
 * Full-screen pager over the cloud photos of the "QuestionListExtra" list, opened at "position".
 * Pictures zoom by gesture; on a video entry the play button plays its video in the in-app
 * player.
 */
public class Cloud_ImageViewr extends AppCompatActivity {
    ArrayList<CloudPhotos> cloudPhotos;
    ViewPager viewPager;
    ImageView playView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_imageviewer);
        // A missing extra gives an empty list, so the pager has no pages and the play button stays
        // hidden.
        cloudPhotos = (ArrayList<CloudPhotos>) getIntent().getSerializableExtra("QuestionListExtra");
        if (cloudPhotos == null) {
            cloudPhotos = new ArrayList<>();
        }
        int position = getIntent().getIntExtra("position", 0);

        viewPager = findViewById(R.id.cloud_viewer_pager);
        playView = findViewById(R.id.cloud_viewer_play);
        viewPager.setAdapter(new CloudPagerAdapter());
        viewPager.setCurrentItem(position, false);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPlayButton(position);
            }
        });
        // The listener was added after setCurrentItem, so it never saw the first page; the button
        // state for that page is set here.
        showPlayButton(viewPager.getCurrentItem());
        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo(viewPager.getCurrentItem());
            }
        });
    }

    private boolean isVideo(int position) {
        // The bounds check covers an empty list, where getCurrentItem is 0. A null video flag
        // counts as not a video.
        return position < cloudPhotos.size() && Boolean.TRUE.equals(cloudPhotos.get(position).getVideo());
    }

    private void showPlayButton(int position) {
        playView.setVisibility(isVideo(position) ? View.VISIBLE : View.GONE);
    }

    private void playVideo(int position) {
        if (!isVideo(position)) {
            return;
        }
        try {
            // The in-app player gets the videos of the list in order and this one's place among
            // them, so its previous/next step through the album's videos.
            ArrayList<String> videoPaths = new ArrayList<>();
            // Example: entries photo, video, photo, video with position 3 give videoPaths for
            // entries 1 and 3, and videoPosition 1.
            int videoPosition = 0;
            for (int i = 0; i < cloudPhotos.size(); i++) {
                if (isVideo(i)) {
                    if (i == position) {
                        videoPosition = videoPaths.size();
                    }
                    videoPaths.add(cloudPhotos.get(i).getVideoPath());
                }
            }
            String videoPath = cloudPhotos.get(position).getVideoPath();
            // Built only to produce the video-info extra; never added to a layout.
            VideoView videoView = new VideoView(this);
            videoView.setVideoPath(videoPath);
            videoView.setVideoTitle(Uri.parse(videoPath).getLastPathSegment());
            Intent intent = new Intent(this, PlayerActivity.class);
            intent.putExtra("__video_info__", videoView.getVideoInfo());
            intent.putExtra("videoPosition", videoPosition);
            intent.putStringArrayListExtra("VideoList", videoPaths);
            startActivity(intent);
        } catch (Exception e) {
            // Any failure while building or starting the player is logged, and the viewer stays
            // open.
            e.printStackTrace();
        }
    }

    class CloudPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return cloudPhotos.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself, so a page matches its key only by
            // identity.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A new view is made for each page. Pages the pager drops are removed in destroyItem,
            // not reused.
            GestureImageView imageView = new GestureImageView(container.getContext());
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            try {
                // If the load fails to start, the page stays blank rather than closing the viewer.
                Glide.with(Cloud_ImageViewr.this).load(cloudPhotos.get(position).getImagePath()).into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
