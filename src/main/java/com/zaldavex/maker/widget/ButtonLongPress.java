/*
 * Image button that reports a press at once and then keeps repeating it while held, plus a release
 * callback. ACTION_DOWN records the start time and posts longPressRunnable, which reposts itself
 * every 10 ms on the view's handler. The first tick calls onPress once, and after 500 ms of
 * holding every tick calls it again. ACTION_UP or ACTION_CANCEL resets the state and calls
 * onRelease. setClickListener must be called before the first touch, because both paths call the
 * listener directly.
 */
package com.zaldavex.maker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

public class ButtonLongPress extends ImageButton {

  public ButtonLongPress(Context context) {
    super(context);
  }

  public ButtonLongPress(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ButtonLongPress(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public ButtonLongPress(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  public interface LongPressListener {
    void onPress();
    void onRelease();
  }

  public boolean pressed = false;
  public long pressStartTime = 0;
  /**
   * Makes the first tick fire onPress immediately; it is reset to true on release for the next
   * press.
   */
  public boolean firstFire = true;
  public LongPressListener clickListener;

  public void startRepeating() {
    this.postDelayed(longPressRunnable, 10);
  }

  public Runnable longPressRunnable = new Runnable() {
    @Override public void run() {
      if (pressed) {
        if (firstFire) {
          firstFire = false;
          clickListener.onPress();
        }
        long now = System.currentTimeMillis();
        // keep firing while the button is held for more than 500 ms
        if (now - pressStartTime > 500) {
          clickListener.onPress();
        }
        // The loop reschedules itself only while pressed. ACTION_UP or ACTION_CANCEL clears the
        // flag, which ends the loop at the next tick.
        ButtonLongPress.this.postDelayed(this, 10);
      }
    }
  };

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        pressed = true;
        pressStartTime = System.currentTimeMillis();
        startRepeating();
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        pressed = false;
        clickListener.onRelease();
        pressStartTime = 0;
        firstFire = true;
        break;
    }
    // Passing the event on keeps ImageButton's normal pressed-state and click handling.
    return super.onTouchEvent(event);
  }

  public void setClickListener(LongPressListener listener) {
    clickListener = listener;
  }
}
