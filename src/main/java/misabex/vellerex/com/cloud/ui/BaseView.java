/*
 * Generic view contract, typed by its presenter, which is supplied through setPresenter.
 */
package misabex.vellerex.com.cloud.ui;

public interface BaseView<T> {
    void setPresenter(T t);
}
