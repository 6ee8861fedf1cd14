/*
 * Hosts a tabbed ViewPager with two child pages, password reset and technician access, linked to a
 * TabLayout. The fragment can only attach to a context that implements its OnItemSelectedListener;
 * any other host makes attachment throw. Like the other screens, it clears MainActivity's
 * allowBackPressed each time it resumes.
 */
package dorlaren.android.android_ec30plus_app.Fragments;

import android.content.Context;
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

public class ProfileFragment extends Fragment {
    // Number of pages in the view pager
    private static final int NUM_PAGES = 5;

    private ViewPager mPager;
    private PagerAdapter pagerAdapter;
    private OnItemSelectedListener listener;
    MainActivity mainActivity;

    public ProfileFragment() {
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
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        // Instantiate a ViewPager to swipe through password reset and technician access
        ViewPager viewPager = v.findViewById(R.id.viewpager);
        TabLayout tabLayout= v.findViewById(R.id.tablayout);
        tabLayout.setupWithViewPager(viewPager);
        // The child fragment manager makes the pages children of this fragment, so their lifecycle
        // follows it rather than the activity.
        ViewPagerAdapter adapter = new ViewPagerAdapter(
                getChildFragmentManager());
        adapter.addFrag(new ResetPasswordFragment(), "Password Reset");
        adapter.addFrag(new TechnicianAccessFragment(), "Technician Access");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host activity that does not implement the listener fails here with ClassCastException,
        // not later when the listener is used.
        if (context instanceof OnItemSelectedListener) {
            listener = (OnItemSelectedListener) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement ProfileFragment.OnItemSelectedListener");
        }
    }

    /**
     * The host activity must implement this single callback, which takes an int position, to
     * attach this fragment.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    @Override
    public void onResume() {
        // Back presses are disabled each time this screen comes to the front.
        mainActivity.allowBackPressed = false;
        super.onResume();
    }

}
