/*
 * Builds a full-screen shake game screen in code: a background layout with five goods bag images,
 * a title image, a rules button, a back button and five falling coupon images whose end listeners
 * restart them. The host calls initListener to supply the rules text, startCouponAnim to animate
 * the bags, and one of two showDialog overloads to show a result; setCancelAnim and
 * setCanceGoodslAnim stop the restart loops. The context must be an Activity, because the back
 * image, several dialog buttons and the back key finish it. hasDialog is set by showDialog and
 * cleared by close or the back key.
 */
package com.dorvalix.cloudcentral.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.ui.home.ShakeRuleActivity;
import com.dorvalix.cloudcentral.util.DisplayUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;

public class ShakeView extends RelativeLayout implements View.OnClickListener {
	private Button ruleBtn;
	private Context context;
	private RelativeLayout topLayout;
	private Animation mAnimation1;
	private boolean cancelDialog = false;
	private boolean hasDialog = false;
	private ImageView shake_coupon_red1, shake_coupon_red2, shake_coupon_red3,
			shake_coupon_red4, shake_coupon_red5;
	private TranslateAnimation dialog_bg_anim;
	private Dialog dialog;
	private AnimationSet animSet;
	/**
	 * While cancelAnim is true, coupon end listeners restart their animation; while
	 * canceGoodslAnim is true, the first goods bag chains into goodsAnim2.
	 */
	private boolean cancelAnim = true, canceGoodslAnim = false;
	private ImageView shark_goods1, shark_goods2, shark_goods3, shark_goods4,
			shark_goods5;
	private Animation goodsAnim2;
	/**
	 * Copied from the first showDialog overload so that onClick, which gets no parameters, can
	 * decide whether closing also finishes the Activity.
	 */
	private boolean bindCard = false;

	public ShakeView(Context context) {
		super(context);
		this.context = context;
		initSharkView();
	}

	/**
	 * Positions are fractions of a 480 by 852 reference layout scaled to the real screen; for
	 * example, the second bag's left margin is width*348/480, which is 783px on a 1080px screen.
	 */
	private void initSharkView() {
		topLayout = new RelativeLayout(context);
		topLayout.setBackgroundResource(R.drawable.shake_bg);
		topLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		this.addView(topLayout);
		int width = this.getResources().getDisplayMetrics().widthPixels;
		int heigntP = this.getResources().getDisplayMetrics().heightPixels;

		// title of tree top
		ImageView treeTopImage = new ImageView(context);
		treeTopImage.setImageResource(R.drawable.shake_treetop_title);
		treeTopImage.setScaleType(ImageView.ScaleType.FIT_XY);
		// The title image is stretched with FIT_XY to the full width and 486/852 of the screen
		// height.
		LayoutParams params = new LayoutParams(width, heigntP * 486 / 852);
		treeTopImage.setLayoutParams(params);

		shark_goods1 = new ImageView(context);
		shark_goods1.setImageResource(R.drawable.shake_goodbags1);
		LayoutParams params_goods1 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		shark_goods1.getHeight();
		params_goods1.setMargins(width / 2, heigntP * 390 / 852, 0, 0);
		shark_goods1.setLayoutParams(params_goods1);
		topLayout.addView(shark_goods1);

		shark_goods2 = new ImageView(context);
		shark_goods2.setImageResource(R.drawable.shake_goodbags2);
		LayoutParams params_goods2 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params_goods2.setMargins(width * 348 / 480, heigntP * 420 / 852, 0, 0);
		shark_goods2.setLayoutParams(params_goods2);
		topLayout.addView(shark_goods2);

		shark_goods3 = new ImageView(context);
		shark_goods3.setImageResource(R.drawable.shake_goodbags3);
		LayoutParams params_goods3 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params_goods3.setMargins(width * 80 / 480, heigntP * 430 / 852, 0, 0);
		shark_goods3.setLayoutParams(params_goods3);
		topLayout.addView(shark_goods3);

		shark_goods4 = new ImageView(context);
		shark_goods4.setImageResource(R.drawable.shake_goodbags4);
		LayoutParams params_goods4 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params_goods4.setMargins(width * 106 / 480, heigntP * 540 / 852, 0, 0);
		shark_goods4.setLayoutParams(params_goods4);
		topLayout.addView(shark_goods4);

		shark_goods5 = new ImageView(context);
		shark_goods5.setImageResource(R.drawable.shake_goodbags5);
		LayoutParams params_goods5 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params_goods5.setMargins(width * 328 / 480, heigntP * 547 / 852, 0, 0);
		shark_goods5.setLayoutParams(params_goods5);
		topLayout.addView(shark_goods5);

		// button of rules
		ruleBtn = new Button(context);
		ruleBtn.setBackgroundResource(R.drawable.shake_btn_rules_selector);
		LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params2.setMargins(width / 2 - DisplayUtil.dip2px(context, 32), heigntP
				* 632 / 852, 0, 0);

		ruleBtn.setLayoutParams(params2);
		topLayout.addView(ruleBtn);

		// It is added after the bags and the rules button, so it draws above them where they
		// overlap; the back button and coupons added later draw above it.
		topLayout.addView(treeTopImage);

		// back
		final ImageView back = new ImageView(context);
		back.setImageResource(R.drawable.group_person_back);
		LayoutParams params3 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params3.setMargins(DisplayUtil.dip2px(context, 12),
				DisplayUtil.dip2px(context, 12), 0, 0);
		back.setLayoutParams(params3);
		topLayout.addView(back);
		// The cast to Activity throws ClassCastException if this view was built with any other
		// kind of Context.
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((Activity) context).finish();
			}
		});

		// the first coupon of red
		shake_coupon_red1 = new ImageView(context);
		shake_coupon_red1.setImageResource(R.drawable.shake_coupon_red1);
		LayoutParams params4 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The coupons use raw pixel margins that are not scaled by density; negative top margins
		// start them above the layout's top edge.
		params4.setMargins(width / 3, -60, 0, 0);
		shake_coupon_red1.setLayoutParams(params4);
		topLayout.addView(shake_coupon_red1);

		mAnimation1 = AnimationUtils.loadAnimation(context,
				R.anim.shark_animation1);
		// mAnimation1 is started on coupons 1, 2, 4 and 5, but its listener (id 1) restarts it
		// only on shake_coupon_red1.
		mAnimation1.setAnimationListener(setAnimListener(1));

		// the animator of first translate
		AnimationSet animSet1 = new AnimationSet(true);
		TranslateAnimation translateAnim1 = new TranslateAnimation(width / 3,
				width / 3, -60, context.getResources().getDisplayMetrics().heightPixels);
		translateAnim1.setDuration(6000);
		translateAnim1.setFillAfter(true);
		RotateAnimation rotateAnim1 = new RotateAnimation(0, -15,
				Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
		rotateAnim1.setStartOffset(2000);
		rotateAnim1.setDuration(2000);
		animSet1.addAnimation(translateAnim1);
		animSet1.addAnimation(rotateAnim1);
		shake_coupon_red1.startAnimation(mAnimation1);

		// the second coupon of red
		shake_coupon_red2 = new ImageView(context);
		shake_coupon_red2.setImageResource(R.drawable.shake_coupon_red2);
		LayoutParams params5 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params5.setMargins(width / 2, -100, 0, 0);
		shake_coupon_red2.setLayoutParams(params5);
		topLayout.addView(shake_coupon_red2);

		Animation inAnim = AnimationUtils.loadAnimation(context,
				R.anim.shark_animation1);
		inAnim.setRepeatCount(6);
		shake_coupon_red2.startAnimation(mAnimation1);

		// the coupon of green
		shake_coupon_red3 = new ImageView(context);
		shake_coupon_red3.setImageResource(R.drawable.shake_coupon_green3);
		LayoutParams params6 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params6.setMargins(30, -20, 0, 0);
		shake_coupon_red3.setLayoutParams(params6);
		topLayout.addView(shake_coupon_red3);
		// The green coupon falls from y -20 to the screen height over 10 seconds, and its turn to
		// -30 degrees runs from 7 to 9 seconds; fill-after keeps the end position until listener 3
		// restarts the whole set.
		animSet = new AnimationSet(true);
		TranslateAnimation translateAnim3 = new TranslateAnimation(30, 10, -20,
				context.getResources().getDisplayMetrics().heightPixels);
		translateAnim3.setDuration(10000);
		translateAnim3.setFillAfter(true);
		RotateAnimation rotateAnim = new RotateAnimation(0, -30, Animation.RELATIVE_TO_PARENT, 0.5f,
				Animation.RELATIVE_TO_PARENT, 0.5f);
		rotateAnim.setStartOffset(7000);
		rotateAnim.setDuration(2000);
		animSet.addAnimation(translateAnim3);
		animSet.addAnimation(rotateAnim);
		animSet.setAnimationListener(setAnimListener(3));
		shake_coupon_red3.startAnimation(animSet);

		// the fourth coupon
		shake_coupon_red4 = new ImageView(context);
		shake_coupon_red4.setImageResource(R.drawable.shake_coupon_green4);
		LayoutParams params7 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params7.setMargins(width / 4, -100, 0, 0);
		shake_coupon_red4.setLayoutParams(params7);
		topLayout.addView(shake_coupon_red4);
		shake_coupon_red4.startAnimation(mAnimation1);

		// the fifth coupon
		shake_coupon_red5 = new ImageView(context);
		shake_coupon_red5.setImageResource(R.drawable.shake_coupon_blue5);
		LayoutParams params8 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params8.setMargins(width - width / 3, -40, 0, 0);
		shake_coupon_red5.setLayoutParams(params8);
		topLayout.addView(shake_coupon_red5);
		shake_coupon_red5.startAnimation(mAnimation1);
	}

	/**
	 * The rules button does nothing until this is called; each call replaces the listener, so
	 * ShakeRuleActivity gets the latest ruleContent under the extra key ruleContent.
	 */
	public void initListener(final String ruleContent) {
		ruleBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent ruleIntent1 = new Intent();
				ruleIntent1.setClass(context, ShakeRuleActivity.class);
				ruleIntent1.putExtra("ruleContent", ruleContent);
				context.startActivity(ruleIntent1);
			}
		});
	}

	/**
	 * start the coupon's animation
	 */
	public void startCouponAnim() {
		// One goodsAnim1 instance is started on all five bags, and its end listener chains only
		// shark_goods1 into goodsAnim2; setting canceGoodslAnim here turns that chain back on
		// after setCanceGoodslAnim.
		Animation goodsAnim1 = AnimationUtils.loadAnimation(context,
				R.anim.shake_coupon1);
		goodsAnim2 = AnimationUtils
				.loadAnimation(context, R.anim.shake_coupon2);
		canceGoodslAnim = true;
		goodsAnim1.setAnimationListener(startGoodsAnim());
		shark_goods1.startAnimation(goodsAnim1);
		shark_goods2.startAnimation(goodsAnim1);
		shark_goods3.startAnimation(goodsAnim1);
		shark_goods4.startAnimation(goodsAnim1);
		shark_goods5.startAnimation(goodsAnim1);
	}

	private Animation.AnimationListener startGoodsAnim() {
		return new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (canceGoodslAnim) {
					// goodsAnim2 has no listener, so the chain stops after it plays once.
					shark_goods1.startAnimation(goodsAnim2);
				} else {
					animation.cancel();
				}
			}
		};
	}

	/**
	 * This only blocks the next chain step; an animation that is already running plays to its end.
	 */
	public void setCanceGoodslAnim() {
		canceGoodslAnim = false;
	}

	/**
	 * show the normal dialog
	 */
	public void showDialog(String title, int button, SpannableString topcontent,
			SpannableString midcontent, boolean canClick, final boolean bindCard,
			Boolean crmType) {
		// Kept in the field for onClick, while the back-key listener below reads the final
		// parameter directly.
		this.bindCard = bindCard;
		hasDialog = true;
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context)
				.inflate(R.layout.shark_dialog, null);
		ImageView backage = (ImageView) layout.findViewById(R.id.shark_bg);
		TextView title_coupon = (TextView) layout
				.findViewById(R.id.title_coupon);
		TextView title_thanks = (TextView) layout
				.findViewById(R.id.title_thanks);
		Button shark_again = (Button) layout.findViewById(R.id.shark_again);
		Button shark_gohome = (Button) layout.findViewById(R.id.shark_gohome);
		TextView topContent = (TextView) layout.findViewById(R.id.content_1);
		TextView midContent = (TextView) layout.findViewById(R.id.content_2);
		LinearLayout content_layout = (LinearLayout) layout.findViewById(R.id.content_layout);
		// Only when a title is given, the background image slides down the screen height every 6
		// seconds, repeating 50 times.
		dialog_bg_anim = new TranslateAnimation(0, 0, 0, context.getResources().getDisplayMetrics().heightPixels);
		dialog_bg_anim.setDuration(6000);
		dialog_bg_anim.setRepeatCount(50);
		// A null title shows the thanks text and hides the background; otherwise the amount is
		// shown with a yuan suffix, or a fixed parking-ticket label when crmType is true, and a
		// null crmType throws NullPointerException when it is unboxed.
		if (title == null) {
			title_coupon.setVisibility(View.GONE);
			title_thanks.setVisibility(View.VISIBLE);
			backage.setVisibility(View.GONE);
		} else {
			backage.setAnimation(dialog_bg_anim);
			title_coupon.setVisibility(View.VISIBLE);
			title_thanks.setVisibility(View.GONE);
            if (crmType) {
                title_coupon.setText("停车券");
			} else {
				title_coupon.setText(title + "元");
			}
		}
		// A button value of 0 shows only go-home, 1 shows only again and 2 shows neither; any
		// other value keeps the visibility set in the layout.
		if (button == 0) {
			shark_again.setVisibility(View.GONE);
			shark_gohome.setVisibility(View.VISIBLE);
		} else if (button == 1) {
			shark_again.setVisibility(View.VISIBLE);
			shark_gohome.setVisibility(View.GONE);
		} else if (button == 2) {
			shark_again.setVisibility(View.GONE);
			shark_gohome.setVisibility(View.GONE);
		}
		if (topcontent == null) {
			topContent.setVisibility(View.GONE);
		} else {
			topContent.setVisibility(View.VISIBLE);
			topContent.setText(topcontent);
		}
		if (midcontent == null) {
			midContent.setVisibility(View.GONE);
		} else {
			midContent.setVisibility(View.VISIBLE);
			midContent.setText(midcontent);
		}
		
		// The content area's id has no case in onClick, so a click on it reaches the default
		// branch and does nothing.
		if(canClick){
			content_layout.setOnClickListener(this);
		}
		title_coupon.setOnClickListener(this);
		title_thanks.setOnClickListener(this);
		shark_again.setOnClickListener(this);
		shark_gohome.setOnClickListener(this);

		// Each call creates a new Dialog and replaces the field, so close cancels only the most
		// recent one.
		dialog = new Dialog(context, R.style.main_dialog);
		dialog.setContentView(layout);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back dismisses the dialog and clears hasDialog; with bindCard set it also
				// finishes the Activity and consumes the key, otherwise it returns false so the
				// key goes on to normal handling.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					hasDialog = false;
					dialog.dismiss();
					if (bindCard) {
						((Activity) context).finish();
						return true;
					}
				}

				return false;
			}
		});
		dialog.show();
	}

	/**
	 * Shows a detail dialog with a name, a time and content; unlike the first overload, its back
	 * key always finishes the Activity, and it leaves bindCard unchanged.
	 */
	public void showDialog(String title, String time,
			SpannableString content) {
		hasDialog = true;
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context)
				.inflate(R.layout.shark_dialog2, null);
		TextView title_coupon = (TextView) layout
				.findViewById(R.id.shark_dialog2_title_coupon);
		TextView name = (TextView) layout.findViewById(R.id.shark_dialog2_name);
		name.setText(title);
		TextView mTime = (TextView) layout.findViewById(R.id.shark_dialog2_time);
		mTime.setText(GeneralUtils.splitToMinute(time));
		TextView mContent = (TextView) layout.findViewById(R.id.shark_dialog2_content);
		mContent.setText(content);
		Button gohome = (Button) layout.findViewById(R.id.shark_dialog2_gohome);
		ScrollView scrollview = (ScrollView) layout.findViewById(R.id.shark_dialog2_scrollview);
		// Content longer than 100 characters limits the scroll area to 360 raw pixels; the cast
		// requires the scroll view's parent to be a LinearLayout.
		if(content.length()>100){
			LinearLayout.LayoutParams Params = (LinearLayout.LayoutParams)scrollview.getLayoutParams();
            Params.height = 360;
            scrollview.setLayoutParams(Params);
		}
		dialog_bg_anim = new TranslateAnimation(0, 0, 0, context.getResources().getDisplayMetrics().heightPixels);
		dialog_bg_anim.setDuration(6000);
		dialog_bg_anim.setRepeatCount(50);
		
		title_coupon.setOnClickListener(this);
		gohome.setOnClickListener(this);

		dialog = new Dialog(context, R.style.main_dialog);
		dialog.setContentView(layout);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					hasDialog = false;
					dialog.dismiss();
					((Activity) context).finish();
					return true;
				}

				return false;
			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// With bindCard set, the title cases fall through into shark_again, so close runs twice
		// and the Activity finishes; with bindCard clear, a title or again click only closes the
		// dialog.
		switch (v.getId()) {
		case R.id.title_coupon:
		case R.id.title_thanks:
			close();
			if (!bindCard) {
				return;
			}
		case R.id.shark_again:
			close();
			if (bindCard) {
				((Activity) context).finish();
			}
			break;
		case R.id.shark_gohome:
			close();
			((Activity) context).finish();
			break;
		case R.id.shark_dialog2_title_coupon:
			close();
			((Activity) context).finish();
			break;
		case R.id.shark_dialog2_gohome:
			close();
			((Activity) context).finish();
			break;
		default:
			break;
		}

	}

	/**
	 * The null checks cover a call to close before any dialog or dialog animation has been
	 * created.
	 */
	private void close() {
		hasDialog = false;
		if (dialog != null) {
			dialog.cancel();
		}
		if (dialog_bg_anim != null) {
			dialog_bg_anim.cancel();
		}
	}

	public boolean getHasDialog() {
		return hasDialog;
	}

	public void setHasDialog(boolean hasDialog) {
		this.hasDialog = hasDialog;
	}

	/**
	 * The end listener restarts coupon 1 or coupon 3 while cancelAnim is true; any other id does
	 * nothing.
	 */
	private Animation.AnimationListener setAnimListener(final int anim) {
		return new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (cancelAnim) {
					switch (anim) {
					case 1:
						shake_coupon_red1.startAnimation(mAnimation1);
						break;
					case 3:
						shake_coupon_red3.startAnimation(animSet);
						break;
					default:
						break;
					}
				} else {
					animation.cancel();
				}

			}
		};
	}

	/**
	 * Nothing in this class sets cancelAnim back to true, so once the coupon loops stop they
	 * cannot be resumed.
	 */
	public void setCancelAnim() {
		cancelAnim = false;
	}

	/**
	 * Returns cancelDialog, which no code in this class changes from false.
	 */
	public boolean getCancelFirstDialog() {
		return cancelDialog;
	}

}
