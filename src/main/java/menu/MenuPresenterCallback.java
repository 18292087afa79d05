/*
 * Callback a presenter uses to report that menus are closing and to request that a submenu open.
 */
package menu;

public interface MenuPresenterCallback {
    void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);

    boolean onOpenSubMenu(MenuBuilder subMenu);
}
