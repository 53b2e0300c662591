/*
 * Parameterless hook; the implementer decides what the button press does.
 */
package com.dorvalix.cloudcentral.callback;

/**
 * DialogUtil 弹框按钮点击回调
 */
public interface DialogCallBack {

	void dialogBack();
}
