/*
 * Carries the data the service management screen exchanges. It holds the services to show, a
 * not-shown value kept as a single String, lists of string entries to add and delete, and
 * recommended services. Fields are only stored and returned, with no checks or copying.
 */
package com.iflytek.cip.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 服务管理界面数据交互bean
 */
public class ServiceUtilBean {

    private List<ServiceBean> showList;
    /**
     * Unlike the other collections this is a plain String, so any list structure in it is up to
     * whoever fills and reads it.
     */
    private String noShowList;
    private ArrayList<String> addList;
    private ArrayList<String> deleteList;
    private List<ServiceBean> recommendList;

    /**
     * The body only assigns fields and cannot raise JSONException, yet callers must still catch or
     * declare it because it is a checked exception.
     */
    public ServiceUtilBean(List<ServiceBean> showList, String noShowList, ArrayList<String> addList, ArrayList<String> deleteList, List<ServiceBean> recommendList) throws JSONException {
        this.showList = showList;
        this.noShowList = noShowList;
        this.addList = addList;
        this.deleteList = deleteList;
        this.recommendList = recommendList;
    }

    /**
     * Leaves every field null, so callers filling the bean through setters must not read a list
     * before setting it.
     */
    public ServiceUtilBean() {

    }

    public List<ServiceBean> getShowList() {
        return showList;
    }

    public void setShowList(List<ServiceBean> showList) {
        this.showList = showList;
    }

    public String getNoShowList() {
        return noShowList;
    }

    public void setNoShowList(String noShowList) {
        this.noShowList = noShowList;
    }

    public ArrayList<String> getAddList() {
        return addList;
    }

    public void setAddList(ArrayList<String> addList) {
        this.addList = addList;
    }

    public ArrayList<String> getDeleteList() {
        return deleteList;
    }

    public void setDeleteList(ArrayList<String> deleteList) {
        this.deleteList = deleteList;
    }

    public List<ServiceBean> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(List<ServiceBean> recommendList) {
        this.recommendList = recommendList;
    }
}
