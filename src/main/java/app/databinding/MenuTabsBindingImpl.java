/*
 * Builds the binding for a view tree that uses the same six ids in the same slots as
 * MenuPagerBindingImpl, with the ConstraintLayout root in slot 0. Construction has mapBindings
 * fill a seven-slot array and casts the slots. It then clears the root tag, stores the binding on
 * the view under R.id.dataBinding and sets dirtyFlags before requesting a rebind. Every read and
 * write of dirtyFlags in this class holds the instance lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.velretec.valleza.R;

public final class MenuTabsBindingImpl extends MenuBaseBinding {

    public static final SparseIntArray viewIdIndexes;
    static {
        viewIdIndexes = new SparseIntArray();
        viewIdIndexes.put(R.id.app_bar_layout, 1);
        viewIdIndexes.put(R.id.toolbar_menu, 2);
        viewIdIndexes.put(R.id.tv_menu_header, 3);
        viewIdIndexes.put(R.id.btn_menu_exit, 4);
        viewIdIndexes.put(R.id.tabLayout, 5);
        viewIdIndexes.put(R.id.vpContentMenu, 6);
    }

    public long dirtyFlags = -1L;

    public MenuTabsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        // Seven is the highest slot, 6, plus one; a listed id absent from the tree leaves its slot
        // null, and the cast below then yields null rather than failing.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 7, null, viewIdIndexes));
    }

    private MenuTabsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] os) {
        super(bindingComponent, view, (androidx.constraintlayout.widget.ConstraintLayout) os[0]);
        AppBarLayout appBarLayout = (com.google.android.material.appbar.AppBarLayout) os[1];
        ImageButton btnMenuExit = (android.widget.ImageButton) os[4];
        TabLayout tabLayout = (com.google.android.material.tabs.TabLayout) os[5];
        Toolbar toolbarMenu = (androidx.appcompat.widget.Toolbar) os[2];
        TextView tvMenuHeader = (android.widget.TextView) os[3];
        ViewPager2 vpContentMenu = (androidx.viewpager2.widget.ViewPager2) os[6];

        rootLayout.setTag(null);
        // DataBindingUtil finds an existing binding for a view through this R.id.dataBinding tag.
        view.setTag(R.id.dataBinding, this);
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }

    @Override
    public final void applyBindings() {}

    @Override
    public final void invalidateAll() {
        // Sets the same 2 as construction, so hasPendingBindings is true again until the scheduled
        // pass clears it.
        synchronized (this) { dirtyFlags = 2L; }
        requestRebind();
    }
}
