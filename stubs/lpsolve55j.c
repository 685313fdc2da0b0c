/*
 * Stand-in for the native part of lp_solve's Java wrapper (library lpsolve55j), which the jar
 * com.datumbox:lpsolve does not ship. A small JNI bridge from lpsolve.LpSolve to Debian's lp_solve
 * 5.5 (liblpsolve55-dev), holding only the natives that OdysseusConstraintLinSolver and
 * OdysseusMatrixLinSolver reach. The model pointer lives in LpSolve's private long field "lp";
 * a failing lp_solve call throws lpsolve.LpSolveException.
 */
#include <jni.h>
#include <stdlib.h>
#include <stdint.h>
#include <string.h>
#include "lp_lib.h"

static jclass lpClass;
static jfieldID lpField;
static jmethodID lpConstructor;
static jclass exceptionClass;

static lprec *model(JNIEnv *env, jobject self)
{
	return (lprec *) (intptr_t) (*env)->GetLongField(env, self, lpField);
}

static void fail(JNIEnv *env, const char *message)
{
	(*env)->ThrowNew(env, exceptionClass, message);
}

/* Copies a Java array into a zero-padded buffer of length n, never past the array's end. */
static REAL *doubles(JNIEnv *env, jdoubleArray array, int n)
{
	REAL *buffer = calloc(n > 0 ? n : 1, sizeof(REAL));
	jsize length = array == NULL ? 0 : (*env)->GetArrayLength(env, array);
	if (length > n)
		length = n;
	if (length > 0)
		(*env)->GetDoubleArrayRegion(env, array, 0, length, buffer);
	return buffer;
}

static int *ints(JNIEnv *env, jintArray array, int n)
{
	int *buffer = calloc(n > 0 ? n : 1, sizeof(int));
	jsize length = array == NULL ? 0 : (*env)->GetArrayLength(env, array);
	jint *elements;
	if (length > n)
		length = n;
	if (length > 0) {
		elements = (*env)->GetIntArrayElements(env, array, NULL);
		memcpy(buffer, elements, length * sizeof(int));
		(*env)->ReleaseIntArrayElements(env, array, elements, JNI_ABORT);
	}
	return buffer;
}

JNIEXPORT void JNICALL Java_lpsolve_LpSolve_init(JNIEnv *env, jclass cls)
{
	lpClass = (*env)->NewGlobalRef(env, cls);
	lpField = (*env)->GetFieldID(env, cls, "lp", "J");
	lpConstructor = (*env)->GetMethodID(env, cls, "<init>", "(J)V");
	exceptionClass = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "lpsolve/LpSolveException"));
}

JNIEXPORT jobject JNICALL Java_lpsolve_LpSolve_makeLp(JNIEnv *env, jclass cls, jint rows, jint columns)
{
	lprec *lp = make_lp(rows, columns);
	if (lp == NULL) {
		fail(env, "make_lp failed");
		return NULL;
	}
	return (*env)->NewObject(env, lpClass, lpConstructor, (jlong) (intptr_t) lp);
}

JNIEXPORT void JNICALL Java_lpsolve_LpSolve_setVerbose(JNIEnv *env, jobject self, jint verbose)
{
	set_verbose(model(env, self), verbose);
}

JNIEXPORT void JNICALL Java_lpsolve_LpSolve_setMinim(JNIEnv *env, jobject self)
{
	set_minim(model(env, self));
}

JNIEXPORT void JNICALL Java_lpsolve_LpSolve_setMaxim(JNIEnv *env, jobject self)
{
	set_maxim(model(env, self));
}

/* The dense forms read element 1..Ncolumns (element 0 is ignored). */
JNIEXPORT void JNICALL Java_lpsolve_LpSolve_setObjFn(JNIEnv *env, jobject self, jdoubleArray row)
{
	lprec *lp = model(env, self);
	REAL *values = doubles(env, row, get_Ncolumns(lp) + 1);
	MYBOOL ok = set_obj_fn(lp, values);
	free(values);
	if (!ok)
		fail(env, "set_obj_fn failed");
}

JNIEXPORT void JNICALL Java_lpsolve_LpSolve_setObjFnex(JNIEnv *env, jobject self, jint count, jdoubleArray row,
		jintArray colno)
{
	REAL *values = doubles(env, row, count);
	int *columns = ints(env, colno, count);
	MYBOOL ok = set_obj_fnex(model(env, self), count, values, columns);
	free(values);
	free(columns);
	if (!ok)
		fail(env, "set_obj_fnex failed");
}

JNIEXPORT void JNICALL Java_lpsolve_LpSolve_addConstraint(JNIEnv *env, jobject self, jdoubleArray row,
		jint type, jdouble rh)
{
	lprec *lp = model(env, self);
	REAL *values = doubles(env, row, get_Ncolumns(lp) + 1);
	MYBOOL ok = add_constraint(lp, values, type, rh);
	free(values);
	if (!ok)
		fail(env, "add_constraint failed");
}

JNIEXPORT void JNICALL Java_lpsolve_LpSolve_addConstraintex(JNIEnv *env, jobject self, jint count,
		jdoubleArray row, jintArray colno, jint type, jdouble rh)
{
	REAL *values = doubles(env, row, count);
	int *columns = ints(env, colno, count);
	MYBOOL ok = add_constraintex(model(env, self), count, values, columns, type, rh);
	free(values);
	free(columns);
	if (!ok)
		fail(env, "add_constraintex failed");
}

/* A column holds element 0 (objective) to Nrows. */
JNIEXPORT void JNICALL Java_lpsolve_LpSolve_addColumn(JNIEnv *env, jobject self, jdoubleArray column)
{
	lprec *lp = model(env, self);
	REAL *values = doubles(env, column, get_Nrows(lp) + 1);
	MYBOOL ok = add_column(lp, values);
	free(values);
	if (!ok)
		fail(env, "add_column failed");
}

JNIEXPORT void JNICALL Java_lpsolve_LpSolve_setBinary(JNIEnv *env, jobject self, jint column, jboolean binary)
{
	if (!set_binary(model(env, self), column, binary))
		fail(env, "set_binary failed");
}

JNIEXPORT void JNICALL Java_lpsolve_LpSolve_setInt(JNIEnv *env, jobject self, jint column, jboolean integer)
{
	if (!set_int(model(env, self), column, integer))
		fail(env, "set_int failed");
}

JNIEXPORT void JNICALL Java_lpsolve_LpSolve_setBounds(JNIEnv *env, jobject self, jint column, jdouble lower,
		jdouble upper)
{
	if (!set_bounds(model(env, self), column, lower, upper))
		fail(env, "set_bounds failed");
}

JNIEXPORT jdouble JNICALL Java_lpsolve_LpSolve_getInfinite(JNIEnv *env, jobject self)
{
	return get_infinite(model(env, self));
}

JNIEXPORT jint JNICALL Java_lpsolve_LpSolve_solve(JNIEnv *env, jobject self)
{
	return solve(model(env, self));
}

JNIEXPORT jdoubleArray JNICALL Java_lpsolve_LpSolve_getPtrVariables(JNIEnv *env, jobject self)
{
	lprec *lp = model(env, self);
	REAL *values;
	int n = get_Ncolumns(lp);
	jdoubleArray result;
	if (!get_ptr_variables(lp, &values)) {
		fail(env, "get_ptr_variables failed");
		return NULL;
	}
	result = (*env)->NewDoubleArray(env, n);
	(*env)->SetDoubleArrayRegion(env, result, 0, n, values);
	return result;
}

JNIEXPORT jdouble JNICALL Java_lpsolve_LpSolve_getObjective(JNIEnv *env, jobject self)
{
	return get_objective(model(env, self));
}

JNIEXPORT void JNICALL Java_lpsolve_LpSolve_deleteLp(JNIEnv *env, jobject self)
{
	lprec *lp = model(env, self);
	if (lp != NULL)
		delete_lp(lp);
	(*env)->SetLongField(env, self, lpField, 0);
}
