/*
 * Builds a slideshow from one of three picture sources chosen by intent extras, then applies the
 * saved transition effect and the start position. onCreate counts every slide it adds so the start
 * position can be checked against the real number of slides. transformerName maps the saved effect
 * name to a transformer the slider accepts. onDestroy stops the automatic cycling before the
 * activity goes away.
 */
package com.vellerex.misabex.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.vellerex.misabex.Database.MomentDB;
import com.vellerex.misabex.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

/**
 * Shows pictures one after another with the effect chosen in Settings ("Slidshow_Effect", default
 * "Random", which picks one of the other effects). The pictures are, by extras: "Drawable" true,
 * a few bundled pictures (the Settings preview); "Moment_Fragment" true, the paths of the memory
 * "MomentId"; otherwise the paths "RandomPaths". The show starts at "currentPosition".
 */
public class SlideShowActivity extends AppCompatActivity {

    /**
     * Time in milliseconds that each picture stays on screen before the slider moves on.
     */
    private static final long SLIDE_DURATION = 3000;
    private static final int[] PREVIEW_PICTURES = {R.drawable.g1, R.drawable.g2, R.drawable.g3, R.drawable.g4, R.drawable.g5};

    SliderLayout slider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slideshow);
        slider = findViewById(R.id.slider);

        boolean drawable = getIntent().getBooleanExtra("Drawable", false);
        boolean momentFragment = getIntent().getBooleanExtra("Moment_Fragment", false);
        int currentPosition = getIntent().getIntExtra("currentPosition", 0);

        // Counts only the slides actually added, so it matches the slider's page count even when
        // null paths are skipped.
        int count = 0;
        if (drawable) {
            for (int picture : PREVIEW_PICTURES) {
                DefaultSliderView sliderView = new DefaultSliderView(this);
                // CenterInside shows the whole picture scaled down to fit and never crops it.
                sliderView.image(picture).setScaleType(BaseSliderView.ScaleType.CenterInside);
                slider.addSlider(sliderView);
                count++;
            }
        } else {
            ArrayList<String> paths = null;
            if (momentFragment) {
                // Any failure while reading the database is caught, which leaves paths null, so
                // the show simply has no slides.
                try {
                    MomentDB db = new MomentDB(this);
                    db.open();
                    paths = db.getMomentImages(getIntent().getStringExtra("MomentId"));
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                paths = getIntent().getStringArrayListExtra("RandomPaths");
            }
            // An absent "RandomPaths" extra or a failed lookup gives null here, and then no slides
            // are added.
            if (paths != null) {
                for (String path : paths) {
                    // A null entry would make new File throw, so it is skipped and not counted.
                    if (path == null) {
                        continue;
                    }
                    DefaultSliderView sliderView = new DefaultSliderView(this);
                    sliderView.image(new File(path)).setScaleType(BaseSliderView.ScaleType.CenterInside);
                    slider.addSlider(sliderView);
                    count++;
                }
            }
        }

        // This is the same preferences file that CC uses for its ad preference.
        String effect = getSharedPreferences("com.vellerex.misabex", MODE_PRIVATE).getString("Slidshow_Effect", "Random");
        slider.setPresetTransformer(transformerName(effect));
        slider.setDuration(SLIDE_DURATION);
        // The page dots are hidden.
        slider.getPagerIndicator().setVisibility(View.GONE);
        // Position 0 is already showing, and an out-of-range value is ignored: with the 5 preview
        // pictures, currentPosition 7 leaves the show on the first picture.
        if (currentPosition > 0 && currentPosition < count) {
            // false jumps straight to the page without a transition.
            slider.setCurrentPosition(currentPosition, false);
        }
    }

    /**
     * The effect names of the Settings list are the slider's transformer names; "Random" (or a
     * name the slider does not know) gives one of them at random.
     */
    static String transformerName(String effect) {
        // The names are compared with toString(), so a saved name must match a constant's string
        // form exactly, including case.
        SliderLayout.Transformer[] transformers = SliderLayout.Transformer.values();
        for (SliderLayout.Transformer transformer : transformers) {
            if (transformer.toString().equals(effect)) {
                return effect;
            }
        }
        // The random pick covers every transformer, and a new Random is created on each call.
        return transformers[new Random().nextInt(transformers.length)].toString();
    }

    @Override
    protected void onDestroy() {
        // stopAutoCycle runs before super.onDestroy, and any exception is caught so that it cannot
        // stop the activity from being torn down.
        try {
            slider.stopAutoCycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
