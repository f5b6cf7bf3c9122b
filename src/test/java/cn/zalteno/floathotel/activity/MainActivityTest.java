/*
 * Clicks each bottom tab of the main screen in turn and checks that only the matching fragment is
 * showing and only that tab's icon is disabled.
 */
package cn.zalteno.floathotel.activity;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.ServerTest;
import cn.zalteno.floathotel.fragment.ActivityFragment;
import cn.zalteno.floathotel.fragment.MyCenterFragment;
import cn.zalteno.floathotel.fragment.OrderFragment;
import cn.zalteno.floathotel.fragment.ServiceFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTest {

    @Test
    public void eachBottomTabShowsItsFragment() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] tabs = {R.id.order_rl, R.id.service_rl, R.id.activity_rl, R.id.mine_rl};
        int[] icons = {R.id.order_iv, R.id.service_iv, R.id.activity_iv, R.id.mine_iv};
        Class<?>[] fragments = {OrderFragment.class, ServiceFragment.class, ActivityFragment.class, MyCenterFragment.class};
        // The tabs, icons and fragment classes share one index, so i picks a matching triple,
        // visited from the last tab back to the first.
        for (int i = tabs.length - 1; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            // Fragment transactions from a click are committed later, so they are run now and the
            // hidden flags read below are current.
            main.getSupportFragmentManager().executePendingTransactions();
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                boolean selected = fragments[i].isInstance(f);
                // The chosen fragment must be shown and every other one hidden.
                assertTrue(selected != f.isHidden());
                assertTrue(!selected || f.getView().isShown());
            }
            for (int j = 0; j < icons.length; j++) {
                // Only the selected tab's icon is disabled; for example i = 2 leaves activity_iv
                // disabled and the other three enabled.
                assertTrue(main.findViewById(icons[j]).isEnabled() != (i == j));
            }
        }
    }
}
