/*
 * Search entry screen: it prefills the input from an incoming "content" extra and shows either the
 * saved search history or an empty-history state. On Enter, or on tapping a history entry, it
 * starts ProductListActivity with source "search" and the query, then finishes. History is a list
 * of strings held in mSearchHistoryList and stored by Java-serializing a SearchHistory wrapper,
 * Base64-encoding the bytes and writing the text to the "history" key of the "base64" preferences
 * file. readHistory and saveHistory are the only code touching that storage.
 */
package com.dorvalix.cloudcentral.ui.store;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.SearchHistory;
import com.dorvalix.cloudcentral.view.CustomListView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.apache.commons.codec.binary.Base64;

public class SearchActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener, Animation.AnimationListener {
    private ImageView mX, mSearchIV;
    private TextView mCancle, mSearchTV;
    /**
     * Scale animation played once on the cancel text when the screen opens; its listener callbacks
     * do nothing.
     */
    private Animation toLargeAnimation;
    // 历史记录
    private ScrollView mSearchScrollView, mNoHistoryScrollView;
    private CustomListView mSearchListView;
    private LinearLayout mSearchLL;
    private ImageView mSearchFailedImg;
    private TextView mSearchFailedTv;
    private EditText mSearchEdit;
    // 历史记录
    private SharedPreferences mySharedPreferences;
    /**
     * Replaced wholesale by readHistory when a saved list loads, so anything built from the
     * earlier list object would not see the loaded entries.
     */
    public ArrayList<String> mSearchHistoryList = new ArrayList<String>();
    /**
     * Stays null when no history was loaded at start, because it is only created in the history
     * branch of initView.
     */
    SearchHistoryAdapter mAdapter;
    /**
     * Prefill text from the launching intent's "content" extra; it may be null.
     */
    private String key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        // initData runs first because initView reads key to prefill the input.
        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        key = intent.getStringExtra("content");
    }

    private void initView() {
        mCancle = (TextView) findViewById(R.id.search_scanning_img);
        mCancle.setOnClickListener(this);
        mX = (ImageView) findViewById(R.id.search_canclesearch);
        mX.setOnClickListener(this);

        // 动画
        toLargeAnimation = AnimationUtils.loadAnimation(this, R.anim.to_large);
        toLargeAnimation.setAnimationListener(this);
        mCancle.startAnimation(toLargeAnimation);

        mSearchScrollView = (ScrollView) findViewById(R.id.search_history_scrollview);
        mSearchListView = (CustomListView) findViewById(R.id.search_searchhistory_listview);
        mSearchListView.setOnItemClickListener(this);
        mSearchIV = (ImageView) findViewById(R.id.search_searchhistory_delete);
        mSearchIV.setOnClickListener(this);
        mSearchTV = (TextView) findViewById(R.id.search_searchhistory_delete_tv);
        mSearchTV.setOnClickListener(this);

        mNoHistoryScrollView = (ScrollView) findViewById(R.id.search_nohistory_scrollview);
        mSearchLL = (LinearLayout) findViewById(R.id.search_searchhistory_layout);
        mSearchFailedImg = (ImageView) findViewById(R.id.search_searchhistory_failed_img);
        mSearchFailedTv = (TextView) findViewById(R.id.search_searchhistory_failed_tv);

        // readHistory must run before the adapter is built, since it reassigns mSearchHistoryList
        // and the adapter receives whatever list object exists at construction. It returns true
        // only when at least one entry loaded; then the history views show and the empty-state
        // views hide, otherwise the reverse.
        if (readHistory()) {
            mAdapter = new SearchHistoryAdapter(SearchActivity.this,
                    mSearchHistoryList);
            mSearchListView.setAdapter(mAdapter);

            mNoHistoryScrollView.setVisibility(View.GONE);
            mSearchLL.setVisibility(View.GONE);
            mSearchFailedImg.setVisibility(View.GONE);
            mSearchFailedTv.setVisibility(View.GONE);

            mSearchScrollView.setVisibility(View.VISIBLE);
            mSearchListView.setVisibility(View.VISIBLE);
            mSearchIV.setVisibility(View.VISIBLE);
        } else {
            mNoHistoryScrollView.setVisibility(View.VISIBLE);
            mSearchLL.setVisibility(View.VISIBLE);
            mSearchFailedImg.setVisibility(View.VISIBLE);
            mSearchFailedTv.setVisibility(View.VISIBLE);

            mSearchScrollView.setVisibility(View.GONE);
            mSearchListView.setVisibility(View.GONE);
            mSearchIV.setVisibility(View.GONE);
        }

        mSearchEdit = (EditText) findViewById(R.id.search_search_ed);
        // Places the cursor after the prefilled text.
        if (key != null && !"".equals(key)) {
            mSearchEdit.setText(key);
            mSearchEdit.setSelection(key.length());
        }
        mSearchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on the key release, so one Enter press, which sends a down and an up
                // event, triggers one search.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    // Only a trimmed, non-blank query not already in the list is added, and it
                    // goes at the front. When the list holds five entries the fifth is removed
                    // first, so a list that starts at five or fewer never exceeds five.
                    if (!isRepeat()) {
                        if (mSearchHistoryList.size() > 4) {
                            mSearchHistoryList.remove(4);
                        }
                        if (!"".equals(mSearchEdit.getText().toString().trim())) {
                            mSearchHistoryList.add(0, mSearchEdit.getText()
                                    .toString().trim());
                        }
                    }
                    // mAdapter is null when the screen opened without history, since the list view
                    // was never bound then.
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    mSearchListView.setVisibility(View.GONE);
                    mSearchIV.setVisibility(View.GONE);

                    // Saves the updated list before navigating so the next search screen reads it.
                    saveHistory(mSearchHistoryList);

                    // Starts the product list with the trimmed input, whether or not it was added
                    // to history.
                    Intent intent = new Intent(SearchActivity.this,
                            ProductListActivity.class);
                    intent.putExtra("source", "search");
                    intent.putExtra("content", mSearchEdit.getText().toString()
                            .trim());
                    startActivity(intent);
                    SearchActivity.this.finish();
                }
                // Returning false lets the EditText handle the key event as well.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The cancel text closes the screen, both delete controls clear history, and the X icon
        // empties the input.
        switch (v.getId()) {
        case R.id.search_scanning_img:
            SearchActivity.this.finish();
            break;
        case R.id.search_searchhistory_delete:
        case R.id.search_searchhistory_delete_tv:
            // Clears the list in place, the same object the adapter was built with, then stores
            // the empty list and switches to the empty-history views.
            mSearchHistoryList.clear();
            saveHistory(mSearchHistoryList);
            mAdapter.notifyDataSetChanged();
            mSearchScrollView.setVisibility(View.GONE);
            mSearchIV.setVisibility(View.GONE);
            mNoHistoryScrollView.setVisibility(View.VISIBLE);
            mSearchLL.setVisibility(View.VISIBLE);
            mSearchFailedImg.setVisibility(View.VISIBLE);
            mSearchFailedTv.setVisibility(View.VISIBLE);
            break;
        case R.id.search_canclesearch:
            mSearchEdit.setText("");
            break;
        default:
            break;
        }
    }

    /**
     * 判断输入历史是否重复
     */
    private boolean isRepeat() {
        // Compares the trimmed input exactly, case included, against each stored entry; entries
        // are stored trimmed, so surrounding spaces do not create duplicates.
        boolean flag = false;
        for (int i = 0; i < mSearchHistoryList.size(); i++) {
            if (mSearchEdit.getText().toString().trim()
                    .equals(mSearchHistoryList.get(i))) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * 获得历史记录
     */
    private Boolean readHistory() {
        // Reverses saveHistory: it reads the Base64 text under "history", decodes it, deserializes
        // a SearchHistory and takes its list. Any exception while reading, decoding or casting
        // returns false, and a failure before the assignment leaves mSearchHistoryList as it was.
        // It returns true only for a non-empty loaded list.
        Boolean f;
        try {
            mySharedPreferences = getSharedPreferences("base64",
                    Activity.MODE_PRIVATE);
            String productBase64 = mySharedPreferences
                    .getString("history", "");
            // 将base64格式字符串还原成byte数组
            byte[] base64Bytes = Base64.decodeBase64(productBase64.getBytes());
            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            ObjectInputStream ois;
            ois = new ObjectInputStream(bais);
            // 将byte数组转换成SearchHistory对象
            SearchHistory mItem = (SearchHistory) ois.readObject();
            ois.close();
            mSearchHistoryList = mItem.getList();
            if (mSearchHistoryList.size() > 0) {
                f = true;
            } else {
                f = false;
            }
        } catch (Exception e) {
            f = false;
        }
        return f;
    }

    /**
     * 保存搜索历史记录
     */
    private void saveHistory(ArrayList<String> list) {
        // Wraps the list in a SearchHistory, serializes it to memory, Base64-encodes the bytes and
        // commits the text under "history"; commit writes synchronously. An IOException before the
        // commit leaves the stored value unchanged and is only printed.
        ObjectOutputStream oos;
        SearchHistory mItem = new SearchHistory();
        mItem.setList(list);
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(mItem);
            mySharedPreferences = getSharedPreferences("base64",
                    Activity.MODE_PRIVATE);
            // 将二进制流对象转换成base64格式的字符串
            String productBase64 = new String(Base64.encodeBase64(baos
                    .toByteArray()));
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            // 将base64格式的字符串保存到sharedPreferenced中
            editor.putString("history", productBase64);
            editor.commit();
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 历史记录条目点击
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mSearchHistoryList directly, the list the adapter shows. The entry's
        // text becomes the query and the screen finishes as an Enter search does, but the tapped
        // entry is not moved to the front.
        Intent intent = new Intent(SearchActivity.this,
                ProductListActivity.class);
        intent.putExtra("source", "search");
        intent.putExtra("content", mSearchHistoryList.get(position).toString()
                .trim());
        startActivity(intent);
        SearchActivity.this.finish();
    }

    /**
     * Required by Animation.AnimationListener; the entry animation needs no callback work.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

}
