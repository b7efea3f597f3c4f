/*
 * Replaces register and unregister of the internal class named in @Implements with empty bodies,
 * so nothing is ever registered and unregister has nothing to undo. isInAndroidSdk=false marks
 * that class as outside the public SDK.
 */
package com.norrebex.GymFinderPro;

import android.content.Context;
import android.os.Looper;
import android.os.UserHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test-side shadow for the host: Robolectric's SDK 35 lacks the package-monitor callback that
 * ShareActionProvider's chooser registers, so registering and unregistering do nothing here.
 */
@Implements(className = "com.android.internal.content.PackageMonitor", isInAndroidSdk = false)
public class ShadowPackageMonitor {

	@Implementation
	protected void register(Context context, Looper thread, UserHandle user, boolean externalStorage) {
	}

	@Implementation
	protected void unregister() {
	}
}
