/*
 * Supplies the tab views for a RecyclerTabLayout tied to a ViewPager, one tab per string in
 * tabsTitles. With four tabs or fewer, each tab is given an equal share of the parent's measured
 * width. With more than four, tabs keep their own width, and each holder rebuilds its title and
 * separator layout params when it is constructed. Tapping a tab sets the pager's current item to
 * that tab's position. Every tab shows its separator view except the last one.
 */
package il.co.calrivia.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import il.co.calrivia.R;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.custom_views.RecyclerTabLayout;
import il.co.calrivia.utils.ScreenUtils;

public class TabLayoutAdapter extends RecyclerTabLayout.Adapter<TabLayoutAdapter.ViewHolder> {
	private LayoutInflater inflater;
	private String[] tabsTitles;
	private BaseApplication app;

	public TabLayoutAdapter(BaseApplication app, ViewPager viewPager, String[] tabsTitles) {
		super(viewPager);
		this.app = app;
		this.tabsTitles = tabsTitles;
		inflater = LayoutInflater.from(app);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.view_custom_tab_layout, null);
		return new ViewHolder(setTabsWidth(view, parent));
	}

	/**
	 * The width is the parent's measured width divided by the tab count in integer math. For
	 * example, 1080px over 3 tabs gives 360px each, while 1000px over 3 gives 333px, which leaves
	 * 1px unused.
	 */
	private View setTabsWidth(View view, ViewGroup parent) {
		if (!isScrollableTabs()) {
			int tabWidth = parent.getMeasuredWidth() / getItemCount();
			RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
					tabWidth,
					RecyclerView.LayoutParams.WRAP_CONTENT);

			view.setLayoutParams(lp);
		}
		return view;
	}

	/**
	 * Five or more titles switch to scrollable tabs.
	 */
	private boolean isScrollableTabs() {
		return getItemCount() > 4;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		holder.tvTabTitle.setText(getPageTitle(position));
		// INVISIBLE hides the last tab's separator but keeps its space in the layout, so the last
		// tab's title sits the same way as in the other tabs.
		boolean isLastPosition = position == tabsTitles.length - 1;
		holder.vImage.setVisibility(isLastPosition ? View.INVISIBLE : View.VISIBLE);
	}

	private CharSequence getPageTitle(int position) {
		return tabsTitles[position];
	}

	@Override
	public int getItemCount() {
		return tabsTitles.length;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		private View vImage;
		private TextView tvTabTitle;

		public ViewHolder(View itemView) {
			super(itemView);
			vImage = itemView.findViewById(R.id.vImage);
			tvTabTitle = itemView.findViewById(R.id.tvTabTitle);
			// Whether tabs scroll depends only on the title count, so this layout change is made
			// once per holder when it is constructed, not on each bind.
			if (isScrollableTabs()) {
				setSeparatorParams();
				setTextParams();
			}
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The holder's current adapter position is used as the pager page index, so
					// tab order and page order must match.
					getViewPager().setCurrentItem(getAdapterPosition());
				}
			});
		}

		/**
		 * Builds wrap-content params that reuse the old left margin on both sides, keep the old
		 * top margin, set the bottom margin to 0, and add start, vertical-center and
		 * horizontal-center rules.
		 */
		private void setTextParams() {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvTabTitle.getLayoutParams();
			int leftMargin = lp.leftMargin;
			int topMargin = lp.topMargin;
			lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT
			);
			lp.addRule(RelativeLayout.ALIGN_PARENT_START);
			lp.setMargins(leftMargin, topMargin, leftMargin, 0);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			tvTabTitle.setLayoutParams(lp);
		}

		/**
		 * The separator keeps its original width, is placed after the title and spans from the
		 * title's top to its bottom, with a 2dp inset at the top and bottom.
		 */
		private void setSeparatorParams() {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vImage.getLayoutParams();
			int separatorWidth = lp.width;
			lp = new RelativeLayout.LayoutParams(
					separatorWidth,
					RelativeLayout.LayoutParams.WRAP_CONTENT
			);
			lp.addRule(RelativeLayout.END_OF, tvTabTitle.getId());
			lp.addRule(RelativeLayout.ALIGN_TOP, tvTabTitle.getId());
			lp.addRule(RelativeLayout.ALIGN_BOTTOM, tvTabTitle.getId());
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			lp.setMargins(0,
					ScreenUtils.convertDpToPixel(app, 2),
					0,
					ScreenUtils.convertDpToPixel(app, 2));
			vImage.setLayoutParams(lp);
		}
	}
}
