/*
 * Hosts a tabbed pager of content sections with an interstitial ad container underneath.
 * onCreateView reads an optional starting page, keeps the tab strip hidden, wires per-page
 * tracking and requests the interstitial. loadContentFragment later builds the page fragments,
 * shows the tabs, attaches the adapter and tracks the first visible page. It uses mTabs, so it
 * must run after onCreateView. The page list and the adapter's TITLES are built separately but
 * must agree in order and length. Both include the sponsored tab only when the remote config has
 * an enabled sponsored section.
 */
package it.garsatix.radiodeejay.fragments.whatshot;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import it.garsatix.radiodeejay.GarsatixApplication;
import it.garsatix.radiodeejay.R;
import it.garsatix.radiodeejay.fragments.BaseFragment;
import it.garsatix.radiodeejay.fragments.BaseInterstitialFragment;
import it.garsatix.radiodeejay.models.remoteConfig.SponsoredSectionItem;
import it.garsatix.radiodeejay.widgets.PagerSlidingTabStripExtended;

import java.util.ArrayList;

public class WhatsHotFragment extends BaseInterstitialFragment {

	private ViewPager mPager;
    private PagerSlidingTabStripExtended mTabs;
	private NewsFragment mNewsFragment;
	private ViralFragment mViralFragment;
	private SponsoredSectionFragment mSponsoredSectionFragment;
	private BlogFragment mBlogFragment;
    private FiftySongsFragment mFiftySongsFragment;
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
	private WhatsHotAdapter mAdapter;
	/**
	 * -1 means no page was requested, so the pager keeps its default first page.
	 */
	private int selectedPage = -1;

	public static WhatsHotFragment newInstance() {
		return new WhatsHotFragment();
	}

    /**
     * Each call creates new instances of every page fragment and a new adapter bound to the child
     * fragment manager, replacing any previous list.
     */
    protected void loadContentFragment() {

        mNewsFragment = NewsFragment.newInstance();
        mViralFragment = ViralFragment.newInstance();
        mSponsoredSectionFragment = SponsoredSectionFragment.newInstance();
        mFiftySongsFragment = FiftySongsFragment.newInstance();
        mBlogFragment = BlogFragment.newInstance();

        fragmentList = new ArrayList<>();
        fragmentList.add(mNewsFragment);

        // The sponsored tab is inserted second only when the config entry exists and is enabled.
        // For example, enabled gives five pages with viral at index 2; disabled gives four with
        // viral at index 1.
        if (GarsatixApplication.getInstance().getRemoteConfig().getSponsoredSection() != null &&
                GarsatixApplication.getInstance().getRemoteConfig().getSponsoredSection().checkIsEnabled()) {
            fragmentList.add(mSponsoredSectionFragment);
        }

        fragmentList.add(mViralFragment);
        fragmentList.add(mBlogFragment);
        fragmentList.add(mFiftySongsFragment);

        mTabs.setVisibility(View.VISIBLE);
        mAdapter = new WhatsHotAdapter(getChildFragmentManager());

        if (mPager != null) {
            mPager.setAdapter(mAdapter);

            // selectedPage is a raw index into fragmentList, so the page it selects depends on
            // whether the sponsored tab is present.
            if (selectedPage >= 0) {
                mPager.setCurrentItem(selectedPage);
            }

            // The strip is bound after the adapter is set, so it reads its tab count and titles
            // from that adapter.
            mTabs.setViewPager(mPager);

            // The page shown first is tracked by hand because the page-change listener reports
            // only later selections.
            BaseFragment frag = (BaseFragment) mAdapter.getItem(mPager.getCurrentItem());
            frag.trackFragmentOpened();
        }

    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootview = inflater.inflate(R.layout.fragment_whats_hot, null);

        Bundle arguments = getArguments();

        // The argument is optional; without it selectedPage stays -1.
        if (arguments != null && arguments.containsKey("selected_page")) {
            selectedPage = arguments.getInt("selected_page");
        }

		mTabs = (PagerSlidingTabStripExtended) rootview.findViewById(R.id.tabs);

		mPager = (ViewPager) rootview.findViewById(R.id.pager);

        // The strip stays invisible until loadContentFragment has pages to show.
        mTabs.setVisibility(View.INVISIBLE);
        mTabs.setTextColor(mContext.getResources().getColor(R.color.secondary_text));
        mTabs.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // getItem only looks up the prebuilt list, so tracking here creates no fragment;
                // the cast needs every page to extend BaseFragment.
                BaseFragment frag = (BaseFragment) mAdapter.getItem(position);
                frag.trackFragmentOpened();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // If the font fails to load, it is ignored and the tabs keep the default typeface.
        try {
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(),"Comfortaa-Bold.ttf");
            mTabs.setTypeface(typeface, Typeface.NORMAL);
        } catch (Exception e) {
        }



        mTabs.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.text_small));

        setInterstitialFrameLayout((FrameLayout) rootview.findViewById(R.id.banner_ad_container));

        // The interstitial request starts as soon as the view exists, independently of the pages.
        enqueAdvInterstitialRequest();

		return rootview;

	}


	@Override
	public void onStart() {
		super.onStart();
	}


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public enum SelectedPage {
        NEWS,
        WHATSVIRAL, //viral
        FILMGOOGLEPLAY,
        BLOG,
        FIFTYSONGS
    }

	public class WhatsHotAdapter extends FragmentStatePagerAdapter {

        /**
         * One title per page, built with the same sponsored-section condition as fragmentList so
         * that index n names the fragment at index n.
         */
        private ArrayList<String> TITLES = new ArrayList<String>();

		public WhatsHotAdapter(FragmentManager fm) {
			super(fm);

            TITLES = new ArrayList<String>();
            TITLES.add(mContext.getString(R.string.news_title_dashboard));

            if (GarsatixApplication.getInstance().getRemoteConfig().getSponsoredSection() != null) {

                String title = "";
                SponsoredSectionItem sponsoredSectionItem = GarsatixApplication.getInstance().getRemoteConfig().getSponsoredSection();

                if (sponsoredSectionItem.checkIsEnabled()) {

                    // A label flagged as a link is passed through composeTabTitleWithImage with an
                    // empty first argument, instead of being shown as plain text.
                    if (sponsoredSectionItem.checkTabLabelIsLink()) {
                        title = PagerSlidingTabStripExtended.composeTabTitleWithImage("",sponsoredSectionItem.getTabLabel());
                    } else {
                        title = sponsoredSectionItem.getTabLabel();
                    }

                    TITLES.add(title);
                }

            }

            TITLES.add(mContext.getString(R.string.viral_title_dashboard));
            TITLES.add(mContext.getString(R.string.blog_title_dashboard));
            TITLES.add(mContext.getString(R.string.fifty_songs_title_dashboard));

		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The superclass result is discarded; titles always come from TITLES.
			super.getPageTitle(position);
			return TITLES.get(position);
		}

		@Override
		public int getCount() {
			// The page count comes from TITLES, so getItem throws an index error whenever
			// fragmentList is shorter.
			return TITLES.size();
		}

		@Override
		public Fragment getItem(int pos) {
			// The same stored instances are returned each time instead of new ones.
			return fragmentList.get(pos);

		}

	}

}
