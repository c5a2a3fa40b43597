/*
 * Keeps static state shared by all callers: a store and a config set up by a(Context, ...), and
 * two flags set together by a(boolean, boolean). a(Context) or its two-argument form must run
 * first, because the other methods use a_4 and a_5 without a null check.
 */
package com.alibaba.sdk.android.httpdns.b;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class b {

	private static f a_4;
	private static com.alibaba.sdk.android.httpdns.c.a a_5;
	private static boolean a_6 = false;
	private static boolean n = true;

	/**
	 * Returns a fresh list that stays empty unless a_6 is true, in which case it copies the
	 * contents of a_4.a().
	 */
	public static List<e> a() {
		List<e> list = new ArrayList<e>();
		if (a_6) {
			list.addAll(a_4.a());
		}
		return list;
	}

	public static void a(Context context) {
		a(context, null);
	}

	public static void a(Context context, com.alibaba.sdk.android.httpdns.c.a cfg) {
		a_4 = new a(context);
		a_5 = cfg;
		// A null cfg falls back to c.a.a().
		if (a_5 == null) {
			a_5 = com.alibaba.sdk.android.httpdns.c.a.a();
		}
	}

	public static void a(e record) {
		if (null != record) {
			a_4.a(record);
		}

	}

	public static void a(boolean manualClose, boolean expiredIp) {
		a_6 = manualClose;
		n = expiredIp;
	}

	public static boolean a_5() {
		return a_6;
	}

	public static void b(Context context) {
		if (null != context) {
			a_5.c(context);
		}
	}

	public static void b(e record) {
		if (null != record) {
			a_4.b(record);
		}
	}

	public static boolean g() {
		return n;
	}

	public static String i() {
		return a_5.i();
	}

}
