/*
 * Stand-in for the native engine library galsanix_runtime (the closed native game engine behind
 * com.galsanix.vividruntime.launcher.Runtime). It runs no game: each native returns what its Java
 * caller needs to go on, computed from the arguments. install unpacks a game package (.rpk), read
 * here as a zip archive of stored (uncompressed) entries, into <root>/<id>/; remove deletes that
 * folder; rorequest returns a signature string made from the PackageInfo it is given.
 */
#define _XOPEN_SOURCE 500
#include <jni.h>
#include <errno.h>
#include <ftw.h>
#include <limits.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_galsanix_vividruntime_launcher_Runtime_##name
#define NOARGS JNIEnv *env, jclass cls

static int launched, paused, surfaceWidth, surfaceHeight;

/* Copies a Java string into buf; an absent string gives "". */
static const char *str(JNIEnv *env, jstring s, char *buf, size_t size) {
    buf[0] = 0;
    if (s != NULL) {
        const char *c = (*env)->GetStringUTFChars(env, s, NULL);
        if (c != NULL) {
            snprintf(buf, size, "%s", c);
            (*env)->ReleaseStringUTFChars(env, s, c);
        }
    }
    return buf;
}

static int mkdirs(const char *path) {
    char p[PATH_MAX];
    snprintf(p, sizeof p, "%s", path);
    for (char *s = p + 1; *s; s++) {
        if (*s == '/') {
            *s = 0;
            if (mkdir(p, 0755) != 0 && errno != EEXIST) return -1;
            *s = '/';
        }
    }
    return (mkdir(p, 0755) != 0 && errno != EEXIST) ? -1 : 0;
}

static unsigned rd16(const unsigned char *b) { return b[0] | b[1] << 8; }
static unsigned long rd32(const unsigned char *b) { return rd16(b) | (unsigned long) rd16(b + 2) << 16; }

/* Unpacks the stored entries of the zip package pkg into dir; 0 when at least one file came out. */
static int unpack(const char *pkg, const char *dir) {
    FILE *in = fopen(pkg, "rb");
    unsigned char h[30], buf[8192];
    char name[512], out[PATH_MAX];
    int files = 0, rc = 0;
    if (in == NULL) return -1;
    while (rc == 0 && fread(h, 1, 30, in) == 30 && rd32(h) == 0x04034b50UL) {
        unsigned long size = rd32(h + 18);
        unsigned nlen = rd16(h + 26), xlen = rd16(h + 28);
        if ((rd16(h + 6) & 8) || rd16(h + 8) != 0 || rd32(h + 22) != size || nlen == 0 || nlen >= sizeof name
                || fread(name, 1, nlen, in) != nlen || fseek(in, xlen, SEEK_CUR) != 0) {
            rc = -1;
            break;
        }
        name[nlen] = 0;
        if (name[0] == '/' || strstr(name, "..") != NULL) { rc = -1; break; }
        snprintf(out, sizeof out, "%s/%s", dir, name);
        if (name[nlen - 1] == '/') { rc = mkdirs(out); continue; }
        char *slash = strrchr(out, '/');
        *slash = 0;
        rc = mkdirs(out);
        *slash = '/';
        FILE *f = rc == 0 ? fopen(out, "wb") : NULL;
        if (f == NULL) { rc = -1; break; }
        while (size > 0) {
            size_t n = fread(buf, 1, size < sizeof buf ? size : sizeof buf, in);
            if (n == 0 || fwrite(buf, 1, n, f) != n) { rc = -1; break; }
            size -= n;
        }
        if (fclose(f) != 0) rc = -1;
        files++;
    }
    fclose(in);
    return (rc == 0 && files > 0) ? 0 : -1;
}

static int removeEntry(const char *path, const struct stat *st, int flag, struct FTW *ftw) {
    (void) st; (void) flag; (void) ftw;
    return remove(path);
}

/* Deletes <root>/<id>; an id that is empty or leaves the root is refused. Nothing there is fine. */
static int removeApp(const char *root, const char *id) {
    char dir[PATH_MAX];
    if (id[0] == 0 || strchr(id, '/') != NULL || strcmp(id, ".") == 0 || strcmp(id, "..") == 0) return 1;
    snprintf(dir, sizeof dir, "%s/%s", root, id);
    if (nftw(dir, removeEntry, 16, FTW_DEPTH | FTW_PHYS) != 0 && errno != ENOENT) return 1;
    return 0;
}

/* The package file is <downloads>/<bodyName><appId>.rpk: the id is the trailing digits of the
 * file's stem, or the whole stem when it has none. */
static void idFromPackage(const char *pkg, char *id, size_t size) {
    const char *base = strrchr(pkg, '/');
    base = base ? base + 1 : pkg;
    size_t len = strlen(base);
    if (len > 4 && strcmp(base + len - 4, ".rpk") == 0) len -= 4;
    size_t start = len;
    while (start > 0 && base[start - 1] >= '0' && base[start - 1] <= '9') start--;
    if (start == len) start = 0;
    snprintf(id, size, "%.*s", (int) (len - start), base + start);
}

static jstring installTo(JNIEnv *env, const char *id, const char *pkg, const char *root) {
    char dir[PATH_MAX];
    if (id[0] == 0 || strchr(id, '/') != NULL || strcmp(id, "..") == 0) return (*env)->NewStringUTF(env, "");
    snprintf(dir, sizeof dir, "%s/%s", root, id);
    if (mkdirs(dir) != 0 || unpack(pkg, dir) != 0) return (*env)->NewStringUTF(env, "");
    return (*env)->NewStringUTF(env, id);
}

/* PackageTask: install(bootstrapDir, apkPath, rootDir, rpkPath, roBody) -> installed id, "" on failure. */
FN(jstring, install)(NOARGS, jstring bootstrap, jstring apk, jstring root, jstring rpk, jstring ro) {
    char r[PATH_MAX], p[PATH_MAX], id[256];
    str(env, root, r, sizeof r);
    idFromPackage(str(env, rpk, p, sizeof p), id, sizeof id);
    return installTo(env, id, p, r);
}

FN(jstring, AppManagerInstall)(NOARGS, jstring appId, jstring path, jstring directory) {
    char id[256], p[PATH_MAX], d[PATH_MAX];
    return installTo(env, str(env, appId, id, sizeof id), str(env, path, p, sizeof p), str(env, directory, d, sizeof d));
}

/* PackageTask: remove(bootstrapDir, apkPath, rootDir, appId) -> 0 when <rootDir>/<appId> is gone. */
FN(jint, remove)(NOARGS, jstring bootstrap, jstring apk, jstring root, jstring appId) {
    char r[PATH_MAX], id[256];
    return removeApp(str(env, root, r, sizeof r), str(env, appId, id, sizeof id));
}

FN(void, AppManagerRemove)(NOARGS, jstring appId, jstring path, jstring directory) {
    char d[PATH_MAX], id[256];
    removeApp(str(env, directory, d, sizeof d), str(env, appId, id, sizeof id));
}

/* PackageTask: roinstall(bootstrapDir, apkPath, appId, roBody) -> 0 when there is an id and a body. */
FN(jint, roinstall)(NOARGS, jstring bootstrap, jstring apk, jstring appId, jstring ro) {
    char id[256], body[16];
    return (str(env, appId, id, sizeof id)[0] != 0 && str(env, ro, body, sizeof body)[0] != 0) ? 0 : 1;
}

/* DownloadService: rorequest(runtimeDir, apkPath, appId, buildNum, cookie, PackageInfo) ->
 * "<packageName>:<versionCode>[:<hex of the first signature>]", or "signature error" with no PackageInfo. */
FN(jstring, rorequest)(NOARGS, jstring url, jstring appId, jstring path, jstring dir, jstring title, jobject info) {
    if (info == NULL) return (*env)->NewStringUTF(env, "signature error");
    jclass c = (*env)->GetObjectClass(env, info);
    jfieldID fName = (*env)->GetFieldID(env, c, "packageName", "Ljava/lang/String;");
    jfieldID fCode = fName ? (*env)->GetFieldID(env, c, "versionCode", "I") : NULL;
    jfieldID fSigs = fCode ? (*env)->GetFieldID(env, c, "signatures", "[Landroid/content/pm/Signature;") : NULL;
    if (fSigs == NULL) {
        (*env)->ExceptionClear(env);
        return (*env)->NewStringUTF(env, "signature error");
    }
    char name[256];
    str(env, (jstring) (*env)->GetObjectField(env, info, fName), name, sizeof name);
    jint code = (*env)->GetIntField(env, info, fCode);
    jobjectArray sigs = (jobjectArray) (*env)->GetObjectField(env, info, fSigs);
    jbyteArray bytes = NULL;
    if (sigs != NULL && (*env)->GetArrayLength(env, sigs) > 0) {
        jobject sig = (*env)->GetObjectArrayElement(env, sigs, 0);
        jmethodID m = sig ? (*env)->GetMethodID(env, (*env)->GetObjectClass(env, sig), "toByteArray", "()[B") : NULL;
        bytes = m ? (jbyteArray) (*env)->CallObjectMethod(env, sig, m) : NULL;
        if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); bytes = NULL; }
    }
    jsize n = bytes ? (*env)->GetArrayLength(env, bytes) : 0;
    char *out = malloc(strlen(name) + 16 + 2 * (size_t) n);
    if (out == NULL) return (*env)->NewStringUTF(env, "signature error");
    int len = sprintf(out, "%s:%d", name, (int) code);
    if (n > 0) {
        jbyte *b = (*env)->GetByteArrayElements(env, bytes, NULL);
        len += sprintf(out + len, ":");
        for (jsize i = 0; i < n; i++) len += sprintf(out + len, "%02x", (unsigned char) b[i]);
        (*env)->ReleaseByteArrayElements(env, bytes, b, JNI_ABORT);
    }
    jstring result = (*env)->NewStringUTF(env, out);
    free(out);
    return result;
}

/* GameSurfaceView: 0 when there is a surface to run on, -1 otherwise. */
FN(jint, launch)(NOARGS, jint type, jobject surface, jstring appPath, jstring dataPath, jstring appId,
        jstring locale, jint flags, jobjectArray arguments) {
    launched = surface != NULL;
    return launched ? 0 : -1;
}

FN(jint, marketlaunch)(NOARGS, jint type, jobject surface, jstring appPath, jstring dataPath, jstring appId,
        jstring locale, jstring marketId, jstring userId, jstring session, jstring version, jint flags,
        jobjectArray arguments) {
    launched = surface != NULL;
    return launched ? 0 : -1;
}

FN(jint, needInputs)(NOARGS) { return 1; }
FN(jstring, getVersion)(NOARGS) { return (*env)->NewStringUTF(env, "1.0.0"); }

/* A frame flips only while a launched game has a surface and is not paused. */
FN(jboolean, waitFlip)(NOARGS, jint timeout) {
    return (launched && !paused && surfaceWidth > 0 && surfaceHeight > 0) ? JNI_TRUE : JNI_FALSE;
}

/* Fills up to size pixels with zeros (the stand-in draws nothing) while a game is launched. */
FN(jboolean, waitScreenshot)(NOARGS, jint timeout, jintArray pixels, jint size) {
    if (!launched || pixels == NULL || size <= 0) return JNI_FALSE;
    jsize n = (*env)->GetArrayLength(env, pixels);
    if (size < n) n = size;
    jint *zero = calloc((size_t) n, sizeof(jint));
    if (zero == NULL) return JNI_FALSE;
    (*env)->SetIntArrayRegion(env, pixels, 0, n, zero);
    free(zero);
    return JNI_TRUE;
}

FN(jint, AvatarJavaScript)(NOARGS, jint id, jstring script, jstring argument, jbyteArray data) {
    return script != NULL ? 0 : -1;
}

FN(void, setSurfaceSize)(NOARGS, jboolean fixed, jint width, jint height) { surfaceWidth = width; surfaceHeight = height; }
FN(void, surfaceChanged)(NOARGS, jint width, jint height) { surfaceWidth = width; surfaceHeight = height; }
FN(void, surfaceDestroyed)(NOARGS) { surfaceWidth = surfaceHeight = 0; }
FN(void, focusChanged)(NOARGS, jboolean hasFocus) {}
FN(void, pause)(NOARGS) { paused = 1; }
FN(void, resume)(NOARGS) { paused = 0; }
FN(void, quit)(NOARGS) { launched = 0; }
FN(void, installed)(NOARGS) {}
FN(void, uninstalled)(NOARGS) {}
FN(void, install_1error)(NOARGS) {}
FN(void, keyDown)(NOARGS, jint keyCode, jint scanCode, jint metaState) {}
FN(void, keyUp)(NOARGS, jint keyCode, jint scanCode, jint metaState) {}
FN(void, touchDown)(NOARGS, jint pointerId, jint x, jint y, jboolean primary) {}
FN(void, touchMove)(NOARGS, jint pointerId, jint x, jint y) {}
FN(void, touchUp)(NOARGS, jint pointerId, jint x, jint y, jboolean primary) {}
FN(void, configurationChanged)(NOARGS, jint type, jint value) {}
FN(void, DeviceCellChange)(NOARGS, jint state) {}
FN(void, DeviceKeyboardHiddenChange)(NOARGS, jint state) {}
FN(void, DeviceMutedChange)(NOARGS, jint state) {}
FN(void, DeviceNavigationHiddenChange)(NOARGS, jint state) {}
FN(void, DeviceRoamingChange)(NOARGS, jint state) {}
FN(void, DeviceWifiChange)(NOARGS, jint state) {}
FN(void, ExtensionInit)(NOARGS, jobject extension) {}
FN(void, MediaManagerInit)(NOARGS, jobject manager) {}
FN(void, HttpResponse)(NOARGS, jint requestId, jint status, jint length, jint received, jint total) {}
FN(void, LocationChange)(NOARGS, jint status, jdouble latitude, jdouble longitude, jdouble altitude,
        jdouble accuracy, jdouble speed, jdouble bearing, jdouble time) {}
FN(void, SensorChangeAccelerometer)(NOARGS, jfloat x, jfloat y, jfloat z) {}
FN(void, SensorChangeGyro)(NOARGS, jfloat x, jfloat y, jfloat z) {}
FN(void, SensorChangeMagnetic)(NOARGS, jfloat x, jfloat y, jfloat z) {}
