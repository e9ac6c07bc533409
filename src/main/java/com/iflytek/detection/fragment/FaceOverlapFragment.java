/*
 * Runs a liveness check on camera preview frames. The preview callback copies each 640x480 NV21
 * frame into a shared buffer. A background thread started in onResume copies that frame into a
 * working buffer and passes it to the detector, together with the current motion from the ordered
 * list read from the launching intent. Each successful step advances mStatus and tells the
 * listener which motion comes next; after the last one the detector is deinitialized and the
 * listener gets a completion code, while a -1 result starts over from the first motion. Frames are
 * handled only between startLiveness and stopLiveness, and the listener must be registered before
 * onResume, because resetStatus calls it there.
 */
package com.iflytek.detection.fragment;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.detection.iflytek.Constants;
import com.iflytek.detection.util.DataController;
import com.iflytek.detection.util.DetectLogUtil;
import com.iflytek.livenessdetection.LivenessDetector;
import com.iflytek.livenessdetection.LivenessDetector.Motion;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FaceOverlapFragment extends CameraOverlapFragment {
  private static final String TAG = FaceOverlapFragment.class.getSimpleName();

  /**
   * 调试模式,可以保存检测过程中的nv21的图片
   */
  private static final boolean DEBUG_PREVIEW = false;

  private Thread mDetectThread;
  private volatile boolean mIsKilled = false;
  /**
   * Starts true, so no frame is copied or detected until startLiveness is called.
   */
  private volatile boolean mPaused = true;

  /**
   * Written by the preview callback; it also serves as the lock shared by the camera callback and
   * the detect thread.
   */
  private byte[] mNv21;
  /**
   * The detect thread's own copy, so detection does not read a buffer the camera is overwriting.
   */
  private byte[] mTmp;
  private volatile boolean mNV21DataIsReady = false;

  private Motion[] mDetectList;

  /**
   * Index into mDetectList of the motion being checked; equal to the list length once every motion
   * has passed.
   */
  private int mStatus = 0;

  private OnLivenessCallBack mListener;

  /**
   * 调试,统计FPS
   */
  private int mFrameCount = 0;
  private long mStartTime;
  /**
   * 检测器是否需要重启
   */
  private int isRestart = 0;

  public LivenessDetector mDetector;

  private String mCurrentTime;
  private String filePath;
  private long mBmpCount = 0;
  /**
   * Holds at most one frame: the first one for which a BLINK step succeeded since the last reset.
   */
  private List<byte[]> imageResult;
  private boolean storeImageFlg = true;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    // The motion order is parsed from the intent string; its length is the number of steps needed.
    mDetectList = DataController.setDetectActionOrder(getActivity().getIntent().getStringExtra(
        "com.iflytek.liveness.motionSequence"));
    imageResult = new ArrayList<>();
    initStateAndPreviewCallBack();
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    // A new thread starts only if none is still running. onPause waits at most one second, so a
    // slow thread can still be alive here. It was told to stop, so it is waited for first.
    if (mDetectThread != null && mDetectThread.isAlive()) {
      try {
        mDetectThread.join();
      } catch (InterruptedException e1) {
        e1.printStackTrace();
      }
    }
    if (mDetectThread == null || !mDetectThread.isAlive()) {
      startLivenessIfNeed();
      // Sets mStatus to 0 and, through restartDetect(true), announces the first motion to the
      // listener.
      resetStatus(true);
      setTimeStamp(System.currentTimeMillis());

      // Cleared here because stopDetectThread left it true.
      mIsKilled = false;
      mDetectThread = new Thread() {
        @Override
        public void run() {
          while (!mIsKilled) {
            if (mNV21DataIsReady && !mPaused) {
              if (mNv21 != null) {
                synchronized (mNv21) {
                  if (mTmp != null && mTmp.length >= mNv21.length) {
                    System.arraycopy(mNv21, 0, mTmp, 0, mNv21.length);
                  }
                  // Cleared inside the same lock the callback takes, so a frame written after this
                  // copy sets it again and is not lost.
                  mNV21DataIsReady = false;
                }
              }

              // Checked again because stopLiveness may have run during the copy.
              if (!mPaused) {
                ++mBmpCount;
                trackFaces();
              }
            }
          }
        }
      };
      mDetectThread.start();
    }
  }

  /**
   * While mDetector is null (for example after onPause), a call only initializes it, reporting
   * 1001 on failure, and detection begins with the next frame. A result of 1 advances, -1 resets,
   * and any other value leaves the state unchanged.
   */
  private void trackFaces() {
    int detectStatus = 0;
    if (mDetector == null) {
      try {
        mDetector = LivenessDetector.getInstance();
        if (!mDetector.initDetector(getActivity())) {
          onErrorHappen(1001);
        }
      } catch (Throwable e) {
        onErrorHappen(1001);
      }
    } else {
      try {
        // Once every motion has passed, no more detection calls are made.
        if (mStatus < mDetectList.length) {
          String action = "";
          if (mDetectList[mStatus] == Motion.BLINK) {
            action = "BLINK";
          } else if (mDetectList[mStatus] == Motion.NOD) {
            action = "NOD";
          } else if (mDetectList[mStatus] == Motion.MOUTH) {
            action = "MOUTH";
          } else if (mDetectList[mStatus] == Motion.YAW) {
            action = "YAW";
          }
          // The 640x480 size matches the 460800-byte buffers.
          detectStatus = mDetector.detectNV21(mTmp, 6,
              640, 480, action, isRestart);

          // mTmp is overwritten by the next frame, so the frame is copied into a new array; the
          // flag limits saving to one frame per sequence.
          if ("BLINK".equals(action) && detectStatus == 1 && storeImageFlg) {
            byte[] tmpImage = new byte[460800];
            System.arraycopy(mTmp, 0, tmpImage, 0, mTmp.length);
            imageResult.add(tmpImage);
            storeImageFlg = false;
          }

          isRestart = 0;
        }
      } catch (Exception e) {
        // A failed detection counts as 0, so the step neither advances nor resets.
        detectStatus = 0;
        e.printStackTrace();
      }
    }

    // 调试模式下保存检测完成的图像
    if (DEBUG_PREVIEW)
      debugOutputImageInfo();

    if (DEBUG_PREVIEW) {
      // 调试,将detect的状态以及measures的值记录到当前存储路径下.
      debugOutputLogInfo(detectStatus);

      // 调试FPS
      debugFps();
    }

    // With three motions and mStatus 2, a result of 1 makes mStatus 3, which equals the length, so
    // the detector is deinitialized and the completion code is sent. With mStatus 0 it becomes 1,
    // and restartDetect announces mDetectList[1].
    if (detectStatus == 1) {
      if (mStatus < mDetectList.length) {
        ++mStatus;
        DetectLogUtil.getInstance().i("人脸检测的步骤值=" + mStatus + "length=" + mDetectList.length);

        if (mStatus == mDetectList.length) {
          // The field is read once, since onPause may set it to null on the main thread between
          // the check and the call.
          LivenessDetector detector = mDetector;
          if (detector != null) {
            detector.deInitDetector();
          }

          mListener.onLivenessDetect(-2030043135, mStatus);
        } else {
          restartDetect(true);
        }
      }
    } else if (detectStatus == -1) {
      resetStatus(false);
    }
  }

  @Override
  public void onPause() {
    // The thread is stopped before the detector reference is dropped; onResume initializes a
    // detector again.
    stopDetectThread();
    releaseLiveness();
    super.onPause();
  }

  /**
   * Returns the live list, which resetStatus clears.
   */
  public List<byte[]> getImageResult() {
    return imageResult;
  }

  private void initStateAndPreviewCallBack() {
    mStatus = 0;
    // 460800 = 640*480 luma bytes plus 640*480/2 interleaved chroma bytes of an NV21 frame.
    mNv21 = new byte[460800];
    mTmp = new byte[460800];

    setPreviewCallback(new Camera.PreviewCallback() {
      @Override
      public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames are ignored while paused, and any frame larger than the buffer is dropped.
        if (!mPaused && mNv21 != null) {
          synchronized (mNv21) {
            if (data != null && mNv21.length >= data.length) {
              System.arraycopy(data, 0, mNv21, 0, data.length);
              mNV21DataIsReady = true;
            }
          }
        }
      }
    });
  }

  private void startLivenessIfNeed() {
    if (mDetector == null) {
      try {
        mDetector = LivenessDetector.getInstance();
        if (!mDetector.initDetector(getActivity())) {
          onErrorHappen(1001);
        }
      } catch (Throwable e) {
        onErrorHappen(1001);
      }
    }
  }

  private void releaseLiveness() {
    if (mDetector != null) {
      mDetector = null;
    }
  }

  /**
   * Waits at most 1000 ms; onResume joins whatever is still running.
   */
  private void stopDetectThread() {
    mIsKilled = true;
    if (mDetectThread != null) {
      try {
        mDetectThread.join(1000);
      } catch (InterruptedException e1) {
        e1.printStackTrace();
      }
    }
  }

  /**
   * Reports the value of the motion at mStatus, so callers must keep mStatus below the list
   * length.
   */
  void restartDetect(boolean bRestartTime) {
    if (bRestartTime) {
      mListener.onLivenessDetect(mDetectList[mStatus].getValue(), mStatus);
    }
  }

  /**
   * For example, with mStatus 2 and fAlert false, the listener gets -2030043134 with status 2, and
   * then the first motion is announced. With mStatus 0 and fAlert false, nothing is announced.
   */
  public void resetStatus(boolean fAlert) {
    // 每次重新开始检测会重新设置时间戳
    setTimeStamp(System.currentTimeMillis());

    isRestart = 1;
    /**
     * 每次重新开始检测会清除存储的图像
     */
    imageResult.clear();
    storeImageFlg = true;

    boolean bRestartTime = fAlert;
    if (mStatus > 0) {
      mListener.onLivenessDetect(-2030043134, mStatus);
    }

    if (mStatus > 0) {
      bRestartTime = true;
    }

    mStatus = 0;
    restartDetect(bRestartTime);
  }

  public void registerLivenessDetectCallback(OnLivenessCallBack callback) {
    mListener = callback;
  }

  public void stopLiveness() {
    mPaused = true;
    // The next counted frame becomes 0, which the debug image writer skips because it saves only
    // counts above 0.
    mBmpCount = -1;
  }

  public void startLiveness() {
    mPaused = false;
  }

  public interface OnLivenessCallBack {
    public void onLivenessDetect(int what, int status);
  }

  // 调试FPS
  private void debugFps() {
    if (mFrameCount == 0) {
      mStartTime = System.currentTimeMillis();
    }
    ++mFrameCount;

    long testTime = System.currentTimeMillis() - mStartTime;
    // For example, 31 frames in 1033 ms logs about 30.0 FPS, and the count restarts.
    if (testTime > 1000) {
      DetectLogUtil.getInstance().i("onPreviewFrame FPS = " + 1000.0f * mFrameCount / testTime);
      mFrameCount = 0;
    }
  }

  private void setTimeStamp(long time) {
    // hh gives a 12-hour clock; the device model plus the time forms the debug folder name.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-hhmmss");
    mCurrentTime = Build.MODEL;
    mCurrentTime += "-" + sdf.format(new Date(time));
  }

  /**
   * 调试输出每帧的图片信息,将文件存储在storageFolder/timestamp/动作名/image{mBmpCount}.jpg
   */
  private void debugOutputImageInfo() {
    filePath = Constants.storageFolder + mCurrentTime + "/";
    File dirFile = new File(filePath);
    if (!dirFile.exists()) {
      // mkdir creates only the last directory level.
      dirFile.mkdir();
    }
    String motionName = mDetectList[mStatus].name();
    filePath = filePath + motionName + "/";

    String fileName = "image" + mBmpCount + ".jpg";
    try {
      Bitmap jpgTmp = DataController.convertNv21ToBmp(mTmp);
      if (mBmpCount > 0)
        DataController.saveImageFile(filePath, jpgTmp, fileName);
    } catch (IOException e) {
      DetectLogUtil.getInstance().i("debug output image exception");
    }
  }

  /**
   * 调试输出检测过程中每帧的检测状态以及measures值
   */
  private void debugOutputLogInfo(int state) {
    String filePath = Constants.storageFolder + mCurrentTime + "/";

    StringBuffer buffer = new StringBuffer();
    float[] measuresCurr = mDetector.livenessDetectionGetMeasures(5);

    buffer.append("detectState = ").append(state).append(", ")
        .append("measuresCurr = ").append(measuresCurr[0]).append(", ")
        .append(measuresCurr[1]).append(", ")
        .append(measuresCurr[2]).append(", ")
        .append(measuresCurr[3]).append(", ")
        .append(measuresCurr[4]).append("\n");

    writeStrToFile(buffer.toString(), filePath + "detect_log.txt");
  }

  private void writeStrToFile(String str, String writeFilePath) {
    try {
      // Opened in append mode, so each frame adds one line to the log.
      FileWriter writer = new FileWriter(writeFilePath, true);
      writer.write(str);
      writer.flush();
      writer.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
