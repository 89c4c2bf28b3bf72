/*
 * Lazily creates one app-wide EventBus instance, separate from EventBus.getDefault(), so
 * subscribers must register on this bus to receive what is posted to it. It also declares the
 * event payloads sent over it: a touch event tagged with an index, a ViewPager page change, and an
 * activity result carrying request and result codes with data.
 */
package com.tallavan.travel.manager;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import de.greenrobot.event.EventBus;

public class EventBusManager {

	private static EventBusManager mInstance;
	private EventBus mEventBus;

	private EventBusManager() {
		mEventBus = new EventBus();
	}

	public static EventBusManager getInstace() {
		if (mInstance == null) {
			mInstance = new EventBusManager();
		}
		return mInstance;
	}

	public EventBus getEventBus() {
		return mEventBus;
	}

	/**
	 * Pairs a MotionEvent with an index chosen by the poster.
	 */
	public static class GiveUpTouchEvent {
		public int index;
		public MotionEvent event;

		public GiveUpTouchEvent(int index, MotionEvent event) {
			this.index = index;
			this.event = event;
		}
	}

	public static class ViewPagerChange {
		public int position;
		public ViewPager viewPager;

		public ViewPagerChange(int position, ViewPager viewPager) {
			this.position = position;
			this.viewPager = viewPager;
		}

		@Override
		public String toString() {
			return "ViewPagerChange [position=" + position + ", viewPager="
					+ viewPager + "]";
		}

	}

	/**
	 * what, arg1 and arg2 are left at 0 by both constructors and must be set by the poster.
	 */
	public static class IntentResult {
		public int what;
		public int requestCode;
		public int resultCode;
		public Intent data;
		public String className;

		public int arg1;
		public int arg2;

		/**
		 * Shorthand with an empty className and null data.
		 */
		public IntentResult(int requestCode, int resultCode) {
			this("", requestCode, resultCode, null);
		}

		public IntentResult(String className, int requestCode, int resultCode,
				Intent data) {
			this.className = className;
			this.requestCode = requestCode;
			this.resultCode = resultCode;
			this.data = data;
		}

		@Override
		public String toString() {
			return "IntentResult [className=" + className + ", requestCode="
					+ requestCode + ", resultCode=" + resultCode + ", data="
					+ data + "]";
		}

	}

}
