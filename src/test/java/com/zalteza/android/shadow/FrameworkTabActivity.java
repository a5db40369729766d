package com.zalteza.android.shadow;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/** Lets the framework's own TabActivity run in place of Robolectric's shadow. */
@Implements(TabActivity.class)
public class FrameworkTabActivity extends ShadowActivityGroup {
}
