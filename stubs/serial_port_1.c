/*
 * Stand-in for the till's serial library, libserial_port_1, that
 * com.ixvibex.dgfereader.SerialPort loads: JNI for the JVM on Linux (x86 and Arm).
 * open() opens a device read-write in raw mode at the given speed; close() closes it.
 */
#include <jni.h>
#include <fcntl.h>
#include <termios.h>
#include <unistd.h>

static speed_t to_speed(jint baudrate)
{
    switch (baudrate) {
    case 9600: return B9600;
    case 19200: return B19200;
    case 38400: return B38400;
    case 57600: return B57600;
    case 115200: return B115200;
    case 230400: return B230400;
    default: return B0;
    }
}

JNIEXPORT jobject JNICALL Java_com_ixvibex_dgfereader_SerialPort_open(JNIEnv *env, jclass cls,
        jstring path, jint baudrate, jint flags, jint nRead)
{
    speed_t speed = to_speed(baudrate);
    if (speed == B0)
        return NULL;

    const char *device = (*env)->GetStringUTFChars(env, path, NULL);
    int fd = open(device, O_RDWR | flags);
    (*env)->ReleaseStringUTFChars(env, path, device);
    if (fd < 0)
        return NULL;

    struct termios cfg;
    if (tcgetattr(fd, &cfg) != 0) {
        close(fd);
        return NULL;
    }
    cfmakeraw(&cfg);
    cfg.c_cc[VMIN] = nRead;
    cfsetispeed(&cfg, speed);
    cfsetospeed(&cfg, speed);
    if (tcsetattr(fd, TCSANOW, &cfg) != 0) {
        close(fd);
        return NULL;
    }

    jclass fdClass = (*env)->FindClass(env, "java/io/FileDescriptor");
    jmethodID init = (*env)->GetMethodID(env, fdClass, "<init>", "()V");
    jobject descriptor = (*env)->NewObject(env, fdClass, init);
    (*env)->SetIntField(env, descriptor, (*env)->GetFieldID(env, fdClass, "fd", "I"), fd);
    return descriptor;
}

JNIEXPORT void JNICALL Java_com_ixvibex_dgfereader_SerialPort_close(JNIEnv *env, jobject self)
{
    jclass portClass = (*env)->GetObjectClass(env, self);
    jobject descriptor = (*env)->GetObjectField(env, self,
            (*env)->GetFieldID(env, portClass, "mFd", "Ljava/io/FileDescriptor;"));
    jclass fdClass = (*env)->GetObjectClass(env, descriptor);
    close((*env)->GetIntField(env, descriptor, (*env)->GetFieldID(env, fdClass, "fd", "I")));
}
