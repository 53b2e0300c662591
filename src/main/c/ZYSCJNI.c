/*
 * ZYSCJNI: native part of com.dorvalix.cloudcentral.jni.JNIInterface.
 * getAppName() returns the app key (APP_KEY) used by Global.getBaseKey to decode
 * the server-issued session key; the backend uses the same key.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_dorvalix_cloudcentral_jni_JNIInterface_getAppName(JNIEnv *env, jclass clazz) { (void) clazz; return (*env)->NewStringUTF(env, "Dx7cC1oudMa11Key"); }
