package app.control;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.velretec.valleza.MenuSettingsFragment;

public final class MainPagerAdapter extends FragmentStateAdapter {
    /**
     * Pages are created once per adapter, and array order is page order. getItemCount reports the length, 3.
     */
    public final Fragment[] fragments = {new MenuSettingsFragment(), new DownloadFragment(), new InfoFragment()};

    public MainPagerAdapter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    // androidx.viewpager2.adapter.FragmentStateAdapter
    public final int getItemCount() {
        return fragments.length;
    }

    @Override
    public Fragment createFragment(int position) {
        return fragments[position];
    }
}
