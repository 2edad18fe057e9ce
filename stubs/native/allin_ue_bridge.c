/*
 * Stand-in for a native game engine's side of AllinSDKUEBridge.sendMessageToNative: the engine
 * would parse the callback JSON; here it is printed and the last one kept for the engine's caller.
 * Built by the pom with the machine's gcc into ${buildDir}/native/liballin_engine_stub.so.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static char *last_message;

JNIEXPORT void JNICALL
Java_com_teltatra_sdk_allin_bridge_AllinSDKUEBridge_sendMessageToNative(JNIEnv *env, jclass clazz, jstring msg) {
    const char *text = (*env)->GetStringUTFChars(env, msg, NULL);
    printf("[native engine] %s\n", text);
    fflush(stdout);
    free(last_message);
    last_message = strdup(text);
    (*env)->ReleaseStringUTFChars(env, msg, text);
}

JNIEXPORT jstring JNICALL
Java_engine_NativeEngine_lastMessage(JNIEnv *env, jclass clazz) {
    return last_message == NULL ? NULL : (*env)->NewStringUTF(env, last_message);
}
