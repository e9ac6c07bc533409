package com.iflytek.cip.util;

/**
 * 语音听写结果解析，与人脸模块视频核验共用同一解析（见 detection.util.JsonParser）
 */
public class JsonParser extends com.iflytek.detection.util.JsonParser {
}
