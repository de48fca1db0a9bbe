/*
 * Stand-in for the native car detector "cardet" behind com.dalterex.libs.ar.ObjDetLib (a
 * detection model that nothing served supplies). It loads, starts and stops, loads a model
 * directory (it checks that the directory is there) and reports no detection: allDet fills
 * no result and returns false. The build compiles it with the machine's gcc into
 * target/native/libcardet.so.
 */
#include <jni.h>
#include <sys/stat.h>

static int model_loaded;
static int started;

JNIEXPORT jboolean JNICALL
Java_com_dalterex_libs_ar_ObjDetLib_start(JNIEnv *env, jobject self, jint width, jint height,
                                          jboolean debug) {
    started = width > 0 && height > 0;
    return started ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL
Java_com_dalterex_libs_ar_ObjDetLib_stop(JNIEnv *env, jobject self) {
    int was_started = started;
    started = 0;
    return was_started ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL
Java_com_dalterex_libs_ar_ObjDetLib_loadModel(JNIEnv *env, jobject self, jstring model_dir,
                                              jint max_obj) {
    struct stat st;
    const char *dir = (*env)->GetStringUTFChars(env, model_dir, NULL);
    model_loaded = dir != NULL && stat(dir, &st) == 0 && S_ISDIR(st.st_mode) && max_obj > 0;
    if (dir != NULL) {
        (*env)->ReleaseStringUTFChars(env, model_dir, dir);
    }
    return model_loaded ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL
Java_com_dalterex_libs_ar_ObjDetLib_allDet(JNIEnv *env, jobject self, jbyteArray yuv,
                                           jint rotate_type, jint frame_size, jobjectArray cars,
                                           jobject lane) {
    return JNI_FALSE;
}
