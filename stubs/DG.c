/*
 * Stand-in for libDG.so, CrazX Racing's native game engine, which this project does not hold.
 * It implements only the native methods that the Java side declares; each one writes a line
 * naming the call and its arguments to stderr (Java's System.err) and does nothing else.
 */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *line)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jobject err = (*env)->GetStaticObjectField(env, system,
		(*env)->GetStaticFieldID(env, system, "err", "Ljava/io/PrintStream;"));
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, err), "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, err, println, (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_com_calderen_crazxracing_MyRenderer_AndroidInit(JNIEnv *env, jobject obj,
	jint width, jint height, jchar countryLetter1, jchar countryLetter2, jstring userName)
{
	char line[256];
	const char *name = userName ? (*env)->GetStringUTFChars(env, userName, NULL) : NULL;
	snprintf(line, sizeof line, "AndroidInit %d %d %c%c %s", width, height, countryLetter1, countryLetter2, name ? name : "null");
	if (name)
		(*env)->ReleaseStringUTFChars(env, userName, name);
	say(env, line);
}

JNIEXPORT jint JNICALL Java_com_calderen_crazxracing_MyRenderer_AndroidLoop(JNIEnv *env, jobject obj, jlong deltaTime)
{
	char line[64];
	snprintf(line, sizeof line, "AndroidLoop %lld", (long long)deltaTime);
	say(env, line);
	return 0;
}

static void point(JNIEnv *env, const char *call, jfloat x, jfloat y, jint id)
{
	char line[96];
	snprintf(line, sizeof line, "%s %g %g %d", call, x, y, id);
	say(env, line);
}

JNIEXPORT void JNICALL Java_com_calderen_crazxracing_MyRenderer_AndroidLButtonDown(JNIEnv *env, jobject obj, jfloat x, jfloat y, jint id)
{
	point(env, "AndroidLButtonDown", x, y, id);
}

JNIEXPORT void JNICALL Java_com_calderen_crazxracing_MyRenderer_AndroidMove(JNIEnv *env, jobject obj, jfloat x, jfloat y, jint id)
{
	point(env, "AndroidMove", x, y, id);
}

JNIEXPORT void JNICALL Java_com_calderen_crazxracing_MyRenderer_AndroidLButtonUp(JNIEnv *env, jobject obj, jfloat x, jfloat y, jint id)
{
	point(env, "AndroidLButtonUp", x, y, id);
}

JNIEXPORT void JNICALL Java_com_calderen_crazxracing_MyRenderer_AndroidReLoadAllTextures(JNIEnv *env, jobject obj)
{
	say(env, "AndroidReLoadAllTextures");
}

JNIEXPORT void JNICALL Java_com_calderen_crazxracing_MyRenderer_BackFromStartURL(JNIEnv *env, jobject obj, jint val)
{
	char line[64];
	snprintf(line, sizeof line, "BackFromStartURL %d", val);
	say(env, line);
}

JNIEXPORT void JNICALL Java_com_calderen_crazxracing_ActivityMyMediaPlayerVideo_AndroidEndOfVideo(JNIEnv *env, jobject obj)
{
	say(env, "AndroidEndOfVideo");
}
