/*
 * Hosts two child fragments, a square tab and a dynamic tab, in R.id.group_content and switches
 * between them. The text of each tab's string resource is both the fragment tag and an entry in
 * tags. setTabSelection finds or creates the fragment, highlights its button, hides every tab
 * fragment and then shows, attaches or adds the chosen one. The dynamic tab and the user icon need
 * a login and otherwise open LoginActivity. Becoming visible while logged out returns to the
 * square tab, and each resume refreshes the dynamic fragment's group count.
 */
package com.dorvalix.cloudcentral.ui.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.ui.BaseFragment;
import com.dorvalix.cloudcentral.ui.personcenter.LoginActivity;

/**
 * 社区界面
 */
public class CommunityFragment extends BaseFragment implements View.OnClickListener {

    private View view;// 视图对象
    private Button square; // 广场标签
    private Button dynamic; // 动态标签
    private ImageView user; // 用户信息
    /**
     * The activity's manager, not a child manager, so tab tags share the activity's tag space.
     */
    private FragmentManager fragmentManager;
    /**
     * Every tab tag; detachFragment walks them all.
     */
    private String[] tags;
    /**
     * Tag of the tab now shown; it is null until the first selection, and selecting the same tab
     * again does nothing.
     */
    private String curFragmentTag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.community_fragment, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        initData();
        // Must follow initData, since setTabSelection uses fragmentManager and tags.
        setTabSelection(getString(R.string.square));
    }

    private void init() {
        user = (ImageView) view.findViewById(R.id.user);
        square = (Button) view.findViewById(R.id.square);
        dynamic = (Button) view.findViewById(R.id.dynamic);

        user.setOnClickListener(this);
        square.setOnClickListener(this);
        dynamic.setOnClickListener(this);
    }

    private void initData() {
        fragmentManager = getActivity().getSupportFragmentManager();

        tags = new String[] { getString(R.string.square),
                getString(R.string.dynamic) };
    }

    public void setTabSelection(String tag) {
        // 判断是否已经显示
        if (TextUtils.equals(tag, curFragmentTag)) {
            return;
        }

        // An existing fragment is reused by its tag, so a tab keeps its state across switches.
        Fragment mFragment = fragmentManager.findFragmentByTag(tag);

        if (TextUtils.equals(tag, getString(R.string.square))) {
            setSelection(R.id.square);
            if (mFragment == null) {
                mFragment = new CommunitySquareFragment();
            }
        }
        if (TextUtils.equals(tag, getString(R.string.dynamic))) {
            setSelection(R.id.dynamic);
            if (mFragment == null) {
                mFragment = new CommunityDynamicFragment();
            }
        }
        // Hide first, then show, and only then record the tag as current.
        switchFragment(mFragment, tag);
    }

    /*
     * 切换fragment
     */
    private void switchFragment(Fragment fragment, String tag) {
        detachFragment();
        attachFragment(fragment, tag);
        curFragmentTag = tag;

    }

    /*
     * 隐藏已显示的fragment
     */
    private void detachFragment() {
        // Hides each found fragment that is not detached, including the one about to be shown,
        // each in its own transaction.
        for (int i = 0; i < tags.length; i++) {
            Fragment fragment = fragmentManager.findFragmentByTag(tags[i]);
            if (fragment != null && !fragment.isDetached()) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.hide(fragment);
                ft.commit();
            }
        }
    }

    /*
     * 显示或添加fragment
     */
    private void attachFragment(Fragment fragment, String tag) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Hidden is shown, detached is attached, and one not yet added is added with its tag so
        // later findFragmentByTag calls find it; an added, visible fragment gets an empty commit.
        if (fragment.isHidden()) {
            ft.show(fragment);
        } else if (fragment.isDetached()) {
            ft.attach(fragment);
        } else if (!fragment.isAdded()) {
            ft.add(R.id.group_content, fragment, tag);
        }
        ft.commit();

    }

    /**
     * 设置广场和动态标签的切换
     * 
     * @param vId
     *            资源id
     */
    private void setSelection(int vId) {
        switch (vId) {
            case R.id.square:
                // The selected button gets white text and its pressed background; the other gets
                // black text and its normal background.
                square.setTextColor(getResources().getColor(R.color.white_color));
                dynamic.setTextColor(getResources()
                        .getColor(R.color.black_color));
                square.setBackgroundResource(R.drawable.group_square_press);
                dynamic.setBackgroundResource(R.drawable.group_dynamic);
                break;
            case R.id.dynamic:
                dynamic.setTextColor(getResources().getColor(R.color.white_color));
                square.setTextColor(getResources()
                        .getColor(R.color.black_color));
                dynamic.setBackgroundResource(R.drawable.group_dynamic_press);
                square.setBackgroundResource(R.drawable.group_square);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.square:
                setTabSelection(getString(R.string.square));
                break;
            case R.id.dynamic:
                // The dynamic tab is shown only to a logged-in user.
                if (Global.isLogin(getActivity())) {
                    setTabSelection(getString(R.string.dynamic));
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.user:
                if (Global.isLogin(getActivity())) {
                    Intent intent = new Intent(getActivity(),
                            CommunityPersonDetailActivity.class);
                    // Opens the person page with the user's own id as queryUId.
                    intent.putExtra("queryUId", Global.getUserId(getActivity()));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // When shown again while logged out, the view falls back to the square tab, since
            // dynamic needs a login.
            if (!Global.isLogin(getActivity())) {
                setTabSelection(getString(R.string.square));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Found only after the dynamic tab has been selected once; showInfo re-reads the saved
        // group count.
        CommunityDynamicFragment mFragment = (CommunityDynamicFragment) fragmentManager
                .findFragmentByTag(getString(R.string.dynamic));
        if (mFragment != null) {
            mFragment.showInfo();
        }
    }
}
