/*
 * Common presenter contract; AlbumsFragment calls detach from its onStop.
 */
package misabex.vellerex.com.cloud.ui;

public interface BasePresenter {
    void detach();
}
