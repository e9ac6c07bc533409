/*
 * Stand-in for the native liveness engine libliveness.so (the maker's face/eye models are not
 * available). It is a plain motion rule over the luma (Y) plane of the NV21 frames it is given:
 *  - a frame whose luma hardly varies (standard deviation < NO_FACE_STDDEV) has no face in it;
 *    losing the face while a motion is being tracked answers -1 (tracking missed);
 *  - the asked motion counts as done (answer 1) when the mean absolute luma difference between
 *    two consecutive frames, over the motion's region, reaches MOTION_DIFF:
 *    BLINK the eye band (rows h/4..h/2), MOUTH the mouth band (rows h/2..3h/4), YAW and NOD the
 *    whole frame; otherwise the answer is 0 (keep waiting).
 * Built by the Maven build with the machine's gcc into target/native/libliveness.so.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <math.h>

#define NO_FACE_STDDEV 8.0f
#define MOTION_DIFF 12.0f
#define MEASURES 5

static int g_inited = 0;
static unsigned char *g_prev = NULL;
static int g_prevLen = 0;
static float g_params[32];
static int g_paramCount = 0;
static float g_measures[MEASURES];

static void dropPrev(void) {
    free(g_prev);
    g_prev = NULL;
    g_prevLen = 0;
}

JNIEXPORT jint JNICALL Java_com_iflytek_livenessdetection_livenessDetectionInterface_1jni_livenessDetectionModelInit(
        JNIEnv *env, jobject thiz, jstring faceModel, jstring eyeStateModel) {
    if (faceModel == NULL || eyeStateModel == NULL) {
        return -1;
    }
    dropPrev();
    memset(g_measures, 0, sizeof(g_measures));
    g_inited = 1;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_iflytek_livenessdetection_livenessDetectionInterface_1jni_livenessDetectionModelDeinit(
        JNIEnv *env, jobject thiz) {
    dropPrev();
    g_inited = 0;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_iflytek_livenessdetection_livenessDetectionInterface_1jni_livenessDetectionParamsInit(
        JNIEnv *env, jobject thiz, jfloatArray params, jint flag) {
    if (params == NULL) {
        return -1;
    }
    jsize n = (*env)->GetArrayLength(env, params);
    if (n > flag) n = flag;
    if (n > 32) n = 32;
    if (n < 0) n = 0;
    (*env)->GetFloatArrayRegion(env, params, 0, n, g_params);
    g_paramCount = n;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_iflytek_livenessdetection_livenessDetectionInterface_1jni_livenessDetectionGetLivenessResults(
        JNIEnv *env, jobject thiz, jbyteArray imgData, jint pixelFormat, jint nHeight, jint nWidth,
        jstring actionName, jint isRestart) {
    if (!g_inited || imgData == NULL || actionName == NULL || nHeight <= 0 || nWidth <= 0) {
        return 0;
    }
    int len = nHeight * nWidth;
    if ((*env)->GetArrayLength(env, imgData) < len) {
        return 0;
    }
    if (isRestart) {
        dropPrev();
    }
    jbyte *img = (*env)->GetByteArrayElements(env, imgData, NULL);
    const unsigned char *y = (const unsigned char *) img;

    /* is there a face: does the picture vary at all */
    double sum = 0, sum2 = 0;
    int n = 0;
    for (int i = 0; i < len; i += 7) {
        sum += y[i];
        sum2 += (double) y[i] * y[i];
        n++;
    }
    double mean = sum / n;
    float stddev = (float) sqrt(sum2 / n - mean * mean);

    /* region of the asked motion */
    const char *action = (*env)->GetStringUTFChars(env, actionName, NULL);
    int rowFrom = 0, rowTo = nHeight;
    if (strcmp(action, "BLINK") == 0) {
        rowFrom = nHeight / 4; rowTo = nHeight / 2;
    } else if (strcmp(action, "MOUTH") == 0) {
        rowFrom = nHeight / 2; rowTo = nHeight * 3 / 4;
    }
    (*env)->ReleaseStringUTFChars(env, actionName, action);

    int result = 0;
    float diff = 0;
    if (stddev < NO_FACE_STDDEV) {
        result = g_prev != NULL ? -1 : 0;
        dropPrev();
    } else {
        if (g_prev != NULL && g_prevLen == len) {
            double d = 0;
            int m = 0;
            for (int r = rowFrom; r < rowTo; r++) {
                const unsigned char *a = y + r * nWidth, *b = g_prev + r * nWidth;
                for (int c = 0; c < nWidth; c += 2) {
                    d += abs((int) a[c] - (int) b[c]);
                    m++;
                }
            }
            diff = m > 0 ? (float) (d / m) : 0;
        }
        if (diff >= MOTION_DIFF) {
            result = 1;
            dropPrev(); /* the next motion starts from a fresh frame */
        } else {
            if (g_prevLen != len) {
                dropPrev();
                g_prev = (unsigned char *) malloc(len);
                g_prevLen = len;
            }
            memcpy(g_prev, y, len);
        }
    }
    (*env)->ReleaseByteArrayElements(env, imgData, img, JNI_ABORT);
    g_measures[0] = diff;
    g_measures[1] = MOTION_DIFF;
    g_measures[2] = stddev;
    g_measures[3] += 1;
    g_measures[4] = (float) result;
    return result;
}

JNIEXPORT jfloatArray JNICALL Java_com_iflytek_livenessdetection_livenessDetectionInterface_1jni_livenessDetectionGetMeasures(
        JNIEnv *env, jobject thiz, jint len) {
    if (len < 0) len = 0;
    jfloatArray out = (*env)->NewFloatArray(env, len);
    float buf[MEASURES];
    memcpy(buf, g_measures, sizeof(buf));
    (*env)->SetFloatArrayRegion(env, out, 0, len < MEASURES ? len : MEASURES, buf);
    return out;
}
