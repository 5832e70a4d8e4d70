/*
 * Stand-in for the phone's shared memory natives of com.nokia.mid.s40.io.SharedLocalProtocolMemory.
 * The memory is a POSIX shared memory object whose name is the memory's URI; the creator removes
 * it when it closes. A write copies the given bytes to the start of the memory.
 */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/mman.h>
#include <sys/stat.h>
#include <unistd.h>

#define CLASS "com/nokia/mid/s40/io/SharedLocalProtocolMemory"

static int counter = 0;

static void throwNew(JNIEnv *env, const char *cls, const char *what) {
    char msg[256];
    snprintf(msg, sizeof msg, "SharedLocalProtocolMemory: %s: %s", what, strerror(errno));
    (*env)->ThrowNew(env, (*env)->FindClass(env, cls), msg);
}

static jint getInt(JNIEnv *env, jobject self, const char *name) {
    jclass c = (*env)->GetObjectClass(env, self);
    return (*env)->GetIntField(env, self, (*env)->GetFieldID(env, c, name, "I"));
}

static void setInt(JNIEnv *env, jobject self, const char *name, jint value) {
    jclass c = (*env)->GetObjectClass(env, self);
    (*env)->SetIntField(env, self, (*env)->GetFieldID(env, c, name, "I"), value);
}

static jfieldID uriField(JNIEnv *env, jobject self) {
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "slpmUri", "Ljava/lang/String;");
}

JNIEXPORT void JNICALL Java_com_nokia_mid_s40_io_SharedLocalProtocolMemory_nCreate(JNIEnv *env, jobject self) {
    jint size = getInt(env, self, "slpmSize");
    char name[64];
    int fd;
    if (size <= 0) {
        errno = EINVAL;
        throwNew(env, "java/lang/IllegalArgumentException", "size");
        return;
    }
    snprintf(name, sizeof name, "/slpm-%d-%d", (int) getpid(), ++counter);
    fd = shm_open(name, O_CREAT | O_EXCL | O_RDWR, 0600);
    if (fd < 0) {
        throwNew(env, "java/io/IOException", name);
        return;
    }
    if (ftruncate(fd, size) != 0) {
        close(fd);
        shm_unlink(name);
        throwNew(env, "java/io/IOException", name);
        return;
    }
    setInt(env, self, "slpmFileDes", fd);
    (*env)->SetObjectField(env, self, uriField(env, self), (*env)->NewStringUTF(env, name));
}

JNIEXPORT void JNICALL Java_com_nokia_mid_s40_io_SharedLocalProtocolMemory_nOpen(JNIEnv *env, jobject self, jobject connection) {
    jstring juri = (jstring) (*env)->GetObjectField(env, self, uriField(env, self));
    const char *uri = (*env)->GetStringUTFChars(env, juri, NULL);
    int fd = shm_open(uri, getInt(env, self, "slpmMode") == 1 ? O_RDONLY : O_RDWR, 0);
    struct stat st;
    if (fd < 0 || fstat(fd, &st) != 0) {
        throwNew(env, "java/io/IOException", uri);
    } else {
        setInt(env, self, "slpmFileDes", fd);
        setInt(env, self, "slpmSize", (jint) st.st_size);
    }
    (*env)->ReleaseStringUTFChars(env, juri, uri);
}

JNIEXPORT void JNICALL Java_com_nokia_mid_s40_io_SharedLocalProtocolMemory_nAttach(JNIEnv *env, jobject self, jobject connection) {
    if (getInt(env, self, "slpmFileDes") == 0) {
        errno = EBADF;
        throwNew(env, "java/io/IOException", "attach");
    }
}

JNIEXPORT void JNICALL Java_com_nokia_mid_s40_io_SharedLocalProtocolMemory_nClose(JNIEnv *env, jobject self) {
    close(getInt(env, self, "slpmFileDes"));
    if (getInt(env, self, "isServer")) {
        jstring juri = (jstring) (*env)->GetObjectField(env, self, uriField(env, self));
        const char *uri = (*env)->GetStringUTFChars(env, juri, NULL);
        shm_unlink(uri);
        (*env)->ReleaseStringUTFChars(env, juri, uri);
    }
    setInt(env, self, "slpmFileDes", 0);
    setInt(env, self, "slpmSize", 0);
}

JNIEXPORT jbyteArray JNICALL Java_com_nokia_mid_s40_io_SharedLocalProtocolMemory_nRead(JNIEnv *env, jobject self, jint offset, jint length) {
    jbyteArray result = (*env)->NewByteArray(env, length);
    jbyte *buf = malloc(length > 0 ? length : 1);
    ssize_t n = pread(getInt(env, self, "slpmFileDes"), buf, length, offset);
    if (n != length) {
        if (n >= 0) errno = EIO;
        throwNew(env, "java/io/IOException", "read");
    } else {
        (*env)->SetByteArrayRegion(env, result, 0, length, buf);
    }
    free(buf);
    return result;
}

JNIEXPORT void JNICALL Java_com_nokia_mid_s40_io_SharedLocalProtocolMemory_nWrite(JNIEnv *env, jobject self, jbyteArray b, jint off, jint length) {
    jbyte *buf = malloc(length > 0 ? length : 1);
    (*env)->GetByteArrayRegion(env, b, off, length, buf);
    if (pwrite(getInt(env, self, "slpmFileDes"), buf, length, 0) != length) {
        if (errno == 0) errno = EIO;
        throwNew(env, "java/io/IOException", "write");
    }
    free(buf);
}
