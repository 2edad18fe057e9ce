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
    /* printed through the JVM's System.out, so that it reaches the same output as the Java side */
    char *line = malloc(strlen(text) + 17);
    sprintf(line, "[native engine] %s", text);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
            (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    (*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println",
            "(Ljava/lang/String;)V"), (*env)->NewStringUTF(env, line));
    free(line);
    free(last_message);
    last_message = strdup(text);
    (*env)->ReleaseStringUTFChars(env, msg, text);
}

JNIEXPORT jstring JNICALL
Java_engine_NativeEngine_lastMessage(JNIEnv *env, jclass clazz) {
    return last_message == NULL ? NULL : (*env)->NewStringUTF(env, last_message);
}
