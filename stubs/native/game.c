/*
 * Stand-in for the native game library (libgame.so): the C++ engine and game are not in this
 * repository. It implements every native method of the Java side so that the Java side runs:
 * each nativeInit answers true, the scale and window-size getters answer a fixed design size,
 * getRedisUrl answers the Java system property game.redisUrl, and every callback into the game
 * prints one line "game: name(args)" on Java's System.out.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define DESIGN_WIDTH 480.0f
#define DESIGN_HEIGHT 320.0f
#define DESIGN_SCALE 0.5f

static void say(JNIEnv *env, const char *name, const char *args)
{
    size_t size = strlen(name) + strlen(args) + 16;
    char *line = malloc(size);
    snprintf(line, size, "game: %s(%s)", name, args);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
            (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jclass stream = (*env)->GetObjectClass(env, out);
    jstring text = (*env)->NewStringUTF(env, line);
    (*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, stream, "println", "(Ljava/lang/String;)V"), text);
    free(line);
}

static void sayInt(JNIEnv *env, const char *name, jint value)
{
    char args[16];
    snprintf(args, sizeof args, "%d", (int) value);
    say(env, name, args);
}

static void sayIntBool(JNIEnv *env, const char *name, jint value, jboolean flag)
{
    char args[32];
    snprintf(args, sizeof args, "%d, %s", (int) value, flag ? "true" : "false");
    say(env, name, args);
}

/* prefix, then the Java string, then suffix */
static void sayString(JNIEnv *env, const char *name, const char *prefix, jstring value, const char *suffix)
{
    const char *chars = value ? (*env)->GetStringUTFChars(env, value, NULL) : "null";
    size_t size = strlen(prefix) + strlen(chars) + strlen(suffix) + 1;
    char *args = malloc(size);
    snprintf(args, size, "%s%s%s", prefix, chars, suffix);
    say(env, name, args);
    free(args);
    if (value) {
        (*env)->ReleaseStringUTFChars(env, value, chars);
    }
}

JNIEXPORT jboolean JNICALL Java_com_norderia_JniUtilities_nativeInit(JNIEnv *env, jclass cls) { return JNI_TRUE; }
JNIEXPORT jboolean JNICALL Java_com_norderia_UserPreferences_nativeInit(JNIEnv *env, jclass cls) { return JNI_TRUE; }
JNIEXPORT jboolean JNICALL Java_com_norderia_ui_IVGUIHelper_nativeInit(JNIEnv *env, jclass cls) { return JNI_TRUE; }

JNIEXPORT jfloat JNICALL Java_com_norderia_ui_IVGWebViewHelperImpl_getOpenGLScaleX(JNIEnv *env, jclass cls) { return DESIGN_SCALE; }
JNIEXPORT jfloat JNICALL Java_com_norderia_ui_IVGWebViewHelperImpl_getOpenGLScaleY(JNIEnv *env, jclass cls) { return DESIGN_SCALE; }
JNIEXPORT jfloat JNICALL Java_com_norderia_ui_IVGWebViewHelperImpl_getCocos2dxWinSizeWidth(JNIEnv *env, jclass cls) { return DESIGN_WIDTH; }
JNIEXPORT jfloat JNICALL Java_com_norderia_ui_IVGWebViewHelperImpl_getCocos2dxWinSizeHeight(JNIEnv *env, jclass cls) { return DESIGN_HEIGHT; }

JNIEXPORT jstring JNICALL Java_com_norderia_uc_UCHelperImpl_getRedisUrl(JNIEnv *env, jclass cls)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty, (*env)->NewStringUTF(env, "game.redisUrl"));
}

JNIEXPORT void JNICALL Java_com_norderia_uc_UCHelperImpl_onPurchaseFinishedSucceeded(JNIEnv *env, jclass cls) { say(env, "onPurchaseFinishedSucceeded", ""); }
JNIEXPORT void JNICALL Java_com_norderia_uc_UCHelperImpl_onPurchaseFinishedFailed(JNIEnv *env, jclass cls) { say(env, "onPurchaseFinishedFailed", ""); }

JNIEXPORT void JNICALL Java_com_norderia_ui_IVGDialogHelperImpl_onCancel(JNIEnv *env, jclass cls) { say(env, "onCancel", ""); }
JNIEXPORT void JNICALL Java_com_norderia_ui_IVGDialogHelperImpl_onOk(JNIEnv *env, jclass cls) { say(env, "onOk", ""); }

JNIEXPORT void JNICALL Java_com_albetec_video_PlayVideo_playFinish(JNIEnv *env, jclass cls, jint index) { sayInt(env, "playFinish", index); }

JNIEXPORT void JNICALL Java_com_norderia_sns_platforms_utils_IVGNative_ivgLogin(JNIEnv *env, jclass cls, jint platform) { sayInt(env, "ivgLogin", platform); }
JNIEXPORT void JNICALL Java_com_norderia_sns_platforms_utils_IVGNative_ivgLoginError(JNIEnv *env, jclass cls, jint platform) { sayInt(env, "ivgLoginError", platform); }
JNIEXPORT void JNICALL Java_com_norderia_sns_platforms_utils_IVGNative_ivgPublish(JNIEnv *env, jclass cls, jint platform) { sayInt(env, "ivgPublish", platform); }
JNIEXPORT void JNICALL Java_com_norderia_sns_platforms_utils_IVGNative_ivgPublishError(JNIEnv *env, jclass cls, jint platform, jboolean timeout) { sayIntBool(env, "ivgPublishError", platform, timeout); }
JNIEXPORT void JNICALL Java_com_norderia_sns_platforms_utils_IVGNative_ivgGetMyFace(JNIEnv *env, jclass cls, jint platform) { sayInt(env, "ivgGetMyFace", platform); }
JNIEXPORT void JNICALL Java_com_norderia_sns_platforms_utils_IVGNative_ivgGetFriendsFace(JNIEnv *env, jclass cls, jint platform) { sayInt(env, "ivgGetFriendsFace", platform); }
JNIEXPORT void JNICALL Java_com_norderia_sns_platforms_utils_IVGNative_ivgGetMeError(JNIEnv *env, jclass cls, jint platform, jboolean timeout) { sayIntBool(env, "ivgGetMeError", platform, timeout); }
JNIEXPORT void JNICALL Java_com_norderia_sns_platforms_utils_IVGNative_ivgGetFriendsError(JNIEnv *env, jclass cls, jint platform, jboolean timeout) { sayIntBool(env, "ivgGetFriendsError", platform, timeout); }
JNIEXPORT void JNICALL Java_com_norderia_sns_platforms_utils_IVGNative_savePictureFailed(JNIEnv *env, jclass cls, jint code) { sayInt(env, "savePictureFailed", code); }

JNIEXPORT void JNICALL Java_com_norderia_sns_platforms_utils_IVGNative_savePictureSucceed(JNIEnv *env, jclass cls, jstring path)
{
    sayString(env, "savePictureSucceed", "", path, "");
}

JNIEXPORT void JNICALL Java_com_norderia_sns_platforms_utils_IVGNative_ivgGetMe(JNIEnv *env, jclass cls, jint platform, jstring me)
{
    char prefix[16];
    snprintf(prefix, sizeof prefix, "%d, ", (int) platform);
    sayString(env, "ivgGetMe", prefix, me, "");
}

JNIEXPORT void JNICALL Java_com_norderia_sns_platforms_utils_IVGNative_ivgGetFriends(JNIEnv *env, jclass cls, jint platform, jstring friend, jint total)
{
    char prefix[16], suffix[16];
    snprintf(prefix, sizeof prefix, "%d, ", (int) platform);
    snprintf(suffix, sizeof suffix, ", %d", (int) total);
    sayString(env, "ivgGetFriends", prefix, friend, suffix);
}
