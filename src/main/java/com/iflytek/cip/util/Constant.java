/*
 * Collects constants for the community and circle features: a phone-number pattern, local folder
 * names, on-device photo paths, a page size, service codes for each server operation, and bus
 * event keys. The camera and temporary photo paths are computed once, from the external storage
 * root, when the class is first loaded. Several codes repeat under different names: SQ0026 three
 * times, SQ0012 three times, SQ0009, NAFC0901 and NAFC0903 twice each. Changing one name's value
 * leaves the others untouched. ROOT_FILE here differs from the field of the same name in
 * ConfigUtil.
 */
package com.iflytek.cip.util;

import android.os.Environment;

import java.io.File;

/**
 * Constants wrapper
 */
public class Constant {

    /**
     * Accepts exactly eleven digits starting with 13, 15, 17 or 18. For example, "13000000000"
     * matches, while "14000000000" and any twelve-digit number do not.
     */
    public static final String V_MOBILE = "^(13|15|18|17)[0-9]{9}$";
    // 定义项目文件目录
    public static final String ROOT_FILE = "iFlytek_TLIP";

    public static final String AEAR_CODE = "340111030001";
    /**
     * These differ from ConfigUtil's CERTIFY_DIR and CERTIFY_IMG (certifyImg and certify.jpg), so
     * the two pairs are not interchangeable.
     */
    public static final String CERTIFY_DIR = "certificateImg";
    public static final String CERTIFY_IMG = "certificate.jpg";

    /**
     * Evaluated once at class load. If the external storage root changes later, this cached path
     * does not follow it.
     */
    public final static String CAMERA_PATH = Environment.getExternalStorageDirectory().getPath()
            + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera";
    /**
     * Also fixed at class load; this is a folder directly under the external storage root.
     */
    public final static String PHOTO_TEMP_PATH = Environment.getExternalStorageDirectory()
            .getPath()
            + File.separator + "iFlyPhoto_TMP";

    /**
     * Number of items in one page.
     */
    public static final int PAGE_SIZE = 20;
    // 轮播图片
    public static final String PATH_FOR_LOOP_IMAGE_BEAN = "NAFC0101";
    // 查询
    public static final String QUERY_SERVICES_ALIAS = "CXJF";
    // 推荐
    public static final String RECOMMENT_SERVICES_ALIAS = "TJFW";
    //定制应用
    public static final String CUSTOM_SERVICES_ALIAS = "DZFW";
    // 相机
    public static final String PATH_FOR_CAMERABEAN = "SQ0025";
    // 社区邻里标签
    public static final String PATH_FOR_LABLE_BEAN = "SQ0013";
    // 社区邻里标签 ==> > 图片分类传地址code
    public static final String PATH_FOR_IMAGELABLE_BEAN = "SQ0026";
    /**
     * Same code as PATH_FOR_IMAGELABLE_BEAN and PATH_FOR_CIRCLE_LABEL.
     */
    public static final String PATH_FOR_PLATE = "SQ0026";
    /**
     * Same code as PATH_PATH_FOR_HOME and PATH_FOR_SELECT_CIRCLE.
     */
    public static final String PATH_FOR_PHOTO_TYPE = "SQ0012";
    //圈子样式
    public static final String PATH_FOR_CIRCLE = "SQ0015";
    //发布新帖子
    public static final String PATH_FOR_FOR_POST = "SQ0016";
    //帖子详情
    public static final String PATH_FOR_FOR_DETAIL = "SQ0027";
    //获取所处的圈子
    public static final String PATH_FOR_CIRCLE_LABEL = "SQ0026";
    /**
     * SQ0023 appears only here.
     */
    public static final String PATH_FOR_PHOTO_FALL= "SQ0023";
    //发布新的活动
    public static final String PATH_FOR_POST_ACTIVITY = "SQ0019";
    //查询首页的圈子（包括关注和我和圈子，选择圈子）
    public static final String PATH_PATH_FOR_HOME = "SQ0012";
    //圈子详情参加活动
    public static final String PATH_FOR_ACTIVE = "NAFC0802";
    //圈子详情分类列表
    public static final String PATH_FOR_CLASSIFY_LIST = "NAFC0715";
    /**
     * NAFC0706 to NAFC0708 on this line and the next two are each used by only one constant.
     */
    public static final String PATH_FOR_CLASSIFY_INFO = "NAFC0706";
    public static final String PATH_FOR_CLASSIFY_CIRCLE_LIST = "NAFC0707";
    public static final String PATH_FOR_CIRCLE_DETAIL = "NAFC0708";
    //圈子详情，发布选择圈子
    public static final String PATH_FOR_SELECT_CIRCLE = "SQ0012";
    //搜索（关注与社区的搜索）
    public static final String PATH_FOR_ATTENTION_CLASSIFY_LIST = "NAFC0907";
    //获取转屏图片
    public static final String PATH_FOR_NEWCONTENT_IMAGE = "SQ0001";
    //活动申请
    public static final String PATH_FOR_APPLY = "NAFC0805";
    //活动参加人列表
    public static final String PATH_FOR_APPLYER_LIST = "NAFC0803";
    //取消报名
    public static final String PATH_FOR_CANCEL_APPLY = "NAFC0806";
    //删除活动
    public static final String PATH_FOR_DELETE_ACTIVE = "NAFC0804";
    //圈子删除
    public static final String PATH_FOR_DELETE_TOPIC = "NAFC0809";
    /**
     * NAFC0810 appears only here, next to the delete-topic code NAFC0809.
     */
    public static final String PATH_FOR_TOPIC = "NAFC0810";
    //圈子添加成员
    public static final String PATH_FOR_INVITE = "NAFC0713";
    //圈子退出
    public static final String PATH_FOR_EXIT_CIRCLE = "NAFC0714";
    //圈子相关图片
    public static final String PATH_FOR_CIRCLE_IMG = "NAFC0716";
    //圈子重命名
    public static final String PATH_FOR_RENAME = "NAFC0717";
    //圈子查询首页新帖子
    public static final String PATH_FOR_FOR_HOME_CIRCLE_WATCH = "NAFC0701";
    //圈子查询首页我的圈子
    public static final String PATH_FOR_FOR_HOME_CIRCLE_MINE = "NAFC0702";
    //圈子详情
    public static final String PATH_FOR_TOPIC_ROW = "NAFC0703";
    //圈子式样详情
    public static final String PATH_FOR_TOPIC_DETAIL = "SQ0017";
    //删除成员
    public static final String PATH_FOR_REMOVE_CIECLE = "NAFC0723";
    //转让圈子
    public static final String PATH_FOR_TRANSFER_CIECLE = "NAFC0722";
    //检查圈子
    public static final String PATH_FOR_CHECK_CIRCLE = "NAFC0721";
    //解散圈子
    public static final String PATH_FOR_DISSOLVE_CIRCLE = "NAFC0719";
    /**
     * NAFC0720 appears only here, among the other NAFC07xx circle-management codes.
     */
    public static final String PATH_FOR_NEW_CIRCLE  = "NAFC0720";
    //重命名列表
    public static final String PATH_FOR_RENAME_CIRCLE_LIST = "NAFC0718";
    //获取圈子成员
    public static final String PATH_FOR_MEMBER_LIST  = "NAFC0724";
    //点赞
    public static final String PATH_FOR_PRIASE  = "NAFC0401";
    //评论
    public static final String PATH_FOR_POST_COMMENT  = "NAFC0301";
    //接收评论
    public static final String PATH_FOR_POST_REICVE_COMMENT  = "NAFC0302";
    //删除评论
    public static final String PATH_FOR_POST_DELETE_COMMENT  = "NAFC0303";
    //关注
    public static final String PATH_FOR_ATTENTION = "NAFC0501";

    //个人关注
    public static final String PATH_FOR_PERSON_CIRCLE = "NAFC0901";
    //首次进入
    public static final String PATH_FOR_FIRST_TIME = "NAFC0726";
    //圈子模式选择
    public static final String PATH_FOR_STROLL_CLASS = "SQ0009";
    //首页发布消息
    public static final String PATH_FOR_SEND_MSG = "SQ0009";
    //我的同城
    public static final String PATH_FOR_PERSON_BEAN = "NAFC0904";
    //某个主题详情
    public static final String PATH_FOR_STROLL_MAIN = "NAFC0705";
    //我的主题详情
    public static final String PATH_FOR_STROLL_MY_MAIN = "NAFC0905";
    //我的主题相关
    public static final String PATH_FOR_PERSONG_RELEVANT = "NAFC0903";
    //主题申请加入
    public static final String PATH_FOR_STROLL_JOIN = "NAFC0711";
    //我的同城相关
    public static final String PATH_FOR_PERSONG_CIRCLE = "NAFC0901";
    //获取消息数量
    public static final String PATH_FOR_MY_PUBLISH = "NAFC0903";
    //好友列表
    public static final String PATH_FOR_FRIEND_LIST = "NAFC0727";
    //校验
    public static final String BUS_EVENT_CIRCLE_MANAGER = "bus_event_circle_manager";
    //建群校验
    public static final String BUS_EVENT_CIRCLE_MANAGER_JOIN = "bus_event_circle_manager_join";
    //转让校验
    public static final String BUS_EVENT_CIRCLE_MANAGER_TRANSFER = "bus_event_circle_manager_transfer";
    //解散校验
    public static final String BUS_EVENT_CIRCLE_MANAGER_DISSOLVE = "bus_event_circle_manager_dissolve";
    //登录后更新EVENT
    public static String BUS_EVENT_LOGFIN_AFTER_REFRESH = "login_after_refresh";

    //评论后更新EVENT
    public static String BUS_EVENT_COMMENT_AFTER_REFRESH = "comment_after_refresh";
}
