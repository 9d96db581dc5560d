/*
 * Three tabs, freestyle, square and circle, each showing a TemplateFragment page in a ViewPager.
 * When a template is picked in one tab, it is passed to the TemplateListener, stored as the
 * current template, and pushed to the other tabs that are visible. The pager adapter builds each
 * page from the current template field and its tab constant. The close button forwards to the
 * activity's back press.
 */
package com.soltara.photoeditor.collage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.PsPhotoeditor.andriod.R;
import com.soltara.photoeditor.model.TemplateModel;
import com.google.android.material.tabs.TabLayout;

public class TemplateFragment2 extends Fragment {
	
	/**
	 * These values are the tab positions and are also passed to TemplateFragment.newInstance to
	 * tell a page which kind it is.
	 */
	public static final int TAB_FREESTYLE = 0;
	public static final int TAB_SQUARE = 1;
	public static final int TAB_CIRCLE = 2;

	/**
	 * Current template, held in a field rather than in the arguments bundle. getItem passes it to
	 * every page it builds.
	 */
	private TemplateModel template;
	private ImageView closeButton;

	private TabLayout tabLayout;
	private ViewPager viewPager;
	private TemplatePagerAdapter pagerAdapter;
	private TemplateListener listener = null;

	private void initViews(View view) {
		tabLayout = view.findViewById(R.id.tabTemplate);
		viewPager = view.findViewById(R.id.viewPagerTemplate);
		// The child fragment manager is used because the pages are nested inside this fragment,
		// and getFragmentAt searches that same manager.
		pagerAdapter = new TemplatePagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setupWithViewPager(viewPager);
		viewPager.setCurrentItem(0);
		// A limit of 3 covers the other two tabs, so every page stays alive and getFragmentAt can
		// find each one when syncing a selection.
		viewPager.setOffscreenPageLimit(3);
		closeButton = view.findViewById(R.id.imgHideTemplate);
		closeButton.setOnClickListener(v -> getActivity().onBackPressed());
	}


	public Fragment getFragmentAt(int position) {
		// Builds the tag that FragmentPagerAdapter gives a page, made from the pager's view id and
		// the item position. Returns null if that page has not been created.
		return getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPagerTemplate + ":" + position);

	}

	public static TemplateFragment2 newInstance(TemplateModel template) {
		TemplateFragment2 fragment = new TemplateFragment2();
		fragment.setArguments(new Bundle());
		fragment.template = template;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_list_template, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	public TemplateFragment2 setListener(TemplateListener listener) {
		this.listener = listener;
		return this;
	}

	public interface TemplateListener {
		void onTemplateSelected(TemplateModel model);
	}

	public class TemplatePagerAdapter extends FragmentPagerAdapter
			implements TemplateFragment.OnTemplateSelectListener {

		/**
		 * Built when the adapter is constructed from initViews, so getActivity() is non-null at
		 * that point. The length of this array is also the page count.
		 */
		private String[] titles = {
				getActivity().getString(R.string.freestyle),
				getActivity().getString(R.string.square),
				getActivity().getString(R.string.circle)};

		public TemplatePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// For example, position 1 builds a square page seeded with the current template and
			// wired back to this adapter.
			switch (position) {
				case TAB_FREESTYLE:
					return TemplateFragment.newInstance(template, TAB_FREESTYLE).setOnTemplateSelectListener(this);

				case TAB_SQUARE:
					return TemplateFragment.newInstance(template, TAB_SQUARE).setOnTemplateSelectListener(this);

				case TAB_CIRCLE:
					return TemplateFragment.newInstance(template, TAB_CIRCLE).setOnTemplateSelectListener(this);
			}
			return null;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public void onTemplateSelected(TemplateModel templateModel) {

			// The listener is told only about non-null models, but the field below is updated even
			// when the model is null.
			if (listener != null && templateModel != null) {
				listener.onTemplateSelected(templateModel);
			}
			// Storing the selection means pages that getItem builds later start from it.
			template = templateModel;

			// The current tab is skipped because that is where the selection was made; only the
			// other tabs that exist and are visible are updated.
			for (int i = 0; i < titles.length; i++) {
				if (i != viewPager.getCurrentItem()) {
					Fragment fragment = getFragmentAt(i);
					if (fragment != null && fragment.isVisible()) {
						// sync the selected template to the other tabs
						if (fragment instanceof TemplateFragment) {
							((TemplateFragment) fragment).selectTemplate(templateModel);
						}
					}
				}
			}
		}
	}
}
