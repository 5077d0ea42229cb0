/*
 * Shows a swipeable full-screen pager of image files whose paths arrive in the launching Intent,
 * and runs actions on the page being shown: share, open with, set as, rename, delete, info, a
 * slideshow, and a copy handed to the photo editor. Every action reads
 * imagePaths.get(currentPosition), and onPageSelected keeps currentPosition in step with the
 * pager. Delete and rename change imagePaths, replace the pager adapter, and report the changed
 * paths through GalleryGridActivity's static lists and back flag. onCreate must run first, because
 * the adapter, thumbRequest and the click handlers depend on what it sets up.
 */
package com.vellerex.misabex.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alexvasilkov.gestures.commons.RecyclePagerAdapter;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.vellerex.misabex.BannerAndFullAD;
import com.vellerex.misabex.Dailog.Delete;
import com.vellerex.misabex.Dailog.Information;
import com.vellerex.misabex.Dailog.Rename;
import com.vellerex.misabex.Extera.BottomDialog;
import com.vellerex.misabex.Extera.Views;
import com.vellerex.misabex.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import os.com.editing.Main.ui.activity.EditPhotoActivity;

/**
 * Is its own click listener, so every toolbar view is routed through onClick by view id.
 */
public class GalleryImageViewerAcrivity extends AppCompatActivity implements View.OnClickListener {


    ViewPagerAdapter pagerAdapter;
    /**
     * Replaced in onCreate by the "listdata" Intent extra. The adapter reads this list live, so
     * any change to it needs a new adapter before the pager reflects it.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * currentPosition is the index into imagePaths of the page being shown. It is seeded from the
     * Intent, updated by onPageSelected, and reset after a delete.
     */
    int mediaType = 0, currentPosition = 0;
    RequestOptions requestOptions;
    RelativeLayout shareLayout, setAsLayout, moreLayout, editLayout, deleteLayout;
    ImageView infoView, backView;
    TextView statusText, folderNameText;
    RelativeLayout topMenuLayout;
    LinearLayout bottomMenuLayout;
    ViewPager viewPager;
    GestureImageView imageViewer;
    /**
     * Placeholder request built in onCreate. onBindViewHolder passes it to Glide as the thumbnail
     * shown until each full image loads.
     */
    public RequestBuilder<Drawable> thumbRequest;
    /**
     * Working state for checkFileIsExtist across its recursive calls. The rename handler zeroes
     * both before each use so counts from an earlier rename do not carry over.
     */
    private int mcount = 0, mitemCount = 0;

    /**
     * Returns the given file if it does not exist, otherwise the first free sibling name built by
     * inserting a counter before the extension. Trace for an existing "a.jpg": it tries
     * "a(0).jpg". If that also exists, "(0)" is stripped from the path, giving "a.jpg" again, and
     * the recursion tries "a(1).jpg", and so on. The only caller passes a name that already ends
     * in a dotted extension.
     */
    private File checkFileIsExtist(File file) {

        mcount++;
        if (file.exists()) {
            String name = file.getName();
            // Text after the last dot, without the dot. It is re-added with "." when the new name
            // is built.
            String extension = name.substring(name.lastIndexOf(".") + 1);

            String newName;
            name = file.getName();

            int pos = file.getName().lastIndexOf(".");
            if (pos >= 0) {
                name = file.getName().substring(0, pos);
            }
            String suffix = "";
            // Each pass overwrites suffix, so it is always "(" + mitemCount + ")"
            // whatever mcount is.
            for (int i = 0; i < mcount; i++) {
                suffix = "(" + mitemCount + ")";
            }
            // Raised after each attempt, so the next recursive call builds the next number in
            // sequence.
            mitemCount++;
            newName = name + suffix + "." + extension;
            File secondFile = new File(file.getParent() + "/" + newName);
            if (secondFile.exists()) {

                String basePath = secondFile.getAbsolutePath();
                // Removes every occurrence of the suffix from the full path, so the recursive call
                // starts again from the base name and only the counter changes.
                basePath = basePath.replace(suffix, "");

                secondFile = new File(basePath);
            }

            // Recurses whether or not secondFile exists. The call returns at once with a free
            // name, or goes on to the next counter.
            file = checkFileIsExtist(secondFile);
        }
        return file;
    }

    /**
     * Copies source into dest, then opens EditPhotoActivity on the copy. A copy failure throws to
     * the caller before the editor is launched. A failure to launch the editor is caught and only
     * printed.
     */
    private void useFileChannel(File source, File dest) throws IOException {
        FileInputStream fis = new FileInputStream(source);
        FileOutputStream fos = new FileOutputStream(dest);
        FileChannel sourceChannel = fis.getChannel();
        FileChannel destinationChannel = fos.getChannel();
        // A 64 KiB direct buffer, reused for every chunk.
        ByteBuffer buffer = ByteBuffer.allocateDirect(64 * 1024);
        // read returns -1 only at end of file. Each pass flips the buffer so write sends just the
        // bytes read, then clears it for the next read.
        while ((sourceChannel.read(buffer)) != -1) {
            ((Buffer) buffer).flip();
            destinationChannel.write(buffer);
            ((Buffer) buffer).clear();
        }
        destinationChannel.close();
        sourceChannel.close();
        try {
            Intent img = new Intent(getApplicationContext(), EditPhotoActivity.class);
            // The editor receives the copy's absolute path under "inputUrl", not the original
            // image.
            img.putExtra("inputUrl", dest.getAbsolutePath());
            startActivity(img);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the non-cancellable Delete dialog for the image on the current page. All work happens
     * in the dialog's Delete button callback, and any exception there is swallowed before the
     * dialog is dismissed.
     */
    public void mdeleteData() {
        try {
            Delete d = new Delete(new Delete.OnDeleteListener() {
                @Override
                public void Cancel_Btn(View view, Dialog dailog) {
                    dailog.dismiss();
                }

                @Override
                public void Delete_Btn(View view, Dialog dailog) {
                    try {
                        File file = new File(imagePaths.get(currentPosition));
                        // Only paths under this primary-storage prefix are deleted. For other
                        // paths the dialog just closes and nothing changes.
                        if (imagePaths.get(currentPosition).startsWith("/storage/emulated/0/")) {
                            if (file.delete()) {

                                // The file is already gone when the scan runs. The scan callback
                                // hands back the media-store URI for that path, which is then
                                // deleted so the entry disappears from other galleries.
                                MediaScannerConnection.scanFile(getApplicationContext(),
                                        new String[]{file.getAbsolutePath()},
                                        null,
                                        new MediaScannerConnection.OnScanCompletedListener() {
                                            public void onScanCompleted(String path, Uri uri) {
                                                try {
                                                    getContentResolver().delete(uri, null, null);
                                                } catch (Exception e) {
                                                }
                                            }
                                        });


                                // Recorded before removal from imagePaths, so the grid screen can
                                // drop the same path when it is shown again.
                                GalleryGridActivity.sGalleryGridActivity_delete_Arraylist.add(imagePaths.get(currentPosition));
                                if (imagePaths.size() > currentPosition) {
                                    imagePaths.remove(currentPosition);
                                    // A fresh adapter makes ViewPager drop its cached pages.
                                    // Keeping the same index then shows the image that followed
                                    // the deleted one. ViewPager clamps the index to the last page
                                    // when the deleted image was the last. It reports no page
                                    // change when it lands on page 0, so the position and status
                                    // are taken from it here.
                                    pagerAdapter = new ViewPagerAdapter();
                                    viewPager.setAdapter(pagerAdapter);
                                    viewPager.setCurrentItem(currentPosition);
                                    currentPosition = viewPager.getCurrentItem();
                                    statusText.setText((currentPosition + 1) + "/" + imagePaths.size());
                                    pagerAdapter.notifyDataSetChanged();
                                } else {
                                    imagePaths.remove(currentPosition);
                                    pagerAdapter = new ViewPagerAdapter();
                                    viewPager.setAdapter(pagerAdapter);
                                    viewPager.setCurrentItem(currentPosition - 1);
                                    pagerAdapter.notifyDataSetChanged();

                                }
                            }

                            // Set whenever the path has the prefix, even if file.delete() returned
                            // false.
                            GalleryGridActivity.GalleryGridActivity_BackFlag = true;
                        }

                    } catch (Exception e) {
                    }
                    dailog.dismiss();
                }
            });
            d.setCancelable(false);
            // Uses the framework fragment manager, so Delete is a framework DialogFragment.
            // Information and Rename are shown the same way.
            d.show(getFragmentManager(), "");


        } catch (Exception e) {
        }

    }


    /**
     * Opens the Information dialog for the given path. Its first constructor argument is null
     * here.
     */
    public void minformationData(String filepath) {

        try {
            Information ifo = new Information(null, filepath);
            ifo.show(getFragmentManager(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void mopenWithData(String filepath) {
        try {
            File file = new File(filepath);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                try {
                    Intent sharingIntent = new Intent(Intent.ACTION_VIEW);
                    Uri photoUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);
                    sharingIntent.setDataAndType(photoUri, "image/*");
                    sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(sharingIntent);


                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else {
                try {
                    Intent sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_VIEW);

                    sharingIntent.setDataAndType(Uri.fromFile(file), "image/*");
                    startActivity(sharingIntent);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * Offers the file to apps that accept ACTION_ATTACH_DATA, through a chooser titled "Set as:".
     * A path that does not exist only shows a toast.
     */
    public void msetAsData(String filepath) {
        try {
            File file = new File(filepath);
            if (file.exists()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        Intent shareIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        String fileName = file.getName();
                        String mimetype = fileName.substring(fileName.lastIndexOf(".") + 1);
                        // Maps the extension, e.g. "png", to a MIME type, e.g. "image/png". An
                        // extension MimeTypeMap does not know yields null, and the intent then
                        // carries no type.
                        mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(mimetype);

                        Uri photoUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);
                        shareIntent.setDataAndType(photoUri, mimetype);
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // NEW_TASK is added only on this branch. The pre-N branch starts the
                        // chooser without it.
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        startActivity(Intent.createChooser(shareIntent, "Set as:"));


                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                } else {
                    try {
                        Intent shareIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        shareIntent.setDataAndType(Uri.fromFile(file), "image/*");
                        shareIntent.putExtra("mimeType", "image/*");
                        startActivity(Intent.createChooser(shareIntent, "Set as:"));


                    } catch (Exception e) {

                        e.printStackTrace();
                    }


                }

            } else {
                Toast.makeText(getApplicationContext(), "Cresh File", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the file with ACTION_SEND and EXTRA_STREAM through a chooser. The same "Set as:"
     * chooser title is used, and a missing file only shows a toast.
     */
    public void mshareData(String filepath) {
        try {
            File file = new File(filepath);
            if (file.exists()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        String fileName = file.getName();
                        String mimetype = fileName.substring(fileName.lastIndexOf(".") + 1);
                        mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(mimetype);

                        Uri photoUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);

                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // setType is used instead of setDataAndType, so the content URI travels
                        // only as EXTRA_STREAM. The read grant is attached to that stream.
                        shareIntent.setType(mimetype);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);


                        startActivity(Intent.createChooser(shareIntent, "Set as:"));


                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                } else {
                    try {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        // Before N the raw file URI is both the data and the stream extra, with no
                        // permission flag.
                        shareIntent.setDataAndType(Uri.fromFile(file), "image/*");
                        shareIntent.putExtra("mimeType", "image/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                        startActivity(Intent.createChooser(shareIntent, "Set as:"));


                    } catch (Exception e) {

                        e.printStackTrace();
                    }


                }

            } else {
                Toast.makeText(getApplicationContext(), "Cresh File", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.mrl_imageviewr_share:
                    try {
                        mshareData(imagePaths.get(currentPosition));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The view under this id starts SlideShowActivity with the whole list and the
                // current index. Setting a wallpaper is reached through the "more" menu instead.
                case R.id.mrl_imageviewr_set_as:
                    try {
                        Intent i = new Intent(this, SlideShowActivity.class);
                        i.putStringArrayListExtra("RandomPaths", imagePaths);
                        i.putExtra("Drawable", false);
                        i.putExtra("currentPosition", currentPosition);
                        i.putExtra("Moment_Fragment", false);

                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.mrl_imageviewr_more:
                    // The click index follows this array order: 0 opens with another app, 1 sets
                    // as, and 2 renames.
                    BottomDialog dialog = BottomDialog.newInstance("Robin", new String[]{"Open With", "Set as Wallpaper", "Rename"});
                    try {
                        dialog.show(getSupportFragmentManager(), "dialog");

                    } catch (Exception r) {
                    }
                    // The listener is attached right after show, which only schedules the fragment
                    // transaction, so it is in place before the user can choose.
                    dialog.setListener(new BottomDialog.OnClickListener() {
                        @Override
                        public void click(int value) {
                            try {
                                if (value == 0) {


                                    mopenWithData(imagePaths.get(currentPosition));


                                } else if (value == 1) {
                                    try {
                                        msetAsData(imagePaths.get(currentPosition));


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (value == 2) {
                                    File file = new File(imagePaths.get(currentPosition));
                                    String fileName = "";
                                    try {
                                        // Pre-fills the rename field without the extension. For a
                                        // name with no dot, substring(0, -1) throws and the whole
                                        // name is used instead.
                                        fileName = file.getName().substring(0, file.getName().lastIndexOf("."));
                                    } catch (Exception e) {
                                        fileName = file.getName();
                                    }
                                    Rename r = new Rename(new Rename.OnClickListener() {
                                        @Override
                                        public void Cancel_Btn(View view, Dialog dialog) {

                                        }

                                        @Override
                                        public void Rename_Btn(View view, Dialog dialog, String name) {
                                            try {
                                                String oldName = file.getName();
                                                // Keeps the dot, e.g. ".jpg". With no dot,
                                                // substring(-1) throws and the outer catch reports
                                                // that the rename failed.
                                                String extension = oldName.substring(oldName.lastIndexOf("."));
                                                if (imagePaths.get(currentPosition).startsWith("/storage/emulated/0/")) {
                                                    // Both counters must start at zero so the first
                                                    // candidate name is "name(0)" followed by the
                                                    // extension.
                                                    mcount = 0;
                                                    mitemCount = 0;
                                                    // Builds the target in the same folder. If a file
                                                    // with the typed name already exists, a numbered
                                                    // name is used instead, so an existing file is never
                                                    // overwritten.
                                                    File secondFile = checkFileIsExtist(new File(file.getParent() + "/" + name + extension));
                                                    // On success file still holds the old path, so the
                                                    // first scan below clears the old media-store entry
                                                    // and the second scan indexes the new path.
                                                    if (file.renameTo(secondFile)) {


                                                        MediaScannerConnection.scanFile(getApplicationContext(),
                                                                new String[]{file.getAbsolutePath()},
                                                                null,
                                                                new MediaScannerConnection.OnScanCompletedListener() {
                                                                    public void onScanCompleted(String path, Uri uri) {
                                                                        try {
                                                                            getContentResolver().delete(uri, null, null);
                                                                        } catch (Exception e) {
                                                                        }
                                                                    }
                                                                });
                                                        MediaScannerConnection.scanFile(getApplicationContext(),
                                                                new String[]{secondFile.getAbsolutePath()},
                                                                null,
                                                                new MediaScannerConnection.OnScanCompletedListener() {
                                                                    public void onScanCompleted(String path, Uri uri) {
                                                                    }
                                                                });
                                                        try {


                                                            // The new path goes in the rename list and the old
                                                            // path in the delete list, so the grid can swap one
                                                            // for the other.
                                                            GalleryGridActivity.sGalleryGridActivity_rename_Arraylist.add(secondFile.getAbsolutePath());
                                                            GalleryGridActivity.sGalleryGridActivity_delete_Arraylist.add(imagePaths.get(currentPosition));
                                                            imagePaths.remove(currentPosition);
                                                            // The renamed image is appended, so it moves from
                                                            // its old page to the last page.
                                                            imagePaths.add(secondFile.getAbsolutePath());


                                                            pagerAdapter = new ViewPagerAdapter();
                                                            viewPager.setAdapter(pagerAdapter);
                                                            // Index size() is one past the end, and ViewPager
                                                            // clamps it to the last page, which now holds the
                                                            // renamed image.
                                                            viewPager.setCurrentItem(imagePaths.size());
                                                            pagerAdapter.notifyDataSetChanged();
                                                            GalleryGridActivity.GalleryGridActivity_BackFlag = true;
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        // The dialog closes only after a successful rename.
                                                        // On failure it stays open with the typed name after
                                                        // the toast.
                                                        dialog.dismiss();
                                                    } else {
                                                        Toast.makeText(getApplicationContext(), "Rename failed", Toast.LENGTH_SHORT).show();
                                                    }


                                                }


                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Toast.makeText(getApplicationContext(), "Rename failed", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });

                                    try {
                                        Bundle arg = new Bundle();
                                        arg.putString("filename", fileName);
                                        r.setArguments(arg);
                                        r.show(getFragmentManager(), "");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                    });
                    break;
                case R.id.mrl_imageviewr_edit:
                    try {

                        // This check has no trailing slash, unlike the delete and rename checks.
                        if (imagePaths.get(currentPosition).startsWith("/storage/emulated/0")) {
                            // The copy goes to this fixed hidden folder, which is created on first
                            // use. The copy keeps the source file name, so an earlier copy with
                            // the same name is overwritten.
                            File folder = new File("/storage/emulated/0/ProgramData/Android/Language/.Gallery");
                            if (!folder.exists()) {

                                try {
                                    folder.mkdirs();
                                    File sourcefile = new File(imagePaths.get(currentPosition));
                                    File destinationfile = new File(folder.getAbsolutePath() + "/" + sourcefile.getName());

                                    try {
                                        useFileChannel(sourcefile, destinationfile);

                                    } catch (Exception tet) {
                                        tet.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Same copy and editor launch as the branch above, without
                                // creating the folder.
                                try {
                                    File sourcefile = new File(imagePaths.get(currentPosition));
                                    File destinationfile = new File(folder.getAbsolutePath() + "/" + sourcefile.getName());
                                    try {
                                        useFileChannel(sourcefile, destinationfile);

                                    } catch (Exception tet) {
                                        tet.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Edit Only internal Images...", Toast.LENGTH_SHORT).show();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.mrl_imageviewr_delete:
                    mdeleteData();

                    break;
                case R.id.miv_imageviewr_info:
                    try {
                        minformationData(imagePaths.get(currentPosition));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.miv_imageviewr_back:
                    try {
                        System.gc();
                        finish();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the shared state in an order the rest of the activity relies on: Glide options, the
     * thumbnail request, the Intent extras, then the pager and its listener, and last the click
     * handlers.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_imageviewer);
        try {
            System.gc();
        } catch (Exception e) {
        }

        BannerAndFullAD.showFullAdsStatus(getApplicationContext());

        try {
            // No disk cache, original pixel size, and no transformation. The full bitmap reaches
            // GestureImageView so its own zoom and pan work on the real image.
            requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .override(Target.SIZE_ORIGINAL)
                    .dontTransform();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Built after requestOptions because it applies them. If building them failed, apply
            // receives null.
            thumbRequest = Glide.with(GalleryImageViewerAcrivity.this)
                    .load(R.drawable.thumb)
                    .apply(requestOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mediaType = getIntent().getIntExtra("mediatype", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Index of the image to open first. It is used both for the status text and for the
            // pager's starting page.
            currentPosition = getIntent().getIntExtra("currentposition", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            imagePaths = getIntent().getStringArrayListExtra("listdata");
        } catch (Exception e) {
            e.printStackTrace();
        }
        statusText = findViewById(R.id.mtv_imageviewr_current_status);
        folderNameText = findViewById(R.id.mtv_folder_name);
        try {
            // The folder label comes from the first path's parent directory. A missing or empty
            // list throws here and the exception is swallowed, leaving both labels unset.
            folderNameText.setText(new File(imagePaths.get(0)).getParentFile().getName());
            statusText.setText((currentPosition + 1) + "/" + imagePaths.size());

        } catch (Exception e) {
        }

        viewPager = findViewById(R.id.pager);
        pagerAdapter = new ViewPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // Jumps without animation. The listener is added after this call, so the initial status
        // comes from the setText above and not from onPageSelected.
        viewPager.setCurrentItem(currentPosition, false);
        try {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    try {
                        currentPosition = position;
                        statusText.setText((position + 1) + "/" + imagePaths.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        shareLayout = findViewById(R.id.mrl_imageviewr_share);
        setAsLayout = findViewById(R.id.mrl_imageviewr_set_as);
        moreLayout = findViewById(R.id.mrl_imageviewr_more);
        editLayout = findViewById(R.id.mrl_imageviewr_edit);
        deleteLayout = findViewById(R.id.mrl_imageviewr_delete);
        infoView = findViewById(R.id.miv_imageviewr_info);
        backView = findViewById(R.id.miv_imageviewr_back);
        imageViewer = findViewById(R.id.image_viewer);
        topMenuLayout = findViewById(R.id.imageviewr_menu_top_ly);
        bottomMenuLayout = findViewById(R.id.imageviewr_menu_bottom_ly);

        shareLayout.setOnClickListener(this);
        setAsLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        infoView.setOnClickListener(this);
        backView.setOnClickListener(this);

    }


    /**
     * Pager adapter over imagePaths from the gestures library, which reuses page view holders
     * instead of inflating a new page for every position.
     */
    class ViewPagerAdapter extends RecyclePagerAdapter<ViewPagerAdapter.ViewHolder> {

        /**
         * Holds the GestureImageView of one page so it can be reloaded when the holder is bound to
         * another position.
         */
        class ViewHolder extends RecyclePagerAdapter.ViewHolder {
            final GestureImageView photoImage;

            ViewHolder(ViewGroup container) {
                super(Views.inflate(container, R.layout.imageviewr_recycleadepter));
                photoImage = itemView.findViewById(R.id.photo_full_image);
            }
        }

        @Override
        public int getCount() {
            // Read on each call, so removing from imagePaths without a new adapter or notify would
            // leave the pager's count stale.
            return imagePaths.size();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup container) {
            return new ViewHolder(container);
        }

        @SuppressLint("CheckResult")
        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
            try {
                // Loads through the application context, so Glide ties the request to the
                // application's lifecycle rather than this activity's. Load errors are swallowed,
                // and the page stays on whatever the thumbnail left.
                Glide.with(getApplicationContext()).load(imagePaths.get(position)).thumbnail(thumbRequest).into(holder.photoImage);
            } catch (Exception r) {
            }
        }

        @Override
        public void onRecycleViewHolder(@NonNull ViewHolder holder) {
            super.onRecycleViewHolder(holder);
            // Clear the previous image from the recycled holder
            holder.photoImage.setImageDrawable(null);
        }
    }
}
