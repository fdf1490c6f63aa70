/*
 * Mutable value holder in which most fields pair a final setter with a final getter, and neither
 * checks its input, so null and any other value are stored and returned as given. Getter and
 * setter names often differ for the same field. Fields start as null, or false for the booleans.
 * The exception is the Bundle o, which is created with the object and has no setter, so e()
 * returns that same non-null Bundle every time and callers fill it in place. The non-final methods
 * can be overridden, and in this class p(), a(View) and b(View) do nothing.
 */
package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.b.c.b_2;
import com.google.android.gms.internal.ads.ph;

import java.util.List;
import java.util.Map;

@ph
public class y {
    private String f_3;
    private String c;
    private String e;
    private View l;
    private Bundle o = new Bundle();
    private String a;
    private b_2 d;
    private List<b_2> b;
    private String i;
    private Double g;
    private String h;
    private com.google.android.gms.ads.VideoController j;
    private boolean k;
    private View m;
    private Object n;
    private boolean p;
    private boolean q;

    /**
     * Keeps the caller's list object itself, so later changes to that list show through h().
     */
    public final void a(List<b_2> list) {
        this.b = list;
    }

    /**
     * Stored in c and read back by c().
     */
    public final void b(String str) {
        this.c = str;
    }

    /**
     * Stored in e, which d() returns.
     */
    public final void c(String str) {
        this.e = str;
    }

    /**
     * Stored in a, which f() returns.
     */
    public final void d(String str) {
        this.a = str;
    }

    /**
     * Stored in i, which k() returns.
     */
    public final void e(String str) {
        this.i = str;
    }

    /**
     * Stored in h, which m() returns.
     */
    public final void f(String str) {
        this.h = str;
    }

    public final b_2 g() {
        return this.d;
    }

    public final List<b_2> h() {
        return this.b;
    }

    public final boolean i() {
        return this.q;
    }

    public final boolean j() {
        return this.p;
    }

    public final String k() {
        return this.i;
    }

    public final Double l() {
        return this.g;
    }

    public final String m() {
        return this.h;
    }

    public final com.google.android.gms.ads.VideoController n() {
        return this.j;
    }

    public boolean o() {
        return this.k;
    }

    public void p() {
    }

    public final View q() {
        return this.m;
    }

    public final Object r() {
        return this.n;
    }

    public final void a(b_2 value) {
        this.d = value;
    }

    /**
     * Sets p, which j() returns; a(boolean) sets q instead, which i() returns.
     */
    public final void b(boolean z) {
        this.p = z;
    }

    public final String c() {
        return this.c;
    }

    public final String d() {
        return this.e;
    }

    public final Bundle e() {
        return this.o;
    }

    public final String f() {
        return this.a;
    }

    /**
     * Stored in f_3, which b() returns.
     */
    public final void a(String str) {
        this.f_3 = str;
    }

    public final String b() {
        return this.f_3;
    }

    public final void a(Double d) {
        this.g = d;
    }

    public void a(View view, Map<String, View> map, Map<String, View> map2) {
        throw null;
    }

    public View a() {
        return this.l;
    }

    public void a(View view) {
    }

    public void b(View view) {
    }

    public final void a(com.google.android.gms.ads.VideoController value) {
        this.j = value;
    }

    public final void a(Object obj) {
        this.n = obj;
    }

    public final void a(boolean z) {
        this.q = z;
    }
}
