/*
 * Down and move are left empty, so the removal happens once, in onActionUp.
 */
package os.com.editing.Extera;

import android.view.MotionEvent;

/**
 * Removes the selected sticker when the finger leaves the icon.
 */
public class DeleteIconEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.removeCurrentSticker();
    }
}
