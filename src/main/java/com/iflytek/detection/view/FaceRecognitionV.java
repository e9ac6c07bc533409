/*
 * Interface with no members of its own; it only extends BaseView.
 */
package com.iflytek.detection.view;

import com.iflytek.detection.base.BaseView;

public interface FaceRecognitionV extends BaseView {
}
