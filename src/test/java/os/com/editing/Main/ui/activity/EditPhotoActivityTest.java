/*
 * Robolectric tests that drive EditPhotoActivity on a 200×300 all-green PNG in a temporary folder.
 * They use the sticker and text tools, send touches to the sticker view and the colour wheel, then
 * check two things: the file the activity writes back to the same path, and the bitmap the screen
 * shows. start() makes io-scheduler work run in place, so a save finishes inside the click that
 * starts it. The helpers idle the main looper after each click, so posted UI work has run before
 * any assertion. Every colour check relies on the background being GREEN: a differently coloured
 * centre pixel can only come from the edit.
 */
package os.com.editing.Main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.skydoves.colorpickerview.ColorPickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import os.com.editing.Extera.StickerView;
import os.com.editing.R;
import os.com.editing.text.DialogAdd;

/**
 * NATIVE graphics really rasterise into Bitmaps; the pixel comparisons below depend on that.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditPhotoActivityTest {

    /**
     * The colour of every pixel of the unedited picture; shown() and the box checks tell edited
     * pixels apart by it.
     */
    private static final int GREEN = 0xFF4CAF50;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Both the input the activity opens and the file its save overwrites, which saved() reads
     * back.
     */
    private File photo;
    private EditPhotoActivity activity;
    private ActivityController<EditPhotoActivity> controller;

    @Before
    public void start() throws Exception {
        // The editors save on the io scheduler; run that work in place.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // A new file per test in the rule's folder, so no test sees another's saved edit.
        photo = folder.newFile("photo.png");
        // Every pixel starts GREEN, so the centre (100, 150) is GREEN until an edit covers it.
        Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(GREEN);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // PNG is lossless, so exact colours survive the round trip; the quality argument does
            // not matter for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPhotoActivity.class)
                .putExtra("inputUrl", photo.getAbsolutePath());
        // setup() runs the activity through create, start and resume with the path extra, so it
        // has loaded the picture before any test clicks.
        controller = Robolectric.buildActivity(EditPhotoActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void reset() {
        // Restores the default io scheduler so the trampoline handler does not leak into later
        // tests.
        RxJavaPlugins.reset();
    }

    private static void idle() {
        // Advances the paused main looper's clock by 500 ms, which also runs messages posted with
        // a delay inside that window, not only those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * The text tool shows a DialogAdd fragment; its dialog is looked up among the current
     * fragments, and the test fails if none is attached yet.
     */
    private Dialog textDialog() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogAdd) return ((DialogAdd) f).getDialog();
        }
        throw new AssertionError("no DialogAdd");
    }

    /**
     * Depth-first search that returns the first view of the type, the root included, or null when
     * the tree has none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private Bitmap saved() {
        return BitmapFactory.decodeFile(photo.getAbsolutePath());
    }

    /** Glide decodes on its own threads: wait (bounded) until the screen shows the edit. */
    private Bitmap shown() throws InterruptedException {
        // Polls up to 400 times, 25 ms apart (about 10 s), because idle() cannot run Glide's
        // background threads. Each round idles the main looper so Glide's result gets delivered.
        // It returns the first bitmap whose centre is no longer GREEN, which is the edited picture
        // rather than the original.
        ImageView image = activity.findViewById(R.id.iv_edit_photo);
        for (int i = 0; i < 400; i++) {
            Drawable d = image.getDrawable();
            if (d instanceof BitmapDrawable) {
                Bitmap b = ((BitmapDrawable) d).getBitmap();
                if (b.getPixel(b.getWidth() / 2, b.getHeight() / 2) != GREEN) return b;
            }
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("the edited picture was not shown");
    }

    /** Opens the sticker tool and adds the first emoji (96 px, a disc) in the middle. */
    private int addEmoji() {
        // Opens the sticker tool and its add panel; the pager's first page is a RecyclerView whose
        // first cell holds the first emoji (iv1).
        click(R.id.tv_edit_sticker);
        click(R.id.btn_add);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        RecyclerView page = (RecyclerView) pager.getChildAt(0);
        page.getChildAt(0).findViewById(R.id.iv1).performClick();
        idle();
        // The emoji's own centre pixel (48, 48 of a 96 px image) is the colour the tests then look
        // for on screen and in the file.
        return BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_emoji1).getPixel(48, 48);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void stickerIsSavedIntoThePictureAndShown() throws Exception {
        int emoji = addEmoji();
        // Confirming saves the edit into the file.
        click(R.id.tvCheck);

        Bitmap saved = saved();
        // The emoji is placed in the middle, so the saved picture's centre (100, 150) takes its
        // colour instead of GREEN.
        assertEquals(emoji, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        Bitmap shown = shown();
        assertEquals(emoji, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        // After the save no editing fragment stays on the back stack.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    /** Left, top, right and bottom of the pixels of that colour the sticker view shows (left > right if none). */
    private static int[] box(StickerView view, int colour) {
        // Scans the sticker view's own rendering. Right and bottom are exclusive: a disc covering
        // x 52 to 147 gives left 52, right 148, width 96. With no matching pixel, left stays at
        // the width and right at -1.
        Bitmap b = view.createBitmap();
        int[] box = {b.getWidth(), b.getHeight(), -1, -1};
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                if (b.getPixel(x, y) != colour) continue;
                box[0] = Math.min(box[0], x); box[1] = Math.min(box[1], y);
                box[2] = Math.max(box[2], x + 1); box[3] = Math.max(box[3], y + 1);
            }
        }
        return box;
    }

    private static void drag(View view, float x, float y, float toX, float toY) {
        // One move event only: the whole drag arrives as a single jump from the down point to the
        // up point.
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    @Test
    public void stickerFollowsTheFingerZoomsByItsIconAndIsDeletedByItsIcon() {
        int emoji = addEmoji();
        StickerView view = activity.findViewById(R.id.stickerview);
        int[] disc = box(view, emoji);
        // The disc is drawn at its natural 96 px width before any gesture.
        assertEquals(96, disc[2] - disc[0]);

        // Grabs the disc at its centre (left + 48) and moves it 40 px right, so its left edge must
        // move by exactly 40, e.g. 52 to 92.
        drag(view, disc[0] + 48, disc[1] + 48, disc[0] + 88, disc[1] + 48);
        int[] moved = box(view, emoji);
        assertEquals(disc[0] + 40, moved[0]);

        // The zoom icon sits on the right-bottom corner: pulled twice as far from the centre, the disc doubles.
        drag(view, moved[2], moved[3], moved[2] + 48, moved[3] + 48);
        int[] zoomed = box(view, emoji);
        // The corner starts 48 px from the centre on each axis and ends 96 px away, giving a scale
        // of 2: 96 becomes 192. The tolerance of 2 allows for rounding at the disc's edge.
        assertEquals(192, zoomed[2] - zoomed[0], 2);

        // The delete icon sits on the left-top corner.
        touch(view, MotionEvent.ACTION_DOWN, zoomed[0], zoomed[1]);
        touch(view, MotionEvent.ACTION_UP, zoomed[0], zoomed[1]);
        // Once deleted, no pixel of the emoji's colour remains, so box() keeps right at -1.
        assertEquals(-1, box(view, emoji)[2]);
    }

    @Test
    public void textInThePickedColourIsSaved() throws Exception {
        // The text tool opens the DialogAdd fragment that textDialog() finds.
        click(R.id.tv_edit_text);
        Dialog dialog = textDialog();
        ((EditText) dialog.findViewById(R.id.textView)).setText("HI");
        // OK with non-empty text places it on the picture.
        dialog.findViewById(R.id.btn_ok).performClick();
        idle();
        // The colour button opens an AlertDialog whose view tree contains the ColorPickerView.
        click(R.id.btn_color);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ColorPickerView wheel = find(picker.getWindow().getDecorView(), ColorPickerView.class);
        long now = SystemClock.uptimeMillis();
        // The right-hand rim of the wheel is pure red.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, wheel.getWidth() - 1, wheel.getHeight() / 2f, 0));
        // Down and up at the same point select a colour without dragging.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, wheel.getWidth() - 1, wheel.getHeight() / 2f, 0));
        // The positive button applies the picked colour to the text.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Returning from the alpha bar before any save keeps the text opaque (255): only then
        // are its pixels pure red over the green.
        click(R.id.btn_alpha);
        click(R.id.iv_return);
        click(R.id.tvCheck);

        Bitmap saved = saved();
        // Counts only exactly red pixels: the anti-aliased edges blend with green and do not
        // count, so a threshold of 20 is used rather than an exact number.
        int red = 0;
        for (int x = 0; x < saved.getWidth(); x++) {
            for (int y = 0; y < saved.getHeight(); y++) {
                if (saved.getPixel(x, y) == Color.RED) red++;
            }
        }
        assertTrue("red pixels: " + red, red > 20);
    }

    @Test
    public void theTextScreenSurvivesARotationAndLeavingMidSave() {
        click(R.id.tv_edit_text);
        // recreate() rebuilds the activity as a rotation does; the dialog must come back through
        // the fragment manager for textDialog() to find it in the new activity.
        activity = controller.recreate().get();
        idle();
        Dialog dialog = textDialog();
        ((EditText) dialog.findViewById(R.id.textView)).setText("HI");
        dialog.findViewById(R.id.btn_ok).performClick();
        idle();
        // Adding text shows the sticker menu on the recreated activity.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lv_sticker_menu).getVisibility());

        // The save starts without idling, and the activity is destroyed at once, so the save is
        // still pending. The test has no assertion here: it passes as long as nothing throws while
        // the looper drains.
        activity.findViewById(R.id.tvCheck).performClick();
        controller.pause().stop().destroy();
        idle();
    }

    @Test
    public void anEmptyTextIsRefused() {
        click(R.id.tv_edit_text);
        Dialog dialog = textDialog();
        EditText text = dialog.findViewById(R.id.textView);
        // OK with the field still empty.
        dialog.findViewById(R.id.btn_ok).performClick();
        idle();
        // The dialog stays open with an error on the field, and the sticker menu is never shown.
        assertTrue(dialog.isShowing());
        assertNotEquals(null, text.getError());
        assertEquals(View.GONE, activity.findViewById(R.id.lv_sticker_menu).getVisibility());
    }
}
