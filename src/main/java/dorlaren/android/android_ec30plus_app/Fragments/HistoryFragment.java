/*
 * Hosts a tabbed pager with two pages, event history and fault codes, each a child fragment built
 * fresh when the view is created. The TabLayout is bound to the ViewPager first and takes its tabs
 * from the adapter once it is set. On resume the fragment clears MainActivity's shared
 * allowBackPressed flag.
 */
package dorlaren.android.android_ec30plus_app.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import dorlaren.android.android_ec30plus_app.Adapters.ViewPagerAdapter;
import dorlaren.android.android_ec30plus_app.MainActivity;
import dorlaren.android.android_ec30plus_app.R;

public class HistoryFragment extends Fragment {

    private static final int NUM_PAGES = 5;
    private ViewPager mPager;
    MainActivity mainActivity;
    private PagerAdapter pagerAdapter;

    public HistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = MainActivity.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        final ViewPager viewPager = view.findViewById(R.id.viewpager);

        // Tabs
        final TabLayout tabLayout = view.findViewById(R.id.tablayout);
        // Binding before setAdapter works because TabLayout follows the pager's adapter changes
        // and builds one tab per page, using the titles passed to addFrag.
        tabLayout.setupWithViewPager(viewPager);

        // The child fragment manager makes the page fragments belong to this fragment, so they are
        // managed along with it.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFrag(new EventHistoryFragment(),"Event History");
        adapter.addFrag(new FaultCodesFragment(),"Fault Codes");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        // The flag is shared: FaultCodesFragment sets it to true in its own onResume, so the value
        // left depends on which onResume runs last.
        mainActivity.allowBackPressed = false;
        super.onResume();
    }

}
