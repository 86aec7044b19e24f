/*
 * Draws a scale as a row of note keys, with a row of numbered chord-degree buttons above it, and
 * plays them through a MidiListener. onDraw lays out both rows from
 * ScaleDataBase.Data[nowScale_id] and records their rectangles, which onTouchEvent hit-tests to
 * play one note (playKey) or a three-note chord (playChord). playSong and playScale run on
 * background threads that sound notes, sleep, update the highlight fields and post messages:
 * keyHandler redraws the view, and mainHandler receives what codes 1, 2 and 3. setMidiListener and
 * setMainHandle must be called before any playing, and drawScale picks the scale and key offset.
 */
package com.solbevik.lguitar.music.activity.scale;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.levien.synthesizer.core.midi.MidiListener;
import com.evtania.guitar.R;
import com.solbevik.lguitar.music.activity.util.ChordDatabase;
import com.solbevik.lguitar.music.activity.util.ScaleDataBase;
import com.solbevik.lguitar.music.activity.util.SongModeDataBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 	画出音阶的所有键和和弦级数，
 *  可以点击选择并通过MIDI播放
 */
public class NoteView extends View {

	/**
	 * Static, so the flags are shared by every instance; the worker threads write them, and onDraw
	 * and onTouchEvent read them.
	 */
	public static boolean Playing=false,PlayingSong=false,PlayingScale=false;
	private int Padding = 20; 
	private int NoteWidth;
	private int NoteBGColor = Color.rgb(239, 239, 239); //按键背景颜色
	private int NoteClickColor = getResources().getColor(R.color.line_blue);//按键点击时颜色
	private int NoteTextColor = Color.rgb(70, 70, 70); //按键文字颜色
	/**
	 * Both hit lists are cleared and rebuilt on every onDraw, so touches are tested against the
	 * last drawn layout.
	 */
	private List<Rect> noteListRect = new ArrayList<Rect>(); //所有按键的hitlist
	private List<Rect> chordListRect = new ArrayList<Rect>(); //所有和弦的hitlist
	private List<String> listNoteName; //所有音名
	/**
	 * nowChordClick is a 1-based degree and nowNoteClick a 0-based key index; -1 means nothing is
	 * highlighted, and nowSongStep indexes the song's step array.
	 */
	private int nowNoteClick=-1,nowChordClick=-1,nowSongStep=-1; //当前选中的音符、和弦、乐曲步骤
	private int nowSignature,nowScale_id;
	private MidiListener midiListener_;
	/**
	 * What code for keyHandler, which only triggers a redraw; mainHandler gets its own codes 1, 2
	 * and 3.
	 */
	private int MSGPlay=1;
	private Handler keyHandler,mainHandler;
	private Paint paint=new Paint();
	/**
	 * MIDI note number of scale offset 0; every played note is baseMidiNote plus a semitone offset
	 * plus nowSignature.
	 */
	private int baseMidiNote=48;


	public NoteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		// The no-argument Handler binds to the constructing thread's Looper, so the worker
		// threads' MSGPlay messages make invalidate run on the UI thread.
		keyHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) { 
				if(msg.what==MSGPlay){
					invalidate();
				}
			}
		};
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.WHITE);

		// Keys get at least a seventh of the width, so with 7 keys and width 1080 NoteWidth is
		// (1080-20)/7 = 151.
		int NoteNum = ScaleDataBase.Data[nowScale_id].getNoteCount();
		if(NoteNum>7){
			NoteWidth = (getWidth() - Padding)/NoteNum;
		}else{
			NoteWidth = (getWidth() - Padding)/7;
		}
		
		//设置文字水平居中
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize((float) (NoteWidth*.6));
		noteListRect.clear(); //note列表清空
		chordListRect.clear(); //和弦列表清空
		for (int i = 0; i < NoteNum; i++) {
			if(!PlayingSong){
				//按键背景
				if(i==(nowChordClick-1)){
					paint.setColor(NoteClickColor);
				}else{
					paint.setColor(NoteBGColor);
				}
				// Each box spans Padding+NoteWidth*i to NoteWidth*(i+1), leaving a Padding gap;
				// with NoteWidth 151, box 0 covers x 20..151 and its label is centred at 10+75 =
				// 85.
				Rect rect = new Rect(Padding + NoteWidth * i, Padding/2, NoteWidth + NoteWidth * i,(int) (NoteWidth * .4 + Padding)); //实例化Rect类
				canvas.drawRect(rect, paint);
				chordListRect.add(rect);
				
				//按键和弦级数
				if(i==(nowChordClick-1)){
					paint.setColor(Color.WHITE);
				}else{
					paint.setColor(NoteTextColor);
				}
				
				paint.setTextSize((float) (NoteWidth * .3));
				canvas.drawText((i+1)+"级" ,Padding/2+ NoteWidth * i + NoteWidth / 2,(float) (NoteWidth * .4),paint);
			}
			
			//按键背景
			if(i==nowNoteClick){
				paint.setColor(NoteClickColor);
			}else{
				paint.setColor(NoteBGColor);
			}
			// Note keys sit below the chord row as rounded rectangles with corner radius
			// NoteWidth/10.
			canvas.drawRoundRect(new RectF(Padding + NoteWidth * i, (float)(Padding*1.5+NoteWidth * .5), NoteWidth
					+ NoteWidth * i, (float) (NoteWidth * .7+NoteWidth*.6+Padding)),NoteWidth/10,NoteWidth/10, paint);
			noteListRect.add(new Rect(Padding + NoteWidth * i, (int)(Padding*1.5+NoteWidth * .5), NoteWidth
					+ NoteWidth * i, (int) (NoteWidth * .7+NoteWidth*.6)));
			
			//按键文字
			paint.setColor(NoteTextColor);
			paint.setTextSize((float) (NoteWidth * .5));
			if (listNoteName != null && i<listNoteName.size()) {
				canvas.drawText(listNoteName.get(i) ,Padding/2+ NoteWidth * i + NoteWidth / 2,(float) (Padding*2+NoteWidth/2+NoteWidth * .45),paint);
			}
		}
		
		//显示乐曲
		if(PlayingSong){
			// Each character of the mode's name is one display box, and it must be a digit because
			// it is parsed with Integer.valueOf.
			String songName=SongModeDataBase.songModes[SongModeDataBase.NowSelectMode].name;
			int stepCount=songName.length();
			int stepWidth=(getWidth()-1)/stepCount;
			paint.setTextSize((float) (NoteWidth * .2));
			for(int j=0;j<stepCount;j++){
				// Five song steps share one box, so nowSongStep 12 highlights box 2.
				if(j==nowSongStep/5){
					paint.setColor(NoteClickColor);
				}else{
					paint.setColor(Color.rgb(224,240,230));
				}
				Rect rect = new Rect(Padding + NoteWidth * j, Padding/2, NoteWidth + NoteWidth * j,(int) (NoteWidth * .4 + Padding)); //实例化Rect类
				canvas.drawRect(rect, paint);
				String sn=songName.substring(j,j+1);
				
				//按键和弦级数
				if(j==nowSongStep/5){
					paint.setColor(Color.WHITE);
					// The degree wraps at note count + 1; with 7 notes, digit 8 gives 8%8 = 0,
					// which is shown as "同1".
					int nowStep=Integer.valueOf(sn)%(ScaleDataBase.Data[nowScale_id].getNoteCount()+1);
					if(nowStep==0){nowStep=999;}
					if(nowStep==999){sn="同1";}else{
						sn=nowStep+"";
					}
				}else{
					paint.setColor(NoteTextColor);
				}
				paint.setTextSize((float) (NoteWidth * .3));
				canvas.drawText((sn)+"级" ,Padding/2+ NoteWidth * j + NoteWidth / 2,(float) (NoteWidth * .4),paint);
			}
		}
	}
	
	public List<String> getNoteName() {
		return listNoteName;
	}
	
	public void setNoteName(List<String> noteName) {
		this.listNoteName = noteName;
	}
	
	/**
	 * Only stores the key offset in semitones and the scale index; the sound follows these on the
	 * next play call.
	 */
	public void drawScale(int nowSignature,int nowScale_id){
		this.nowSignature=nowSignature;
		this.nowScale_id=nowScale_id;
		this.invalidate();
	}

	//作用:设置大小
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int NoteNum = ScaleDataBase.Data[nowScale_id].getNoteCount();
		// The width offered, as getWidth is still 0 at the first measure.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if( NoteNum>7){
			NoteWidth = (width - Padding)/ NoteNum;
		}else{
			NoteWidth = (width - Padding)/ 7;
		}
		// The height follows the key width: width 1080 gives NoteWidth 151 and height 151+80 =
		// 231.
		setMeasuredDimension(width, NoteWidth +Padding*4);
	}

	public void playSong() {
		if(!PlayingSong){
			// The mode's step and speed arrays are read once here, so the thread keeps playing the
			// mode that was selected when it started.
			final int[] step=SongModeDataBase.songModes[SongModeDataBase.NowSelectMode].step;
			final float[] speed=SongModeDataBase.songModes[SongModeDataBase.NowSelectMode].speed;
			muteAll();
			new Thread(new Runnable(){
				@Override
				public void run() {
					Playing=true;
					PlayingSong=true;
					int i=0;
					// The loop ends when stopPlay clears Playing or Scale_MainActivity.Running
					// goes false, checked once per step after its sleep.
					while(i<step.length && Playing==true&&Scale_MainActivity.Running){
						// Sets the highlight fields before posting MSGPlay, so the redraw shows
						// the chord that is now sounding.
						nowChordClick=step[i];
						nowSongStep=i;
						playChord(step[i]);
						Message msg2 = new Message();
						msg2.what = MSGPlay;
						keyHandler.sendMessage(msg2);
						try {
							Thread.sleep((int)speed[i]);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if(Scale_MainActivity.Running)
							unPlayChord(step[i]);
						i++;
						
						// Wraps the index by speed's length, so with arrays of equal length the
						// song repeats until it is stopped.
						i%=speed.length;
					}

					// Code 2 tells mainHandler the song thread has finished.
					Message msg=new Message();
					msg.what=2;
					mainHandler.sendMessage(msg);
					Playing=false;
					PlayingSong=false;
				}
			}).start();
		}

	}

	//返回该级和弦的三个音（根音、三音、五音）
	private int[] getChordStep(int step) {
		
		// A degree past the note count is reduced modulo it, so with 7 notes degree 9 becomes 2; a
		// zero remainder keeps the degree as given, so 7 stays 7.
		int Tempstep=step%ScaleDataBase.Data[nowScale_id].getNoteCount();
		if(Tempstep!=0){
			step=Tempstep;
		}
		int[] note={0,0,0,0,0};
		ChordDatabase.P12 nowP12=ScaleDataBase.Data[nowScale_id];
		int postion=0;
		// Finds the semitone index of the step-th marked note, counting from 1.
		for(int i=0;i<12;i++){
			if(nowP12.note12[i]==1){
				postion++;
				if(postion==step){
					postion=i;
					break;
				}
			}
		}
		
		int j=postion;
		int k=postion;
		int y=0;
		// Collects five successive scale notes and keeps the 1st, 3rd and 5th; k is not wrapped,
		// so notes rise into the next octave. For marks at 0,2,4,5,7,9,11, degree 2 collects
		// 2,4,5,7,9 and returns {2,5,9}, and degree 7 returns {11,14,17}.
		while(true){
			if(nowP12.note12[j]==1){
				note[y]=k;
				y++;
			}
			if(y==5){
				int[] reNote={note[0],note[2],note[4]};
				return reNote;
			}
			k++;
			j++;
			j%=12;
		}
	}

	/**
	 * id is the 0-based index among the scale's marked semitones; with signature 2, a match at
	 * semitone 4 sounds 48+4+2 = 54, and an id past the last note does nothing.
	 */
	public void playKey(int id){
		ChordDatabase.P12 nowP12=ScaleDataBase.Data[nowScale_id];
		int j=0;
		for(int i=0;i<nowP12.note12.length;i++){
			if(nowP12.note12[i]==1){
				if(j==id){
					if(midiListener_!=null)
						midiListener_.onNoteOn(0, baseMidiNote+i+nowSignature, 100);
					int[] midiKey={baseMidiNote+i+nowSignature};
					// TabView.nowNote is published, and code 3 tells mainHandler that the sounding
					// notes changed.
					TabView.nowNote=midiKey;
					Message msg=new Message();
					msg.what=3;
					mainHandler.sendMessage(msg);
					break;
				}
				j++;
			}
		}
	}
	

	private void playChord(int step) {
		int[] note=getChordStep(step);
		if(midiListener_!=null){
			midiListener_.onNoteOn(0, note[0]+baseMidiNote+nowSignature , 100);
			midiListener_.onNoteOn(0, note[1]+baseMidiNote+nowSignature , 100);
			midiListener_.onNoteOn(0, note[2]+baseMidiNote+nowSignature , 100);
		}
		int[] midiKey={note[0]+baseMidiNote+nowSignature,note[1]+baseMidiNote+nowSignature,note[2]+baseMidiNote+nowSignature};
		TabView.nowNote=midiKey;
		Message msg=new Message();
		msg.what=3;
		mainHandler.sendMessage(msg);
	}

	/**
	 * Releases the same three notes playChord computed for this degree, so both must see the same
	 * nowScale_id and nowSignature.
	 */
	private void unPlayChord(int step){
		int[] note=getChordStep(step);
		if(Scale_MainActivity.Running){
			midiListener_.onNoteOff(0, note[0]+baseMidiNote+nowSignature , 100);
			midiListener_.onNoteOff(0, note[1]+baseMidiNote+nowSignature , 100);
			midiListener_.onNoteOff(0, note[2]+baseMidiNote+nowSignature , 100);
			int[] midiKey={note[0]+baseMidiNote+nowSignature,note[1]+baseMidiNote+nowSignature,note[2]+baseMidiNote+nowSignature};
			TabView.nowNote=midiKey;
			Message msg=new Message();
			msg.what=3;
			mainHandler.sendMessage(msg);
		}
	}
	
	public boolean isPlaying(){
		return Playing;
	}

	/**
	 * Clearing Playing makes a running worker loop exit after its current sleep.
	 */
	public void stopPlay() {
		muteAll();
		Playing=false;
		TabView.nowNote=null;
		invalidate();
	}

	private void muteAll() {
		//音符高亮清除
		nowNoteClick=-1; nowChordClick=-1;
		// Sends note-off for every MIDI note number, 0 to 127, on channel 0.
		for(int i=0;i<128;i++){
			midiListener_.onNoteOff(0,i,100);
		}
	}

	//播放音阶
	public void playScale() {
		if(!PlayingScale){
			muteAll();
			new Thread(new Runnable(){
				@Override
				public void run() {
					Playing=true;
					PlayingScale=true;
					// sound is the semitone offset of the current note and starts at 0, the root.
					int sound=0;
					int i=0;

					ChordDatabase.P12 nowP12=ScaleDataBase.Data[nowScale_id];
					while(i<=nowP12.getNoteCount() && Playing==true&&Scale_MainActivity.Running){
						midiListener_.onNoteOn(0, baseMidiNote+nowSignature+sound, 100);
						nowNoteClick=i;
						Message msg2 = new Message();
						msg2.what = MSGPlay;
						keyHandler.sendMessage(msg2);
						
						int[] midiKey={baseMidiNote+nowSignature+sound};
						TabView.nowNote=midiKey;
						Message msg=new Message();
						msg.what=3;
						mainHandler.sendMessage(msg);
						
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						midiListener_.onNoteOff(0, baseMidiNote+nowSignature+sound, 100);
						// Advances sound to the next marked semitone above the current one.
						for(int j=sound+1;j<nowP12.note12.length;j++){
							if(nowP12.note12[j]==1){
								sound=j;
								break;
							}
						}
						i++;
						// After the last scale note, the root an octave up (offset 12) is held for
						// 1000 ms; with 7 notes the run takes about 7*300+1000 ms.
						if(i==nowP12.getNoteCount()){
							midiListener_.onNoteOn(0,nowSignature+baseMidiNote+12, 100);
							nowNoteClick=-1;
							Message msg3 = new Message();
							msg3.what = MSGPlay;
							keyHandler.sendMessage(msg3);
							
							int[] midiKey2={nowSignature+baseMidiNote+12};
							TabView.nowNote=midiKey2;
							Message msg4=new Message();
							msg4.what=3;
							mainHandler.sendMessage(msg4);
							
							
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							midiListener_.onNoteOff(0,nowSignature+baseMidiNote+12, 100);
							break;
						}
					}
					Playing=false;
					PlayingScale=false;
					// Code 1 tells mainHandler the scale run has finished.
					Message msg=new Message();
					msg.what=1;
					mainHandler.sendMessage(msg);
				}
			}).start();
		}
		
	}

	/**
	 * Highlights and sounds the key but does not call invalidate.
	 */
	public void setNowNoteClick(int nowNoteClick) {
		this.nowNoteClick = nowNoteClick;
		playKey(this.nowNoteClick);
	}

	public void unPlayKey(int id) {
		ChordDatabase.P12 nowP12=ScaleDataBase.Data[nowScale_id];
		int j=0;
		for(int i=0;i<nowP12.note12.length;i++){
			if(nowP12.note12[i]==1){
				if(j==id){
					midiListener_.onNoteOff(0, baseMidiNote+i+nowSignature, 100);
					break;
				}
				j++;
			}
		}
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are ignored while a song or scale is playing, but still consumed by returning
		// true.
		if(!Playing){
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				int i=0;
				for(Rect mRect:noteListRect){
					if(mRect.contains((int)event.getX(), (int)event.getY())){
						muteAll(); //取消之前所有
						nowNoteClick=i;
						playKey(nowNoteClick);
						invalidate();
						break;
					}
					i++;
				}
				
				i=0;
				for(Rect mRect:chordListRect){
					if(mRect.contains((int)event.getX(), (int)event.getY())){
						// Tapping the highlighted degree again silences it and clears the
						// highlight; any other degree plays chord i+1, since degrees are 1-based.
						if(nowChordClick==i+1){
							muteAll();
							nowChordClick=-1;
							invalidate();
						}else{
							muteAll();
							nowChordClick=i+1;
							playChord(nowChordClick);
							invalidate();
						}
						break;
					}
					i++;
				}
				break;
			// Lifting a finger only redraws; sounding notes are released by the next muteAll.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				invalidate();
				break;
			}
		}
		return true;
	}
	

	public void setMidiListener(MidiListener midiListener) {
		this.midiListener_ =midiListener;
	}

	public void setMainHandle(Handler mainHandle) {
		mainHandler=mainHandle;
	}
}
