/*
 * Shows the banner as a small window added directly to the window manager at a given screen
 * position, and lets the user drag it or tap it. offsetX/offsetY hold the last settled position
 * and downX/downY hold where the current drag started. Each move sets the window position to the
 * offset plus the finger's travel, and lifting the finger commits that travel into the offset. A
 * lift close to the press point counts as a tap and goes to the base class click handling. Showing
 * and hiding also resume and pause the base class timer.
 */
package com.ralrorix.banner.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.ralrorix.banner.util.BannerUtils;

/**
 * 系统层悬浮框窗口显示.
 */
public class FloatingBannerView extends BannerBaseView {

	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private float downX;
	private float downY;
	private int offsetX;
	private int offsetY;
	private float touchX;
	private float touchY;
	private float pressX;
	private float pressY;
	private Context context;

	public FloatingBannerView(Context context, int initX, int initY) {
		super(context);
		this.context = context;
		windowManager = (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		layoutParams.format = PixelFormat.RGBA_8888;
		// Not focusable, so key input stays with the window behind it. Not touch-modal, so touches
		// outside this window pass through to other windows.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		// LEFT|TOP gravity makes x and y plain offsets from the top-left corner of the screen.
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		layoutParams.x = initX;
		layoutParams.y = initY;
		offsetX = initX;
		offsetY = initY;
		windowManager.addView(this, layoutParams);
	}

	private void updatePosition() {
		// Example: with an offset of 100, a press at raw x 50 and the finger now at 80, x becomes
		// 30 + 100 = 130.
		layoutParams.x = (int) (touchX - downX) + offsetX;
		layoutParams.y = (int) (touchY - downY) + offsetY;
		try {
			windowManager.updateViewLayout(this, layoutParams);
		} catch (Exception e) {
		}
	}

	private void handleClick() {
		// 调用父类onBannerClicked来处理
		this.onBannerClicked();
	}

	/**
	 * 设置Banner是否显示
	 */
	@Override
	public void setBannerVisible(int visibility) {
		switch (visibility) {
		case View.GONE:
			setVisibility(visibility);
			pauseTimer();
			break;
		case View.VISIBLE:
			setVisibility(visibility);
			resumeTimer();
			break;
		default:
			break;
		}
	}

	public void moveTo(int x, int y) {
		layoutParams.x = x;
		layoutParams.y = y;
		try {
			windowManager.updateViewLayout(this, layoutParams);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getRawX();
		touchY = event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			pressX = downX;
			pressY = downY;
			break;
		// A tap is a lift within 13 dp of the press point on both axes. A finger that drifts 10 dp
		// still counts as a tap, and the window also keeps that small move.
		case MotionEvent.ACTION_UP:
			// 移动距离很小时视为点击
			if (Math.abs(touchX - pressX) < BannerUtils.dipToPx(context, 13)
					&& Math.abs(touchY - pressY) < BannerUtils
							.dipToPx(context, 13)) {
				handleClick();
			}
			// Commits the drag, so the next press starts from this new position.
			offsetX = (int) (touchX - downX) + offsetX;
			offsetY = (int) (touchY - downY) + offsetY;
			downX = 0;
			downY = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			updatePosition();
			break;
		default:
			break;
		}

		// Returning true consumes every event. This is needed to keep receiving MOVE and UP events
		// after DOWN.
		return true;
	}

}
