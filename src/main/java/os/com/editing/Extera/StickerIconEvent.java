package os.com.editing.Extera;

import android.view.MotionEvent;

/**
 * What touching one of the icons on the selected sticker does. StickerView passes the touches
 * that start on the icon, until the finger is lifted.
 */
public interface StickerIconEvent {
    void onActionDown(StickerView stickerView, MotionEvent event);

    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}
