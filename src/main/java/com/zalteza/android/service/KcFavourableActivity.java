package com.zalteza.android.service;

import com.zalteza.android.KcBaseLibActivity;

/**
 * Opened from SplashActivity; its screen is not part of this code.
 */
public class KcFavourableActivity extends KcBaseLibActivity {
}
