/*
 * Builds one shared Gson whose adapters for long, int, float and double, both primitive and boxed,
 * tolerate numbers sent as strings, empty strings and malformed values. generator creates the
 * instance on its first call and returns the same one afterwards. Each adapter reads the token
 * with nextString and returns null for JSON null. It then parses the text and falls back to -101
 * when the text is empty or fails to parse, logging the parse error. Writing passes the number
 * straight to JsonWriter.
 */
package com.torveto.liyuapp.api;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/** 
 * 生成Gson对象，用于解决gson中不同类型对象自动转换失败问题
 */
public class GsonGenerator {
	
	private final static String Tag="GsonGenerator";
	/**
	 * Null until the first call to generator.
	 */
	private static Gson gson = null;
	/**
	 * -101 is what a field gets when its JSON value is an empty string or cannot be parsed as the
	 * target type; FLOATDEF and DOUBLEDEF widen it to -101.0.
	 */
	private static final long LONGDEF = -101L;
	private static final int INTDEF = -101;
	private static final float FLOATDEF = -101;
	private static final double DOUBLEDEF = -101;

	public static Gson generator() {
		if(gson==null){
		// The adapter fields are static initializers, so they are assigned by the time generator
		// runs. Each adapter is registered for both the primitive and the boxed type.
		gson= new GsonBuilder().registerTypeAdapter(long.class, LongTypeAdapter)
				.registerTypeAdapter(Long.class, LongTypeAdapter)
				.registerTypeAdapter(int.class, IntTypeAdapter)
				.registerTypeAdapter(Integer.class, IntTypeAdapter)
				.registerTypeAdapter(float.class, FloatTypeAdapter)
				.registerTypeAdapter(Float.class, FloatTypeAdapter)
				.registerTypeAdapter(double.class, DoubleTypeAdapter)
				.registerTypeAdapter(Double.class, DoubleTypeAdapter).create();
		}
		return gson;
	}

	// 解决long类型Json转换自动失败问题
		private static TypeAdapter<Number> LongTypeAdapter = new TypeAdapter<Number>() {
			public void write(JsonWriter out, Number value) throws IOException {
				out.value(value);
			}

			public Number read(JsonReader in) throws IOException {
				if (in.peek() == JsonToken.NULL) {
					in.nextNull();
					return null;
				}
				try {
					// nextString accepts both quoted strings and bare numbers, so "15" and 15 both
					// give 15. Objects, arrays or booleans make it throw an exception that is not
					// caught here.
					String result = in.nextString();
					if ("".equals(result)) {
						return LONGDEF;
					}
					return Long.parseLong(result);
				} catch (NumberFormatException e) {
					Log.e(Tag, e.toString());
				}
				return LONGDEF;
			}
		};

		// 解决int类型Json转换自动失败问题
		private static TypeAdapter<Number> IntTypeAdapter = new TypeAdapter<Number>() {
			public void write(JsonWriter out, Number value) throws IOException {
				out.value(value);
			}

			public Number read(JsonReader in) throws IOException {
				if (in.peek() == JsonToken.NULL) {
					in.nextNull();
					return null;
				}
				try {
					// Integer.parseInt rejects decimals and out-of-range values, so 12.5 or
					// 3000000000 end in the catch and yield -101.
					String i = in.nextString();
					if ("".equals(i)) {
						return INTDEF;
					}
					return Integer.parseInt(i);
				} catch (NumberFormatException e) {
					Log.e(Tag, e.toString());
				}
				return INTDEF;
			}
		};

		// 解决double类型Json转换自动失败问题
		private static TypeAdapter<Number> DoubleTypeAdapter = new TypeAdapter<Number>() {
			public void write(JsonWriter out, Number value) throws IOException {
				out.value(value);
			}

			public Number read(JsonReader in) throws IOException {
				if (in.peek() == JsonToken.NULL) {
					in.nextNull();
					return null;
				}
				try {
					String i = in.nextString();
					if ("".equals(i)) {
						return DOUBLEDEF;
					}
					return Double.parseDouble(i);
				} catch (NumberFormatException e) {
					Log.e(Tag, e.toString());
				}
				return DOUBLEDEF;
			}
		};

		// 解决float类型Json转换自动失败问题
		private static TypeAdapter<Number> FloatTypeAdapter = new TypeAdapter<Number>() {
			public void write(JsonWriter out, Number value) throws IOException {
				out.value(value);
			}

			public Number read(JsonReader in) throws IOException {
				if (in.peek() == JsonToken.NULL) {
					in.nextNull();
					return null;
				}
				try {
					String i = in.nextString();
					if ("".equals(i)) {
						return FLOATDEF;
					}
					return Float.parseFloat(i);
				} catch (NumberFormatException e) {
					Log.e(Tag, e.toString());
				}
				return FLOATDEF;
			}
		};
}
