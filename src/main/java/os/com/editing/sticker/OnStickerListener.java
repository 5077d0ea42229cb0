/*
 * Single-method callback handed a saved file path as a String.
 */
package os.com.editing.sticker;

public interface OnStickerListener {
    void onStickerPhotoCompleted(String savedPath);
}
