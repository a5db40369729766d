package com.zalteza.android.shadow;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Lets the framework's own TabHost.TabSpec run in place of Robolectric's shadow. */
@Implements(TabHost.TabSpec.class)
public class FrameworkTabSpec {
}
