/*
 * Presenter that passes its view to BasePersenter and adds no behaviour.
 */
package com.iflytek.detection.persenter;

import com.iflytek.detection.base.BasePersenter;
import com.iflytek.detection.base.BaseView;

public class FaceRecognitionP extends BasePersenter {

  public FaceRecognitionP(BaseView baseView) {
    super(baseView);
  }



}
