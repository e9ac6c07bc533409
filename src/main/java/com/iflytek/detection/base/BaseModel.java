package com.iflytek.detection.base;

import java.io.Serializable;

/**
 * 接口返回数据的基础模型，界面通过 BaseView.setSuccessData / setFailedData 接收。
 */
public class BaseModel implements Serializable {
}
