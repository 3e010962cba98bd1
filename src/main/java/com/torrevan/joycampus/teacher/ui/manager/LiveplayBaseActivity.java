/*
 * Base activity that passes accelerometer readings to subclasses and switches the window between
 * fullscreen and normal layouts. The sensor listener built in onCreate stores each x, y, z reading
 * in a Bundle and posts it to mHandler with a one-second delay. The handler then calls
 * gravityCallBack, an empty hook for subclasses to override. Registering in onResume and
 * unregistering in onPause limit readings to the time the activity is resumed. The system UI
 * helpers act on mDecorView, which subclasses must set; while it is null they do nothing.
 */
package com.torrevan.joycampus.teacher.ui.manager;

import android.annotation.TargetApi;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.baidu.android.glview.GL2RenderJNIView;

public class LiveplayBaseActivity extends MGeneralActivity {

    /**
     * Message code for sensor readings; handleMessage acts only on this value and ignores every
     * other what.
     */
    private final static int GRAVEITY_CHANGE = 1210;
    
    private SensorEventListener mListener = null;
    private SensorManager mSensorManager;
    private Sensor mSensor;

    protected View mDecorView = null;
    protected GL2RenderJNIView mVideoView = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // listening the screen rotation
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        
        mListener = new SensorEventListener() {

                // Created on the first reading and reused for every later one, so all queued
                // messages share one Bundle. A delayed message therefore reads whichever values
                // were stored last, not the ones from when it was posted.
                private Bundle mBundle;
                
                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }

                @Override
                public void onSensorChanged(SensorEvent event) {
                    float x = event.values[0];
                    float y = event.values[1];
                    float z = event.values[2];

                    // hand the readings to the UI thread with a one second delay
                    Message msg = mHandler.obtainMessage();
                    msg.what = GRAVEITY_CHANGE;
                    if (mBundle == null) {
                        mBundle = new Bundle();
                    }
                    mBundle.putFloat("gravity_x", x);
                    mBundle.putFloat("gravity_y", y);
                    mBundle.putFloat("gravity_z", z);
                    msg.setData(mBundle);

                    mHandler.sendMessageDelayed(msg, 1000);
                }

            };
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(mListener);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        mSensorManager.registerListener(mListener, mSensor,
                SensorManager.SENSOR_DELAY_GAME);
    }
    
    protected void gravityCallBack(float x, float y, float z){
        
    }
    
    /**
     * Built in a field initializer with no Looper argument, so it binds to the thread that
     * constructs the activity, the main thread, and gravityCallBack runs there.
     */
    public final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            super.handleMessage(msg);
            switch (msg.what) {
                case GRAVEITY_CHANGE:
                    float x = data.getFloat("gravity_x");
                    float y = data.getFloat("gravity_y");
                    float z = data.getFloat("gravity_z");
                    gravityCallBack(x, y, z);
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * setSystemUiVisibility replaces the whole flag set, so passing only LAYOUT_STABLE drops the
     * fullscreen and hide-navigation flags that the other helpers set.
     */
    protected void showPortraitSystemUI(){
        if (mDecorView != null) {
            mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }
    
    /**
     * Same as hideSystemUI without HIDE_NAVIGATION: the status bar hides while the navigation bar
     * stays, and the layout still extends behind both.
     */
    @TargetApi(16)
    protected void showSystemUI(){
        if (mDecorView != null) {
            mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }
    
    /**
     * 将activity全屏，同时隐藏导航栏
     */
    @TargetApi(16)
    protected void hideSystemUI(){
        // With IMMERSIVE, the hidden bars come back only when the user swipes from a screen edge,
        // not on any touch.
        if(mDecorView != null){
            mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }

    /**
     * Works on window layout flags instead of decor-view system UI flags; false clears only the
     * two bits that true sets and leaves any other window flags as they were.
     */
    protected void full(boolean enable) {//enable进入全屏，disable退出全屏
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

    }

}
