/*
 * Initialises the process once, in order: LeanCloud with the id and key from BaseConstantValue,
 * the shared image loader with default settings, then Timber debug logging.
 */
package com.torrevan.joycampus.common;

import android.app.Application;

import com.avos.avoscloud.AVOSCloud;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import timber.log.Timber;

/**
 * Process-wide initialisation: LeanCloud, the image loader and logging.
 */
public class CommonApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // LCID and LCKey are read here, once, so a value assigned to them after this call does not
        // reach the LeanCloud setup.
        AVOSCloud.initialize(this, BaseConstantValue.LCID, BaseConstantValue.LCKey);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        Timber.plant(new Timber.DebugTree());
    }
}
