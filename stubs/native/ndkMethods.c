/*
 * Stand-in for the native library "ndkMethods", written from the project's callers
 * (ApplicationTokenServerRequest.applicationToken() and BaseEncryption.encryptionKey()).
 * The app keeps its token and its encryption key in that library; this stand-in holds no
 * secret and answers an empty string to both, so BaseEncryption.isInitialized() is false.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_il_co_calrivia_server_1requests_ApplicationTokenServerRequest_applicationToken(JNIEnv *env, jclass clazz)
{
    (void) clazz;
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL
Java_il_co_calrivia_base_BaseEncryption_encryptionKey(JNIEnv *env, jclass clazz)
{
    (void) clazz;
    return (*env)->NewStringUTF(env, "");
}
