/*
 * Timer view contract: set progress, show, hide, report its maximum time.
 */
package com.iflytek.detection.iflytek.view;

public interface ITimeViewBase {
  public void setProgress(float progressPercent);

  public void show();

  public void hide();

  public int getMaxTime();
}
