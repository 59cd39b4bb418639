/* Stand-in for the app's native libcherry: the two natives com.galroro.MainActivity declares; nothing calls for more. */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_galroro_MainActivity_init(JNIEnv *env, jobject thiz) {
}

JNIEXPORT void JNICALL Java_com_galroro_MainActivity_releaseApp(JNIEnv *env, jobject thiz) {
}
