/*
 * Contract for an object that presents a MenuBuilder. It is set up with initForMenu and given a
 * MenuPresenterCallback. It refreshes its views, handles item action views and submenus, and saves
 * and restores its state as a Parcelable.
 */
package menu;

import android.content.Context;
import android.os.Parcelable;

public interface MenuPresenter {

    boolean collapseItemActionView(DriversNoteComponent item);

    boolean expandItemActionView(DriversNoteComponent item);

    boolean flagActionItems();

    int getId();

    void initForMenu(Context context, MenuBuilder menu);

    void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);

    boolean onMenuItemSelected(SubMenuBuilder subMenu);

    void onRestoreInstanceState(Parcelable state);

    Parcelable onSaveInstanceState();

    void setCallback(MenuPresenterCallback cb);

    void updateMenuView(boolean cleared);
}
