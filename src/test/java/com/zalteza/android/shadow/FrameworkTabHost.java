/*
 * Intercepts TabHost's four-argument constructor and forwards it through Shadow.invokeConstructor
 * to the real constructor on the instance injected into realTabHost, so the framework's own
 * initialisation runs instead of a shadow's.
 */
package com.zalteza.android.shadow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadow.api.Shadow;

/** Lets the framework's own TabHost run in place of Robolectric's ShadowTabHost. */
@Implements(TabHost.class)
public class FrameworkTabHost extends ShadowViewGroup {

    @RealObject
    TabHost realTabHost;

    @Implementation
    @Override
    protected void __constructor__(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        // The ClassParameter types must match the declared signature (Context, AttributeSet, int,
        // int) exactly, or reflection finds no such constructor.
        Shadow.invokeConstructor(TabHost.class, realTabHost, ClassParameter.from(Context.class, context),
                ClassParameter.from(AttributeSet.class, attributeSet), ClassParameter.from(int.class, defStyleAttr),
                ClassParameter.from(int.class, defStyleRes));
    }
}
