/*
 * A title bar that inflates a shared layout and handles clicks on its search icon, back arrow,
 * centre and right titles and instrument chooser. Visibility presets and chainable setters decide
 * which of those parts show, and the constructor leaves the bar in return mode. Clicks start
 * activities by intent action, finish the hosting activity, or post TITLE_EVENT codes to the
 * Handler set through setHandlerByTitle. onItemClick changes the global music type only when it
 * differs, posts the matching event, saves the type under "music_type" and then calls the
 * OnUpdateListener.
 */
package com.evtania.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtania.listener.OnUpdateListener;
import com.evtania.util.SPUtil;
import com.evtania.util.UIBeautify;

import lib.tan8.R;
import lib.tan8.util.CommonConstant;

public class TitleActionBar extends LinearLayout implements View.OnClickListener {

  /**
   * 打开搜索页面的 Action.
   */
  public static final String ACTION_SEARCH = "com.evtania.rh.search";

  /**
   * 切换乐器被点击时启动的 Action.
   */
  public static final String ACTION_CHANGE_INSTRU = "com.evtania.rh.changeinstru";

  /**
   * 钢琴被点击的反馈.
   */
  public static final int TITLE_EVENT_PIANO = 77001;

  /**
   * 吉他被点击的反馈.
   */
  public static final int TITLE_EVENT_GUITAR = 77002;


  /**
   * 中间文字被点击.
   */
  public static final int TITLE_EVENT_CENTER = 77003;

  /**
   * 尤克里里.
   */
  public static final int TITLE_EVENT_UKELILI = 77004;

  /**
   * Context passed to the constructor; it is read only to start the search activity.
   */
  private Context mb_context;
  public TextView mTextLeft;
  public TextView mTextCenter;
  public ImageView mivSearch;
  public TextView mTextTitleRight;
  public ImageView mBtn_left;

  /**
   * Receives the TITLE_EVENT messages; it stays null until setHandlerByTitle runs, and while it is
   * null every send is skipped.
   */
  private Handler handler;
  /**
   * Optional callback, run at the end of every onItemClick call whatever the index.
   */
  private OnUpdateListener mOnUpdateListener;
  public ImageView mIv_share;
  public LinearLayout mLl_btns_right;


  public TitleActionBar(Context context) {
    this(context, null);
  }

  public TitleActionBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.mb_context = context;


    // With attachToRoot true, the layout's views become children of this LinearLayout and inflate
    // returns this view itself, so the lookups below search the whole bar.
    View convertview = LayoutInflater.from(context).inflate(R.layout.title_view2, this, true);

    mTextLeft = (TextView) convertview.findViewById(R.id.tvInstruChoose);
    mTextCenter = (TextView) convertview.findViewById(R.id.lblMusicFragmentTitleCentre);
    this.mTextTitleRight = (TextView) convertview.findViewById(R.id.lblMusicFragmentTitleRight);
    this.mivSearch = (ImageView) convertview.findViewById(R.id.imvMusicFragmentSearch);
    mIv_share = (ImageView) convertview.findViewById(R.id.iv_share);
    this.mBtn_left = (ImageView) convertview.findViewById(R.id.btn_left);

    // Each child gets this view as its listener, so onClick tells them apart by id; the
    // set...Click methods further down replace these listeners child by child.
    mivSearch.setOnClickListener(this);
    mBtn_left.setOnClickListener(this);
    mTextCenter.setOnClickListener(this);
    this.mTextTitleRight.setOnClickListener(this);
    mTextLeft.setOnClickListener(this);

    ((TextView) convertview.findViewById(R.id.tvInstruChoose)).setText("切换乐器");
    mTextCenter.setTextColor(UIBeautify.COLOR_TEXT_NORMAL);
    mTextTitleRight.setTextColor(UIBeautify.COLOR_TEXT_NORMAL);
    ((TextView) convertview.findViewById(R.id.tvInstruChoose)).setTextColor(UIBeautify.COLOR_TEXT_SELECTED);

    convertview.setBackgroundColor(UIBeautify.COLOR_PAGE_BG);
    mLl_btns_right = (LinearLayout) convertview.findViewById(R.id.ll_btns_right);
    // Starts with the back arrow shown and the chooser and search icon hidden; the two titles keep
    // the visibility the layout gives them.
    switchToReturnMode();
  }

  /**
   * Chooser on the left instead of the back arrow, with the search icon and centre title shown and
   * the right title hidden.
   */
  public void switchToInstrMode() {
    mTextLeft.setVisibility(View.VISIBLE);
    mBtn_left.setVisibility(View.GONE);
    mivSearch.setVisibility(View.VISIBLE);
    mTextTitleRight.setVisibility(View.GONE);
    mTextCenter.setVisibility(View.VISIBLE);
  }

  public void switchToReturnMode() {
    mTextLeft.setVisibility(View.GONE);
    mBtn_left.setVisibility(View.VISIBLE);
    mivSearch.setVisibility(View.GONE);
  }

  /**
   * Return mode plus the share icon; switchToReturnMode does not hide the share icon again.
   */
  public void switchToShareMode() {
    mTextLeft.setVisibility(View.GONE);
    mBtn_left.setVisibility(View.VISIBLE);
    mivSearch.setVisibility(View.GONE);
    mIv_share.setVisibility(View.VISIBLE);
  }


  /**
   * true shows the chooser and right title and hides the centre title, false does the opposite, so
   * exactly one of the centre and right titles ends up visible.
   */
  public TitleActionBar setSelectVisible(boolean isVisible) {
    if (isVisible == false) {
      mTextLeft.setVisibility(View.GONE);
      mTextTitleRight.setVisibility(View.GONE);
      mTextCenter.setVisibility(View.VISIBLE);
    } else {
      mTextLeft.setVisibility(View.VISIBLE);
      mTextTitleRight.setVisibility(View.VISIBLE);
      mTextCenter.setVisibility(View.GONE);
    }

    return this;
  }

  /**
   * Hides with INVISIBLE rather than GONE, so the search icon keeps its space in the row.
   */
  public TitleActionBar setSearchVisible(boolean isVisible) {
    if (isVisible == false) {
      mivSearch.setVisibility(View.INVISIBLE);
    } else {
      mivSearch.setVisibility(View.VISIBLE);
    }
    return this;
  }

  public TitleActionBar setLeftIconVisible(boolean isVisible) {
    if (isVisible == false) {
      mBtn_left.setVisibility(View.GONE);
    } else {
      mBtn_left.setVisibility(View.VISIBLE);
    }
    return this;
  }

  /**
   * 设置左边图标
   *
   * @param res
   * @return
   */
  public TitleActionBar setLeftIconRes(int res) {
    // -1 hides the back arrow; any other value is loaded as a drawable resource id, and the
    // arrow's visibility is left as it was.
    if (res == -1) {
      mBtn_left.setVisibility(View.GONE);
    } else {
      mBtn_left.setImageResource(res);
    }
    return this;
  }

  public TitleActionBar setShareAction(OnClickListener clickListener) {
    mIv_share.setOnClickListener(clickListener);
    return this;
  }

  public TitleActionBar setShareResource(int res) {
    mIv_share.setImageResource(res);
    return this;
  }

  public TitleActionBar setTitletVisible(boolean isVisible) {
    if (isVisible == false) {
      mTextCenter.setVisibility(View.GONE);
    } else {
      mTextCenter.setVisibility(View.VISIBLE);
    }
    return this;
  }

  /**
   * Both titles get the same text, so whichever one setSelectVisible shows carries it.
   */
  public TitleActionBar setTitleDesc(String desc) {
    mTextCenter.setText(desc);
    mTextTitleRight.setText(desc);
    return this;
  }


  /**
   * 设置事件反馈.
   *
   * @param handler
   * @return
   */
  public TitleActionBar setHandlerByTitle(Handler handler) {
    this.handler = handler;

    // Syncs the selection with the current global music type as soon as the handler is set.
    changeSelecteState();

    return this;
  }


  /**
   * 切换不同乐器.
   */
  public void changeSelecteState() {
    // TextUtils.equals accepts null, so piano maps to index 0 and every other value, null
    // included, maps to 1.
    String name = CommonConstant.getMusicType();
    if (TextUtils.equals(name, CommonConstant.TYPE_PIANO)) {
      changeSelecteState(0);
    } else {
      changeSelecteState(1);
    }
  }


  public TitleActionBar changeSelecteState(int viewIndex) {


    return this;
  }

  @Override
  public void onClick(View v) {
    // Ids not matched below are ignored; the back arrow's branch casts the context to Activity and
    // finishes it.
    int id = v.getId();
    if (id == R.id.imvMusicFragmentSearch) {
      // Implicit intent resolved by action string only.
      mb_context.startActivity(new Intent(ACTION_SEARCH));
    } else if (id == R.id.lblMusicFragmentTitleCentre) {
      if (handler != null) {
        Message msg = Message.obtain();
        msg.what = TITLE_EVENT_CENTER;
        handler.sendMessage(msg);
      }
    } else if (id == R.id.lblMusicFragmentTitleRight) {
      // The right title posts the same TITLE_EVENT_CENTER code as the centre title, so the handler
      // sees one event for either.
      if (handler != null) {
        Message msg = Message.obtain();
        msg.what = TITLE_EVENT_CENTER;
        handler.sendMessage(msg);
      }
    } else if (id == R.id.tvInstruChoose) {
      Intent intent = new Intent(ACTION_CHANGE_INSTRU);
      getContext().startActivity(intent);
    } else if (id == R.id.btn_left) {
      ((Activity) getContext()).finish();
    }
  }

  /**
   * Replaces this view as the centre title's listener, so after this call a centre click no longer
   * posts TITLE_EVENT_CENTER.
   */
  public void setTitleCenterClick(OnClickListener clickListener) {
    if (mTextCenter != null) {
      mTextCenter.setOnClickListener(clickListener);
    }
  }

  /**
   * Once set, the back arrow no longer finishes the activity through onClick.
   */
  public void setFinishAction(OnClickListener clickListener) {
    mBtn_left.setOnClickListener(clickListener);
  }

  /**
   * Replaces the right title's listener in the same way, dropping its TITLE_EVENT_CENTER message.
   */
  public void setTitleRightClick(OnClickListener clickListener) {
    if (mTextTitleRight != null) {
      mTextTitleRight.setOnClickListener(clickListener);
    }
  }

  public void setTitleCenterVisible(boolean isShow) {
    if (mTextCenter != null) {
      mTextCenter.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
  }

  public void setTitleRightVisible(boolean isShow) {
    if (mTextTitleRight != null) {
      mTextTitleRight.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
  }

  public TitleActionBar setOnUpdateListener(OnUpdateListener _mOnUpdateListener) {
    this.mOnUpdateListener = _mOnUpdateListener;
    return this;
  }


  public void setBottomLineShow(boolean show) {
  }


  /**
   * 监听点击事件
   *
   * @param index
   */
  public void onItemClick(int index) {
    // Indexes 0, 1 and 2 select piano, guitar and ukulele; any other index changes nothing but
    // still saves the type and notifies the listener.
    if (index == 0) {
      // A message is posted only on a real change, e.g. choosing piano while piano is current
      // sends no TITLE_EVENT_PIANO.
      if (!CommonConstant.getMusicType().equals(CommonConstant.TYPE_PIANO)) {
        CommonConstant.setMusicType(CommonConstant.TYPE_PIANO);
        if (handler != null) {
          Message message = Message.obtain();
          message.what = TITLE_EVENT_PIANO;
          handler.sendMessage(message);
        }
      }
    } else if (index == 1) {
      if (!CommonConstant.getMusicType().equals(CommonConstant.TYPE_GUITAR)) {
        CommonConstant.setMusicType(CommonConstant.TYPE_GUITAR);


        if (handler != null) {
          Message message = Message.obtain();
          message.what = TITLE_EVENT_GUITAR;
          handler.sendMessage(message);
        }
      }
    } else if (index == 2) {
      if (!CommonConstant.getMusicType().equals(CommonConstant.TYPE_UKELILI)) {
        CommonConstant.setMusicType(CommonConstant.TYPE_UKELILI);

        if (handler != null) {
          Message message = Message.obtain();
          message.what = TITLE_EVENT_UKELILI;
          handler.sendMessage(message);
        }
      }
    }
    // Runs after every branch, so even an unchanged or unknown index writes the current type
    // again.
    SPUtil.putString("music_type", CommonConstant.getMusicType());//存储选择
    if (mOnUpdateListener != null) {
      mOnUpdateListener.onUpdate();
    }
  }

  /**
   * Casts each child to ImageView, so a child of any other type throws ClassCastException; a
   * container with no children gives an empty array.
   */
  public ImageView[] getRightButtons() {
    ImageView[] imageViews = new ImageView[mLl_btns_right.getChildCount()];
    for (int i = 0; i < imageViews.length; i++) {
      imageViews[i] = (ImageView) mLl_btns_right.getChildAt(i);
    }
    return imageViews;
  }
}
