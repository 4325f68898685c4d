package com.melvano.andromarket;

import android.content.Context;
import android.content.Intent;

class BadgeUtils {

	// clears the unread count that launchers show on the icon of the launcher activity (Giris)
	static void clearBadge(Context context) {
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", 0);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", Giris.class.getName());
		context.sendBroadcast(intent);
	}
}
