/*
 * Fetches guitar score files for a song, keeps a record of them in the local database, and opens
 * the guitar player on them. Each entry point turns its input into a DBMusicData and reaches
 * downGeekMusic, which either plays the cached copy or calls realDownload. realDownload asks the
 * score server for file URLs; getPlayFile then saves the gpad file, track images and mid file
 * under the song's directory and rewrites the database row, and playGeekMusic decodes the files
 * and starts GuitarPlayActivity. If a cached copy fails to decode, the flow loops back into
 * realDownload. Callers learn of a finished download or deletion through Handler messages whose
 * what is TYPE_DOWNLOAD_OK or TYPE_DOWNLOAD_DELETE.
 */
package com.evtania.util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorlenor.listener.OnCompleteCallback;
import com.evtania.db.DBHelper;
import com.evtania.entity.DBMusicData;
import com.evtania.entity.GuiPlayDownEntity;
import com.evtania.entity.MusicContentMusicInfo;
import com.evtania.entity.MusicInfoEntity;
import com.evtania.entity.SecoundDynamicTitleEntity;
import com.evtania.guitar.R;
import com.evtania.play.guitar.GuitarPlayActivity;
import com.evtania.play.guitar.GuitarPlayControl;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import lib.tan8.net.GsonRequest;
import lib.tan8.util.CommonConstant;
import lib.tan8.util.VolleyUtil;

public class MusicGuiDownAndPlay {
	/**
	 * Message codes sent to caller handlers; the delete code is one above the download code, so it
	 * is 1002.
	 */
	public static final int TYPE_DOWNLOAD_OK = 1001;
	public static final int TYPE_DOWNLOAD_DELETE = TYPE_DOWNLOAD_OK + 1;
	/**
	 * Returns true when the row from queryMusicGeekById can be used as is, and false when a
	 * download is needed. No row means false. With no Wi-Fi, any row is accepted. On Wi-Fi, the
	 * row is accepted when lastUpdate is null or not newer than the stored value: lastUpdate "100"
	 * against a stored "120" gives true, "130" gives false. A parse failure or any other exception
	 * also gives false.
	 */
	public static boolean checkDownloadMusic(Context mContext, String id, String lastUpdate) {
		boolean checkResult = false;
		try {
			DBMusicData music = DBHelper.getInstance(mContext).queryMusicGeekById(id);
			if (music == null) {
				return checkResult;
			}
			if (!VolleyUtil.isWifiConnected()) {
				checkResult = true;
			} else {
				if (lastUpdate != null) {
					if (Long.parseLong(lastUpdate) <= Long.parseLong(music.getLastupdate())) {
						checkResult = true;
					}
				} else {
					checkResult = true;
				}
			}
		} catch (Exception e) {
			return false;
		}
		return checkResult;
	}

	/**
	 * Same rule as checkDownloadMusic but against queryDownMusicGeekById, and without the catch,
	 * so a non-numeric lastUpdate or stored value throws NumberFormatException to the caller.
	 */
	public static boolean checkDownDBMusic(Context mContext, String id, String lastUpdate) {
		boolean checkResult = false;
		DBMusicData music = DBHelper.getInstance(mContext).queryDownMusicGeekById(id);
		if (music == null) {
			return false;
		}
		if (!VolleyUtil.isWifiConnected()) {
			checkResult = true;
		} else {
			if (lastUpdate != null) {
				if (Long.parseLong(lastUpdate) <= Long.parseLong(music.getLastupdate())) {
					checkResult = true;
				}
			} else {
				checkResult = true;
			}
		}
		return checkResult;
	}

	/**
	 * 支持GEEK网络下载
	 * @param context
	 * @param id
	 * @param handler 消息回调Handler
	 */
	public static void getMusicAndPalyGEEK(final Context context, String id, final Handler handler) {
		// The song id fills the format slot of the content URL; the listener converts the returned
		// entity and starts the download-or-play path with auto-play on.
		final String url = String.format(CommonConstant.getGT_MUSIC_CONTENT(), id);		
		VolleyUtil.getQueue(context).add(new GsonRequest<MusicContentMusicInfo>(context, url, MusicContentMusicInfo.class, new Response.Listener<MusicContentMusicInfo>() {
			@Override
			public void onResponse(final MusicContentMusicInfo response) {
				// A null result stops the flow here, and no handler message is sent.
				MusicInfoEntity musicEntity = response.getData().getResult();
				if (musicEntity != null) {
					downGeekMusic(context, changeDBData(musicEntity), handler, true);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError mError) {
			}
		}));
	}
  
	/**
	 * Overloads for callers that already hold the song data; both force auto-play.
	 */
	public static void getMusicAndPalyGEEK(final Context context, MusicInfoEntity response, final Handler handler) {
			downGeekMusic(context, changeDBData(response), handler, true);
	}
	
	public static void getMusicAndPalyGEEK(final Context context, DBMusicData response, final Handler handler) {
		downGeekMusic(context, response, handler, true);
}
	/**
	 * Adapters from the list entities to DBMusicData; the caller's auto-play flag passes through
	 * unchanged.
	 */
	public static void downGeekMusic(final Context context, MusicInfoEntity musicEntity, Handler handler, boolean isAotuPlay){
		downGeekMusic(context, changeDBData(musicEntity), handler, isAotuPlay);
	}
	
	public static void downGeekMusic(final Context context, SecoundDynamicTitleEntity.SecoundDynamicTitleData.SecoundDynamicTitleResult musicEntity, Handler handler, boolean isAotuPlay){
		downGeekMusic(context, changeDBData(musicEntity), handler, isAotuPlay);
	}
	
	/**
	 * 功能: 删除指定的Geek数据
	 * @param mContext
	 * @param id			    	需要删除音乐的ID
	 * @param handler				消息回调对象
	 */
	public static void deleteGeekMusic(final Context mContext, final String id, final Handler handler) {
		// 删除数据库
		DBHelper.getInstance(mContext).deleteDownLoadGeek(id);
		// 操作缓存文件-异步
		new Thread() {
			@Override
			public void run() {
				// The database row was removed on the calling thread before this worker starts, so
				// the row is gone while the files may still exist. The handler gets
				// TYPE_DOWNLOAD_DELETE from this worker thread once deletion returns.
				File downPath = new File(CommonConstant.GUITAR_DIR_GUITAR + id);
				FileUtil.deleteDirectory(CommonConstant.GUITAR_DIR_GUITAR + id);
				downPath.deleteOnExit();
				
				// 异步通知
				if (handler != null) {
					handler.sendMessage(Message.obtain(handler, TYPE_DOWNLOAD_DELETE));
				}
				super.run();
			}
		}.start();
	}
	
	/**
	 * With isAotuPlay false and a usable cached copy, nothing happens at all. The download path
	 * runs only when checkDownloadMusic finds the cache missing or stale.
	 */
	public static void downGeekMusic(final Context mContext, final DBMusicData musicData, final Handler handler, final boolean isAotuPlay) {
		// 判断音乐是否需要下载
		if (!checkDownloadMusic(mContext, musicData.getId(), musicData.getLastupdate())) {
			// 需要下载
			realDownload(mContext, musicData, handler, isAotuPlay);
		} else {
			if (isAotuPlay) {
				playGeekMusic(mContext, musicData, new OnCompleteCallback() {
					@Override
					public void onNotComplete(int mErrorCode) {
						// onNotComplete is called from playGeekMusic's background thread, so the
						// retry is posted to the caller's handler or, when there is none, to the
						// main looper, and realDownload starts its request and task from that
						// looper. The retry passes a null handler, so the caller gets no
						// TYPE_DOWNLOAD_OK for it.
						Handler _handler = handler;
						if (handler == null) {
							_handler = new Handler(Looper.getMainLooper());
						}
						_handler.post(new Runnable() {
							@Override
							public void run() {
								realDownload(mContext, musicData, null, isAotuPlay);
							}
						});
					}
					@Override
					public void onComplete() {
					}
				});
			}
		}
	}
	private static void realDownload(final Context mContext, final DBMusicData musicData, final Handler handler, final boolean isAotuPlay) {
	       
       // Two random ints and the song id are hashed with the key from NativeUtil, in the order r2,
       // id, key, r1. The server gets r1, r2 and the hash, so it can rebuild the same string. Both
       // ints are printed with %d, so a negative value keeps its minus sign in the hash input and
       // in the URL.
       Random rnd = new Random();
       int r1 = rnd.nextInt();
       int r2 = rnd.nextInt();
       String id = musicData.getId();
       NativeUtil n = new NativeUtil();
       String token = String.format("%d%s%s%d", r2, id, n.getMd5Key(), r1);
       //md5（随机数2+musicid+密钥+随机数1）
       token = BasicUtils.md5(token);
       String url = String.format("http://www.scores.example/codeindex.php?d=guitar_ios&c=guitar_img_make&m=get_auto_jitapu" + 
               "&yuepuid=%s&r1=%d&r2=%d&token=%s", id, r1, r2, token);
		VolleyUtil.getQueue(mContext).add(new GsonRequest<GuiPlayDownEntity>(mContext, url, GuiPlayDownEntity.class, new Response.Listener<GuiPlayDownEntity>() {
			@Override
			public void onResponse(GuiPlayDownEntity response) {
				// Volley delivers this on the main thread, which is the thread the AsyncTask in
				// getPlayFile is started from.
				getPlayFile(mContext, response, musicData, isAotuPlay, handler);
			}
          
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError mError) {
				// On failure only the stack trace is printed; no progress dialog is open yet, and
				// the handler gets nothing.
				mError.printStackTrace();
				
			}
		}));
		
	}
	
	private static void getPlayFile(final Context mContext, final GuiPlayDownEntity guiPlayDownEntity, final DBMusicData musicData, final boolean isAotuPlay, final Handler handler) {
		new AsyncTask<String, Void, Boolean>(){
          @Override
          protected void onPreExecute() {
              // Auto-play shows the music-loading text; a plain download shows the generic loading
              // text.
              if (isAotuPlay) {
                  DialogUtil.getInstance(mContext).showProgressDialog1(mContext.getResources().getString(R.string.str_loading_music));
              } else {
                  DialogUtil.getInstance(mContext).showProgressDialog1(mContext.getResources().getString(R.string.str_loading));
              }
              super.onPreExecute();
          }
          @Override
          protected Boolean doInBackground(String... mStrings) {
              Boolean isSuccess = false;
              GuiPlayDownEntity.GuiPlayDownData guiPlayDownData = guiPlayDownEntity.getData();
              String id = guiPlayDownData.getYuepuid();
              // The server's yuepuid becomes a directory name, so anything other than one plain
              // path component ends the task with false before any file is touched.
              if (!isPlainName(id)) {
                  return isSuccess;
              }
              //删除旧文件
              FileUtil.deleteAllFiles(new File(CommonConstant.GUITAR_DIR_GUITAR + id));
              // Files are fetched in a fixed order: gpad, then images, then mid. The first failure
              // returns false, and because the old files were already cleared, a failed run leaves
              // the directory partly filled and the database row unchanged.
              String gpadUrl = guiPlayDownData.getGpad_url();
              // The gpad name is the last path segment: ".../abc.gpad?v=2" gives "abc.gpad?v=2",
              // which subFileName trims to "abc.gpad".
              String gpadFileName = gpadUrl.substring(gpadUrl.lastIndexOf("/") + 1);
              //下载gpad文件
              if (downSaveFile(gpadUrl, id, subFileName(gpadFileName))) {
                  DialogUtil.getInstance(mContext).setDialogProgress(10);
                  ArrayList<String> track_images = guiPlayDownData.getTrack_images();
                  //下载图片文件
                  for (int i = 0; i < track_images.size(); i++) {
                      String imageUrl = track_images.get(i);
                      // Each image name is the text after the first underscore anywhere in the
                      // URL, with "png" replaced by "image" plus the current time in milliseconds
                      // and any "?v=" suffix dropped. For example, "t_1.png?v=2" becomes "1.image"
                      // followed by the milliseconds. Progress climbs from 10 to 90 in equal
                      // steps: with four images it reads 30, 50, 70 and 90.
                      if (downSaveFile(imageUrl, id, subFileName(imageUrl.substring(imageUrl.indexOf("_") + 1).replace("png", "image" + System.currentTimeMillis())))) {
                          DialogUtil.getInstance(mContext).setDialogProgress((int) ((80.0 / track_images.size()) * (i + 1) + 10));
                      } else {
                          return isSuccess;
                      }
                  }
                  
                  String midUrl = guiPlayDownData.getMid_url();
                  //最后下载mid文件
                  if (downSaveFile(guiPlayDownData.getMid_url(), id, subFileName(midUrl.substring(midUrl.lastIndexOf("/") + 1)))) {
                      isSuccess = true;
                      
                      // TYPE_DOWNLOAD_OK is sent from the background thread before the database is
                      // rewritten, so the row may not be updated yet when the handler runs.
                      if (handler != null) {
                  		Message message = Message.obtain();
                  		message.what = TYPE_DOWNLOAD_OK;
                  		handler.sendMessage(message);
                  	}
                      
                      // The old row is deleted and a fresh one inserted, with type set to the
                      // new-music type either way. The branches differ only in isDown: 1 when the
                      // song is about to play, 0 otherwise.
                      DBHelper.getInstance(mContext).deleteDownLoadGeek(musicData.getId());
                      if (!isAotuPlay) {
                      	//不需要立马播放，则设置为游客数据，以便移除
                          musicData.setIsDown(0);
                          musicData.setType(CommonConstant.getMusicTypeNew());
                          DBHelper.getInstance(mContext).insertMusicGeek(musicData);
                      } else {
                      	//需要立马播放，设置为已下载数据
                          musicData.setIsDown(1);
                          musicData.setType(CommonConstant.getMusicTypeNew());
                          DBHelper.getInstance(mContext).insertMusicGeek(musicData);
                      }
                      DialogUtil.getInstance(mContext).setDialogProgress(100);
                  } else {
                      return isSuccess;
                  }
              } else {
                  return isSuccess;
              }
              return isSuccess;
          }
          
          @Override
          protected void onPostExecute(Boolean result) {
        	    DialogUtil.getInstance(mContext).dismissProgressDialog1();
              // Playback starts only after a full download with auto-play on. The null callback
              // means a decode failure here does not trigger another download.
              if (result && isAotuPlay) {
                  playGeekMusic(mContext, musicData, null);
              }
              super.onPostExecute(result);
          }
      }.execute();
	}
  
	/**
	 * 启动GT播放器
	 * @param mContext
	 * @param musicEntity
	 * @param callback
	 */
	private static void playGeekMusic(final Context mContext, final DBMusicData musicEntity, final OnCompleteCallback callback){
	  new AsyncTask<Void, Void, Boolean>() {
          @Override
          protected void onPreExecute() {
              super.onPreExecute();
              DialogUtil.getInstance(mContext).showProgressDialog(false);
          }
          @Override
          protected Boolean doInBackground(Void... params) {
        	  GuitarPlayControl.getInstance();
              // Decoding runs off the main thread. On failure, any callback runs here on the
              // background thread and the dialog is dismissed right away.
              boolean result = GuitarPlayControl.decodeDataAndGenOrignal(musicEntity.getId());
              if (!result) {
                  if (callback != null) {
                      callback.onNotComplete(0);
                      DialogUtil.getInstance(mContext).dismissDialog();
                  }
              }
              return result;
          }
          @Override
          protected void onPostExecute(Boolean result) {
              // Dismissed whatever the result: after a download no callback is there to do it.
              DialogUtil.getInstance(mContext).dismissDialog();
              if (result) {
                  // On success the player opens with the song record under the "music" extra.
                  Intent intent = new Intent(mContext, GuitarPlayActivity.class);
                  intent.putExtra("music", musicEntity);
                  mContext.startActivity(intent);
              }
              super.onPostExecute(result);
          }
      }.execute();
	}
	
	/**
	 * 转换实体
	 * @param musicEntity
	 * @return
	 */
	private static DBMusicData changeDBData(MusicInfoEntity musicEntity){
		// Copies the fields the database row needs; the collection flag keeps the entity's string
		// value.
		DBMusicData data = new DBMusicData();
		data.setId(musicEntity.getId());
		data.setTitle(musicEntity.getTitle());
		data.setSinger(musicEntity.getSinger());
		data.setTitlepic(musicEntity.getTitlepic());
		data.setLastupdate(musicEntity.getLastupdate());
		data.setInfo(musicEntity.getInfo());
		data.setInfoUrl(musicEntity.getInfoUrl());
		data.setIsColection(musicEntity.getIscollect());
		return data;
	}
 
	/**
	 * Same mapping from the dynamic-title result: the picture comes from image_url, infoUrl is
	 * filled from getInfo, and the int collection flag becomes its decimal string.
	 */
	private static DBMusicData changeDBData(SecoundDynamicTitleEntity.SecoundDynamicTitleData.SecoundDynamicTitleResult musicEntity){
		DBMusicData data = new DBMusicData();
		data.setId(musicEntity.getId());
		data.setTitle(musicEntity.getTitle());
		data.setSinger(musicEntity.getSinger());
		data.setTitlepic(musicEntity.getImage_url());
		data.setLastupdate(musicEntity.getLastUpdate());
		data.setInfo(musicEntity.getInfo());
		data.setInfoUrl(musicEntity.getInfo());
		data.setIsColection(String.valueOf(musicEntity.getIscollect()));
		return data;
	}
  /**
   * Cuts the name at the first "?v=", so "song.mid?v=5" gives "song.mid"; a name without it is
   * returned unchanged.
   */
  private static String subFileName(String str) {
      if (str.contains("?v=")) {
          return str.split("\\?v=")[0];
      } else {
          return str;
      }
  }
  
  /**
   * Accepts only a non-empty single path component: null, ".", "..", and any name holding '/' or
   * '\\' are rejected.
   */
  private static boolean isPlainName(String name) {
      return name != null && name.length() > 0 && !name.equals(".") && !name.equals("..")
              && name.indexOf('/') < 0 && name.indexOf('\\') < 0;
  }

  /**
   * Writes the body at url to GUITAR_DIR_GUITAR + id + "/" + pathName and returns true only when
   * the whole stream was copied. Both names are checked first, so the file goes directly inside
   * the song's directory. A null stream or any exception yields false.
   */
  private static boolean downSaveFile(String url, String id, String pathName) {
      boolean isDownSuccess = false;
      if (!isPlainName(id) || !isPlainName(pathName)) {
          return isDownSuccess;
      }
      try {
          InputStream is = VolleyUtil.readHttpStream(url, true);
          if (is != null) {
              //创建根目录
              File rootFile = new File(CommonConstant.GUITAR_DIR_TEMP);
              // The temp root is made with mkdir, one level only, while the song directory below
              // uses mkdirs and creates any missing parents.
              if (!rootFile.exists()) {
                  rootFile.mkdir();
              }
              //操作音乐的根目录
              String path = CommonConstant.GUITAR_DIR_GUITAR + id;
              File rootFile1 = new File(path);
              if (!rootFile1.exists() && !rootFile1.isDirectory()) {
                  rootFile1.mkdirs();
              }
              File downFile = new File(path + "/" + pathName);
              // createNewFile does nothing when the file exists, and FileOutputStream then
              // truncates it, so a repeat download overwrites the old content.
              downFile.createNewFile();
              BufferedInputStream bis = new BufferedInputStream(is);
              FileOutputStream fos = new FileOutputStream(downFile);
              BufferedOutputStream bos = new BufferedOutputStream(fos);
              byte[] b = new byte[1024];
              int len = 0;
              while ((len = bis.read(b)) != -1) {
                  //写数据
                  bos.write(b, 0, len);
              }
              bos.flush();
              bos.close();
              fos.flush();
              fos.close();
              is.close();
              bis.close();
              isDownSuccess = true;
          }
      } catch (Exception e) {
          e.printStackTrace();
      }
      return isDownSuccess;
  }
  
}
