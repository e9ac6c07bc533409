/*
 * Splash screen that decides whether the HTML templates must be refreshed before the home screen
 * opens. Every step runs through the handler. One second after start, a message calls setUseHtml,
 * which either asks the application to initialise the HTML or posts the message that opens
 * HomeActivity. A version-check reply, if one arrives, may start a download of a template zip to
 * external storage. The zip is unpacked into the app's files directory before setUseHtml runs
 * again. Launches that only bring an existing task to the front finish at once.
 */
package com.iflytek.cip.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.domain.VersionVo;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.Util;
import com.iflytek.cip.util.VolleyUtil;
import com.iflytek.sunflower.FlowerCollector;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;
import java.io.IOException;

public class WelcomeActivity extends BaseActivity {

    /**
     * Thread count for each ThinDownloadManager created for a template download.
     */
    private static final int DOWNLOAD_THREAD_POOL_SIZE = 3;

    private VersionVo versionVo;
    /**
     * Holds the id returned when request1 was queued; it starts at 0, and the listener acts only
     * when the request's id matches it.
     */
    private int downloadId1 = 0;
    private ThinDownloadManager downloadManager;
    private DownloadRequest request1;
    private VolleyUtil mVolleyUtil;
    private CIPApplication application;
    private String localName;
  
    @Override
  	protected void onCreate(Bundle savedInstanceState) {
  		super.onCreate(savedInstanceState);
  		//屏蔽重复启动   其中，Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT是为了判断当前Intent（根据其中的flags)是否为第一次启动
  	    if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {   
  	        finish();        
  	    } else {
  	    	setContentView(R.layout.activity_welcome);
  	  		initWelcome();
  	    }
  	}

  	private void initWelcome() {
        mVolleyUtil = new VolleyUtil(this, handler);
        application = (CIPApplication) getApplication();
  		// The 8192 message arrives about one second later and leads to toStartActivity.
  		handler.sendEmptyMessageDelayed(8192, 1000);  		
    }
  	
  	private void toStartActivity() {
  		setUseHtml();
  	}

    private void initDownload(String url,String path) {

        Uri downloadUri = Uri.parse(url);
        Uri destinationUri = Uri.parse(path);

        request1 = new DownloadRequest(downloadUri)
                .setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH)
                .setStatusListener(new DownloadStatusListenerV1() {
                    @Override
                    public void onDownloadComplete(DownloadRequest downloadRequest) {
                        if (request1.getDownloadId() == downloadId1) {
                            Log.i("test", "html模板下载完成");
                            String path = getApplicationContext().getFilesDir().getAbsolutePath() + "/";
                            // Rebuilds the same path the request was given as its destination,
                            // using the localName set when the download started.
                            File f = new File(Environment.getExternalStorageDirectory() + File.separator + "CIP_DOWNLOAD" + File.separator + localName);
                            try {
                                // On success the new template version is stored before setUseHtml
                                // runs. On an unzip error setUseHtml still runs, so the flow
                                // always reaches the next step.
                                Util.upZipFileDel(f, path);
                                application.setString("html_version", versionVo.getUpkVersion());
                                setUseHtml();
                            } catch (IOException e) {
                                e.printStackTrace();
                                Log.d("test", "解压失败");
                                setUseHtml();
                            }
                        }
                    }

                    @Override
                    public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
                        if (request1.getDownloadId() == downloadId1) {
                            Log.i("test", "html模板下载失败");
                            setUseHtml();
                        }
                    }

                    @Override
                    public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {
                        if (request1.getDownloadId() == downloadId1) {
                        }
                    }

                });

    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // When msg.what equals the value VolleyUtil marked as cancelled, the message is
            // dropped and the mark is reset to -1, so only one such message is skipped.
            if (mVolleyUtil != null && mVolleyUtil.getmCancelWhat() == msg.what) {
                mVolleyUtil.setmCancelWhat(-1);
            } else {
                // The cast runs for every message, but result is read only in the 12375 case; the
                // empty 8192 and 20560 messages carry no object.
                final SoapResult result = (SoapResult) msg.obj;
                switch (msg.what) {
                    case 8192:
                        toStartActivity();
                        break;
                    case 12375:
                        if (result.isFlag()) {
                            versionVo = new Gson().fromJson(result.getData(), VersionVo.class);
                            if (versionVo.isUpdate()) {
                                String downLoadHtmlUrl = versionVo.getDownloadUrl();
                                // The file name is the text after the last '/'; for example
                                // ".../tpl/html_1.zip" gives "html_1.zip".
                                localName = downLoadHtmlUrl.substring(downLoadHtmlUrl.lastIndexOf("/") + 1, downLoadHtmlUrl.length());
                                File f = new File(Environment.getExternalStorageDirectory() + File.separator + "CIP_DOWNLOAD");
                                if (!f.exists()) {
                                    f.mkdirs();
                                }
                                // initDownload must run before add, because add queues the
                                // request1 that initDownload builds.
                                downloadManager = new ThinDownloadManager(DOWNLOAD_THREAD_POOL_SIZE);
                                initDownload(downLoadHtmlUrl,
                                        Environment.getExternalStorageDirectory() + File.separator + "CIP_DOWNLOAD" + File.separator + localName);
                                // 尚未加入下载队列时才添加下载任务
                                if (downloadManager.query(downloadId1) == 64) {
                                    downloadId1 = downloadManager.add(request1);
                                }
                            } else {
                                setUseHtml();
                            }
                        } else {
                            setUseHtml();
                        }
                        break;
                    // Every path ends here: the home screen opens and the splash is finished,
                    // removing it from the back stack.
                    case 20560:
                        Intent intent = new Intent(WelcomeActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    default:
                        break;
                }
            }
        };
    };
    
    private void setUseHtml() {
		// Two values in the "guide" preferences choose the path. On first launch isFirstRun
		// defaults to true, so initHTML runs and the stored values become false and 1004. On a
		// later launch with 1004 stored, message 20560 is posted and HomeActivity opens directly.
		// Any other stored htmlVer runs initHTML once more.
		SharedPreferences sp = getSharedPreferences("guide", 0);
		boolean isFirstRun = sp.getBoolean("isFirstRun", true);
		int htmlVer = sp.getInt("htmlVer", 0);
		
		if (isFirstRun) {
			application.initHTML(handler);
			sp.edit().putBoolean("isFirstRun", false).commit();
			sp.edit().putInt("htmlVer", 1004).commit();
		} else if (1004 != htmlVer) {
			application.initHTML(handler);
			sp.edit().putInt("htmlVer", 1004).commit();
		} else {
			handler.sendEmptyMessage(20560);
		}
	}
    
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the call in onPause, so the collector sees each period the splash is in
		// front.
		FlowerCollector.onResume(getApplicationContext());
	}
	@Override
	protected void onPause() {
		super.onPause();
		FlowerCollector.onPause(getApplicationContext());
	}

}
