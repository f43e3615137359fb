/*
 * Static helpers that convert objects to JSON and back with Gson, building a new Gson on every
 * call so no configuration is shared between calls. The Expose variants read and write only fields
 * annotated with @Expose. The generic variants take a Type or TypeToken, so parameterized targets
 * such as a list of beans keep their element type.
 */
package com.norvelin.weijianzhi.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GsonWrap {
	public static String toJson(Object javaBean) {
		Gson gson = new Gson();
		return gson.toJson(javaBean);
	}

	public static String toJson(Object javaBean, Type type) {
		Gson gson = new Gson();
		return gson.toJson(javaBean, type);
	}

	public static String toJsonOnlyExpose(Object javaBean) {
		final GsonBuilder gsonBuilder = new GsonBuilder();
		final Gson gson = gsonBuilder.excludeFieldsWithoutExposeAnnotation().create();
		return gson.toJson(javaBean);
	}

	public static <T> T fromJson(String jsonStr, Class<T> classOfT) {
		Gson gson = new Gson();
		// Gson returns null when jsonStr is null.
		return gson.fromJson(jsonStr, classOfT);
	}

	public static <T> T fromJsonToGeneric(String jsonStr, Type type) {
		final GsonBuilder gsonBuilder = new GsonBuilder();
		final Gson gson = gsonBuilder.enableComplexMapKeySerialization().serializeNulls().create();
		return gson.fromJson(jsonStr, type);
	}

	public static <T> T fromJsonToGeneric(String jsonStr, TypeToken<T> typeToken) {
		// TypeToken's getType carries the generic arguments that a plain Class object loses to
		// erasure.
		return fromJsonToGeneric(jsonStr, typeToken.getType());
	}

	public static <T> T fromJsonOnlyExpose(String jsonStr, Class<T> classOfT) {
		final GsonBuilder gsonBuilder = new GsonBuilder();
		final Gson gson = gsonBuilder.excludeFieldsWithoutExposeAnnotation().create();
		return gson.fromJson(jsonStr, classOfT);
	}

	public static <T> T fromJsonToGenericOnlyExpose(String jsonStr, Type type) {
		final GsonBuilder gsonBuilder = new GsonBuilder();
		final Gson gson = gsonBuilder.excludeFieldsWithoutExposeAnnotation().enableComplexMapKeySerialization().create();
		return gson.fromJson(jsonStr, type);
	}

	public static <T> T fromJsonToGenericOnlyExpose(String jsonStr, TypeToken<T> typeToken) {
		// Same unwrapping as the other TypeToken overload, but parsing honours only @Expose
		// fields.
		return fromJsonToGenericOnlyExpose(jsonStr, typeToken.getType());
	}
}
