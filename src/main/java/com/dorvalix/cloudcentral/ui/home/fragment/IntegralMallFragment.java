/*
 * Shows one page of points-mall goods in a grid and opens a product's detail screen when a grid
 * item is tapped. onCreateView inflates the layout, then findView wires the grid to an adapter
 * over the goods list, then findGoods refreshes the adapter. findView has to run before findGoods
 * because findGoods uses mAdapter. A tap maps the item position to an index in goods and passes
 * that good's SKU id to the detail screen.
 */
package com.dorvalix.cloudcentral.ui.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.IntegralGood;
import com.dorvalix.cloudcentral.bean.IntegralScoreItem;
import com.dorvalix.cloudcentral.ui.BaseFragment;
import com.dorvalix.cloudcentral.ui.home.adapter.IntegralGoodAdapter;
import com.dorvalix.cloudcentral.ui.home.widget.MyGridView;
import com.dorvalix.cloudcentral.ui.store.ProductDetailsNewActivity;

import java.util.ArrayList;

public class IntegralMallFragment extends BaseFragment {
    private View view;
    private ScrollView scrollView;
    private MyGridView gd_goods;
    private IntegralGoodAdapter mAdapter;
    private ArrayList<IntegralGood> goods;
    private IntegralScoreItem mIntegralMallClassify;

    /**
     * Factory that stores the category directly on the new fragment's field rather than in an
     * arguments Bundle.
     */
    public static IntegralMallFragment newInstance(IntegralScoreItem integralMallClassify){
        IntegralMallFragment fragment=new IntegralMallFragment();
        fragment.mIntegralMallClassify=integralMallClassify;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so no layout params are taken from container.
        view = LayoutInflater.from(getActivity()).inflate(
                R.layout.integral_mall_fragment, null);
        findView();
        findGoods();
        return view;
    }

    private void findView(){
        gd_goods = (MyGridView) view.findViewById(R.id.integral_mall_goods);
        gd_goods.setOnItemClickListener(onItemClickListener);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        // goods starts empty here and is the same list object passed to the adapter, which the
        // click listener also reads.
        goods = new ArrayList<>();
        mAdapter = new IntegralGoodAdapter(getActivity(),goods);
        gd_goods.setAdapter(mAdapter);
    }

    /**
     * 获取商品的跳转信息
     ***/
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view,
                                int position, long l) {
            Intent intent = new Intent(getActivity(),ProductDetailsNewActivity.class);
            // With position 3 the good at index 6 supplies the skuid extra, so goods must hold at
            // least 2 × position + 1 items or get throws IndexOutOfBoundsException.
            intent.putExtra("type", "1");
            // A row holds two goods (IntegralGoodAdapter); the row's first good is opened.
            intent.putExtra("skuid", goods.get(position * 2).getSkuId());
            startActivity(intent);
        }
    };

    private void findGoods(){

        // Only tells the grid to redraw from goods; it adds no items itself.
        mAdapter.notifyDataSetChanged();

    }
}
