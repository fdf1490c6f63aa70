/*
 * libgl2jni, the native side of com.soltavan.compass.jni.GL2JNILib.
 * initGL, setFrameSize and renderFrame are a stand-in for the OpenGL renderer: they draw nothing.
 * getSunAzimuth is the app's own sun computation, done for real for the current date and time
 * (NOAA's general solar position equations; sunrise and sunset at a zenith of 90.833 degrees).
 */
#include <jni.h>
#include <math.h>
#include <time.h>

#define PI 3.14159265358979323846
#define DEG (PI / 180.0)

JNIEXPORT void JNICALL Java_com_soltavan_compass_jni_GL2JNILib_initGL(JNIEnv *env, jclass cls)
{
}

JNIEXPORT void JNICALL Java_com_soltavan_compass_jni_GL2JNILib_setFrameSize(JNIEnv *env, jclass cls,
		jint width, jint height, jint depth, jint focus, jint focus2)
{
}

JNIEXPORT void JNICALL Java_com_soltavan_compass_jni_GL2JNILib_renderFrame(JNIEnv *env, jclass cls,
		jboolean moving, jfloat pitch, jfloat roll, jfloat yaw, jfloat rx, jfloat ry, jfloat rz,
		jfloat ax, jfloat ay, jfloat az, jint surface, jboolean circle, jboolean north, jboolean satellite,
		jfloat elev, jint prow, jint pcol, jfloat ch, jfloat cc, jfloat cv)
{
}

/* hours brought into 0..24 */
static double day_hours(double h)
{
	h = fmod(h, 24.0);
	return h < 0 ? h + 24.0 : h;
}

/*
 * Sun at time t seen from lat, lon (degrees, east positive); zone is local time less UTC in hours.
 * out: altitude, azimuth from true north (east = 90), declination (all degrees),
 * sunrise and sunset (local hours).
 */
static void sun_position(double lat, double lon, double zone, time_t t, double out[5])
{
	struct tm utc;
	gmtime_r(&t, &utc);
	int y = utc.tm_year + 1900;
	double days = ((y % 4 == 0 && y % 100 != 0) || y % 400 == 0) ? 366.0 : 365.0;
	double hour = utc.tm_hour + utc.tm_min / 60.0 + utc.tm_sec / 3600.0;
	double g = 2.0 * PI / days * (utc.tm_yday + (hour - 12.0) / 24.0);

	double eqtime = 229.18 * (0.000075 + 0.001868 * cos(g) - 0.032077 * sin(g)
			- 0.014615 * cos(2 * g) - 0.040849 * sin(2 * g));
	double decl = 0.006918 - 0.399912 * cos(g) + 0.070257 * sin(g) - 0.006758 * cos(2 * g)
			+ 0.000907 * sin(2 * g) - 0.002697 * cos(3 * g) + 0.00148 * sin(3 * g);

	double ha = ((hour * 60.0 + eqtime + 4.0 * lon) / 4.0 - 180.0) * DEG;
	double phi = lat * DEG;
	double cosz = sin(phi) * sin(decl) + cos(phi) * cos(decl) * cos(ha);
	if (cosz > 1.0) cosz = 1.0;
	if (cosz < -1.0) cosz = -1.0;
	double az = atan2(sin(ha), cos(ha) * sin(phi) - tan(decl) * cos(phi)) / DEG + 180.0;

	/* no sunrise: 0 hours of day in polar night, 24 under the midnight sun */
	double c = cos(90.833 * DEG) / (cos(phi) * cos(decl)) - tan(phi) * tan(decl);
	if (c > 1.0) c = 1.0;
	if (c < -1.0) c = -1.0;
	double ha0 = acos(c) / DEG;
	double noon = (720.0 - 4.0 * lon - eqtime) / 60.0 + zone;

	out[0] = 90.0 - acos(cosz) / DEG;
	out[1] = fmod(az, 360.0);
	out[2] = decl / DEG;
	out[3] = ha0 >= 180.0 ? 0.0 : day_hours(noon - ha0 / 15.0);
	out[4] = ha0 >= 180.0 ? 24.0 : day_hours(noon + ha0 / 15.0);
}

static void set_float(JNIEnv *env, jobject obj, jclass cls, const char *name, double value)
{
	(*env)->SetFloatField(env, obj, (*env)->GetFieldID(env, cls, name, "F"), (jfloat) value);
}

/* year is always 0 from the caller: the current date is used */
JNIEXPORT void JNICALL Java_com_soltavan_compass_jni_GL2JNILib_getSunAzimuth(JNIEnv *env, jclass cls,
		jfloat lat, jfloat lon, jfloat zone, jfloat year, jobject out)
{
	double sun[5];
	sun_position(lat, lon, zone, time(NULL), sun);
	jclass sc = (*env)->GetObjectClass(env, out);
	set_float(env, out, sc, "altitude", sun[0]);
	set_float(env, out, sc, "azimuth", sun[1]);
	set_float(env, out, sc, "azimuthT", sun[1]);
	set_float(env, out, sc, "azimuthM", sun[1]);
	set_float(env, out, sc, "declination", sun[2]);
	set_float(env, out, sc, "sunrize", sun[3]);
	set_float(env, out, sc, "sunset", sun[4]);
}
