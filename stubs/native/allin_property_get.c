/*
 * Stand-in for liballin_property_get.so, the native side of
 * com.teltatra.sdk.allin.plugin.simulator_checker.jni.PropertiesGet (on a device it reads Android
 * system properties such as ro.kernel.qemu). Here the JVM's system properties play the device's:
 * native_get(key[, def]) answers System.getProperty(key, def), "" when no default is given, so a
 * start or test names the device it plays with -Dro.product.cpu.abi=... and the like.
 * Built by the pom with the machine's gcc into ${buildDir}/native/liballin_property_get.so.
 */
#include <jni.h>

static jstring get_property(JNIEnv *env, jstring key, jstring def) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
                                              "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, get, key, def);
}

JNIEXPORT jstring JNICALL
Java_com_teltatra_sdk_allin_plugin_simulator_1checker_jni_PropertiesGet_native_1get__Ljava_lang_String_2(
        JNIEnv *env, jclass clazz, jstring key) {
    return get_property(env, key, (*env)->NewStringUTF(env, ""));
}

JNIEXPORT jstring JNICALL
Java_com_teltatra_sdk_allin_plugin_simulator_1checker_jni_PropertiesGet_native_1get__Ljava_lang_String_2Ljava_lang_String_2(
        JNIEnv *env, jclass clazz, jstring key, jstring def) {
    return get_property(env, key, def);
}
