/*
 * Replaces Activity.showDialog(int, Bundle) under Robolectric, so the arguments reach the
 * activity's own two-argument dialog callbacks.
 */
package com.brinorio.android;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's managed dialogs as Android runs them: the host's own shadow calls only
 * onCreateDialog(int), so the arguments of showDialog(int, Bundle) would be lost.
 */
@Implements(Activity.class)
public class ManagedDialogShadow extends ShadowActivity {

	@RealObject
	private Activity activity;

	@Override
	@Implementation
	protected boolean showDialog(int id, Bundle args) {
		// Both callbacks are called by reflection because they are protected. A null dialog means
		// the id is not handled, so nothing is shown and false is returned.
		Dialog dialog = ReflectionHelpers.callInstanceMethod(activity, "onCreateDialog", ClassParameter.from(int.class, id),
				ClassParameter.from(Bundle.class, args));
		if (dialog == null) {
			return false;
		}
		// The dialog's onCreate runs before onPrepareDialog, as on a first show in Android, so the
		// prepare step sees built views.
		ReflectionHelpers.callInstanceMethod(dialog, "dispatchOnCreate", ClassParameter.from(Bundle.class, null));
		ReflectionHelpers.callInstanceMethod(activity, "onPrepareDialog", ClassParameter.from(int.class, id),
				ClassParameter.from(Dialog.class, dialog), ClassParameter.from(Bundle.class, args));
		dialog.show();
		return true;
	}
}
