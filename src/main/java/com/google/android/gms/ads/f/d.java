/*
 * Declares eight void callbacks; one takes a b_2, one an int.
 */
package com.google.android.gms.ads.f;

public interface d {
    void S();

    void W();

    void X();

    void a(b_2 item);

    void b(int i);

    void ca();

    void d();

    void e();
}
