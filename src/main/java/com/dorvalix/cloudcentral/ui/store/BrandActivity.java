/*
 * Shows a letter-grouped brand catalog. onCreate sets the image options, wires the views and sends
 * a request through ConnectService. netBack handles the response: on success it fills the section
 * arrays in initIndexer and builds the list in setData, and otherwise it swaps the list for a
 * failure panel via RequstFailed. Each list row is one letter, with a title and a grid of brand
 * logos built by BrandChildAdapter, and tapping a logo opens BrandDetailsActivity with that
 * brand's id. The side BladeView jumps to a letter by finding it in ALL_CHARACTER and asking the
 * shared MySectionIndexer for its row, while the pinned header follows the section of the first
 * visible row.
 */
package com.dorvalix.cloudcentral.ui.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.BrandItem;
import com.dorvalix.cloudcentral.bean.BrandResponse;
import com.dorvalix.cloudcentral.bean.LetterItem;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.DisplayUtil;
import com.dorvalix.cloudcentral.view.BladeView;
import com.dorvalix.cloudcentral.view.CustomGridView;
import com.dorvalix.cloudcentral.view.PinnedHeaderListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 潮流品牌
 */
public class BrandActivity extends BaseActivity{
	/**
	 * Root container; RequstFailed appends its failure panel here.
	 */
	private LinearLayout mAll;
	private ImageView mBack;
	/**
	 * Shown while the request is pending; each branch of netBack that handles a response hides it.
	 */
	private LinearLayout mLoadingLayout;
	private PinnedHeaderListView mListView;
	private BladeView mLetterListView;
	
	private ConnectService netService;
	private BrandResponse mItem;
	
	/**
	 * initIndexer fills this with one entry per letter in the response, each set to 1, so every
	 * section spans a single list row.
	 */
	private int[] counts;
	/**
	 * The letter ids joined in response order, so a letter's index in it is its section number.
	 * For example, ids A, B and C give "ABC", and B maps to section 1.
	 */
	private StringBuilder ALL_CHARACTER = new StringBuilder();
	/**
	 * Created in setData and shared with BrandLetterAdapter; it stays null until setData has run
	 * once.
	 */
	private MySectionIndexer mIndexer;
	/**
	 * The letter ids, passed to MySectionIndexer and read back by configurePinnedHeader as header
	 * titles.
	 */
	private String[] sections;
	private BrandLetterAdapter mAdapter;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brand_activity);

		// The options must exist before any grid cell asks ImageLoader for a logo.
		setDisplayImageOptions();
		initView();
		// The request goes out last, after the views are found, because netBack writes into them.
		initData();
	}
	
	private void initView(){
		mAll = (LinearLayout)findViewById(R.id.brand_all);
		
		mBack = (ImageView) findViewById(R.id.brand_back);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BrandActivity.this.finish();
			}
		});
		
		mLoadingLayout = (LinearLayout)findViewById(R.id.brand_loading_layout);
		mListView = (PinnedHeaderListView)findViewById(R.id.brand_lsitview);
		mLetterListView = (BladeView)findViewById(R.id.brand_letterlistview);
		// Maps a tapped letter to a list row. A null letter is ignored, and a row of -1 from the
		// indexer means there is nothing to jump to.
		mLetterListView.setOnItemClickListener(new BladeView.OnItemClickListener() {
			@Override
			public void onItemClick(String s) {
				if(s != null){
					int section = ALL_CHARACTER.indexOf(s);
	                int position = mIndexer.getPositionForSection(section);
	                if(position==-1){
	                    return; 
	                }
	                mListView.setSelection(position);
				}
			}
		});
	}
	
	private void initData(){
		// Placeholder until netBack replaces it with the parsed response.
		mItem = new BrandResponse();
		netService = ConnectService.instance();
		// The brand list request sends an empty parameter map.
		Map<String,String> param = new HashMap<String, String>();
		//返回数据
		netService.connectService(this, param,
				BrandActivity.this, BrandResponse.class, "Bus200601", "none");
	}
	
	/**
	 * Must run before setData, which builds the indexer from these arrays. It is called only from
	 * netBack, after a successful response with a non-empty doc list.
	 */
	private void initIndexer(){
		counts = new int[mItem.getDoc().size()];
		sections = new String[mItem.getDoc().size()];
		for(int i=0;i<mItem.getDoc().size();i++){
			// Each letter item's id serves as both the section title and the BladeView lookup key.
			ALL_CHARACTER.append(mItem.getDoc().get(i).getId());
			sections[i] = mItem.getDoc().get(i).getId();
			counts[i] = 1;
		}
	}
	
	/**
	 * 设置数据
	 */
	private void setData(){
		// The indexer, adapter and pinned header are created only once. A later call only
		// refreshes the existing adapter, which keeps the indexer built from the first arrays.
		if(mAdapter == null){
			mIndexer = new MySectionIndexer(sections, counts);
			mAdapter = new BrandLetterAdapter(mItem.getDoc(),mIndexer,this);
			mListView.setAdapter(mAdapter);
			// The adapter is also the scroll listener, so the pinned header is reconfigured on
			// every scroll.
			mListView.setOnScrollListener(mAdapter);
			// Passing the list as parent with attach false gives the header proper layout params
			// without adding it as a child.
			mListView.setPinnedHeaderView(LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_group_item,
							mListView, false));
		}else if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
		
		
		mLoadingLayout.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		mLetterListView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Turns the letter items into rows and also tells PinnedHeaderListView which header state and
	 * title to draw.
	 */
	class BrandLetterAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener{
		private List<LetterItem> mList;
		private LayoutInflater mInflater;
		private MySectionIndexer mIndexer;
        private Context mContext;
		
		public BrandLetterAdapter(List<LetterItem> mList, MySectionIndexer mIndexer,
				Context mContext) {
			this.mList = mList;
			this.mIndexer = mIndexer;
			this.mContext = mContext;
			this.mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			// A null list yields zero rows.
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			// This row's brands, handed to the child grid.
			final List<BrandItem> mBrandItemList = mList.get(position).getBrandList();
			final LetterViewHolder holder;
			
			if (convertView == null) {
				view = mInflater.inflate(R.layout.brand_letter_item, null);
				holder = new LetterViewHolder();
				holder.title = (TextView) view.findViewById(R.id.brand_letter_title);
				holder.gridview = (CustomGridView)view.findViewById(R.id.brand_letter_gridview);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (LetterViewHolder) view.getTag();
			}
			
			int section = (int)mIndexer.getSectionForPosition(position);
			
			// The title and grid are filled only on the first row of a section; any other row
			// hides both.
			if(mIndexer.getPositionForSection(section) == position){
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText(mList.get(position).getId());
                // A fresh child adapter is set on each bind, so a recycled row shows this letter's
                // brands rather than those of the row it last showed.
                holder.gridview.setAdapter(new BrandChildAdapter(mContext,mBrandItemList,position));
            }else{
                holder.title.setVisibility(View.GONE);
                holder.gridview.setVisibility(View.GONE);
            }
			
			return view;
		}

		private int mLocationPosition = -1;
		@Override
		public int getPinnedHeaderState(int position) {
			int realPosition = position;
	        if (realPosition < 0
	                || (mLocationPosition != -1 && mLocationPosition == realPosition)) {
	            // header hidden
	            return 0;
	        }
	        mLocationPosition = -1;
	        int section = mIndexer.getSectionForPosition(realPosition);
	        // A result of -1 is treated as "no next section", so the last section's header is
	        // never pushed.
	        int nextSectionPosition = mIndexer.getPositionForSection(section + 1);
	        if (nextSectionPosition != -1
	                && realPosition == nextSectionPosition - 1) {
	            // header pushed up by the next section
	            return 2;
	        }
	        // header visible
	        return 1;
		}

		@Override
		public void configurePinnedHeader(View header, int position, int alpha) {
			int realPosition = position;
	        // The header text is the id of the section that contains the given row.
	        int section = mIndexer.getSectionForPosition(realPosition);
	        String title = (String) mIndexer.getSections()[section];
	        ((TextView) header.findViewById(R.id.group_title)).setText(title);
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Hands the first visible row to the list so it can redraw the pinned header for that
			// row.
			if (view instanceof PinnedHeaderListView) {
	            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
	        }
		}
	}
	
	public static class LetterViewHolder{
		public TextView title;
		public CustomGridView gridview;
	}
	
	/**
	 * Fills one letter's grid with brand logos; the divider and size arithmetic below assume four
	 * cells per row.
	 */
	class BrandChildAdapter extends BaseAdapter{
		protected LayoutInflater inflater;
		protected Context context;
		protected List<BrandItem> mBrandItemList;
		protected int pos;
		public BrandChildAdapter(Context mContext, List<BrandItem> mBItemList,final int mPos) {
			this.inflater = LayoutInflater.from(mContext);
			this.context = mContext;
			this.mBrandItemList = mBItemList;
			this.pos = mPos;
		}

		@Override
		public int getCount() {
			return mBrandItemList.size();
		}

		@Override
		public Object getItem(int position) {
			return mBrandItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ChildViewHolder holder;
			
			if(convertView == null){
				convertView = inflater.inflate(R.layout.brand_child_item, null);
				holder = new ChildViewHolder();
				holder.pic = (ImageView)convertView.findViewById(R.id.brand_child_pic);
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.pic.getLayoutParams();
				// Splits the screen width, less 31dp, into four. For example, a 1080px screen with
				// 31dp at 93px gives (1080-93)/4 = 246.
				linearParams.width = (getResources().getDisplayMetrics().widthPixels-DisplayUtil.dip2px(BrandActivity.this, 31))/4;
				// Height is 4/7 of the width, dividing first in integers: 246/7 = 35, and 35*4 =
				// 140.
				linearParams.height = linearParams.width/7*4;
				holder.pic.setLayoutParams(linearParams);
				holder.horizontal_line = convertView.findViewById(R.id.brand_child_horizontalline);
				holder.horizontal_whiteline = convertView.findViewById(R.id.brand_child_horizontalwhiteline);
				holder.vertical_line = convertView.findViewById(R.id.brand_child_verticalline);
				convertView.setTag(holder);
			}else{
				holder = (ChildViewHolder) convertView.getTag();
			}
			
			// Uses the activity's shared options, so loading, failed and empty-URL images all show
			// the same drawable.
			ImageLoader.getInstance()
			.displayImage(mBrandItemList.get(position).getImageUrl(), holder.pic,options);
			
			// With fewer than 5 items the grid is a single row, so the bottom divider is hidden
			// and the white line is shown instead.
			if(mBrandItemList.size()<5){
				holder.horizontal_line.setVisibility(View.GONE);
				holder.horizontal_whiteline.setVisibility(View.VISIBLE);
			}else if(mBrandItemList.size()%4 == 0){
				if(position > (mBrandItemList.size()/4-1)*4-1){
					holder.horizontal_line.setVisibility(View.GONE);
				}
			}else{
				// With 10 items, 10/4*4-1 = 7, so positions 8 and 9, the partial last row, hide
				// it.
				if(position > mBrandItemList.size()/4*4-1){
					holder.horizontal_line.setVisibility(View.GONE);
				}
			}
			
			// The first cell in each row of four has no left divider.
			if((position)%4 == 0){
				holder.vertical_line.setVisibility(View.GONE);
			}
			
			// The listener is reset on every bind, so the captured position always matches the
			// brand now shown.
			holder.pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//跳转品牌详情
					Intent intent = new Intent(BrandActivity.this, BrandDetailsActivity.class);
					intent.putExtra("brandid", mBrandItemList.get(position).getBrandId());
					startActivity(intent);
				}
			});
			
			return convertView;
		}
	}
	
	public static class ChildViewHolder{
		public ImageView pic;
		public View horizontal_line,horizontal_whiteline;
		public View vertical_line;
	}

	
	//解析网络数据
	@Override
	public void netBack(final Object ob) {
		// A null response means the request failed. A non-null object that is not a BrandResponse
		// is ignored, and the loading layout stays up.
		if (ob != null) { 
			if (ob instanceof BrandResponse) {
				mItem = (BrandResponse)ob;
				if ("000000".equals(mItem.getRetcode())) {// 成功
					// Indexing and list building run only for a non-empty doc list.
					if(mItem.getDoc().size()>0){
						initIndexer();
						setData();
					}else{
						mLoadingLayout.setVisibility(View.GONE);
						RequstFailed("暂无潮流品牌信息");
					}
				} else if ("000001".equals(mItem.getRetcode())) {
					mLoadingLayout.setVisibility(View.GONE);
					RequstFailed("暂无潮流品牌信息");
				} else {
					mLoadingLayout.setVisibility(View.GONE);
					// Any other code shows the server's retinfo text.
					RequstFailed(mItem.getRetinfo());
				}
			}
		} else {
			mLoadingLayout.setVisibility(View.GONE);
			RequstFailed("请求失败，请稍后再试");
		}
	}
	
	@SuppressLint("NewApi")
	private void RequstFailed(String str){
		mListView.setVisibility(View.GONE);
		mLetterListView.setVisibility(View.GONE);
		
		LinearLayout ll = new LinearLayout(this);
		LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);
		// The 100px bottom padding lifts the centered content above the middle of the screen.
		ll.setPadding(0, 0, 0, 100);
		
		ImageView iv = new ImageView(this);
		LinearLayout.LayoutParams ivlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		iv.setImageResource(R.drawable.failed);
		iv.setPadding(0, 30, 0, 0);
		
		TextView tv = new TextView(this);
		tv.setText(str);
		tv.setTextSize(15);
		tv.setTextColor(Color.parseColor("#666D75"));
		tv.setPadding(0, 5, 0, 0);
		
		ll.addView(iv, ivlp);
		// The image and the text share one WRAP_CONTENT params object.
		ll.addView(tv, ivlp);
		
		mAll.addView(ll, lllp);
	}
	
	void setDisplayImageOptions() {
		// Caches in memory and on disc, and fades in over zero milliseconds, so images appear
		// without animation.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.showImageOnFail(R.drawable.while_bg)
		.showImageOnLoading(R.drawable.while_bg)
		.showImageForEmptyUri(R.drawable.while_bg)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(0))
		.build();
	}

}
