package os.com.editing.Main.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import os.com.editing.R;
import os.com.editing.sticker.OnStickerListener;
import os.com.editing.sticker.StickerFragment;
import os.com.editing.text.OnTextListener;
import os.com.editing.text.TextFragment;

/**
 * The photo editor. Shows the picture at "inputUrl" (the image viewer passes a copy) and opens the
 * sticker or the text tool over it. A tool saves the edited picture over that same file and
 * reports the path, and the picture is shown again from the file.
 */
public class EditPhotoActivity extends AppCompatActivity implements View.OnClickListener, OnStickerListener, OnTextListener {

    private static final String INPUT_URL = "inputUrl";

    String path = "";
    ImageView imageView;
    LinearLayout toolsBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_photo);
        imageView = findViewById(R.id.iv_edit_photo);
        toolsBar = findViewById(R.id.lv_edit_tools);
        findViewById(R.id.tv_edit_sticker).setOnClickListener(this);
        findViewById(R.id.tv_edit_text).setOnClickListener(this);

        // A tool lies over the picture; the tool buttons are hidden while one is open, so touches
        // that the tool leaves do not reach them.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                try {
                    int count = getSupportFragmentManager().getBackStackEntryCount();
                    toolsBar.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        path = getIntent().getStringExtra(INPUT_URL);
        showImage();
    }

    /**
     * The file at path is overwritten by every save (and by the viewer's next copy), so Glide's
     * caches are skipped.
     */
    private void showImage() {
        try {
            Glide.with(this)
                    .load(path)
                    .apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The tools leave with onBackPressed, which pops them off the back stack.
     */
    private void openTool(Fragment fragment) {
        try {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_edit_container, fragment)
                    .addToBackStack(null)
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_edit_sticker) {
            openTool(StickerFragment.create(path, this));
        } else if (view.getId() == R.id.tv_edit_text) {
            openTool(TextFragment.create(path, this));
        }
    }

    @Override
    public void onStickerPhotoCompleted(String savedPath) {
        path = savedPath;
        showImage();
    }

    @Override
    public void onTextPhotoCompleted(String savedPath) {
        path = savedPath;
        showImage();
    }
}
