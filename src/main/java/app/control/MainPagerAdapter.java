package app.control;

import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.velretec.valleza.MenuSettingsFragment;

public final class MainPagerAdapter extends FragmentStateAdapter {
    /**
     * Pages are created once per adapter, and array order is page order. c reports the length, 3.
     */
    public final androidx.fragment.app.n_2[] fragments = {new MenuSettingsFragment(), new DownloadFragment(), new InfoFragment()};

    public MainPagerAdapter(androidx.fragment.app.q_2 activity) {
        super(activity);
    }

    @Override
    // androidx.viewpager2.adapter.FragmentStateAdapter
    public final int c() {
        return fragments.length;
    }
}
