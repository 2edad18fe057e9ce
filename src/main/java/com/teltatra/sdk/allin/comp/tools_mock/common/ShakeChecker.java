/*
 * Detects a shake from accelerometer events and calls the registered listener. A reading counts
 * when any axis exceeds 14 in absolute value. Each counted reading within 1000 ms of the previous
 * counted one raises a counter, while a longer gap resets it to zero. Reaching three fires onShake
 * and resets the counter. onResume and onPause register and unregister the listener, guarded by a
 * flag so repeated calls do not register it twice.
 */
package com.teltatra.sdk.allin.comp.tools_mock.common;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import java.util.concurrent.atomic.AtomicBoolean;

public class ShakeChecker implements SensorEventListener {
    private static final int SENSOR_VALUE = 14;

    private static final int SHAKE_COUNT = 3;
    private static final String TAG = "ShakeChecker";

    private int mShakeCount = 0;
    private long mCurTime = 0;
    private SensorManager mSensorManager = null;
    private OnShakeListener mOnShakeListener = null;
    private AtomicBoolean mIsBegin = new AtomicBoolean(false);

    public ShakeChecker(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mOnShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int type = event.sensor.getType();
        float[] values = event.values;
        if (type == Sensor.TYPE_ACCELEROMETER) {
            if ((Math.abs(values[0]) > SENSOR_VALUE
                    || Math.abs(values[1]) > SENSOR_VALUE
                    || Math.abs(values[2]) > SENSOR_VALUE)) {
                long currentTime = System.currentTimeMillis();
                Flog.d(TAG, "time:" + (currentTime - mCurTime));
                // Example: counted readings at t, t+300, t+600 and t+900 ms give counts 0, 1, 2
                // and 3, so the fourth fires. The very first reading resets the count to 0 because
                // mCurTime starts at 0.
                if (currentTime - mCurTime <= 1000) {
                    mShakeCount++;
                } else {
                    mShakeCount = 0;
                }
                mCurTime = currentTime;
                Flog.d(TAG, "mShakeCount:" + mShakeCount);
                // With no listener set, the counter keeps growing past three and is not reset.
                if (mShakeCount >= SHAKE_COUNT && mOnShakeListener != null) {
                    mOnShakeListener.onShake();
                    mShakeCount = 0;
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    public void onResume() {
        if (!mIsBegin.get()) {
            mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
            mIsBegin.set(true);
        }
    }

    public void onPause() {
        if (mIsBegin.get()) {
            mSensorManager.unregisterListener(this);
            mIsBegin.set(false);
        }
    }

    public interface OnShakeListener {
        void onShake();
    }
}
