/*
 * Lets the user look up cards by number and password, shows each found card as a row with an
 * amount field, and returns the chosen cards and their total to the calling screen. onCreate
 * builds the title bar, rebuilds any rows passed in under "my_shopping_cart_back", then wires the
 * query button. A query goes out through ConnectService, and its answer arrives in netBack, which
 * adds a row at the top. The fields views and carts are parallel lists kept in the same order, so
 * index i of views is the row for carts.get(i); getMoney and the delete handlers depend on that.
 */
package com.dorvalix.cloudcentral.ui.shoppingcart.store;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.MyShoppingCart;
import com.dorvalix.cloudcentral.callback.UICallBack;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.dorvalix.cloudcentral.view.SlowScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements UICallBack so that ConnectService can deliver the card query result to netBack.
 */
public class MyShoppingCartActivity extends BaseActivity implements  UICallBack{

    /**
     * 标题栏
     */
    private LinearLayout llLeft,llRight;
    private Button btRight;
    private TextView  tvTitle;

    /**
     * 控件
     */
    private EditText etCartNum,etCartPassword;
    private Button btSelector;
    private LinearLayout llAddView;
    private SlowScrollView scrollView;

    /**
     * 存储控件
     */
    private ArrayList<View> views;

    /**
     * 存储数据
     */
    private ArrayList<MyShoppingCart> carts;
    /**
     * Rows handed in by the caller; it is read only in init, to rebuild the list without
     * animation.
     */
    private ArrayList<MyShoppingCart> backCarts;

    /**
     * 动画
     */
    private Animation anIn,anOut;
    /**
     * Slide-in animation for the newest row after the first; addItem replaces it on each add, so
     * onDestroy can cancel only the latest one.
     */
    private TranslateAnimation an;

    /**
     * dailog
     */
    private NetLoadingDailog dailog;
	/**
	 * Password of the latest query, kept until netBack copies it onto the returned card.
	 */
	private String pws = "";
    /**
     * Bound to the thread that creates the activity; it is used to post the scroll and the delayed
     * row removal onto the UI thread.
     */
    private Handler handler = new Handler(){

	};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_shopping_cart);

        // addListener must run after init, because btSelector is only looked up in init.
        initTitle();
        init();
        addListener();
   }

    /**
     * 初始化标题栏
     */
    private void initTitle(){
        llLeft = (LinearLayout) findViewById(R.id.title_back_layout);
        llRight = (LinearLayout) findViewById(R.id.title_integral_help_layout);

        btRight = (Button) findViewById(R.id.integral_help_btn);
        // The button is not clickable, so taps pass through to llRight, whose listener does the
        // confirming.
        btRight.setClickable(false);
        btRight.setTextSize(16);
        btRight.setText("确定");
        btRight.setTextColor(getResources().getColor(R.color.shopping_cart_money_new_title));

        tvTitle = (TextView) findViewById(R.id.title_name);
        tvTitle.setText("云中央购物卡");
        llRight.setVisibility(View.VISIBLE);

       llLeft.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               finish();
           }
       });

        llRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getMoney runs before the empty check because it also writes each row's typed
                // amount into its card, which then travels back with the result.
                String totalUserMoney = getMoney();
                if(GeneralUtils.isNotNullOrZeroSize(carts)){
                    Intent mData = new Intent();
                    mData.putExtra("my_shopping_cart", carts);
                    mData.putExtra("my_shopping_cart_user_money", totalUserMoney);
                    setResult(1002, mData);
                    // Hides the keyboard before finishing, so it does not stay open over the
                    // previous screen.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    View focus = getCurrentFocus();
                    if (focus != null) {
                        imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    finish();
                }else {
                    ToastUtil.makeText(MyShoppingCartActivity.this,"您没有使用任何购物卡",false);
                }

            }
        });
    }

    /**
     * Walks the rows by index and reads each amount field into the card at the same index in
     * carts; a blank field is stored and counted as "0". The total starts at "0" and is summed
     * with GeneralUtils.add. For example, fields "30", "" and "12.5" set the cards to "30", "0"
     * and "12.5" and return the sum of those three values. With no rows, it returns "0".
     */
    private String getMoney(){
        String money = "0";

        for (int i = 0 ,len = views.size(); i < len; i++) {
            EditText et = (EditText) views.get(i).findViewById(R.id.my_shopping_cart_item_price_et);
            String inputMoney = et.getText().toString().trim();

            if(GeneralUtils.isNotNullOrZeroLenght(inputMoney)){
                carts.get(i).setUseMoney(inputMoney);
            }else {
                inputMoney = "0";
                carts.get(i).setUseMoney("0");
            }
            money = GeneralUtils.add(money,inputMoney);
        }

        return money;
    }

    private void init(){
        etCartNum = (EditText) findViewById(R.id.my_shopping_card_input_num);
        etCartPassword = (EditText) findViewById(R.id.my_shopping_card_input_pw);
        btSelector = (Button) findViewById(R.id.my_shopping_card_input_selector);
        scrollView = (SlowScrollView) findViewById(R.id.my_shopping_scroll_view);

        llAddView = (LinearLayout) findViewById(R.id.my_shopping_ll_whole_add);

        views = new ArrayList<View>();
        carts = new ArrayList<MyShoppingCart>();

        anIn = AnimationUtils.loadAnimation(this, R.anim.in_out_some_anim);
        anOut = AnimationUtils.loadAnimation(this,R.anim.out_in_some_anim);

        dailog = new NetLoadingDailog(this);

        // Null when the caller passed no previous selection; in that case nothing is rebuilt.
        backCarts = (ArrayList<MyShoppingCart>) getIntent().getSerializableExtra("my_shopping_cart_back");

        if(backCarts != null){
            // Clears whatever the layout holds before appending the restored rows, so the layout
            // children line up with views.
            llAddView.removeAllViews();
            for (int i = 0 ,len = backCarts.size(); i < len; i++) {
                addItemFirst(backCarts.get(i));
            }
            // Hides the divider on the bottom row only.
            if (views.size() > 0) {
            	views.get(views.size() - 1).findViewById(R.id.my_shopping_cart_item_line_iv).setVisibility(View.GONE);
            }
        }

    }

    /**
     * Inserts a new card row at index 0 of the layout, views and carts alike, which keeps the
     * three in the same order.
     */
    private void addItem(final MyShoppingCart cart){
        final View view = LayoutInflater.from(this).inflate(R.layout.my_shopping_cart_item,null);

        // Slides from 248 pixels above down to its place over one second and holds the end
        // position.
        an = new TranslateAnimation(0, 0, -248, 0);
        an.setDuration(1000);
        an.setFillAfter(true);

        llAddView.addView(view, 0);

        views.add(0,view);
        carts.add(0,cart);

        // The first row fades in with anIn and needs no divider. Any later row slides the whole
        // container down instead.
        if (views.size() <= 1) {
            llAddView.startAnimation(anIn);
        	view.findViewById(R.id.my_shopping_cart_item_line_iv).setVisibility(View.GONE);
        }else {
            llAddView.startAnimation(an);
        }

        TextView tvItemNum = (TextView) view.findViewById(R.id.my_shopping_cart_item_cartnum);
        TextView tvItemTotalPrice = (TextView) view.findViewById(R.id.my_shopping_cart_item_total_price_tv);
        TextView tvItemHavePrice = (TextView) view.findViewById(R.id.my_shopping_cart_item_have_price_tv);

        ImageView ivDelete = (ImageView) view.findViewById(R.id.my_shopping_cart_item_delete_iv);

        final EditText etItemPrice = (EditText) view.findViewById(R.id.my_shopping_cart_item_price_et);

        //为控件赋值
        tvItemNum.setText("卡号  " + cart.getNo());
        tvItemTotalPrice.setText("¥" + cart.getMoney());
        tvItemHavePrice.setText("当前余额" + cart.getBalance()+"元");

        // Posted so the scroll runs after the new row is laid out, bringing the top of the list,
        // where the row sits, into view.
        handler.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollToSlow(0,0,3000);
            }

        });

        // The balance captured when the row is built caps what can be typed into this row.
        final String lastPrice = cart.getBalance();

        etItemPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                if(str.trim().length() > 0){

                    // If balance minus the typed value comes out negative, the field is reset to
                    // the balance. For example, with a balance of 100, typing 150 resets the field
                    // to 100. That reset fires this watcher again, and 100 minus 100 is not
                    // negative, so it stops.
                    if(GeneralUtils.subtract(lastPrice, str).contains("-")){
                        etItemPrice.setText(lastPrice);
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Takes the row out of both lists at once, so getMoney stays aligned. The view itself
        // leaves the layout only after the fade-out plus 100 ms.
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                views.remove(view);
                carts.remove(cart);
                anOut = AnimationUtils.loadAnimation(MyShoppingCartActivity.this, R.anim.out_in_some_anim);
                view.startAnimation(anOut);
                anOut.setAnimationListener(new Animation.AnimationListener() {
        			@Override
        			public void onAnimationStart(Animation animation) {
        			}
        			@Override
        			public void onAnimationRepeat(Animation animation) {
        			}
        			@Override
        			public void onAnimationEnd(Animation animation) {
		             	 
    			 		handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								llAddView.removeView(view);
								// When a single row is left, its divider is hidden, because it is
								// now the only row.
								if (views.size() == 1) {
									views.get(0).findViewById(R.id.my_shopping_cart_item_line_iv).setVisibility(View.GONE);
								} 
							}
						}, 100);
	                    
		             }
        		});
            }
        });
    }

    private void addListener(){
        btSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    /**
     * Checks that the card number and password are not empty and that the number is not already
     * listed. It then shows the loading dialog and sends the query; the answer comes back through
     * netBack.
     */
    private void initData(){
        String cardNo = etCartNum.getText().toString().trim();
        String password = etCartPassword.getText().toString().trim();

        if(GeneralUtils.isNullOrZeroLenght(cardNo)){
            ToastUtil.makeText(this,"卡号不能为空，请重新输入!",false);
        }else if(GeneralUtils.isNullOrZeroLenght(password)){
            ToastUtil.makeText(this,"密码不能为空，请重新输入!",false);
        }else {
        	boolean repeat = false;
        	// Compares against every listed card, so the same number cannot be added twice.
        	for(MyShoppingCart cart : carts){
                if(cardNo.equals(cart.getNo())){
					repeat = true;
                }
			}
			if(repeat){
				ToastUtil.makeText(this, "该卡已查询!", false);
				return;
			}
			//记录新增购物卡密码。
			pws = password;
			
            dailog.loading();

            Map<String, String> param = new HashMap<String, String>();
            try {
                // Each value is encoded with SecurityUtils.encode2Str before it is put into the
                // request.
                param.put("userId", SecurityUtils.encode2Str(Global.getUserId(this)));
                param.put("cardNo", SecurityUtils.encode2Str(cardNo));
                param.put("password", SecurityUtils.encode2Str(password));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Asks ConnectService to parse the response as MyShoppingCart and pass it to this
            // activity's netBack.
            ConnectService.instance().connectServiceReturnResponse(this, param,this, MyShoppingCart.class,"Bus501001", "simple");

        }
    }

    private MyShoppingCart initDataCeshi(){
        MyShoppingCart shoppingCart = new MyShoppingCart();
        shoppingCart.setNo("123456789456123");
        shoppingCart.setMoney("200");
        shoppingCart.setBalance("100");
        shoppingCart.setPassword("520");

        return shoppingCart;
    }

    /**
     * Dismisses the loading dialog first, whatever came back. A blank retcode shows a generic
     * error. "000000" means success: the card gets the query's password and is added as a new row.
     * Any other code shows retinfo. Objects that are not a MyShoppingCart are ignored.
     */
    @Override
    public void netBack(Object ob) {
        if(dailog != null){
            dailog.dismissDialog();
        }

       if(ob instanceof MyShoppingCart){
           MyShoppingCart myShoppingCart = (MyShoppingCart) ob;
           if(!GeneralUtils.isNotNullOrZeroLenght(myShoppingCart.getRetcode())){
               ToastUtil.showError(this);
           }else {
               if("000000".equals(myShoppingCart.getRetcode())){
            	   myShoppingCart.setPassword(pws);
                   addItem(myShoppingCart);
               }else {
                   ToastUtil.makeText(this,myShoppingCart.getRetinfo(),false);
               }
           }
       }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(dailog != null){
            dailog.dismissDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(an != null){
            an.cancel();
        }
        if(anOut != null){
            anOut.cancel();
        }
        if(anIn != null){
            anIn.cancel();
        }
        if(dailog != null){
            dailog.dismissDialog();
        }
    }

    /**
     * Restores one passed-in card. The row is appended at the end, not the top, so the original
     * order is kept, and it has no animation or scroll. Its divider stays visible until init hides
     * the last one.
     */
    private void addItemFirst(final MyShoppingCart cart){
        final View view = LayoutInflater.from(this).inflate(R.layout.my_shopping_cart_item,null);

        llAddView.addView(view);

        views.add(view);
        carts.add(cart);

        TextView tvItemNum = (TextView) view.findViewById(R.id.my_shopping_cart_item_cartnum);
        TextView tvItemTotalPrice = (TextView) view.findViewById(R.id.my_shopping_cart_item_total_price_tv);
        TextView tvItemHavePrice = (TextView) view.findViewById(R.id.my_shopping_cart_item_have_price_tv);

        ImageView ivDelete = (ImageView) view.findViewById(R.id.my_shopping_cart_item_delete_iv);

        final EditText etItemPrice = (EditText) view.findViewById(R.id.my_shopping_cart_item_price_et);

        //为控件赋值
        tvItemNum.setText("卡号  " + cart.getNo());
        tvItemTotalPrice.setText("¥" + cart.getMoney());
        tvItemHavePrice.setText("当前余额" + cart.getBalance()+"元");

        // A saved amount of "0" or "0.00", or a blank one, shows as an empty field; getMoney then
        // records it as "0" again on confirm.
        if(GeneralUtils.isNotNullOrZeroLenght(cart.getUseMoney()) && !"0.00".equals(cart.getUseMoney()) && !"0".equals(cart.getUseMoney())){
            etItemPrice.setText(cart.getUseMoney());
        }else {
            etItemPrice.setText("");
        }
        // The balance caps this field the same way it does in addItem.
        final String lastPrice = cart.getBalance();

        etItemPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                if(str.trim().length() > 0){

                    if(GeneralUtils.subtract(lastPrice, str).contains("-")){
                        etItemPrice.setText(lastPrice);
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same removal as in addItem: the lists are updated at once, and the view is removed after
        // the animation.
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                views.remove(view);
                carts.remove(cart);
                anOut = AnimationUtils.loadAnimation(MyShoppingCartActivity.this, R.anim.out_in_some_anim);
                view.startAnimation(anOut);
                anOut.setAnimationListener(new Animation.AnimationListener() {
        			@Override
        			public void onAnimationStart(Animation animation) {
        			}
        			@Override
        			public void onAnimationRepeat(Animation animation) {
        			}
        			@Override
        			public void onAnimationEnd(Animation animation) {
		             	 
    			 		handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								llAddView.removeView(view);
								if (views.size() == 1) {
									views.get(0).findViewById(R.id.my_shopping_cart_item_line_iv).setVisibility(View.GONE);
								} 
							}
						}, 100);
	                    
		             }
        		});
            }
        });
    }
}
