/*
 * Acts only in onActionUp, where it hands the flip to StickerView.flipCurrentSticker. Down and
 * move are left empty.
 */
package os.com.editing.Extera;

import android.view.MotionEvent;

/**
 * Mirrors the selected sticker left to right when the finger leaves the icon.
 */
public class FlipHorizontallyEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.flipCurrentSticker();
    }
}
