/*
 * Collects app helpers: the FileProvider authority, a shared double-tap guard, distance in
 * kilometres, an app-installed check, service-list maintenance and download storage. The
 * service-list methods edit their list arguments in place and all match services by id through
 * find, so a service without an id is never found; only getNoShowList builds a new list.
 * lastClickTime is static state shared by every caller of isFastDoubleClick.
 */
package com.iflytek.cip.util;

import android.content.Context;
import android.os.Environment;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.iflytek.cip.domain.ServiceBean;
import com.iflytek.mobileXCorebusiness.base.utils.FileManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 工具类
 */
public class Util {

    /** 应用的FileProvider/同步授权名：包名 + ".fileprovider" */
    public static String getFileProviderName(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    private static long lastClickTime;

    /** 两次点击间隔不足800毫秒视为连击 */
    public static synchronized boolean isFastDoubleClick() {
        // lastClickTime starts at 0, so the first tap is never fast. It is updated on every call,
        // fast or not, so taps 500 ms and then 700 ms apart both count as fast, because each gap
        // is measured from the tap before it.
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < 800;
        lastClickTime = now;
        return fast;
    }

    /** 两点（纬度、经度）之间的球面距离，单位千米 */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        // DistanceUtil returns metres, so a distance of 2500 becomes 2.5.
        return DistanceUtil.getDistance(new LatLng(lat1, lng1), new LatLng(lat2, lng2)) / 1000;
    }

    /** 是否安装了某个应用 */
    public static boolean isAvilible(Context context, String packageName) {
        return CommUtil.checkApkExist(context, packageName);
    }

    /** 推荐服务：去掉空项、没有id的项和重复的项（保留第一次出现的） */
    public static void getrecommendList(List<ServiceBean> recommendList) {
        if (recommendList == null) {
            return;
        }
        Set<String> ids = new HashSet<String>();
        for (Iterator<ServiceBean> it = recommendList.iterator(); it.hasNext(); ) {
            ServiceBean bean = it.next();
            // Set.add returns false for an id already seen, so [A, null, B, A] becomes [A, B].
            // Removing through the iterator avoids a ConcurrentModificationException.
            if (bean == null || bean.getId() == null || !ids.add(bean.getId())) {
                it.remove();
            }
        }
    }

    /** 推荐服务只保留全部服务中仍有的，并换成全部服务中的那一项 */
    public static void getAllList(List<ServiceBean> allList, List<ServiceBean> recommendList) {
        if (allList == null || recommendList == null) {
            return;
        }
        // Walking backwards means remove(i) shifts only items already visited. Entries whose id is
        // missing from allList are dropped, and a null id never matches.
        for (int i = recommendList.size() - 1; i >= 0; i--) {
            ServiceBean found = find(allList, recommendList.get(i).getId());
            if (found == null) {
                recommendList.remove(i);
            } else {
                recommendList.set(i, found);
            }
        }
    }

    /** 在显示列表上应用用户的定制：去掉删除的服务，加上添加的服务（取自全部服务） */
    public static void getOwnList(List<ServiceBean> showList, List<String> addList, List<String> deleteList,
                                  List<ServiceBean> allList) {
        // showList is used without a null check and must not be null. Deletions run before
        // additions.
        if (deleteList != null) {
            for (Iterator<ServiceBean> it = showList.iterator(); it.hasNext(); ) {
                if (deleteList.contains(it.next().getId())) {
                    it.remove();
                }
            }
        }
        if (addList != null && allList != null) {
            for (String id : addList) {
                ServiceBean bean = find(allList, id);
                // New services are appended in addList order, and only if allList has them and
                // showList does not, so an id repeated in addList adds one copy.
                if (bean != null && find(showList, id) == null) {
                    showList.add(bean);
                }
            }
        }
    }

    /** 全部服务中未显示的服务 */
    public static List<ServiceBean> getNoShowList(List<ServiceBean> allList, List<ServiceBean> showList) {
        List<ServiceBean> noShow = new ArrayList<ServiceBean>();
        if (allList != null) {
            for (ServiceBean bean : allList) {
                // A null showList means nothing is shown, so every service in allList is returned.
                if (showList == null || find(showList, bean.getId()) == null) {
                    noShow.add(bean);
                }
            }
        }
        return noShow;
    }

    /**
     * Linear scan that returns the first match.
     */
    private static ServiceBean find(List<ServiceBean> list, String id) {
        for (ServiceBean bean : list) {
            if (bean != null && id != null && id.equals(bean.getId())) {
                return bean;
            }
        }
        return null;
    }

    /** 下载文件保存的位置：SD卡上应用目录下的同名文件（目录不存在时建好） */
    public static String downloadSDCardDir(String fileName) {
        File dir = new File(Environment.getExternalStorageDirectory(), ConfigUtil.ROOT_FILE);
        // mkdirs does nothing if the directory already exists.
        dir.mkdirs();
        return new File(dir, fileName).getAbsolutePath();
    }

    /** 把下载的zip包解压到目录dest，解压后删除zip包 */
    public static void upZipFileDel(File zipFile, String dest) throws IOException {
        FileManager.unZip(zipFile.getAbsolutePath(), dest);
        // delete is reached only when unZip returns normally; if unZip throws, the zip stays on
        // disk.
        zipFile.delete();
    }
}
