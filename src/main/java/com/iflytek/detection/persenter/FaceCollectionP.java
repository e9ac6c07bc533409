/*
 * Presenter that passes its view to BasePersenter; postFaceToServer only writes one log line
 * through DetectLogUtil.
 */
package com.iflytek.detection.persenter;

import com.iflytek.detection.base.BasePersenter;
import com.iflytek.detection.base.BaseView;
import com.iflytek.detection.util.DetectLogUtil;

public class FaceCollectionP extends BasePersenter {
  public FaceCollectionP(BaseView baseView) {
    super(baseView);
  }

  /**
   * 请求接口,将人脸信息发送给服务器.
   */
  public void postFaceToServer() {
    DetectLogUtil.getInstance().i("像服务器发送人脸接口请求");
  }
}
