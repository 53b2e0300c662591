/*
 * Hosts two cart fragments, a store cart and an outlet cart, in one frame and switches between
 * them with two header buttons. onActivityCreated reads the starting tab from the host activity's
 * intent. viewChange then shows the chosen fragment and hides the other, while changeHeader
 * restyles the buttons and points the title's right-hand area at the visible cart's delete-all
 * method. Both carts are added to the activity's fragment manager under their class names as tags,
 * so they persist hidden between switches and are removed in onDestroy.
 */
package com.dorvalix.cloudcentral.ui.shoppingcart;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.ui.BaseFragment;
import com.dorvalix.cloudcentral.ui.shoppingcart.outlet.ShoppingCartOutletFragment;
import com.dorvalix.cloudcentral.ui.shoppingcart.store.ShoppingCartStoreFragment;

public class ShoppingCartFragment extends BaseFragment implements View.OnClickListener
{

	private Button btStore;
	private Button btOutlet;
	private FrameLayout flContain;
	private Button btRight;
	private View view;
	private LinearLayout llRight;
	private LinearLayout llLeft;
	/**
	 * Which cart is shown: 1 for the outlet cart, 0 for the store cart; changeHeader updates it on
	 * each switch.
	 */
	private int currentPosition = 0;
	/**
	 * The host activity's manager, not a child manager; init sets it before any transaction is
	 * made.
	 */
	FragmentManager fragmentManager;
	/**
	 * The last tab picked by a button click: 300 for the store, 400 for the outlet, and -1 until
	 * the first click. A click on the tab it already names is ignored.
	 */
	private int flag = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Kept in a field so initView and initTitle can look up children once the activity exists.
		view = inflater.inflate(R.layout.shopping_cart, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		initView();
		// Read after the views are found and before init uses it. An extra of 1 opens the outlet
		// cart; a missing extra gives 0 and opens the store cart.
		currentPosition = getActivity().getIntent().getIntExtra(
				"shopping_cart_type", 0);
		// initTitle has to run before init, because init's header setup attaches a listener to
		// llRight, and only initTitle assigns it.
		initTitle();
		init();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The carts live in the activity's manager, so they outlive this fragment unless removed
		// here. That only happens when the user is logged in and this fragment is removed while the
		// activity stays.
		if (Global.isLogin(getActivity()) && isRemoving())
			destoryAllFragment();
	}

	private void destoryAllFragment()
	{
		// One transaction removes whichever of the two carts exists. commitAllowingStateLoss lets
		// the commit go through even when onDestroy runs after the activity has saved its state.
		FragmentTransaction ft = fragmentManager.beginTransaction();
		Fragment mFragment = fragmentManager.findFragmentByTag(ShoppingCartStoreFragment.class.getName());
		if (mFragment != null)
		{
			ft.detach(mFragment);
			ft.remove(mFragment);
		}
		mFragment = fragmentManager.findFragmentByTag(ShoppingCartOutletFragment.class.getName());
		if (mFragment != null)
		{
			ft.detach(mFragment);
			ft.remove(mFragment);
		}
		ft.commitAllowingStateLoss();
	}

	/**
	 * 初始化ui
	 */
	private void initView()
	{
		btStore = (Button) view.findViewById(R.id.shopping_cart_change_store_bt);
		btOutlet = (Button) view.findViewById(R.id.shopping_cart_change_outlet_bt);
		flContain = (FrameLayout) view.findViewById(R.id.shopping_cart_change_store_outlet_fl);
	}

	/**
	 * 一些控件和事件
	 */
	private void init()
	{
		// Any currentPosition other than 1 falls to the store cart.
		fragmentManager = getActivity().getSupportFragmentManager();
		if (currentPosition == 1)
		{
			viewChange(ShoppingCartOutletFragment.class);
			changeHeader(currentPosition, ShoppingCartOutletFragment.class);
		}
		else
		{
			viewChange(ShoppingCartStoreFragment.class);
			changeHeader(currentPosition, ShoppingCartStoreFragment.class);
		}
		btStore.setOnClickListener(this);
		btOutlet.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.shopping_cart_change_store_bt:
			// Skips the switch when the store tab was the last one clicked. init does not set
			// flag, so the first click on the tab already shown still runs viewChange, which finds
			// that fragment added and visible and leaves it as it is.
			if (flag != 300)
			{
				viewChange(ShoppingCartStoreFragment.class);
				changeHeader(0, ShoppingCartStoreFragment.class);
				flag = 300;
			}
			break;
		case R.id.shopping_cart_change_outlet_bt:
			if (flag != 400)
			{
				viewChange(ShoppingCartOutletFragment.class);
				changeHeader(1, ShoppingCartOutletFragment.class);
				flag = 400;
			}
			break;
		}
	}

	/**
	 * 监听按钮的选中不选中
	 */
	private void changeHeader(int position, final Class cls)
	{
		currentPosition = position;
		if (position == 1)
		{
			btStore.setTextColor(getResources().getColor(R.color.black_color));

			btStore.setBackgroundResource(R.drawable.complain_top_left_title_noselect);
			btOutlet.setTextColor(getResources().getColor(R.color.white_color));

			btOutlet.setBackgroundResource(R.drawable.complain_top_right_title_select);

			// The fragment is looked up by cls's name at click time, not now, and this listener
			// replaces whatever listener the other branch set earlier.
			llRight.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					((ShoppingCartOutletFragment) fragmentManager.findFragmentByTag(cls.getName()))
							.setDataAfterDeleteAllStore();
				}
			});
		}
		else if (position == 0)
		{
			btStore.setTextColor(getResources().getColor(R.color.white_color));

			btStore.setBackgroundResource(R.drawable.complain_top_left_title_select);
			btOutlet.setTextColor(getResources().getColor(R.color.black_color));

			btOutlet.setBackgroundResource(R.drawable.complain_top_right_title_noselect);

			// Same as above, but it calls the store cart's delete-all method.
			llRight.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					((ShoppingCartStoreFragment) fragmentManager.findFragmentByTag(cls.getName()))
							.setDataAfterDeleteAll();
				}
			});
		}
		else
		{
			btRight.setVisibility(View.GONE);
			btRight.setOnClickListener(null);
		}
	}

	/**
	 * 隐藏除当前以外的碎片
	 */
	private void detachView(Class clas)
	{
		// Despite the name, this hides rather than detaches each cart other than clas, so a hidden
		// cart keeps its view and state for the next switch. This transaction is committed before
		// viewChange opens its own.
		FragmentTransaction ft = fragmentManager.beginTransaction();
		Fragment mFragment = null;
		if (!clas.equals(ShoppingCartStoreFragment.class))
		{
			mFragment = fragmentManager.findFragmentByTag(ShoppingCartStoreFragment.class.getName());
			if (mFragment != null)
			{

				ft.hide(mFragment);
			}
		}
		if (!clas.equals(ShoppingCartOutletFragment.class))
		{
			mFragment = fragmentManager.findFragmentByTag(ShoppingCartOutletFragment.class.getName());
			if (mFragment != null)
			{

				ft.hide(mFragment);
			}
		}
		ft.commit();
	}

	// 判断切换view
	private void viewChange(Class clas)
	{
		detachView(clas);
		Fragment mFragment;
		mFragment = fragmentManager.findFragmentByTag(clas.getName());
		// 开启事物
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// An existing fragment is only shown if it is hidden. Otherwise it is created once under
		// its class name as tag, the key that every findFragmentByTag call here depends on.
		if (mFragment != null)
		{
			if (mFragment.isHidden())
			{
				ft.show(mFragment);
			}
		}
		else
		{
			mFragment = Fragment.instantiate(getActivity(), clas.getName());
			ft.add(R.id.shopping_cart_change_store_outlet_fl, mFragment, clas.getName());
		}
		ft.commit();
	}

	/**
	 * 标题初始化
	 */
	private void initTitle()
	{

		llRight = (LinearLayout) view.findViewById(R.id.shopping_cart_title_call_layout);
		llLeft = (LinearLayout) view.findViewById(R.id.shopping_cart_title_back_layout);
		llLeft.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The back area closes the whole host activity, not just this fragment.
				getActivity().finish();
			}
		});
	}

}
