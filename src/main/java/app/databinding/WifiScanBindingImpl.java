/*
 * Binds a view tree into typed references; the tree has a ConstraintLayout root, a toolbar, a
 * list, a text field, a progress bar and several clickable views. mapBindings gathers the root and
 * 13 id-matched views into a 14-slot array. The private constructor casts them, clears the root
 * tag and registers the binding on the view, then marks it dirty and requests a rebind. The dirty
 * flag is read and written under the instance lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.velretec.valleza.R;

public final class WifiScanBindingImpl extends WifiScanBaseBinding {

    /**
     * Slot numbers here drive every cast below; ed_ipuser, for example, maps to 10 and is read
     * back as the EditText at os[10].
     */
    public static final SparseIntArray viewIdIndexes;
    static {
        viewIdIndexes = new SparseIntArray();
        viewIdIndexes.put(R.id.main_app_container, 1);
        viewIdIndexes.put(R.id.toolbar, 2);
        viewIdIndexes.put(R.id.btn_menu, 3);
        viewIdIndexes.put(R.id.container_wifi, 4);
        viewIdIndexes.put(R.id.fr_anim_search_wifi, 5);
        viewIdIndexes.put(R.id.btn_Scan_WIFI, 6);
        viewIdIndexes.put(R.id.btn_Scan_bluetooth, 7);
        viewIdIndexes.put(R.id.btn_Scan_bluetooth_info, 8);
        viewIdIndexes.put(R.id.lv_PC, 9);
        viewIdIndexes.put(R.id.ed_ipuser, 10);
        viewIdIndexes.put(R.id.btn_connect, 11);
        viewIdIndexes.put(R.id.progressBar_container, 12);
        viewIdIndexes.put(R.id.progressBar, 13);
    }

    public long dirtyFlags = -1L;

    public WifiScanBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        // 14 is the top slot, 13, plus one for the root in slot 0.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 14, null, viewIdIndexes));
    }

    private WifiScanBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] os) {
        super(bindingComponent, view, (androidx.constraintlayout.widget.ConstraintLayout) os[0]);
        ImageButton btnConnect = (android.widget.ImageButton) os[11];
        ImageButton btnMenu = (android.widget.ImageButton) os[3];
        // btn_Scan_bluetooth and btn_Scan_WIFI are cast to ConstraintLayout, so the layout must
        // declare containers of that class under those ids or the cast throws ClassCastException.
        ConstraintLayout btnScanBluetooth = (androidx.constraintlayout.widget.ConstraintLayout) os[7];
        ImageView btnScanBluetoothInfo = (android.widget.ImageView) os[8];
        ConstraintLayout btnScanWifi = (androidx.constraintlayout.widget.ConstraintLayout) os[6];
        FrameLayout containerWifi = (android.widget.FrameLayout) os[4];
        EditText edIpuser = (android.widget.EditText) os[10];
        FrameLayout frAnimSearchWifi = (android.widget.FrameLayout) os[5];
        ListView lvPc = (android.widget.ListView) os[9];
        LinearLayout mainAppContainer = (android.widget.LinearLayout) os[1];
        ProgressBar progressBar = (android.widget.ProgressBar) os[13];
        FrameLayout progressBarContainer = (android.widget.FrameLayout) os[12];
        Toolbar toolbar = (androidx.appcompat.widget.Toolbar) os[2];

        rootLayout.setTag(null);
        // With this tag set, DataBindingUtil.getBinding on the root returns this object.
        view.setTag(R.id.dataBinding, this);
        synchronized (this) {
            // Non-zero dirty state is what lets the scheduled executePendingBindings call get past
            // its hasPendingBindings check.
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
            // Resets the state that the constructor and invalidateAll set.
            dirtyFlags = 0L;
        }
    }

    @Override
    public final void applyBindings() {}

    @Override
    public final void invalidateAll() {
        // Invalidation reuses the constructor's value 2 and asks for a fresh pass.
        synchronized (this) { dirtyFlags = 2L; }
        requestRebind();
    }
}
