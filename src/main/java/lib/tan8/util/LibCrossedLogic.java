package lib.tan8.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import lib.tan8.entity.UserInfo;

/**
 * Logic that crosses into modules outside this app: the account (sign-in) and the feedback group.
 * Neither module is part of this build, so the user is never signed in and there is no group to
 * join.
 */
public class LibCrossedLogic {

	public interface LoginCallback {
		void onLoginSucc(UserInfo info);

		void onLoginFail();
	}

	public interface Callback {
		void onSuccess();

		void onFail();
	}

	/** Always false: no sign-in module. */
	public static boolean isLogin() {
		return false;
	}

	/** Always null: no signed-in user. */
	public static UserInfo getUserInfo() {
		return null;
	}

	/** Refetches the signed-in user's info; with no sign-in module it fails at once. */
	public static void getUserInfoMessgeForLogin(boolean showProgress, Activity activity, LoginCallback callback) {
		callback.onLoginFail();
	}

	/** Joining the feedback group needs its module, which this build lacks: does nothing. */
	public static void joinToBugreport(Activity activity) {
	}

	/** As joinToBugreport; info is the error that led here. */
	public static void joinToBugreport2(Activity activity, String info) {
	}

	/**
	 * Asks with msg: button1 joins the feedback group and calls onSuccess, button2 calls onFail.
	 */
	public static void notifyToJoinToBugreport(final Activity activity, String msg, final Callback callback,
			String button1, String button2) {
		new AlertDialog.Builder(activity)
				.setMessage(msg)
				.setPositiveButton(button1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						joinToBugreport(activity);
						callback.onSuccess();
					}
				})
				.setNegativeButton(button2, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onFail();
					}
				})
				.show();
	}
}
