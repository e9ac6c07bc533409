/*
 * Holds one CIP_ACCOUNT row, with every persisted value kept as a String field marked @Column and
 * id as the primary key. enCode and deCode rewrite 35 of the 50 columns in place through
 * AESEncryptorUtils, so the same object holds plain or encoded text depending on which ran last.
 * The accessors are plain field reads and writes with no conversion. CIPAccountDao calls enCode
 * before saving and deCode after loading. The other 15 columns, including id, are stored exactly
 * as set.
 */
package com.iflytek.cip.domain;

import com.iflytek.android.framework.db.Column;
import com.iflytek.android.framework.db.Entity;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.util.AESEncryptorUtils;

/**
 * CIP帐号信息
 */
@Entity(table = "CIP_ACCOUNT")
public class CIPAccount {

    //用户ID(设备id)
    @Column
    private String did = "";

    //USER_ID
    @Column
    private String USER_ID = "";

    //账号类型
    @Column
    private String USER_TYPE = "";

    //联系方式
    @Column
    private String MOBILE_PHONE = "";

    //认证级别
    @Column
    private String AUTHENTICATE_LEVEL = "";

    //实名标识
    @Column
    private String REALNAME_CODE = "";

    //用户ID
    @Column(pk = true)
    private String id = "";

    //登录账号
    @Column
    private String loginName = "";

    //真实姓名
    @Column
    private String name = "";

    //昵称
    @Column
    private String nickName = "";

    //密码
    @Column
    private String password = "";

    //头像
    @Column
    private String photoUrl = "";

    //身份证号
    @Column
    private String sfzh = "";

    //用户身份标识
    @Column
    private String token = "";

    //utoken
    @Column
    private String utoken = "";

    //账号有效性状态
    @Column
    private String validState;


    //用户区域编码
    @Column
    private String AREA_CODE = "";
    //用户认证状态
    @Column
    private String AUTH_STATUS = "";
    //邀请码
    @Column
    private String INVITED_CODE = "";
    //位置信息
    @Column
    private String LATITUDE = "";
    /**
     * LATITUDE and LONGITUDE are strings and both pass through enCode, so the saved column holds
     * encoded text, not a coordinate.
     */
    @Column
    private String LONGITUDE = "";

    //用户住址信息
    @Column
    private String RESIDENCE_DETAIL = "";
    /**
     * Both residence fields are encoded, while SEX below and AREA_CODE above are stored as given.
     */
    @Column
    private String RESIDENCE_FULL = "";
    //用户性别
    @Column
    private String SEX = "";


    //是否显示
    @Column
    private String isShow = "true";

    //法人类型
    @Column
    private String LEGAL_PERSON_TYPE = "";
    //法人代表证件号
    @Column
    private String LEGAL_REPRESENTATIVE_IDCARD = "";

    //法人代表/实际控制人
    @Column
    private String LEGAL_REPRESENTATIVE_NAME = "";

    //固定电话
    @Column
    private String OFFICE_PHONE = "";

    /**
     * ORG_CODE has no private modifier, so classes in this package can assign it without the
     * setter. Whichever way it is set, it is one of the encoded fields.
     */
    @Column
    String ORG_CODE = "";

    //税务登记号
    @Column
    private String TAX_CODE = "";

    //统一社会信用代码
    @Column
    private String USC_CODE = "";

    //工商注册号
    @Column
    private String AIC_CODE = "";

    //其他证件号
    @Column
    private String OTHER_CODE = "";

    @Column
    private String COMPANY_EMIAL = "";

    @Column
    private String COMPANY_TYPE = "";

    @Column
    private String BUILD_TIME = "";
    /**
     * LAST_LOGIN_TIME and BUILD_TIME are plain strings. No date parsing happens here, and both are
     * encoded as text.
     */
    @Column
    private String LAST_LOGIN_TIME = "";

    //国家企业信用信息存储的字段
    @Column
    private String countryMc;

    //当前街道
    @Column
    private String townMc;

    //当前社区
    @Column
    private String communityMc;

    //当前认证类型
    @Column
    private String AUTH_TYPE;

    /**
     * HAND_PHOTO_URL and IDCARD_BACK_URL are encoded. Like every field from countryMc on, they
     * have no initializer and start as null, unlike the empty-string defaults above.
     */
    @Column
    private String HAND_PHOTO_URL;


    //身份证背面照片
    @Column
    private String IDCARD_BACK_URL;


    //当前用户信息回传的的认证状态
    @Column
    private String AUTH_STATUS_ALL;

    //当前用户信息回传的的企业认证/政府机关认证类型
    @Column
    private String AUTH_TYPE_ALL;

    //身份证前侧识别数据
    @Column
    private String IDCARD_FRONT_URL;

    /**
     * These accessors neither encode nor decode. A getter called after enCode returns the encoded
     * text, and getCountryMc returns null until a value is set.
     */
    public String getCountryMc() {
        return countryMc;
    }

    public void setCountryMc(String countryMc) {
        this.countryMc = countryMc;
    }

    public String getCOMPANY_EMIAL() {
        return COMPANY_EMIAL;
    }

    public void setCOMPANY_EMIAL(String COMPANY_EMIAL) {
        this.COMPANY_EMIAL = COMPANY_EMIAL;
    }

    public String getCOMPANY_TYPE() {
        return COMPANY_TYPE;
    }

    public void setCOMPANY_TYPE(String COMPANY_TYPE) {
        this.COMPANY_TYPE = COMPANY_TYPE;
    }

    public String getBUILD_TIME() {
        return BUILD_TIME;
    }

    public void setBUILD_TIME(String BUILD_TIME) {
        this.BUILD_TIME = BUILD_TIME;
    }

    public String getLAST_LOGIN_TIME() {
        return LAST_LOGIN_TIME;
    }

    public void setLAST_LOGIN_TIME(String LAST_LOGIN_TIME) {
        this.LAST_LOGIN_TIME = LAST_LOGIN_TIME;
    }

    /**
     * The legal-person fields read and written here are all in the enCode and deCode lists.
     */
    public String getLEGAL_PERSON_TYPE() {
        return LEGAL_PERSON_TYPE;
    }

    public void setLEGAL_PERSON_TYPE(String LEGAL_PERSON_TYPE) {
        this.LEGAL_PERSON_TYPE = LEGAL_PERSON_TYPE;
    }

    public String getLEGAL_REPRESENTATIVE_IDCARD() {
        return LEGAL_REPRESENTATIVE_IDCARD;
    }

    public void setLEGAL_REPRESENTATIVE_IDCARD(String LEGAL_REPRESENTATIVE_IDCARD) {
        this.LEGAL_REPRESENTATIVE_IDCARD = LEGAL_REPRESENTATIVE_IDCARD;
    }

    public String getLEGAL_REPRESENTATIVE_NAME() {
        return LEGAL_REPRESENTATIVE_NAME;
    }

    public void setLEGAL_REPRESENTATIVE_NAME(String LEGAL_REPRESENTATIVE_NAME) {
        this.LEGAL_REPRESENTATIVE_NAME = LEGAL_REPRESENTATIVE_NAME;
    }

    public String getOFFICE_PHONE() {
        return OFFICE_PHONE;
    }

    public void setOFFICE_PHONE(String OFFICE_PHONE) {
        this.OFFICE_PHONE = OFFICE_PHONE;
    }

    public String getORG_CODE() {
        return ORG_CODE;
    }

    public void setORG_CODE(String ORG_CODE) {
        this.ORG_CODE = ORG_CODE;
    }

    public String getTAX_CODE() {
        return TAX_CODE;
    }

    public void setTAX_CODE(String TAX_CODE) {
        this.TAX_CODE = TAX_CODE;
    }

    public String getUSC_CODE() {
        return USC_CODE;
    }

    public void setUSC_CODE(String USC_CODE) {
        this.USC_CODE = USC_CODE;
    }

    public String getAIC_CODE() {
        return AIC_CODE;
    }

    public void setAIC_CODE(String AIC_CODE) {
        this.AIC_CODE = AIC_CODE;
    }

    public String getOTHER_CODE() {
        return OTHER_CODE;
    }

    public void setOTHER_CODE(String OTHER_CODE) {
        this.OTHER_CODE = OTHER_CODE;
    }

    /**
     * errorTime, gesturePassword and gestureCbStatus are declared below these accessors. All three
     * start as null and all three are encoded.
     */
    public String getErrorTime() {
        return errorTime;
    }

    public void setErrorTime(String errorTime) {
        this.errorTime = errorTime;
    }

    public String getGesturePassword() {
        return gesturePassword;
    }

    public void setGesturePassword(String gesturePassword) {
        this.gesturePassword = gesturePassword;
    }

    public String getGestureCbStatus() {
        return gestureCbStatus;
    }

    public void setGestureCbStatus(String gestureCbStatus) {
        this.gestureCbStatus = gestureCbStatus;
    }

    @Column
    private String errorTime;
    @Column
    private String gesturePassword;
    @Column
    private String gestureCbStatus;

    public String getAUTH_STATUS_ALL() {
        return AUTH_STATUS_ALL;
    }

    public void setAUTH_STATUS_ALL(String AUTH_STATUS_ALL) {
        this.AUTH_STATUS_ALL = AUTH_STATUS_ALL;
    }

    /**
     * AUTH_TYPE_ALL is left out of enCode and deCode while AUTH_STATUS_ALL is included, so after
     * enCode only AUTH_STATUS_ALL holds encoded text.
     */
    public String getAUTH_TYPE_ALL() {
        return AUTH_TYPE_ALL;
    }

    public void setAUTH_TYPE_ALL(String AUTH_TYPE_ALL) {
        this.AUTH_TYPE_ALL = AUTH_TYPE_ALL;
    }

    /**
     * isShow is a String that starts as "true", not a boolean. It is never encoded, so the saved
     * text is exactly what was set.
     */
    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    /**
     * IDCARD_FRONT_URL comes back as set, because neither enCode nor deCode touches it, unlike
     * IDCARD_BACK_URL.
     */
    public String getIDCARD_FRONT_URL() {
        return IDCARD_FRONT_URL;
    }

    public void setIDCARD_FRONT_URL(String IDCARD_FRONT_URL) {
        this.IDCARD_FRONT_URL = IDCARD_FRONT_URL;
    }

    public String getHAND_PHOTO_URL() {
        return HAND_PHOTO_URL;
    }

    public void setHAND_PHOTO_URL(String HAND_PHOTO_URL) {
        this.HAND_PHOTO_URL = HAND_PHOTO_URL;
    }

    public String getIDCARD_BACK_URL() {
        return IDCARD_BACK_URL;
    }

    public void setIDCARD_BACK_URL(String IDCARD_BACK_URL) {
        this.IDCARD_BACK_URL = IDCARD_BACK_URL;
    }

    public String getAUTH_TYPE() {
        return AUTH_TYPE;
    }

    public void setAUTH_TYPE(String AUTH_TYPE) {
        this.AUTH_TYPE = AUTH_TYPE;
    }

    public String getTownMc() {
        return townMc;
    }

    public void setTownMc(String townMc) {
        this.townMc = townMc;
    }

    public String getCommunityMc() {
        return communityMc;
    }

    public void setCommunityMc(String communityMc) {
        this.communityMc = communityMc;
    }

    /**
     * AREA_CODE, AUTH_STATUS and INVITED_CODE are saved unencoded, while the LATITUDE, LONGITUDE
     * and residence fields further down are encoded.
     */
    public String getAREA_CODE() {
        return AREA_CODE;
    }

    public void setAREA_CODE(String AREA_CODE) {
        this.AREA_CODE = AREA_CODE;
    }

    public String getAUTH_STATUS() {
        return AUTH_STATUS;
    }

    public void setAUTH_STATUS(String AUTH_STATUS) {
        this.AUTH_STATUS = AUTH_STATUS;
    }

    public String getINVITED_CODE() {
        return INVITED_CODE;
    }

    public void setINVITED_CODE(String INVITED_CODE) {
        this.INVITED_CODE = INVITED_CODE;
    }

    public String getLATITUDE() {
        return LATITUDE;
    }

    public void setLATITUDE(String LATITUDE) {
        this.LATITUDE = LATITUDE;
    }

    public String getLONGITUDE() {
        return LONGITUDE;
    }

    public void setLONGITUDE(String LONGITUDE) {
        this.LONGITUDE = LONGITUDE;
    }

    public String getRESIDENCE_DETAIL() {
        return RESIDENCE_DETAIL;
    }

    public void setRESIDENCE_DETAIL(String RESIDENCE_DETAIL) {
        this.RESIDENCE_DETAIL = RESIDENCE_DETAIL;
    }

    public String getRESIDENCE_FULL() {
        return RESIDENCE_FULL;
    }

    public void setRESIDENCE_FULL(String RESIDENCE_FULL) {
        this.RESIDENCE_FULL = RESIDENCE_FULL;
    }

    public String getSEX() {
        return SEX;
    }

    public void setSEX(String SEX) {
        this.SEX = SEX;
    }

    /**
     * did, USER_ID, USER_TYPE, AUTHENTICATE_LEVEL and REALNAME_CODE stay plain, while MOBILE_PHONE
     * and the login, name, password, photo, sfzh and token fields set below are encoded.
     */
    public void setDid(String did) {
        this.did = did;
    }

    public void setUSER_ID(String USER_ID) {
        this.USER_ID = USER_ID;
    }

    public void setUSER_TYPE(String USER_TYPE) {
        this.USER_TYPE = USER_TYPE;
    }

    public void setMOBILE_PHONE(String MOBILE_PHONE) {
        this.MOBILE_PHONE = MOBILE_PHONE;
    }

    public void setAUTHENTICATE_LEVEL(String AUTHENTICATE_LEVEL) {
        this.AUTHENTICATE_LEVEL = AUTHENTICATE_LEVEL;
    }

    public void setREALNAME_CODE(String REALNAME_CODE) {
        this.REALNAME_CODE = REALNAME_CODE;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setSfzh(String sfzh) {
        this.sfzh = sfzh;
    }

    public void setToken(String token) {
        this.token = token;
    }


    public String getDid() {
        return did;
    }

    /**
     * id is the primary key and is never encoded, so CIPAccountDao can find a row by id without
     * encoding the search value first.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUSER_ID() {
        return USER_ID;
    }

    public String getUSER_TYPE() {
        return USER_TYPE;
    }

    public String getMOBILE_PHONE() {
        return MOBILE_PHONE;
    }

    public String getAUTHENTICATE_LEVEL() {
        return AUTHENTICATE_LEVEL;
    }

    public String getREALNAME_CODE() {
        return REALNAME_CODE;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPassword() {
        return password;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getSfzh() {
        return sfzh;
    }

    public String getToken() {
        return token;
    }

    /**
     * utoken is kept out of the encode lists, unlike token, so it is saved exactly as set.
     */
    public String getUtoken() {
        return utoken;
    }

    public void setUtoken(String utoken) {
        this.utoken = utoken;
    }

    /**
     * validState starts as null, unlike the other early fields, and it is not encoded.
     */
    public String getValidState() {
        return validState;
    }

    public void setValidState(String validState) {
        this.validState = validState;
    }

    //加密字段
    public void enCode() {
        // If any encode call throws, the exception is swallowed and the fields further down keep
        // their old text. The fields above the failing line stay encoded, and the caller gets no
        // signal.
        try {
            // Encoding runs only when loginName is non-blank. An account with a blank loginName is
            // therefore saved with every field as given, and deCode later sees the same blank
            // loginName and skips too.
            if (StringUtils.isNotBlank(loginName)) {
                // Each line replaces the field with the encode result of its current value. A
                // second enCode call would encode text that is already encoded.
                MOBILE_PHONE = AESEncryptorUtils.encode(MOBILE_PHONE);
                // loginName is rewritten here as well, so after enCode the value that deCode's
                // guard tests is the encoded text.
                loginName = AESEncryptorUtils.encode(loginName);
                name = AESEncryptorUtils.encode(name);
                nickName = AESEncryptorUtils.encode(nickName);
                password = AESEncryptorUtils.encode(password);
                photoUrl = AESEncryptorUtils.encode(photoUrl);
                sfzh = AESEncryptorUtils.encode(sfzh);
                token = AESEncryptorUtils.encode(token);
                countryMc = AESEncryptorUtils.encode(countryMc);
                townMc = AESEncryptorUtils.encode(townMc);
                communityMc = AESEncryptorUtils.encode(communityMc);
                AUTH_TYPE = AESEncryptorUtils.encode(AUTH_TYPE);
                HAND_PHOTO_URL = AESEncryptorUtils.encode(HAND_PHOTO_URL);
                IDCARD_BACK_URL = AESEncryptorUtils.encode(IDCARD_BACK_URL);
                AUTH_STATUS_ALL = AESEncryptorUtils.encode(AUTH_STATUS_ALL);
                RESIDENCE_DETAIL = AESEncryptorUtils.encode(RESIDENCE_DETAIL);
                RESIDENCE_FULL = AESEncryptorUtils.encode(RESIDENCE_FULL);
                LATITUDE = AESEncryptorUtils.encode(LATITUDE);
                LONGITUDE = AESEncryptorUtils.encode(LONGITUDE);
                // These three start as null and are passed to encode as they are. What a null
                // turns into is decided by AESEncryptorUtils.
                gesturePassword = AESEncryptorUtils.encode(gesturePassword);
                gestureCbStatus = AESEncryptorUtils.encode(gestureCbStatus);
                errorTime = AESEncryptorUtils.encode(errorTime);

                // Each field is handled on its own. A new sensitive column needs one matching line
                // here and one in deCode.
                LEGAL_PERSON_TYPE = AESEncryptorUtils.encode(LEGAL_PERSON_TYPE);
                LEGAL_REPRESENTATIVE_IDCARD = AESEncryptorUtils.encode(LEGAL_REPRESENTATIVE_IDCARD);
                LEGAL_REPRESENTATIVE_NAME = AESEncryptorUtils.encode(LEGAL_REPRESENTATIVE_NAME);
                OFFICE_PHONE = AESEncryptorUtils.encode(OFFICE_PHONE);

                ORG_CODE = AESEncryptorUtils.encode(ORG_CODE);
                TAX_CODE = AESEncryptorUtils.encode(TAX_CODE);
                USC_CODE = AESEncryptorUtils.encode(USC_CODE);
                AIC_CODE = AESEncryptorUtils.encode(AIC_CODE);
                OTHER_CODE = AESEncryptorUtils.encode(OTHER_CODE);
                COMPANY_EMIAL = AESEncryptorUtils.encode(COMPANY_EMIAL);
                COMPANY_TYPE = AESEncryptorUtils.encode(COMPANY_TYPE);
                BUILD_TIME = AESEncryptorUtils.encode(BUILD_TIME);
                LAST_LOGIN_TIME = AESEncryptorUtils.encode(LAST_LOGIN_TIME);
            }
        } catch (Exception e) {
            //ignor
        }
    }

    //解密
    public void deCode() {
        // An exception from any decode call ends the sequence at that field. The fields above stay
        // decoded, that field and the ones below keep their encoded text, and the caller gets no
        // signal.
        try {
            // The guard reads loginName as loaded, before it is decoded. A row whose stored
            // loginName is blank is returned with every field untouched.
            if (StringUtils.isNotBlank(loginName)) {
                // This list holds the same 35 fields as enCode, so every value encoded on save is
                // decoded here. The 15 columns left out there are left out here too.
                MOBILE_PHONE = AESEncryptorUtils.decode(MOBILE_PHONE);
                // The guard was checked once before any field changed, so decoding loginName in
                // place does not change that check.
                loginName = AESEncryptorUtils.decode(loginName);
                name = AESEncryptorUtils.decode(name);
                nickName = AESEncryptorUtils.decode(nickName);
                password = AESEncryptorUtils.decode(password);
                photoUrl = AESEncryptorUtils.decode(photoUrl);
                sfzh = AESEncryptorUtils.decode(sfzh);
                token = AESEncryptorUtils.decode(token);
                countryMc = AESEncryptorUtils.decode(countryMc);
                townMc = AESEncryptorUtils.decode(townMc);
                communityMc = AESEncryptorUtils.decode(communityMc);
                AUTH_TYPE = AESEncryptorUtils.decode(AUTH_TYPE);
                HAND_PHOTO_URL = AESEncryptorUtils.decode(HAND_PHOTO_URL);
                IDCARD_BACK_URL = AESEncryptorUtils.decode(IDCARD_BACK_URL);
                AUTH_STATUS_ALL = AESEncryptorUtils.decode(AUTH_STATUS_ALL);
                RESIDENCE_DETAIL = AESEncryptorUtils.decode(RESIDENCE_DETAIL);
                RESIDENCE_FULL = AESEncryptorUtils.decode(RESIDENCE_FULL);
                LATITUDE = AESEncryptorUtils.decode(LATITUDE);
                LONGITUDE = AESEncryptorUtils.decode(LONGITUDE);
                gesturePassword = AESEncryptorUtils.decode(gesturePassword);
                gestureCbStatus = AESEncryptorUtils.decode(gestureCbStatus);
                errorTime = AESEncryptorUtils.decode(errorTime);

                LEGAL_PERSON_TYPE = AESEncryptorUtils.decode(LEGAL_PERSON_TYPE);
                LEGAL_REPRESENTATIVE_IDCARD = AESEncryptorUtils.decode(LEGAL_REPRESENTATIVE_IDCARD);
                LEGAL_REPRESENTATIVE_NAME = AESEncryptorUtils.decode(LEGAL_REPRESENTATIVE_NAME);
                OFFICE_PHONE = AESEncryptorUtils.decode(OFFICE_PHONE);
                // ORG_CODE through LAST_LOGIN_TIME close the list in the same order as in enCode.
                // The order only decides which fields stay encoded when a decode call throws.
                ORG_CODE = AESEncryptorUtils.decode(ORG_CODE);
                TAX_CODE = AESEncryptorUtils.decode(TAX_CODE);
                USC_CODE = AESEncryptorUtils.decode(USC_CODE);
                AIC_CODE = AESEncryptorUtils.decode(AIC_CODE);
                OTHER_CODE = AESEncryptorUtils.decode(OTHER_CODE);
                COMPANY_EMIAL = AESEncryptorUtils.decode(COMPANY_EMIAL);
                COMPANY_TYPE = AESEncryptorUtils.decode(COMPANY_TYPE);
                BUILD_TIME = AESEncryptorUtils.decode(BUILD_TIME);
                LAST_LOGIN_TIME = AESEncryptorUtils.decode(LAST_LOGIN_TIME);
            }

        } catch (Exception e) {
            //ignor
        }
    }
}
