/*
 * Opens SingleItemActivity over the Photos tab's loaded items and checks that its pager and
 * thumbnail strip stay on the same index in both directions. The activity reads the static
 * Fragment_Photos.galleryModels, so the test first lets the Photos tab fill that list and clears
 * it afterwards.
 */
package com.vellerex.misabex.Activity;

import static com.vellerex.misabex.Activity.GalleryGridActivityTest.main;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Gallery;

import com.vellerex.misabex.Fragment.Fragment_Photos;
import com.vellerex.misabex.MainActivity;
import com.vellerex.misabex.R;
import com.vellerex.misabex.TestMedia;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** SingleItemActivity pages the Photos tab's items with a thumbnail strip, starting at "position". */
@RunWith(RobolectricTestRunner.class)
public class SingleItemActivityTest {

    private final TestMedia media = new TestMedia();

    @After
    public void clean() {
        media.clean();
        // galleryModels is static and outlives the test; resetting it keeps one test's items from
        // reaching the next.
        Fragment_Photos.galleryModels = new ArrayList<>();
    }

    @Test
    public void pagerAndStripFollowEachOther() throws Exception {
        media.write("Single/a.png", 1000);
        media.write("Single/clip.mp4", 2000);
        media.write("Single/c.png", 3000);
        media.install(true);
        // main comes from GalleryGridActivityTest's static helper.
        MainActivity main = main();
        main.findViewById(R.id.rl_photos_bottom).performClick();
        // Three items, two images and a video, must be loaded before the activity reads the shared
        // list.
        TestMedia.waitFor(() -> Fragment_Photos.galleryModels != null && Fragment_Photos.galleryModels.size() == 3);

        SingleItemActivity single = Robolectric.buildActivity(SingleItemActivity.class,
                new Intent(main, SingleItemActivity.class).putExtra("position", 1)).setup().get();
        TestMedia.waitFor(() -> true);
        ViewPager pager = single.findViewById(R.id.pager);
        Gallery strip = single.findViewById(R.id.gallery1);
        // Both pager and strip open at the passed position 1, which holds the video: media type
        // "2" and the strip cell's video badge visible.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, strip.getSelectedItemPosition());
        assertEquals("2", Fragment_Photos.galleryModels.get(1).getMediaType());
        assertEquals(View.VISIBLE, strip.getSelectedView().findViewById(R.id.iv_IsVideo).getVisibility());

        // Moving the pager selects the strip, and clicking strip item 0 moves the pager back to 0.
        pager.setCurrentItem(2);
        assertEquals(2, strip.getSelectedItemPosition());
        strip.performItemClick(null, 0, 0);
        assertEquals(0, pager.getCurrentItem());
    }
}
