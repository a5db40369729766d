package com.zalteza.android.sildingscreen;

import com.zalteza.android.KcBaseLibActivity;

/**
 * Opened from SplashActivity; its screen is not part of this code.
 */
public class KcWelcomeApnRegisterActivity extends KcBaseLibActivity {
}
