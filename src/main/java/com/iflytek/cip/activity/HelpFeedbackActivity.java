/*
 * Hosts a local HTML help-and-feedback page in a hybrid web view and answers the page's native
 * requests. WriteFeedbackPlugin receives the page's actions and hands most of them to mHandler, so
 * handleMessage does the work on the main thread, keyed by message code: picking a title in
 * SelectTitleActivity, submitting the feedback form, and reporting, opening or downloading
 * attached files. Submitting is a chain: the images are compressed into jsonArray and uploaded one
 * per request, each upload reply starts the next one, and the form is sent once every image id has
 * come back. Results go back to the page through loadUrl calls to its JavaScript functions, and
 * the upload and download state sits in fields shared by the plugin, the handler and the download
 * callbacks.
 */
package com.iflytek.cip.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.CustomDataStatusView;
import com.iflytek.cip.customview.PswErrorPopupwindow;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.domain.DownloadUrl;
import com.iflytek.cip.domain.JsRequest;
import com.iflytek.cip.domain.SelectTitleBean;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.DataCacheUtils;
import com.iflytek.cip.util.ImageUtil;
import com.iflytek.cip.util.NetUtil;
import com.iflytek.cip.util.OpenFile;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.Util;
import com.iflytek.cip.util.VolleyUtil;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.IFlyPreferences;
import com.iflytek.mobilex.hybrid.PluginEntry;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so that mHandler, built as new Handler(this), sends every message to
 * handleMessage, including the replies that VolleyUtil receives that handler for.
 */
public class HelpFeedbackActivity extends BaseWebActivity implements Handler.Callback {
    /**
     * Request code passed to startActivityForResult for SelectTitleActivity and matched again in
     * onActivityResult.
     */
    private static final int SELECT_TITLE = 2;
    /**
     * Matched in onActivityResult only together with result code 12307.
     */
    private static final int LOGINED = 3;//需要登录
    private String title;
    private String questionContent;
    private String createUserName, createUserPhone;
    private String portalTerminal, areaId;
    private View contentView;
    /**
     * Matches runs of characters in the range U+4E00 to U+9FA5; encode percent-encodes only these
     * runs.
     */
    private static String zhPattern = "[\u4e00-\u9fa5]+";
    private Handler mHandler;
    private CustomDataStatusView statusView;
    private VolleyUtil mVolleyUtil;
    private Dialog progressDialog;
    public static final String DATA_CACHE_FOR_QUESTION_LIST = "data_cache_for_question_list";
    private DataCacheUtils mDataCacheUtils;
    private String type;
    private CIPAccount cipAccount;
    private CIPAccountDao cipAccountDao;
    private CIPApplication application;
    private String token;
    private String userId = "";
    private static final int DOWNLOAD_THREAD_POOL_SIZE = 3;
    private ThinDownloadManager downloadManager;
    String localPath;
    private DownloadRequest request1;
    /**
     * Image paths taken from the page's "url" parameter. The plugin rebuilds the list on every
     * action, and its size is the number of upload replies needed before the form is sent.
     */
    private ArrayList<String> mAddimageList = new ArrayList<>();
    private ImageUtil imageUtil;
    private String ids;
    private static final String DATA_CACHE_FOR_DOWNLOAD_URL = "data_cache_for_download_url";
    private Gson gson;
    LinearLayout webLayout;
    /**
     * Ids returned by the image uploads, in upload order; the flag below turns false on the first
     * failed upload.
     */
    private List<String> imageIdList = new ArrayList<>();
    private boolean imageIsSucessFlag = true;
    /**
     * Compressed images from ImageUtil.compressPicture; submitWebImgs is the index of the entry
     * being uploaded now.
     */
    JSONArray jsonArray = new JSONArray();
    /**
     * The page's params map from SubmitForm; submitFeedBack changes this same map before it
     * serializes it.
     */
    Map<String, String> submitParams = new HashMap<>();
    int submitWebImgs = 0;
    /**
     * Id returned by downloadManager.add. The download callbacks compare request1's id with it, so
     * only the newest request reports progress.
     */
    int downloadId1 = 0;

    /**
     * Runs on the main thread for every message sent to mHandler. It returns false, but the
     * Handler is a plain one built on this callback, so nothing else handles the message.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 12416: // token refreshed after login
                // Reads the account again from the DAO so that the refreshed token is sent, not
                // the one held since onCreate.
                cipAccount = cipAccountDao.getAccountByUserId(userId);
                Map<String, String> dataMap1 = new HashMap<>();
                dataMap1.put("token", cipAccount.getToken());
                dataMap1.put("type", type);

                // The token and the type field go to the page's jumpUrl as a single JSON object.
                String dataMap = new Gson().toJson(dataMap1);
                mAppView.loadUrl(CommUtil.formatJsMethod("jumpUrl", dataMap));
                break;
            case 12339:
                //提交反馈图片返回
                SoapResult imgResult = (SoapResult) msg.obj;
                // Each image upload reply lands here. A success stores its id, then either submits
                // the form or uploads the next compressed image.
                if (imgResult.isFlag()) {
                    imageIdList.add(imgResult.getData());
                    // With three images, the first reply leaves one id (not 3), so submitWebImgs
                    // becomes 1 and entry 1 is uploaded; the third reply makes the count 3 and the
                    // form goes out.
                    if (imageIdList.size() == mAddimageList.size()) {
                        // Gson parses the list's toString text back into strings, and the loop
                        // joins them with bare commas, so ids a and b become "a,b".
                        String imageIdStr = imageIdList.toString();
                        List<String> imagestrs = gson.fromJson(imageIdStr, new TypeToken<List<String>>() {
                        }.getType());
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < imagestrs.size(); i++) {
                            String s = imagestrs.get(i);
                            builder.append(s);
                            if (i != (imagestrs.size() - 1)) {
                                builder.append(",");
                            }
                        }
                        submitFeedBack(builder.toString());
                    } else {
                        submitWebImgs++;
                        JSONObject object1 = null;
                        try {
                            // Every upload sends a one-element JSON array that wraps a single
                            // compressed image.
                            object1 = jsonArray.getJSONObject(submitWebImgs);
                            JSONArray array = new JSONArray();
                            array.put(0, object1);
                            submitFeedBackImage(array.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // After a failed upload no further image is sent and the form is not
                    // submitted; only the dialog is closed.
                    imageIsSucessFlag = false;
                    if (progressDialog != null) progressDialog.dismiss();
                }

                if (!imageIsSucessFlag) {
                    BaseToast.showToastNotRepeat(this, imgResult.getErrorName(), 2000);
                }
                break;
            case 12328: // feedback submit result
                // On success the page's getBack function is called and then the dialog closes.
                SoapResult feedbackResult = (SoapResult) msg.obj;
                if (feedbackResult.isFlag()) {
                    BaseToast.showToastNotRepeat(this, "反馈成功", 2000);
                    mAppView.loadUrl("javascript: getBack()");
                    if (progressDialog != null) progressDialog.dismiss();
                } else {
                    if (progressDialog != null) progressDialog.dismiss();
                    BaseToast.showToastNotRepeat(this, feedbackResult.getErrorName(), 2000);
                }

                break;
            case 12388: // report already downloaded files to the page
                // The list that saveDownloadUrl keeps, newest entry first.
                List<DownloadUrl> ls = (List<DownloadUrl>) mDataCacheUtils
                        .readObject(DATA_CACHE_FOR_DOWNLOAD_URL);
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED) && ls != null && ls.size() != 0) {
                    String path = Environment.getExternalStorageDirectory() + File.separator + "iFlytek_CIP_CZ";
                    for (int i = 0; i < ls.size(); i++) {
                        // ids is the JSON text of the page's fileList array, so this is a
                        // substring search. The text starts with "[", so any urlId found is at
                        // index 1 or later.
                        if (ids.indexOf(ls.get(i).urlId) > 0) {
                            File file = new File(path + File.separator + ls.get(i).fileName);
                            // A file is reported as 100 percent only if its name resolves inside
                            // the download folder and the file exists; otherwise the page gets an
                            // empty object.
                            if (isInDownloadFolder(path, ls.get(i).fileName) && file.exists()) {
                                Map<String, String> dataMap2 = new HashMap<>();
                                dataMap2.put("id", ls.get(i).urlId);
                                dataMap2.put("progress", "100");
                                mAppView.loadUrl(CommUtil.formatJsMethod("showProgress", new Gson().toJson(dataMap2)));
                            } else {
                                mAppView.loadUrl(CommUtil.formatJsMethod("showProgress", "{}"));
                            }
                        }
                    }
                } else {
                    // Without mounted storage or a cached list, showProgress is called with no
                    // argument.
                    mAppView.loadUrl("javascript: showProgress()");
                }
                break;
            case 12408: // open or download a file requested by the page
                String data = (String) msg.obj;
                // The plugin forwards the raw argument text, so it is parsed again here.
                JsRequest jsRequest = gson.fromJson(data, JsRequest.class);
                Map<String, String> params = jsRequest.getParams();
                DownloadUrl downloadUrl = new DownloadUrl();
                String downUrl = params.get("downloadUrl");
                String fileName = params.get("fileName");
                String urlId = params.get("id");
                // A fileName such as "../x" resolves outside the folder, so the request is dropped
                // before anything is cached, opened or written.
                if (!isInDownloadFolder(Environment.getExternalStorageDirectory() + File.separator + "iFlytek_CIP_CZ", fileName)) {
                    break;
                }
                downloadUrl.downloadUrl = downUrl;
                downloadUrl.fileName = fileName;
                downloadUrl.urlId = urlId;
                // Cached before the download starts, so that a later downloadInfo request (12388)
                // can report this file.
                saveDownloadUrl(downloadUrl);
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    String path = Environment.getExternalStorageDirectory() + File.separator + "iFlytek_CIP_CZ";
                    File file = new File(path + File.separator + fileName);
                    // A file already on disk is reported as complete and opened in a viewer chosen
                    // by its MIME type, rather than downloaded again.
                    if (file.exists()) {
                        Map<String, String> dataMap2 = new HashMap<>();
                        dataMap2.put("id", urlId);
                        dataMap2.put("progress", "100");
                        mAppView.loadUrl(CommUtil.formatJsMethod("showProgress", new Gson().toJson(dataMap2)));
                        Intent intent = new Intent();
                        //增加标记
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        //设置Action类型
                        intent.setAction(Intent.ACTION_VIEW);
                        //获取文件file的MIME类型
                        String type = OpenFile.getMIMEType(file);
                        //设置intent的data和type属性
                        intent.setDataAndType(Uri.fromFile(file), type);
                        //跳转
                        startActivity(intent);
                        return true;
                    } else {
                        // localPath from Util.downloadSDCardDir becomes the download destination.
                        // The folder path passed to initDownload is used only to delete the file
                        // when the download fails.
                        localPath = Util.downloadSDCardDir(fileName);
                        // Every download request builds a new manager with a pool of three
                        // threads.
                        downloadManager = new ThinDownloadManager(DOWNLOAD_THREAD_POOL_SIZE);
                        initDownload(downUrl, urlId, path + File.separator + fileName);
                        // The request is added only when querying the previous downloadId1 returns
                        // 64; the new id then replaces downloadId1.
                        if (downloadManager.query(downloadId1) == 64)
                            downloadId1 = downloadManager.add(request1);
                        BaseToast.showToastNotRepeat(this, "开始下载", 2000);
                    }
                } else {
                    BaseToast.showToastNotRepeat(this, "SD卡不存在", 2000);
                }
                break;
            case 12417: // title chosen in SelectTitleActivity
                Intent mIntent = (Intent) msg.obj;
                // Gson quotes and escapes the title, so it reaches the page as a JavaScript string
                // literal; for example a"b becomes "a\"b".
                String title = mIntent.getExtras().getString("title");
                String encodeName = new Gson().toJson(title);
                mAppView.loadUrl("javascript: getTitle(" + encodeName + ")");
                break;
            case 12418: // start submitting the form
                submitToWebImage();
                break;
            // For any other message code, the offline status view replaces the page, but only
            // while no network is available.
            default:
                //网络是否连接
                if (!NetUtil.isNetworkAvailable(this)) {
                    statusView.setTextViewText("世界上最遥远的距离就是没有网络~");
                    statusView.setTextViewTextTwo("轻点屏幕重试");
                    statusView.setImageViewResource(R.drawable.no_network);
                    statusView.setVisibility(View.VISIBLE);
                    webLayout.setVisibility(View.GONE);
                    if (progressDialog != null) progressDialog.dismiss();
                }

                break;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Lets VolleyUtil close what it shows before the activity is torn down.
        if (mVolleyUtil != null) mVolleyUtil.dismiss();
        super.onDestroy();
    }

    /**
     * Load errors reported by the base web activity are ignored and the page stays as it is.
     */
    @Override
    public void displayError(String title, String message,
                             String validatedURL, boolean shutdownNeeded) {
        // Ignore
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // A second inflation of the same layout that is never attached to the window. It serves
        // only as the anchor view for the download-failure popup.
        contentView = LayoutInflater.from(this).inflate(
                R.layout.activity_help, null);
        // Must run before statusView's listener is set, because it looks up statusView.
        initView();
        mDataCacheUtils = DataCacheUtils.getAppConfig(this
                .getApplicationContext());
        application = (CIPApplication) getApplication();
        // The handler has to exist before VolleyUtil, which is given it to deliver replies.
        mHandler = new Handler(this);
        mVolleyUtil = new VolleyUtil(this, mHandler);
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusView.setVisibility(View.GONE);
                webLayout.setVisibility(View.VISIBLE);
                // Tapping the status view shows the web container again and reloads the page.
                refreshHtml();
            }

        });
        cipAccountDao = new CIPAccountDao(this);
        // If reading userId throws, it stays an empty string and the account lookup below uses
        // that.
        try {
            userId = application.getString("userId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        cipAccount = cipAccountDao.getAccountByUserId(userId);
        gson = new Gson();
        imageUtil = new ImageUtil();
        // The page is loaded last, after gson, mHandler and the DAO are ready, because the
        // plugin's calls depend on them.
        refreshHtml();
    }

    @Override
    protected ViewGroup buildWebContainer() {
        // The web view goes into the same LinearLayout as webLayout, so hiding webLayout hides the
        // page.
        return (ViewGroup) findViewById(R.id.help_feedback_web_view);
    }

    private void initView() {
        statusView = (CustomDataStatusView) findViewById(R.id.cdsv_data);
        webLayout = (LinearLayout) findViewById(R.id.help_feedback_web_view);
    }

    /**
     * When an area code is stored and its folder exists under the files dir, the page loads from
     * <filesDir>/cip/public/wcportal/0.0.1/<area>/page/question-home.html; otherwise it loads the
     * shared page without the area segment. Only the folder's existence is checked, not the HTML
     * file's.
     */
    private void refreshHtml() {
        String areaCode = application.getString("area_encode", "");
        if (!TextUtils.isEmpty(areaCode)) {
            if (new File(this.getApplicationContext().getFilesDir()
                    .getAbsolutePath()
                    + "/cip/public/wcportal/0.0.1/" + areaCode
                    + "").exists())
                loadUrl("file://"
                        + this.getApplicationContext().getFilesDir()
                        .getAbsolutePath()
                        + "/cip/public/wcportal/0.0.1/"
                        + areaCode
                        + "/page/question-home.html");
            else loadUrl("file://"
                    + this.getApplicationContext().getFilesDir()
                    .getAbsolutePath()
                    + "/cip/public/wcportal/0.0.1/page/question-home.html");

        } else {
            loadUrl("file://"
                    + this.getApplicationContext().getFilesDir()
                    .getAbsolutePath()
                    + "/cip/public/wcportal/0.0.1/page/question-home.html");
        }
    }

    @Override
    protected void loadConfig(IFlyPreferences preferences, List<PluginEntry> pluginEntries) {
        super.loadConfig(preferences, pluginEntries);
        // Registering under this name is how the page's JavaScript reaches
        // WriteFeedbackPlugin.execute.
        pluginEntries.add(new PluginEntry("WriteFeedbackPlugin", new WriteFeedbackPlugin()));
    }

    /**
     * Handles the page's actions. Only HelpSelectTitle acts directly; the others store state and
     * post to mHandler. Returns false for an unknown action.
     */
    private class WriteFeedbackPlugin extends AbsPlugin {
        @Override
        public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
            // params can be null when the request carries none; url then counts as empty.
            JsRequest jsRequest = gson.fromJson(rawArgs, JsRequest.class);
            Map<String, String> params = jsRequest.getParams();
            String url;
            if (params == null) {
                url = "";
            } else {
                url = params.get("url");
            }
            // Cleared for every action, not only SubmitForm, so a later call without "url" empties
            // the image list.
            mAddimageList.clear();
            if (StringUtils.isNotBlank(url)) {
                // url is a JSON array of image path strings.
                List<String> mList = gson.fromJson(url, new TypeToken<List<String>>() {
                }.getType());
                mAddimageList.addAll(mList);
            }
            if (TextUtils.equals("HelpSelectTitle", action)) {
                String titleList = params.get("titleList");
                String titleName = params.get("titleName");
                if (StringUtils.isNotBlank(titleList) && StringUtils.isNotBlank(titleName)) {
                    // The list goes to SelectTitleActivity as a Serializable extra; the chosen
                    // title returns through onActivityResult as message 12417.
                    ArrayList<SelectTitleBean> titleNameList = gson.fromJson(titleList, new TypeToken<ArrayList<SelectTitleBean>>() {
                    }.getType());
                    Intent intent = new Intent(HelpFeedbackActivity.this, SelectTitleActivity.class);
                    intent.putExtra("title", titleName);
                    intent.putExtra("titleNameList", (Serializable) titleNameList);
                    startActivityForResult(intent, SELECT_TITLE);
                } else {
                    BaseToast.showToastNotRepeat(HelpFeedbackActivity.this, "暂无标题内容", 2000);
                }


                return true;

            } else if (TextUtils.equals("download", action)) {
                // The raw text is forwarded as is, and the handler parses it into JsRequest
                // itself.
                Message message = new Message();
                message.what = 12408;
                message.obj = rawArgs;
                mHandler.sendMessage(message);
                return true;
            } else if (TextUtils.equals("downloadInfo", action)) {
                // fileList is read from the top level of the raw arguments, not from params, and
                // its JSON text is kept in ids for the substring search.
                JsonObject object = gson.fromJson(rawArgs, JsonObject.class);
                JsonArray ja = object.get("fileList").getAsJsonArray();
                ids = ja.toString();
                mHandler.sendEmptyMessage(12388);
                return true;
            } else if (TextUtils.equals("SubmitForm", action)) {
                // The dialog opens at once; the handler closes it when the form succeeds or fails,
                // or when an image upload fails.
                showDiog();
                token = params.get("token");
                title = params.get("title");
                questionContent = params.get("questionContent");
                createUserName = params.get("createUserName");
                createUserPhone = params.get("createUserPhoto");
                portalTerminal = params.get("portalTerminal");
                areaId = params.get("areaId");
                // submitFeedBack serializes this whole map, so every key the page sent goes to the
                // server, with imgIds added and url removed.
                submitParams = params;
                // Uploading starts on the main thread through the handler rather than on the
                // plugin's calling thread.
                mHandler.sendEmptyMessage(12418);
                return true;
            }
            return false;
        }

    }

    //显示等待dialog
    private void showDiog() {
        // A new dialog that cannot be cancelled, on a transparent window, each time a form is
        // submitted.
        progressDialog = new Dialog(HelpFeedbackActivity.this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        TextView msg = (TextView) progressDialog
                .findViewById(R.id.id_tv_loadingmsg);
        msg.setText("正在提交,请稍后...");
        progressDialog.show();
    }

    /**
     * Both paths are made canonical, which resolves ".." and links. With folder /sdcard/D, "a.pdf"
     * gives /sdcard/D/a.pdf and passes; "../b" gives /sdcard/b and fails; a name that resolves to
     * the folder itself fails because the separator is required. An IOException also returns
     * false.
     */
    private static boolean isInDownloadFolder(String folder, String fileName) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(folder + File.separator + fileName).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Puts the new entry at the front, removes older entries with the same urlId, and writes the
     * list back to the cache.
     */
    private void saveDownloadUrl(DownloadUrl id) {
        List<DownloadUrl> object = new ArrayList<>();
        List<DownloadUrl> ids = (List<DownloadUrl>) mDataCacheUtils
                .readObject(DATA_CACHE_FOR_DOWNLOAD_URL);
        if (ids != null) {
            object.addAll(ids);
        }

        object.add(0, id);
        for (int i = 1; i < object.size(); i++) {
            if (object.get(i).urlId.equals(id.urlId)) {
                object.remove(object.get(i));
            }
        }
        mDataCacheUtils.saveObject((Serializable) object,
                DATA_CACHE_FOR_DOWNLOAD_URL);
    }

    private void submitToWebImage() {
        // With no images, the form is sent at once with an empty imgIds.
        if (mAddimageList.size() == 0) {
            submitFeedBack("");
        } else {
            try {
                // Resets the state of the upload chain so that a repeated submission starts from
                // image 0 with no old ids.
                imageIdList.clear();
                imageIsSucessFlag = true;
                submitWebImgs = 0;
                // Only the first compressed image is uploaded here; handleMessage sends the rest
                // one per reply.
                jsonArray = imageUtil.compressPicture(mAddimageList);
                JSONObject object2 = jsonArray.getJSONObject(submitWebImgs);
                JSONArray array = new JSONArray();
                array.put(0, object2);
                submitFeedBackImage(array.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                if (progressDialog != null) progressDialog.dismiss();
            }
        }
    }

    //提交反馈内容
    private void submitFeedBack(String imgIds) {
        // This is submitParams itself, not a copy, so imgIds is added to and url removed from the
        // stored map.
        Map<String, String> dataMap = submitParams;
        dataMap.put("imgIds", imgIds);
        dataMap.remove("url");
        Map<String, String> activityDadataMap = new HashMap<>();
        // The whole form is sent as one JSON string under the key feedbackDto.
        activityDadataMap.put("feedbackDto", new Gson().toJson(dataMap));
        // The reply comes back through mHandler as message 12328.
        mVolleyUtil.initNoAuth("558a17545e11473a879f8e42d9306532",
                activityDadataMap, 12328, true, false, "正在提交信息，请稍后...", "");
    }

    //提交反馈图片
    private void submitFeedBackImage(String imagePath) {
        Map<String, String> activityDadataMap = new HashMap<>();
        activityDadataMap.put("imageJson", imagePath);
        // The reply comes back through mHandler as message 12339, which moves the upload chain on.
        mVolleyUtil.initNoAuth("5799520ff62e43dd85128a7ace740e16",
                activityDadataMap, 12339, false, true, "", "");
    }

    /**
     * Encodes only the matched runs and leaves every other character as it is; with utf-8,
     * "a/中文.pdf" becomes "a/%E4%B8%AD%E6%96%87.pdf". URLEncoder output holds no $ or \, so
     * appendReplacement takes it literally.
     */
    public static String encode(String str, String charset) throws UnsupportedEncodingException {
        Pattern p = Pattern.compile(zhPattern);
        Matcher m = p.matcher(str);
        StringBuffer b = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(b, URLEncoder.encode(m.group(0), charset));
        }
        m.appendTail(b);
        return b.toString();
    }

    //下载
    private void initDownload(String url, String urlId, final String filePath) {
        try {
            // encode leaves spaces alone, so they are replaced with %20 next. If anything throws,
            // the url is used as it was at that point.
            url = encode(url, "utf-8");   //url要编码一下，有空格会出错
            url = url.replaceAll(" ", "%20");
        } catch (Exception e) {

        }
        Uri downloadUri = Uri.parse(url);
        // The destination is read from localPath at the moment the request is built.
        Uri destinationUri = Uri.parse(localPath);
        request1 = new DownloadRequest(downloadUri)
                .setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH)
                .setStatusListener(new DownloadStatusListenerV1() {
                    @Override
                    public void onDownloadComplete(DownloadRequest downloadRequest) {
                        // request1 is a field, so every listener checks the newest request's id
                        // against downloadId1.
                        if (request1.getDownloadId() == downloadId1) {
                            BaseToast.showToastNotRepeat(HelpFeedbackActivity.this, "下载完成，已保存至" + localPath, 2000);
                        }
                    }

                    @Override
                    public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
                        if (request1.getDownloadId() == downloadId1) {
                            // On failure the user sees a popup, the page's downloadFail gets the
                            // urlId, and the partial file at filePath is deleted.
                            PswErrorPopupwindow errorPopupwindow = new PswErrorPopupwindow("下载失败，请检查网络是否连接", "确定", HelpFeedbackActivity.this);
                            errorPopupwindow.showAtLocation(contentView,
                                    Gravity.BOTTOM, 0, 0);
                            mAppView.loadUrl("javascript: downloadFail('" + urlId + "')");
                            File file = new File(filePath);
                            file.delete();
                        }
                    }

                    @Override
                    public void onProgress(DownloadRequest downloadRequest, long totalBytes,
                                           long downloadedBytes, int progress) {
                        Log.i("progress11", "progress" + progress);
                        Log.i("downloadedBytes11", "downloadedBytes" + downloadedBytes);
                        Log.i("totalBytes11", "totalBytes" + totalBytes);
                        if (request1.getDownloadId() == downloadId1) {
                            Log.i("progress22", "progress" + progress);
                            Log.i("downloadedBytes22", "downloadedBytes" + downloadedBytes);
                            Log.i("totalBytes22", "totalBytes" + totalBytes);
                            // Progress goes to the page only at multiples of ten, to limit loadUrl
                            // calls; for example 37 is skipped and 40 is sent.
                            if (progress % 10 == 0) {
                                Log.i("progress33", "progress" + progress);
                                Log.i("downloadedBytes33", "downloadedBytes" + downloadedBytes);
                                Log.i("totalBytes33", "totalBytes" + totalBytes);
                                Map<String, String> dataMap = new HashMap<>();
                                dataMap.put("id", urlId);
                                dataMap.put("progress", progress + "");
                                mAppView.loadUrl("javascript: showProgress(" + new Gson().toJson(dataMap) + ")");
                            }
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are posted to mHandler, so the page is updated from handleMessage rather than
        // from here.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_TITLE) {
                Message msg = new Message();
                msg.what = 12417;
                msg.obj = data;
                mHandler.sendMessage(msg);
            }

        } else if (resultCode == 12307) {
            if (requestCode == LOGINED) {
                mHandler.sendEmptyMessage(12416);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
