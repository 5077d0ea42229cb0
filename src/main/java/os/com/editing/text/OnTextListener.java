/*
 * Single-method callback handed a saved file path as a String.
 */
package os.com.editing.text;

public interface OnTextListener {
    void onTextPhotoCompleted(String savedPath);
}
