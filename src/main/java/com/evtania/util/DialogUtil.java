/*
 * Shows toasts, progress dialogs and confirm dialogs on the main thread, whatever thread asks for
 * them. Each public instance method packs its arguments into a Message, often wrapped in a
 * MessageBean, and posts it to DialogUtilHandler, whose handleMessage builds the widget. One
 * shared instance is kept, and getInstance replaces its Context on every call, so a message is
 * shown with whatever Context was set last before it is handled. Two progress slots are kept
 * apart: dialog holds the CustomProgressDialog spinner and pd holds the horizontal ProgressDialog
 * that takes numeric progress.
 */
package com.evtania.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.AdapterView;
import android.widget.Toast;

import com.evtania.view.CustomProgressDialog;

import lib.tan8.R;

public class DialogUtil {
	/**
	 * Message.what codes that handleMessage switches on; a code with no case there reaches default
	 * and shows nothing.
	 */
	private static final int TOAST = 1;
	private static final int SHOW_PROGRESS = 2;
	private static final int DIS_PROGRESS = 3;
	private static final int ENSURE = 4;
	private static final int ERROR_ALERT = 5;
	private static final int LONGTOAST = 6;
	private static final int CHOOSE_ITEMS = 7;
	private static final int ENSUREBQPHOTO = 8;
	private static final int ENSURE_2 = 9;
	private static final int SHOW_PROGRESS1 = 10;
	private static final int DIS_PROGRESS1 = 11;
	private static final int SET_PROGRESS1 = 12;
	/**
	 * Spinner from the SHOW_PROGRESS path; null until one is created, and null again after
	 * dismissDialog closes a showing one.
	 */
	private CustomProgressDialog dialog;
	private Context mContext;
	private Handler mHandler;
	private static DialogUtil instance;

	private ProgressDialog pd;

	private DialogUtil() {}

	/**
	 * The handler is created only on the first call and is bound to the main Looper, so messages
	 * run on the UI thread whichever thread sends them; the Context is overwritten on every call.
	 */
	public static DialogUtil getInstance(Context context) {
		if (instance == null) {
			instance = new DialogUtil();
			instance.mHandler = instance.new DialogUtilHandler(Looper.getMainLooper());
		}
		instance.mContext = context;
		return instance;
	}

	/**
	 * message must not be null, because the handler calls toString on it.
	 */
	public void showToast(String mssage) {
		Message msg = mHandler.obtainMessage();
		msg.what = TOAST;
		msg.obj = mssage;
		mHandler.sendMessage(msg);
	}

	/**
	 * The handler only tests obj for Boolean, so this String takes the default
	 * createDialog(mContext) branch, the same as the no-argument overload.
	 */
	public void showProgressDialog(String mssage) {
		Message msg = mHandler.obtainMessage();
		msg.what = SHOW_PROGRESS;
		msg.obj = mssage;
		mHandler.sendMessage(msg);
	}

	public void showProgressDialog() {
		Message msg = mHandler.obtainMessage();
		msg.what = SHOW_PROGRESS;
		mHandler.sendMessage(msg);
	}

	/**
	 * false builds the dialog through createDialog(mContext, false); true gives the same result as
	 * the no-argument form.
	 */
	public void showProgressDialog(boolean clickEnable) {
		Message msg = mHandler.obtainMessage();
		msg.what = SHOW_PROGRESS;
		msg.obj = clickEnable;
		mHandler.sendMessage(msg);
	}

	public void dismissProgressDialog() {
		Message msg = mHandler.obtainMessage();
		msg.what = DIS_PROGRESS;
		mHandler.sendMessage(msg);
	}

	/**
	 * Opens a new horizontal ProgressDialog with title as its message; title must not be null,
	 * because the handler calls toString on it.
	 */
	public void showProgressDialog1(String title) {
		Message msg = mHandler.obtainMessage();
		msg.what = SHOW_PROGRESS1;
		msg.obj = title;
		mHandler.sendMessage(msg);
	}

	public void dismissProgressDialog1() {
		Message msg = mHandler.obtainMessage();
		msg.what = DIS_PROGRESS1;
		mHandler.sendMessage(msg);
	}

	/**
	 * progress is autoboxed into obj and is applied only if pd exists and is showing when the
	 * message is handled, so a call made before showProgressDialog1 or after
	 * dismissProgressDialog1 has no effect.
	 */
	public void setDialogProgress(int progress) {
		Message msg = mHandler.obtainMessage();
		msg.what = SET_PROGRESS1;
		msg.obj = progress;
		mHandler.sendMessage(msg);
	}

	

	/**
	 * Confirm dialog with fixed labels from resources: the positive button uses str_go_login and
	 * runs listener, and the negative button uses str_cancel and only closes. The dialog cannot be
	 * cancelled with back or by touching outside it.
	 */
	public void showEnsureDialog(
			String title,
			String message,
			DialogInterface.OnClickListener listener) {
		Message msg = mHandler.obtainMessage();
		msg.what = ENSURE;
		msg.obj = new MessageBean(title, message, listener, null);
		mHandler.sendMessage(msg);
	}

	/**
	 * MessageBean's five-argument constructor takes cancelText before sureText, the reverse of
	 * this method's parameters, and the call passes them in that order.
	 */
	public void showEnsureDialog(String title, String message,
			String sureText, String cancelText,
			DialogInterface.OnClickListener listener) {
		Message msg = mHandler.obtainMessage();
		msg.what = ENSURE_2;
		msg.obj = new MessageBean(title, message,listener,cancelText,sureText);
		mHandler.sendMessage(msg);
	}

	/**
	 * Called directly rather than through the handler, so it must run on the main thread;
	 * exceptions from show are printed and swallowed.
	 */
	public void showDialog() {
		try {
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only a showing dialog is dismissed and forgotten; one that exists but is not showing keeps
	 * its reference.
	 */
	public void dismissDialog() {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static and immediate, unlike showToast: the given context is used and the call must come
	 * from a thread with a Looper.
	 */
	public static void showMsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showLongMsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}


	private class DialogUtilHandler extends Handler {

		private DialogUtilHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SHOW_PROGRESS:
					// One progress dialog at a time: one still showing is closed, not lost.
					dismissDialog();
					// obj is a Boolean only when showProgressDialog(boolean) sent it; a String or
					// null obj takes the else branch.
					if (msg.obj instanceof Boolean) {
						boolean clickEnable = (boolean) msg.obj;
						if (clickEnable) {
							dialog = CustomProgressDialog.createDialog(mContext);
						} else {
							dialog = CustomProgressDialog.createDialog(mContext, false);
						}

					} else {
						dialog = CustomProgressDialog.createDialog(mContext);
					}
					showDialog();
					break;
				case DIS_PROGRESS:
					dismissDialog();
					break;
				case TOAST:
					Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
				case LONGTOAST:
					Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;
				case ENSURE:
					MessageBean bean_e = (MessageBean) msg.obj;
					new AlertDialog.Builder(mContext).setTitle(bean_e.title)
							.setMessage(bean_e.msg)
							.setPositiveButton(mContext.getResources().getString(R.string.str_go_login),bean_e.listener)
							.setNegativeButton(mContext.getResources().getString(R.string.str_cancel), null)
							.setCancelable(false)
							.show();
					break;
				case ENSURE_2:
					MessageBean beani = (MessageBean) msg.obj;
					new AlertDialog.Builder(mContext).setTitle(beani.title)
							.setMessage(beani.msg)
							.setPositiveButton(beani.sureText,beani.listener)
							.setNegativeButton(beani.cancelText, null)
							.setCancelable(false)
							.show();
					break;
				case CHOOSE_ITEMS:
					MessageBean bean_c = (MessageBean) msg.obj;
					new AlertDialog.Builder(mContext)
							.setTitle(bean_c.title)
							.setItems(bean_c.items,bean_c.listener)
							.show();
					break;
				case SHOW_PROGRESS1: 
					pd = new ProgressDialog(mContext);    
					//设置ProgressDialog 的进度条是横向的       
					pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  
					//设置对话框是否可以用“取消”或点击返回键取消      
					pd.setCancelable(true);
					pd.setMessage(msg.obj.toString());
					if(!pd.isShowing()) {
						pd.show();
					}
					break;
				case DIS_PROGRESS1:  
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					// Cleared whether or not it was showing, so later SET_PROGRESS1 messages are
					// ignored until the next SHOW_PROGRESS1.
					pd = null;				
					break;
				case SET_PROGRESS1:  
					if (pd != null && pd.isShowing()) {
						// setDialogProgress boxed an int into obj, so this cast unboxes an
						// Integer.
						pd.setProgress((int)msg.obj);
					}
					
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Carries a dialog request's arguments through Message.obj. Each constructor fills a subset of
	 * the fields and leaves the rest null, and each handler case reads only the fields its sender
	 * filled; ENSURE, for example, reads title, msg and listener.
	 */
	private static class MessageBean {
		public MessageBean(String title, String msg,
				DialogInterface.OnClickListener listener, String cancelText,String sureText) {
			this.title = title;
			this.msg = msg;
			this.listener = listener;
			this.cancelText = cancelText;
			this.sureText = sureText;
		}

		public MessageBean(String title, String msg,
				DialogInterface.OnClickListener listener,
				DialogInterface.OnClickListener cancelListener) {
			this.title = title;
			this.msg = msg;
			this.listener = listener;
			this.cancelListener = cancelListener;
		}
		public MessageBean(String title, String msg) {
			this.title = title;
			this.msg = msg;
		}
		public MessageBean(String title, String[] items,
				DialogInterface.OnClickListener listener) {
			this.title = title;
			this.items = items;
			this.listener = listener;
		}
		public MessageBean(String title, String msg,
				String[] namelongs, AdapterView.OnItemSelectedListener secmanListener,
				DialogInterface.OnClickListener listener,
				DialogInterface.OnClickListener cancelListener) {
			this.title = title;
			this.msg = msg;
			this.namelongs = namelongs;
			this.listener = listener;
			this.cancelListener = cancelListener;
			this.secmanListener = secmanListener;
		}

		public String title;

		public AdapterView.OnItemSelectedListener secmanListener;
		public String[] namelongs;
		public String msg;

		public String[] items;

		public String cancelText;
		public String sureText;

		public DialogInterface.OnClickListener listener;
		public DialogInterface.OnClickListener cancelListener;

	}
}
