/*
 * Builds and shows a full-width dialog anchored to the bottom of the screen, used to switch two
 * pairs of mutually exclusive options, move two seek bars and reset the EQ. Every change is
 * written straight into static EQUtil state. show calls genDialog, which stores the activity,
 * inflates the layout through genView and initView, and sets up the window. initView reads the
 * current EQUtil values to preset the check marks and bars before it attaches listeners. Option
 * clicks also post an EqSettingChange on the default EventBus, and dismissing the dialog drops the
 * activity reference.
 */
package com.evtania.guitar.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evtania.confusion.entity.EqSettingChange;
import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.bluetooth.EQUtil;

import de.greenrobot.event.EventBus;

public class EqSettingPop implements View.OnClickListener {

    protected String tag = "HeadUpDialog";
    /**
     * Replaced by a new Dialog on every genDialog call, so each show builds a fresh view tree
     * rather than reusing the previous one.
     */
    private Dialog dialog;
    /**
     * genView inflates from this field, so genDialog must assign it before calling genView; the
     * dismiss listener sets it back to null.
     */
    private Activity mContext;
    private View view;

    private RelativeLayout mRl_pinpu;
    private ImageView mIv_pinpu;

    private SeekBar mSeekEQ;
    private SeekBar mSb_speed_dismiss;

    private RelativeLayout mRl_yinliang;
    private ImageView mIv_yinliang;

    private RelativeLayout mRl_jindian;
    private ImageView mIv_classic;

    private RelativeLayout mRl_kala;
    private ImageView mIv_kara;

    private TextView mImvEQResert;

    public Dialog show(final Activity context) {
        dialog = genDialog(context);
        if (dialog == null) {
            return null;
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The listener is attached after show() and only clears mContext, so the popup holds no
        // activity reference once closed; a later show re-sets it through genDialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mContext = null;
            }
        });
        return dialog;
    }

    public Dialog genDialog(final Activity context) {
        // Must come first because genView reads mContext for its LayoutInflater.
        mContext = context;
        view = genView();
        dialog = new Dialog(context,
                R.style.transparentFrameWindowStyle);

        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Clearing the decor view's default padding lets MATCH_PARENT content reach the screen
        // edges instead of sitting inside an inset frame.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        wl.x = 0;
        wl.y = 0;
        wl.gravity = Gravity.BOTTOM;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // wl is the window's own attribute object edited in place; this call pushes the gravity
        // and size changes to the window.
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    private View genView() {
        // Inflated with a null parent, so the width and height come from the LayoutParams given to
        // setContentView in genDialog.
        View inflated = LayoutInflater.from(mContext).inflate(
                R.layout.popup_eq_seting, null);

        initView(inflated);
        return inflated;
    }

    private void initView(View v) {

        mImvEQResert = (TextView) v.findViewById(R.id.imvEQResert);

        mSeekEQ = (SeekBar) v.findViewById(R.id.seekEQ);
        mSb_speed_dismiss = (SeekBar) v.findViewById(R.id.sb_speed_dismiss);

        mRl_pinpu = (RelativeLayout) v.findViewById(R.id.rl_pinpu);
        mRl_yinliang = (RelativeLayout) v.findViewById(R.id.rl_yinliang);
        mRl_jindian = (RelativeLayout) v.findViewById(R.id.rl_jindiang);
        mRl_kala = (RelativeLayout) v.findViewById(R.id.rl_kala);

        mIv_kara = (ImageView) v.findViewById(R.id.iv_kara);
        mIv_pinpu = (ImageView) v.findViewById(R.id.iv_pinpu);
        mIv_yinliang = (ImageView) v.findViewById(R.id.iv_yinliang);
        mIv_classic = (ImageView) v.findViewById(R.id.iv_classic);

        mImvEQResert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only EQUtil is reset here; the seek bars and check marks already on screen keep
                // their positions until the dialog is rebuilt.
                EQUtil.resetEQ();
            }
        });

        // each row carries its check mark image as tag
        mRl_yinliang.setTag(mIv_yinliang);
        mRl_kala.setTag(mIv_kara);
        mRl_pinpu.setTag(mIv_pinpu);
        mRl_jindian.setTag(mIv_classic);


        // Each pair mirrors one EQUtil boolean with opposite values, so exactly one check mark per
        // pair is visible. The tags must be set before these calls, or setItemSelected finds no
        // View tag and does nothing.
        setItemSelected(mRl_pinpu, EQUtil.isLightModePinpu());
        setItemSelected(mRl_yinliang, !EQUtil.isLightModePinpu());

        setItemSelected(mRl_jindian, EQUtil.isLightStyleClassic());
        setItemSelected(mRl_kala, !EQUtil.isLightStyleClassic());

        mRl_pinpu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written first and then read back, so both rows and the event reflect
                // what EQUtil stored. For example, tapping this row hides the yinliang mark and
                // posts TYPE_MODE with value true, even if the row was already selected.
                EQUtil.setIsLightModePinpu(true);
                setItemSelected(mRl_pinpu, EQUtil.isLightModePinpu());
                setItemSelected(mRl_yinliang, !EQUtil.isLightModePinpu());
                EqSettingChange eqSettingChange = new EqSettingChange();
                eqSettingChange.type = EqSettingChange.TYPE_MODE;
                eqSettingChange.value = EQUtil.isLightModePinpu();
                EventBus.getDefault().post(eqSettingChange);
            }
        });
        mRl_yinliang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EQUtil.setIsLightModePinpu(false);
                setItemSelected(mRl_pinpu, EQUtil.isLightModePinpu());
                setItemSelected(mRl_yinliang, !EQUtil.isLightModePinpu());
                EqSettingChange eqSettingChange = new EqSettingChange();
                eqSettingChange.type = EqSettingChange.TYPE_MODE;
                eqSettingChange.value = EQUtil.isLightModePinpu();
                EventBus.getDefault().post(eqSettingChange);
            }
        });
        mRl_jindian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the mode rows, but for the style pair: tapping here shows the
                // classic mark, hides the kara mark and posts TYPE_Style with value true.
                EQUtil.setIsLightStyleClassic(true);
                setItemSelected(mRl_jindian, EQUtil.isLightStyleClassic());
                setItemSelected(mRl_kala, !EQUtil.isLightStyleClassic());
                EqSettingChange eqSettingChange = new EqSettingChange();
                eqSettingChange.type = EqSettingChange.TYPE_Style;
                eqSettingChange.value = EQUtil.isLightStyleClassic();
                EventBus.getDefault().post(eqSettingChange);
            }
        });
        mRl_kala.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EQUtil.setIsLightStyleClassic(false);
                setItemSelected(mRl_jindian, EQUtil.isLightStyleClassic());
                setItemSelected(mRl_kala, !EQUtil.isLightStyleClassic());
                EqSettingChange eqSettingChange = new EqSettingChange();
                eqSettingChange.type = EqSettingChange.TYPE_Style;
                eqSettingChange.value = EQUtil.isLightStyleClassic();
                EventBus.getDefault().post(eqSettingChange);
            }
        });

        // The progress range is 0 to MAX_WINDOWSIZES. setProgress runs before the listener is
        // attached, so the initial value is not echoed back into EQUtil.
        mSeekEQ.setMax(EQUtil.MAX_WINDOWSIZES);

        mSeekEQ.setProgress(EQUtil.getWINDOWSIZE());

        mSeekEQ.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar,
                                          int progress, boolean fromUser) {
                // fromUser is ignored, so every progress step, including programmatic ones after
                // setup, is written to EQUtil immediately.
                EQUtil.setWINDOWSIZE(progress);
            }
        });

        mSb_speed_dismiss.setMax(100);

        // SeekBar clamps progress to the 0–100 range set just above; the listener is attached
        // afterwards, so this initial position is not written back.
        mSb_speed_dismiss.setProgress((int)EQUtil.getG());

        mSb_speed_dismiss.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each progress step goes straight to setDismissSpeed, with no scaling between the
                // 0–100 bar value and the stored value.
                EQUtil.setDismissSpeed(progress);
            }
        });

    }

    /**
     * The row's tag holds the check-mark view. A selected row makes it VISIBLE, otherwise GONE, so
     * an unselected mark takes no layout space; a row whose tag is not a View is left unchanged.
     */
    public void setItemSelected(View v, boolean isSelected) {
        Object obj = v.getTag();
        if (obj instanceof View) {
            ((View) obj)
                    .setVisibility(isSelected ? View.VISIBLE : View.GONE);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

        }
    }

}
