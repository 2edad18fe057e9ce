package com.teltatra.sdk.allin.core.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * Lets the player pick an image for a web page's file input: opens the system picker and hands the
 * chosen Uri (null when cancelled) to the page's callback. One pick at a time; a new request
 * cancels the one before it.
 */
public class FilePicker {

    private static final int REQUEST_CODE_PICK_IMAGE = 100201;
    private static final FilePicker sInstance = new FilePicker();

    private ValueCallback<Uri> mCallback;
    private ValueCallback<Uri[]> mCallbackV5;

    public static FilePicker ins() {
        return sInstance;
    }

    public void showImagePicker(Activity activity, ValueCallback<Uri> callback) {
        deliver(null);
        mCallback = callback;
        pick(activity);
    }

    public void showImagePickerV5(Activity activity, ValueCallback<Uri[]> callback) {
        deliver(null);
        mCallbackV5 = callback;
        pick(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            deliver(resultCode == Activity.RESULT_OK && data != null ? data.getData() : null);
        }
    }

    /** The picker needs no permission: nothing to do. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    private void pick(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
        } catch (Exception e) {
            deliver(null);
        }
    }

    private void deliver(Uri uri) {
        if (mCallback != null) {
            mCallback.onReceiveValue(uri);
        }
        if (mCallbackV5 != null) {
            mCallbackV5.onReceiveValue(uri == null ? null : new Uri[]{uri});
        }
        mCallback = null;
        mCallbackV5 = null;
    }
}
