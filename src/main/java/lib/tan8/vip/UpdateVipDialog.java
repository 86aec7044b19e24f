/*
 * Full-screen dialog that prompts a VIP upgrade, filled from a map of strings keyed by
 * Keys.Dialog. It picks a top image by instrument type, sets the description and button texts, and
 * can show a "continue" button whose count is formatted into a second description. The upgrade
 * button opens VipBuyWebActivity for a result with the upgrade URL. The continue button posts the
 * count on EventBus under the given tag, and cancel only dismisses. The constructors chain, so the
 * four-argument one runs initView and initString twice: first with showContinue still 0, then with
 * the real value.
 */
package lib.tan8.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.util.Map;

import lib.tan8.R;
import lib.tan8.ui.DialogManager;
import lib.tan8.util.CommonConstant;
import lib.tan8.util.TanDebug;
import lib.tan8.util.UILUtil;
import lib.tan8.vip.util.VipConfig;

import org.simple.eventbus.EventBus;

/**
 * Desc: 中间升级vip的dialog
 */
public class UpdateVipDialog extends DialogManager {

    /**
     * Intent extra keys set when this dialog opens VipBuyWebActivity.
     */
    public static final String URL          = "url";
    public static final String IS_LANDSCAPE = "isLandscape";
    /**
     * A value above 0 shows the continue button and replaces the description with the DESC1
     * template.
     */
    private             int    showContinue = 0;

    private String eventBusTag;

    public UpdateVipDialog(Context context) {
        super(context);
        setStyle(R.style.update_vip_dialog);
        setWidth(getScreenWidth());
        setHeight(getScreenHeight());
    }

    /**
     * The image entry for the current instrument must be present; if it is missing, the exception
     * is caught and logged, and none of the texts are set.
     */
    public UpdateVipDialog(Context context, Map<String, String> strings) {
        this(context);
        this.strings = strings;
        initView();
        initString();
    }

    /**
     * The two-argument constructor has already run initView and initString with showContinue at 0;
     * running them again applies the button visibility and DESC1 text.
     */
    public UpdateVipDialog(Context context, Map<String, String> strings, int showContinue, String eventBusTag) {
        this(context, strings);
        this.showContinue = showContinue;
        this.eventBusTag = eventBusTag;
        initView();
        initString();
    }

    /**
     * Set only by the constructors that take a map; with the one-argument constructor it stays
     * null, and initString is never called.
     */
    private Map<String, String> strings;

    @Override
    protected View createContentView() {
        return View.inflate(mContext, R.layout.update_vip_dialog, null);
    }

    @Override
    protected void initViews() {
        // Routes clicks on all three buttons to onClick.
        mViewHelper.setOnClickListener(R.id.to_update, R.id.cancel, R.id.continue_do);
    }

    protected void initView() {
        // GONE is used so the hidden button takes no layout space.
        findViewById(R.id.continue_do).setVisibility(showContinue() ? View.VISIBLE : View.GONE);
    }

    private void initString() {

        try {
            // Piano uses IMAGE2 and the piano drawable; every other type uses IMAGE1 and the
            // guitar drawable.
            boolean isPiano = TextUtils.equals(CommonConstant.TYPE_PIANO, CommonConstant.getMusicType());

            ImageView imageView = (ImageView) findViewById(R.id.top_image);
            //网络图片地址可用时加载网络图片，否则使用本地图片
            if (!isPiano) {
                if (strings.get(Keys.Dialog.IMAGE1).contains("http://")) {
                    UILUtil.setImage(imageView, strings.get(Keys.Dialog.IMAGE1));
                } else {
                    imageView.setImageResource(R.drawable.vip_alert_guitar);
                }
            } else {
                if (strings.get(Keys.Dialog.IMAGE2).contains("http://")) {
                    UILUtil.setImage(imageView, strings.get(Keys.Dialog.IMAGE2));
                } else {
                    imageView.setImageResource(R.drawable.vip_alert_piano);
                }
            }

            mViewHelper.setText(R.id.desc, strings.get(Keys.Dialog.DESC));
            mViewHelper.setText(R.id.to_update, strings.get(Keys.Dialog.UPDATE));
            mViewHelper.setText(R.id.continue_do, strings.get(Keys.Dialog.CONTINUE_DO));
            if (showContinue()) {
                // DESC1 is a format template given the int count; with showContinue 3, a "%d" in
                // it becomes "3". This overwrites the DESC text set above.
                mViewHelper.setText(R.id.desc, String.format(strings.get(Keys.Dialog.DESC1), this.showContinue));
            }
        } catch (Exception e) {
            TanDebug.messageException(e);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.cancel) {
            dismiss();
        } else if (v.getId() == R.id.to_update) {
            dismiss();
            Intent intent = new Intent(mContext, VipBuyWebActivity.class);
            intent.putExtra(URL, VipConfig.getUpdateVipWebUrl());
            // The cast on the next line needs the dialog's context to be an Activity; request code
            // 85 is the same number VipBuyWebActivity's BACK_VIEW handler sets as its result code.
            intent.putExtra(IS_LANDSCAPE, false);
            ((Activity) mContext).startActivityForResult(intent, 85);
        } else if (v.getId() == R.id.continue_do) {
            dismiss();
            // Subscribers for eventBusTag receive the count as a string, for example "3".
            EventBus.getDefault().post(String.valueOf(this.showContinue), eventBusTag);
        }
    }

    private boolean showContinue() {
        return this.showContinue > 0;
    }
}
