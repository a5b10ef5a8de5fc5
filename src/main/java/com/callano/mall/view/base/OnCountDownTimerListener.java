/*
 * Single-method callback interface; onFinish takes no arguments and returns nothing.
 */
package com.callano.mall.view.base;

public interface OnCountDownTimerListener {
	public void onFinish();
}
